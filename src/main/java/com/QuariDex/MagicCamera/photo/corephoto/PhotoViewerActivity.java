/*
 * Full-screen viewer that pages through the .jpg files in the app's pictures directory, starting
 * at the position passed in the launch intent, with a banner ad below. Each page is an
 * ImageFragment for one file. Share, delete and the Instagram menu item first resolve the file
 * under the current page into currentFile and then act on it. Deleting goes through a confirmation
 * dialog and closes the viewer once the file is gone, while the edit-style buttons route to empty
 * hooks that subclasses can fill in.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.view.ConfirmDialog;
import com.QuariDex.MagicCamera.photo.corephoto.view.ImageFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PhotoViewerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Raw list of File objects from MediaHelper; the adapter holds the same list, and items are
     * cast to File wherever they are read.
     */
    protected List photoFiles;
    protected ViewPager photoPager;
    /**
     * The file on the page shown when the last button or menu item was handled; share, delete and
     * Instagram all read it.
     */
    protected File currentFile;
    protected PhotoPagerAdapter photoAdapter;


    private AdView adView;
    private FrameLayout adContainer;



    /**
     * One fragment-state page per file. Its page-change callbacks are empty, and this class never
     * registers it as a pager listener, so it does not react to paging itself.
     */
    class PhotoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        List<File> photoFiles;

        public PhotoPagerAdapter(FragmentManager fm, List photos) {
            super(fm);
            photoFiles = photos;
        }

        @Override
        public int getCount() {
            return photoFiles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(photoFiles.get(position));
        }

        /**
         * Called for each live page on notifyDataSetChanged. Each fragment reloads its image, then
         * the default result keeps the page where it is, so pages refresh without being rebuilt.
         */
        @Override
        public int getItemPosition(Object fragment) {
            ((ImageFragment) fragment).loadImage();
            return super.getItemPosition(fragment);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

        private void loadAd(){

            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = buildAdSize();

            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        }

        /**
         * Banner width in dp is screen pixels over density; for example, 720 px at density 2.0
         * gives 360 dp.
         */
        private AdSize buildAdSize() {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixel = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int)(widthPixel/density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }


    /**
     * Exposes the file through the app's FileProvider authority with read permission and lets the
     * user choose the target app. If the chooser cannot start, the error is logged and a toast is
     * shown.
     */
    private void sharePhoto() {
        Uri uri = FileProvider.getUriForFile(this,
                "com.QuariDex.MagicCamera.easyphotopicker.fileprovider", currentFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.instagram_tag));
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Photo"));
        } catch (Exception e) {
            e.printStackTrace();
            MediaHelper.showCenteredToast(this, "Instagram not installed on your device.");
        }

    }

    private void deletePhoto() {
        // arg1 carries the pressed dialog button, and -1 is DialogInterface.BUTTON_POSITIVE; any
        // other button leaves the file in place.
        Message msg = Message.obtain(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int action = msg.arg1;
                if (action != -1)
                    return;

                String fileName = currentFile.getAbsolutePath();

                // The media entry is removed and the viewer closed only if the file itself was
                // deleted; a failed delete changes nothing.
                if (currentFile.delete()) {
                    MediaHelper.deleteImage(PhotoViewerActivity.this, fileName);
                    finish();
                }

            }

        });
        ConfirmDialog dialog = new ConfirmDialog(this, R.string.title_warning,
                R.string.str_message_delete, android.R.string.cancel, android.R.string.ok, msg);
        dialog.show();
    }

    /**
     * Same FileProvider share as sharePhoto but sent straight to the Instagram package; the menu
     * item that calls it is only present when that package is installed.
     */
    protected void shareToInstagram() {
        Uri uri = FileProvider.getUriForFile(this,
                "com.QuariDex.MagicCamera.easyphotopicker.fileprovider", currentFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.instagram_tag));
        shareIntent.setPackage("com.instagram.android");
        startActivity(shareIntent);
    }

    /**
     * Empty hooks called from onBtnClick; a subclass can override them to act on currentFile.
     */
    protected void onEdit() {

    }

    protected void onAdjust() {

    }

    protected void onShapeEdit() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request 1 refreshes every live page through getItemPosition without rebuilding the
            // adapter.
            case 1:
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Does nothing when there are no photos. Otherwise the current page index picks the file
     * before the hook for the clicked button runs.
     */
    public void onBtnClick(View view) {
        if (photoFiles == null || photoFiles.size() == 0)
            return;
        int position = photoPager.getCurrentItem();
        currentFile = (File) photoFiles.get(position);

        if (currentFile == null)
            return;

        switch (view.getId()) {
            case R.id.btn_shape_edit:
                onShapeEdit();
                break;
            case R.id.btn_edit:
                onEdit();
                break;
            case R.id.btn_adjust:
                onAdjust();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Checking the list size first keeps get(position) from running on an empty list.
        if (photoFiles == null || photoFiles.size() == 0)
            return;
        int position = photoPager.getCurrentItem();
        currentFile = (File) photoFiles.get(position);

        if (currentFile == null)
            return;

        switch (view.getId()) {
            case R.id.btn_share:
                sharePhoto();
                break;
            case R.id.btn_delete:
                deletePhoto();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_photo);

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = (FrameLayout) findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_banner));
        adContainer.addView(adView);
        loadAd();

        // INTENT_POSITION selects the first page shown; the launch intent must carry extras, since
        // getExtras is dereferenced directly.
        int position = getIntent().getExtras().getInt("INTENT_POSITION");
        boolean isAfterEdit = getIntent().getExtras().getBoolean("INTENT_IS_AFTER_EDIT", false);

        // Only files ending in .jpg are listed, and the adapter below wraps this same list.
        photoFiles = MediaHelper.listFilesEndingWith(MediaHelper.getInstance().getPicturesDir(), ".jpg");

        Log.d("file12345","file : "+photoFiles);
        photoPager = (ViewPager) findViewById(R.id.photos_pager);
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoFiles);
        photoPager.setAdapter(photoAdapter);

        // Set after the adapter is attached so the pager can jump to the requested page.
        photoPager.setCurrentItem(position);

        // Force the overflow menu to show even on devices with a hardware menu key
        ViewConfiguration config = ViewConfiguration.get(this);
        try {
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(
                    "sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_photo, menu);

        MediaHelper mediaHelper = MediaHelper.getInstance();
        // The Instagram item is removed when that app is missing, so shareToInstagram is only
        // reachable when it is installed.
        if (!mediaHelper.isPackageInstalled("com.instagram.android"))
            menu.removeItem(R.id.instagram_btn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        // If the pager index is beyond the list, currentFile keeps its value from the previous
        // action, and a null value ends here.
        int position = photoPager.getCurrentItem();
        if (position < photoFiles.size())
            currentFile = (File) photoFiles.get(position);

        if (currentFile == null)
            return true;

        switch (itemId) {
            case R.id.instagram_btn:
                shareToInstagram();
                break;
        }
        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }


    }
