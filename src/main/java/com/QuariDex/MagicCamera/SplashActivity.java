package com.QuariDex.MagicCamera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    /**
     * Adds the permission to the list if it is not granted yet.
     * Returns false only when it is missing and no rationale should be shown.
     * @param _list list of missing permissions
     * @param _permission permission to check
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectMissingPermission(List<String> _list, String _permission) {
        if (checkSelfPermission(_permission) != PackageManager.PERMISSION_GRANTED) {
            _list.add(_permission);
            if (shouldShowRequestPermissionRationale(_permission)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /** * 展示dialog * @param _msg 须知内容
     */
    private void showRationaleDialog(String _msg, DialogInterface.OnClickListener _listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(_msg);
        dialog.setPositiveButton("OK", _listener);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.create().show();
    }

    public void requestRequiredPermissions() {
        //缺少权限列表
        List<String> permissionsMissing = new ArrayList<String>();
        //缺少权限返回
        List<String> permissionsMissingReporting = new ArrayList<String>();

        if (!collectMissingPermission(permissionsMissing, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsMissingReporting.add("Write external storage");
        }
        if (!collectMissingPermission(permissionsMissing, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsMissingReporting.add("Read external storage");
        }
        if (!collectMissingPermission(permissionsMissing, Manifest.permission.CAMERA)) {
            permissionsMissingReporting.add("Use Camera");
        }


        // An empty missing list means everything is already granted, so no request or dialog is
        // needed.
        if (permissionsMissing.size() > 0) {
            if (permissionsMissingReporting.size() > 0) {
                // Names are joined with commas in check order, for example "You need to grant
                // access to Write external storage, Use Camera".
                String rationaleText = "You need to grant access to " + permissionsMissingReporting.get(0);
                for (int i = 1; i < permissionsMissingReporting.size(); i++) {
                    rationaleText += (", " + permissionsMissingReporting.get(i));
                }
                // The request only goes out if the user taps OK; Cancel closes the splash.
                showRationaleDialog(rationaleText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request code 124 must match the check in onRequestPermissionsResult,
                        // or the result falls through to super and the chooser never opens.
                        requestPermissions(permissionsMissing.toArray(new String[permissionsMissing.size()]),
                                124);
                    }
                });
            } else {
                requestPermissions(permissionsMissing.toArray(new String[permissionsMissing.size()]), 124);
            }
        } else {
            startChooserWithDelay();
        }
    }

    /**
     * Waits 5000 ms before leaving; finish runs before startActivity, so back from the chooser
     * does not return to the splash. Leaving the splash before then cancels it (onDestroy).
     */
    public void startChooserWithDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(new Intent(SplashActivity.this, ChooserActivity.class));
            }
        }, 5000);
    }

    /** * 申请权限结果的回调方法
     * <p>
     * 参数返回的是授权结果 PERMISSION_GRANTED成功
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for code 124 are handled here; any other code goes to the superclass.
        if (requestCode == 124) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Default to the current state, then fill with actual results from user
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
            perms.put(Manifest.permission.CAMERA, checkSelfPermission(Manifest.permission.CAMERA));

            // Permissions left out of the request were already granted; an interrupted request
            // gives empty arrays, so the ones asked for stay denied and fail the check below.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    ) {
                startChooserWithDelay();
            } else {
                // Any single refusal closes the splash without opening the chooser.
                Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_splash);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.ttf");
        TextView tv = findViewById(R.id.textTitle);
        tv.setTypeface(custom_font);
        LottieAnimationView animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("loading.json");
        animationView.loop(true);
        animationView.playAnimation();

        int sdk_version = Build.VERSION.SDK_INT;

        // Runtime permission checks exist only from API 23; older versions get install-time grants
        // and go straight on.
        if (sdk_version >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        } else {
            startChooserWithDelay();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
