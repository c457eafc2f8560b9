package com.QuariDex.MagicCamera.photo.corephoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedPicturesAreScannedAndPickedOnesGetAReadablePath() throws Exception {
        File out = new File(app.getCacheDir(), "saved.jpg");
        MediaHelper.getInstance().saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), out);
        assertTrue(out.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(out), scan.getData());

        assertEquals(out.getAbsolutePath(), UriFileUtils.getFilePath(app, Uri.fromFile(out)));
        // a shared picture without a file of its own is copied into the cache
        Uri shared = Uri.parse("content://com.example.share/picture/1");
        shadowOf(app.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        String copy = UriFileUtils.getPath(app, shared);
        assertTrue(copy.startsWith(app.getCacheDir().getAbsolutePath()));
        assertEquals(3, Files.readAllBytes(new File(copy).toPath()).length);
    }

    @Test
    public void appLinksOpenTheStoreMailAndShareSheet() {
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        AppLinks.rateApp(screen);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), rate.getData());

        AppLinks.contactUs(screen);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        AppLinks.shareApp(screen);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }
}
