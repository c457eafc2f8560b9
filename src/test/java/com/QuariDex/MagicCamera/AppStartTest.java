/*
 * Robolectric test that walks each chain of screens the app starts from its launcher entries, with
 * real rendering so screenshots hold pixels. For each entry it builds the activity, lets the main
 * looper run, waits for a network-fed list where one exists, takes a screenshot, then advances
 * virtual time so delayed starts fire and follows the next started intent. The content server runs
 * for the whole walk and is stopped in finally. The screens reached, in order, must be exactly
 * Splash, Chooser and Messages.
 */
package com.QuariDex.MagicCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts each of the app's launcher entries the way the launcher does (the manifest's MAIN/LAUNCHER
 * activities, permissions granted, content server running), follows each screen it opens and writes
 * a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void eachLauncherEntryStartsItsScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The server must be running before any screen is built, because a screen may send its
        // request during setup.
        ContentServer server = ScreenTestSupport.startServer();
        List<String> reached = new ArrayList<>();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
                Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
                // A chain ends when a screen starts nothing (the next intent is null) or after
                // five screens, which keeps a screen that restarts itself from looping forever.
                for (int screens = 0; intent != null && screens < 5; screens++) {
                    // The class name comes from the started intent, so a screen that is not an
                    // Activity fails here with ClassCastException.
                    Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                    // 500 ms of virtual time lets posted and short-delayed main-thread work run
                    // before the list check and the screenshot.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    awaitLoadedList(activity);
                    reached.add(screen.getSimpleName());
                    // The running count prefixes the file name, so the second screen becomes
                    // "2-ChooserActivity.png" and the files sort in the order they were reached.
                    screenshot(activity, reached.size() + "-" + screen.getSimpleName());
                    // Five seconds of virtual time lets timed transitions, such as a splash delay,
                    // start their next activity before it is collected.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
        }
        assertEquals(List.of("SplashActivity", "ChooserActivity", "MessagesActivity"), reached);
    }

    /** Messages lists the server's categories once its request is answered; waits for that. */
    private static void awaitLoadedList(Activity activity) throws InterruptedException {
        ListView categories = activity.findViewById(R.id.left_drawer);
        // Screens without left_drawer return at once. Otherwise the adapter is polled at most 100
        // times with a 50 ms real sleep between polls, about five seconds in all, because the
        // reply comes from a real background thread and idle() then runs the callback it posted.
        for (int i = 0; categories != null && categories.getAdapter() == null; i++) {
            assertTrue("the content server's list did not load", i < 100);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size from setup(), since Bitmap.createBitmap throws
        // on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is created on the first screenshot and reused afterwards.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
