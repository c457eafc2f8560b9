/*
 * Checks that MediaHelper writes a saved bitmap and announces it to the media scanner, and that it
 * decodes a large photo downsampled to fit a requested size.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedPicturesAreScanned() throws Exception {
        File out = new File(app.getCacheDir(), "saved.jpg");
        // The scan broadcast is read as the newest recorded one, so it must be sent after the file
        // is written.
        MediaHelper.getInstance().saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), out);
        assertTrue(out.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(out), scan.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargePhotoIsDecodedAtTheSampleSizeForTheRequest() throws Exception {
        File photo = new File(app.getCacheDir(), "large.jpg");
        // Written as a real JPEG on disk, since decodeSampledBitmap takes a file path.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // 2000x1500 against 100x100 halves four times: sample 16, 125 pixels wide
        assertEquals(125, MediaHelper.decodeSampledBitmap(photo.getPath(), 100, 100).getWidth());
    }
}
