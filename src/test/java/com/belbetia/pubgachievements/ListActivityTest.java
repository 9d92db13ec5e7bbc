/*
 * Robolectric tests for ListActivity and Achievement's parser. Before each test, the shared static
 * lists are rebuilt from PAGE in the same iconMapMaker, clear, AchievementCreator order that
 * MainActivity uses. The lists are static, so this refill keeps each test from seeing another's
 * results. One test drives the built activity's tab labels, rows and item-click toasts; the other
 * inspects the parsed lists directly.
 */
package com.belbetia.pubgachievements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /**
     * The first holder's comma-grouped counts must parse to 1234 and 5000. The second holder's
     * name has no matching drawable. The third has an unlock time and no progress line, so it
     * lands in the completed list.
     */
    static final String PAGE = "<div class=achieveTxtHolder><div><h3>Pacifist</h3><h5>No kills</h5><div>1,234 / 5,000</div></div></div>"
            + "<div class=achieveTxtHolder><div><h3>No Such Icon</h3><h5>Unknown</h5><div>3 / 10</div></div></div>"
            + "<div class=achieveTxtHolder><div><div class=achieveUnlockTime>Unlocked 2 Mar, 2018</div><h3>Top 10</h3><h5>Top ten</h5></div></div>";

    @Before
    public void fill() {
        Achievement.iconMapMaker();
        Achievement.clear();
        Achievement.AchievementCreator(PAGE);
    }

    /**
     * Also used by Phone. Returns the shown text of the row's TextView with the given id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothTabsWithRowsAndToastsOnTaps() {
        ListActivity activity = Robolectric.setupActivity(ListActivity.class);
        ShadowTabHost host = shadowOf((TabHost) activity.findViewById(R.id.tabHost));
        // Tab labels count real achievements only: 2 progressing and 1 completed. The lists hold 3
        // and 2 because each ends with the ad placeholder.
        assertEquals("PROGRESSING (2)", shadowOf(host.getSpecByTag("Progressing")).getIndicatorLabel());
        assertEquals("COMPLETED (1)", shadowOf(host.getSpecByTag("Completed")).getIndicatorLabel());

        ListView progressing = activity.findViewById(R.id.listProgressing);
        View row = progressing.getAdapter().getView(0, null, progressing);
        assertEquals("Pacifist", text(row, R.id.row_name));
        assertEquals("No kills", text(row, R.id.row_subName));
        // The row shows the parsed numbers without grouping commas.
        assertEquals("1234 / 5000", text(row, R.id.row_progressText));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutProgress).getVisibility());
        // Position 2 is the placeholder row, which has an empty name and a hidden progress layout.
        View ad = progressing.getAdapter().getView(2, null, progressing);
        assertEquals("", text(ad, R.id.row_name));
        assertEquals(View.GONE, ad.findViewById(R.id.layoutProgress).getVisibility());

        ListView completed = activity.findViewById(R.id.listCompleted);
        row = completed.getAdapter().getView(0, null, completed);
        assertEquals("Top 10", text(row, R.id.row_name));
        assertEquals(View.GONE, row.findViewById(R.id.layoutProgress).getVisibility());

        progressing.performItemClick(null, 0, 0);
        // Tapping a progressing row shows maximum minus current in a toast: 5000 - 1234 = 3766.
        assertEquals("Remaining: 3766", ShadowToast.getTextOfLatestToast());
        completed.performItemClick(null, 0, 0);
        assertEquals("Unlocked 2 Mar, 2018", ShadowToast.getTextOfLatestToast());
        // Tapping the placeholder in either list shows thanks instead. The reset before the last
        // tap makes sure the final assert sees a new toast rather than this one again.
        progressing.performItemClick(null, 2, 2);
        assertEquals("Thank you for your support :)", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        completed.performItemClick(null, 1, 1);
        assertEquals("Thank you for your support :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatorSortsBothShapesAndEndsEachListWithThePlaceholder() {
        List<Achievement> progressing = Achievement.achievementListProgressing;
        List<Achievement> completed = Achievement.achievementListCompleted;
        assertEquals(3, progressing.size());
        assertEquals(1234, progressing.get(0).currentPosition);
        assertEquals(5000, progressing.get(0).maximumPosition);
        assertEquals(R.drawable.pacifist, progressing.get(0).imageSource);
        // A name with no icon falls back to the notfound drawable.
        assertEquals(R.drawable.notfound, progressing.get(1).imageSource);
        // The placeholder is appended after the parsed rows and is named admob.
        assertEquals("admob", progressing.get(2).name);

        assertEquals(2, completed.size());
        assertEquals(true, completed.get(0).isCompleted);
        assertEquals("Unlocked 2 Mar, 2018", completed.get(0).unlockTime);
        assertEquals("Top ten", completed.get(0).subName);
        assertEquals("admob", completed.get(1).name);

        // clear empties both lists in place: the list objects fetched above now report size 0.
        Achievement.clear();
        assertEquals(0, progressing.size() + completed.size());
    }
}
