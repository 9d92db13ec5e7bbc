/*
 * Feeds a list of Achievement objects to a ListView, one row per entry in list order, including
 * the trailing ad entry. getView fills a recycled or newly inflated row with the icon, name and
 * sub-name. For entries still in progress, it also shows a tinted progress bar and a "current /
 * max" label. For the ad entry, it blanks the name and hides the progress area.
 */
package com.belbetia.pubgachievements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    /**
     * Static, and replaced by every new adapter with one taken from that adapter's context.
     */
    private static LayoutInflater inflater = null;
    Context context;
    /**
     * The list passed in is read directly, so getCount and getView always reflect its current
     * contents.
     */
    List<Achievement> achievements;

    public CustomListAdapter(Context _context, List<Achievement> _achievements) {
        context = _context;
        achievements = _achievements;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; the click handlers in ListActivity work from the
        // position alone.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in place, so every field shown must be set again here.
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_list_row, parent, false);
        }

        Achievement achievement = achievements.get(position);

        ImageView image = vi.findViewById(R.id.row_image);
        image.setImageResource(achievement.imageSource);

        TextView name = vi.findViewById(R.id.row_name);
        name.setText(achievement.name);

        TextView subName = vi.findViewById(R.id.row_subName);
        subName.setText(achievement.subName);

        RelativeLayout layout = vi.findViewById(R.id.layoutProgress);
        // Completed entries, the ad entry included, skip this branch.
        if(!achievement.isCompleted) {
            layout.setVisibility(View.VISIBLE);

            ProgressBar progressBar = vi.findViewById(R.id.row_progressBar);
            progressBar.setMax(achievement.maximumPosition);
            progressBar.setProgress(achievement.currentPosition);

            // setProgressTintList and setProgressBackgroundTintList need API level 21, so older
            // devices keep the default bar colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#5EBAD1")));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#B9F6CA")));
            }

            TextView progressText = vi.findViewById(R.id.row_progressText);
            // For current 3 and max 10, the label reads "3 / 10".
            progressText.setText(String.format("%s / %s", Integer.toString(achievement.currentPosition), Integer.toString(achievement.maximumPosition)));

        }

        // The ad entry is recognised only by its name. Its text is cleared and its progress area
        // is removed from the layout.
        if(achievement.name.equals("admob")){
            name.setText("");
            layout.setVisibility(View.GONE);
        }

        return vi;
    }
}
