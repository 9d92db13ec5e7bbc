/*
 * End-to-end Robolectric tests that send the apps' real Volley requests to the local Steam server
 * and check what follows: a started ListActivity with filled lists, a toast for each failure, and
 * a refresh that either keeps or reloads the lists. lookUp types an ID and taps the button as a
 * user would, and waitForAnswer polls until a toast or a started activity appears. Toasts and
 * started activities are global Robolectric state, so the tests reset them before each look-up
 * they check.
 */
package com.belbetia.pubgachievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Runs against the Steam stand-in in stubs/steam, which must be serving. */
@RunWith(RobolectricTestRunner.class)
public class SteamTest {

    /** Waits for Volley's answer to show as a toast or a started activity. */
    static void waitForAnswer() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The loop ends as soon as any toast or started activity exists, so a leftover one from
        // earlier would end it at once. At most 400 × 50 ms, about 20 s, keeps a stuck request
        // from hanging the test.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null && app.peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            // Volley posts its answer to the main looper, and idle runs that posted listener so it
            // can show a toast or start an activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void lookUp(Activity main, String id) throws InterruptedException {
        ((EditText) main.findViewById(R.id.steamIdText)).setText(id);
        main.findViewById(R.id.searchButton).performClick();
        waitForAnswer();
    }

    @Test
    public void lookUpOfPublicProfileOpensItsList() throws InterruptedException {
        // Each list ends with the placeholder, so 4 rows means player's file gives 3 in-progress
        // and 3 unlocked achievements.
        lookUp(Robolectric.setupActivity(MainActivity.class), "player");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, Achievement.achievementListProgressing.size());
        assertEquals(4, Achievement.achievementListCompleted.size());
        assertEquals(R.drawable.thefirst, Achievement.achievementListCompleted.get(1).imageSource);
    }

    @Test
    public void failedLookUpsToastAndOpenNothing() throws InterruptedException {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        String[][] cases = {{"nobody", "Steam ID can not be found!"}, {"hidden", "Privacy Failure!"},
                {"not/a/profile", "Check Your Internet Connection!"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            lookUp(main, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void refreshReloadsTheListsAndRestarts() throws InterruptedException {
        Achievement.iconMapMaker();
        Achievement.clear();
        Achievement.AchievementCreator(ListActivityTest.PAGE);
        // The refresh takes its ID from this static field, so setting it here picks the profile.
        MainActivity.steamId = "hidden";
        ListActivity list = Robolectric.setupActivity(ListActivity.class);
        shadowOf(list).clickMenuItem(R.id.refresh);
        waitForAnswer();
        assertEquals("Privacy Failure!", ShadowToast.getTextOfLatestToast());
        // A failed refresh keeps the previous lists, still the 3 rows from PAGE.
        assertEquals(3, Achievement.achievementListProgressing.size());

        // Clears the record of earlier starts, so the assert below sees only the restart from this
        // refresh.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
        MainActivity.steamId = "player";
        shadowOf(list).clickMenuItem(R.id.refresh);
        waitForAnswer();
        // This name comes from player's file, not PAGE, so the lists were replaced rather than
        // appended to.
        assertEquals("Long and Winding Road", Achievement.achievementListProgressing.get(1).name);
        assertEquals(ListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Volley's dispatcher threads keep running until their queue is stopped, so any thread
        // still alive after 2 s means the refresh left its queue running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.android.volley")) {
                t.join(2000);
                assertFalse("request queue left running", t.isAlive());
            }
        }
    }
}
