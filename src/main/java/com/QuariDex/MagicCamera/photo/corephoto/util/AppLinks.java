/*
 * Static helpers that open other apps from a Context: the store page for this package, a mail
 * draft to the contact address with the app name as its subject, or a share chooser carrying the
 * store link.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.QuariDex.MagicCamera.R;

/**
 * Store, mail and share links for the app.
 */
public class AppLinks {
    private static final String STORE_URL = "http://play.google.com/store/apps/details?id=";

    public static void rateApp(Context context) {
        String pkg = context.getPackageName();
        try {
            // Tries the market scheme first and falls back to the web store page when no app
            // handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + pkg)));
        }
    }

    public static void contactUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a mail app, the address is shown in a toast instead.
            MediaHelper.showCenteredToast(context, context.getString(R.string.contact_email));
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name, a space and the web store link.
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.app_name) + " " + STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }
}
