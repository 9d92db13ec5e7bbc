// Does the phone's part in a start of the app: launches MainActivity, types the Steam ID given as -Dsteam.id into its
// field, taps its button, waits for the answer, follows the activity it starts and prints what the screen then shows.
// With the Steam stand-in serving: mvn -q test -Dtest=Phone -Dsteam.id=player
package com.belbetia.pubgachievements;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws InterruptedException {
        SteamTest.lookUp(Robolectric.setupActivity(MainActivity.class), System.getProperty("steam.id", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
            return;
        }
        // Starting an activity launches nothing here, unlike on a phone, so the list activity is
        // built from the recorded intent.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, next).setup().get();
        ShadowTabHost host = shadowOf((TabHost) list.findViewById(R.id.tabHost));
        print(shadowOf(host.getSpecByTag("Progressing")).getIndicatorLabel(), list.findViewById(R.id.listProgressing));
        print(shadowOf(host.getSpecByTag("Completed")).getIndicatorLabel(), list.findViewById(R.id.listCompleted));
    }

    static void print(String tab, ListView list) {
        System.out.println(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String progress = row.findViewById(R.id.layoutProgress).getVisibility() == View.VISIBLE
                    ? " (" + ListActivityTest.text(row, R.id.row_progressText) + ")" : "";
            // The ad placeholder row shows no text.
            if (!ListActivityTest.text(row, R.id.row_name).isEmpty())
                System.out.println("  " + ListActivityTest.text(row, R.id.row_name) + ": "
                        + ListActivityTest.text(row, R.id.row_subName) + progress);
        }
    }
}
