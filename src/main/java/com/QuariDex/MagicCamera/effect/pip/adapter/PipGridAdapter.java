/*
 * Shows one PipCategory as a grid of thumbnails and turns a tap into an activity result for
 * PIPActivity. The constructor configures and initialises the shared ImageLoader and loads the
 * persisted history list. Tapping a cell copies its name and URLs into fields and calls
 * selectItem. When the original is already in the disk cache it returns at once; otherwise it
 * downloads the original, then the thumbnail, records the pick in history and returns. The result
 * is delivered through setResult and finish on the hosting activity, so a pick also closes that
 * screen.
 */
package com.QuariDex.MagicCamera.effect.pip.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.CategoryPIPImagesActivity;
import com.QuariDex.MagicCamera.effect.pip.PIPActivity;
import com.QuariDex.MagicCamera.effect.pip.model.PipCategory;
import com.QuariDex.MagicCamera.effect.pip.model.PipImage;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;

public class PipGridAdapter extends BaseAdapter {

    /**
     * Hosting activity; it receives the result and is finished once a frame is picked.
     */
    private Activity activity;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private PipCategory category;
    ArrayList<PipImage> history;
    /**
     * Details of the last tapped item, written by the click handler before selectItem runs and
     * read later by saveToHistory and downloadAndOpen.
     */
    String originalUrl, thumbUrl, name;
    ImageSize imageSize;

    public PipGridAdapter(Activity activity, PipCategory category) {
        this.activity = activity;
        this.category = category;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        // Disk caching lets selectItem find a downloaded original through getDiskCache; RGB_565
        // uses 2 bytes per pixel instead of 4 and has no alpha.
        b.cacheOnDisk(true);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        b.displayer(new FadeInBitmapDisplayer(100));
        b.imageScaleType(ImageScaleType.EXACTLY);
        displayOptions = b.build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(activity);
        builder.defaultDisplayImageOptions(displayOptions);
        // A single loader thread, so thumbnail, original and history downloads run one after
        // another.
        builder.threadPoolSize(1);

        ImageLoaderConfiguration config = builder.build();

        Display display = activity.getWindowManager().getDefaultDisplay();
        int w;

        Point size = new Point();
        display.getSize(size);
        w = size.x;

        screenWidth = w;

        // Thumbnails are decoded for a quarter of the screen width, e.g. a 1080 px wide screen
        // gives a 270 x 270 target.
        imageSize = new ImageSize(w / 4, w / 4);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // Reads the stored history from Paper under pipImagesKey; a null read becomes an empty
        // list so saveToHistory can always add to it.
        history = Paper.book().read(AppUtils.PipConstants.pipImagesKey);
        if (history == null)
            history = new ArrayList<>();

    }

    private int screenWidth = 0;

    @Override
    public int getCount() {
        return category.getItems().size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id.
        return arg0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        GridItemHolder holder=null;

        // A row is inflated only when the grid offers no recycled view; the holder travels on the
        // row's tag so reused rows skip findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_grid, null);
            holder = new GridItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (GridItemHolder) row.getTag();
        }


        ArrayList<PipImage> items = category.getItems();

        String name = items.get(position).getName();
        String frameUrl = items.get(position).getOriginalUrl();
        String thumb = items.get(position).getThumbUrl();

        // The image view carries its own PipImage, so the click handler reads the item from the
        // view rather than from the position it was bound with.
        holder.image.setTag(new PipImage(name, thumb, frameUrl));
        loadThumbnail(holder, name);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PipImage selected = (PipImage) v.getTag();

                // These fields must be set before selectItem, because saveToHistory and the
                // download callback read them instead of parameters.
                thumbUrl = selected.getThumbUrl();
                originalUrl = selected.getOriginalUrl();
                PipGridAdapter.this.name = selected.getName();
                selectItem(selected.getOriginalUrl(), selected.getThumbUrl());
            }
        });
        return (row);
    }

    private void loadThumbnail(final GridItemHolder holder, String name) {
        ImageViewAware aware = new ImageViewAware(holder.image, false);
        // The item's name is passed as the image URI and loaded into the view at the quarter-width
        // target size, with no listener.
        imageLoader.displayImage(name, aware, null, imageSize, null, null);
    }


    private void selectItem(String originalUrl, String thumb) {

        // check for original image
        File file = imageLoader.getDiskCache().get(originalUrl);

        if (!file.exists()) {
            // The dialog stays up through both downloads; each cancel or failure callback
            // dismisses it, and downloadAndOpen dismisses it on success.
            final ProgressDialog progressDialog = ProgressDialog.show(activity, "Please wait...",
                    "Fetching data from server...");

            imageLoader.loadImage(originalUrl, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    try {
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            // Only the disk copy of the original is needed, so the decoded bitmap
                            // is released at once.
                            loadedImage.recycle();
                            loadedImage = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The thumbnail is fetched next; the selection is returned only after it
                    // loads.
                    downloadAndOpen(thumb, progressDialog);
                }
            });
        } else {
            // open it directly
            Intent data = new Intent(activity, PIPActivity.class);

            // The cast requires the host to be a CategoryPIPImagesActivity, whose image path is
            // passed along with the URLs.
            data.putExtra(AppUtils.pipImagePathKey, ((CategoryPIPImagesActivity) activity).imagePath);
            data.putExtra("original_url", originalUrl);
            data.putExtra("thumb_url", thumb);

            // RESULT_OK with this intent goes back to the activity that started the host, and
            // finish closes the host.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();

        }
    }

    private void downloadAndOpen(String thumb, final ProgressDialog pd) {
        this.imageLoader.loadImage(thumb, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                try {
                    // History is updated before the cache write, so the pick is recorded even if
                    // saving the thumbnail throws.
                    saveToHistory();

                    // Stores the thumbnail under its URI so later disk-cache lookups by that URL
                    // find it.
                    imageLoader.getDiskCache().save(imageUri, loadedImage);
                    if (loadedImage != null && !loadedImage.isRecycled()) {
                        loadedImage.recycle();
                        loadedImage = null;
                    }
                    // The dialog is dismissed only after the cache write succeeds.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    // return the selected image to the caller
                    Intent data = new Intent(activity, PIPActivity.class);
                    data.putExtra("original_url", originalUrl);
                    data.putExtra("thumb_url", thumb);

                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }


    /**
     * Adds the last selected image once, keyed by original url, in front of the list.
     */
    private void saveToHistory() {
        // Linear scan by original URL: with history [A, B], picking C stores [C, A, B], while
        // picking A again leaves the list and its order unchanged and skips the write.
        boolean contains = false;
        for (PipImage q : history) {
            if (q.getOriginalUrl().equals(originalUrl)) {
                contains = true;
                break;
            }
        }
        // add the image and store the history newest first
        if (!contains) {
            PipImage quote = new PipImage(name, thumbUrl, originalUrl);
            history.add(0, quote);
            // The whole list is rewritten to Paper for every new entry.
            Paper.book().write(AppUtils.PipConstants.pipImagesKey, history);
        }
    }
}
