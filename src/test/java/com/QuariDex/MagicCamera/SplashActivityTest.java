/*
 * Checks the splash screen's permission flow under Robolectric. On launch, a rationale dialog
 * names storage and camera access. The positive button leads to a permission request, and a result
 * with any refusal ends in a toast and a finishing splash that started no explicit screen. The
 * negative button finishes the splash without asking for any permission.
 */
package com.QuariDex.MagicCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aRefusedPermissionShowsTheToastAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup alone shows the rationale, so the latest dialog is that rationale.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Write external storage, Read external storage, Use Camera",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, which issues the permission request.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        // The request code and permissions requested are passed back, with the third permission
        // denied.
        splash.onRequestPermissionsResult(124, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Six seconds of looper time let any delayed step after the result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Drains every started intent; none may name a component, so no explicit screen was
        // opened.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void cancelOnTheRationaleClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must finish the splash without any permission request having been made.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }
}
