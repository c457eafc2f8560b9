/*
 * Robolectric tests of MessagesActivity, run with and without a local content server. The first
 * test starts a server through ScreenTestSupport and opens the activity from its launcher entry.
 * It waits for the drawer to get an adapter, then checks the toolbar title and the visible
 * messages before and after choosing another drawer entry. The second test starts no server and
 * checks that the drawer stays empty and the activity stays open.
 */
package com.QuariDex.MagicCamera.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.ScreenTestSupport;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    /** Idles the main looper until the request has been answered (the progress dialog is gone). */
    private static void awaitResponse(MessagesActivity activity) throws InterruptedException {
        // The drawer getting an adapter is the signal that loading has finished. The loop runs at
        // most 100 rounds of 50 ms, about 5 seconds, and returns quietly on timeout, so the
        // caller's assertions report the failure.
        for (int i = 0; i < 100 && ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter() == null; i++) {
            Thread.sleep(50);
            // Running the main looper lets callbacks posted from background work reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> shownMessages(MessagesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvGif);
        // Without a measure and layout pass the RecyclerView creates no children, and the list
        // would come back empty. Only rows that fit in the 480x800 bounds are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row view is assumed to be a TextView; any other row type throws
            // ClassCastException.
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theLauncherEntryListsCategoriesAndShowsTheChosenOnesMessages() throws Exception {
        ContentServer server = ScreenTestSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            Intent intent = null;
            // Finds the launcher entry for MessagesActivity and checks its label. If none matches,
            // intent stays null.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
                if (info.activityInfo.name.equals(MessagesActivity.class.getName())) {
                    intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
                    assertEquals("Messages", info.loadLabel(context.getPackageManager()).toString());
                }
            }
            MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
            awaitResponse(activity);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals("Good Morning", toolbar.getTitle());
            assertEquals(List.of("Good morning! Have a bright day.", "Rise and shine, a new day is here."), shownMessages(activity));

            ListView drawer = activity.findViewById(R.id.left_drawer);
            assertEquals(3, drawer.getAdapter().getCount());
            // Position 2 with id 2 selects the third of the three categories. No item view is
            // needed, so null is passed.
            drawer.performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Love", toolbar.getTitle());
            assertEquals(List.of("You make every day better.", "Thinking of you."), shownMessages(activity));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void withTheServerDownNothingIsListed() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // Runs a fixed 40 rounds, about 2 seconds. It cannot stop early, because the expected
        // result is that no adapter ever appears.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(((ListView) activity.findViewById(R.id.left_drawer)).getAdapter());
        assertEquals("Messages", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // A failed load leaves the default title and keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
