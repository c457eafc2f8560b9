/*
 * Lets the user pick a sticker from categories shown in a list, with the selected category's
 * stickers shown in a grid, and returns the chosen full-image path as the activity result. The
 * category JSON comes from the network, from preferences, or from the bundled stickers.json asset.
 * parseCategories fills parallel per-category lists and installs a CategoryAdapter, whose
 * constructor fills the grid with the first category. GridAdapter appends to the shared
 * fullImagePaths list in grid order, and a grid tap indexes that list by position.
 */
package com.QuariDex.MagicCamera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.QuariDex.MagicCamera.common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStickerActivity extends AppCompatActivity {
    ListView listView;
    GridView gridView;
    /**
     * Size passed to the image loader for both category previews and sticker thumbnails.
     */
    ImageSize previewSize = new ImageSize(140, 140);
    /**
     * Parallel lists: index i in names, previews, colorCodes and subCategories describes one
     * category, so all four are appended together.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> previews = new ArrayList<String>();
    ArrayList<String> colorCodes = new ArrayList<String>();
    ArrayList<JSONArray> subCategories = new ArrayList<JSONArray>();
    /**
     * Holds the full-image paths in grid order. It is cleared before each new grid (new list or
     * tapped category), so grid positions map to the shown category.
     */
    ArrayList<String> fullImagePaths = new ArrayList<String>();

    /**
     * Built in onCreate with a cancel listener that loads cached stickers; fetchStickers shows its
     * own separate dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * Created in fetchStickers and stopped in onDestroy; null when the offline path ran.
     */
    RequestQueue queue = null;

    /**
     * Replaces every list from a JSON string holding a "category" array and installs a new
     * CategoryAdapter. A JSON error, or a result with no kept category (CategoryAdapter reads
     * index 0), throws inside the try, and the catch leaves the list unchanged.
     */
    private void parseCategories(String result) {
        names.clear();
        previews.clear();
        colorCodes.clear();
        subCategories.clear();
        // All lists are cleared together so they stay aligned when a later load replaces earlier
        // data.
        fullImagePaths.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArrayCategory = jsonObject.optJSONArray("category");
            if (jsonArrayCategory != null) {
                for (int i = 0; i < jsonArrayCategory.length(); i++) {
                    JSONObject jsonCategoryObject = jsonArrayCategory.optJSONObject(i);
                    if (jsonCategoryObject != null) {
                        String name = jsonCategoryObject.optString("name");
                        String preview = jsonCategoryObject.optString("preview");
                        // optString returns an empty string for a missing key, so a missing
                        // color_code becomes just "#", and GridAdapter then falls back to black.
                        String colorCode = "#" + jsonCategoryObject.optString("color_code");
                        JSONArray subCategory = jsonCategoryObject.optJSONArray("sub_category");
                        if (name != null && preview != null && colorCode != null && subCategory != null) {
                            names.add(name);
                            previews.add(preview);
                            colorCodes.add(colorCode);
                            subCategories.add(subCategory);
                        }
                    } else {
                        Log.i("DownloadStickerActivity", "displayImages: jsonCategoryObject is " + jsonCategoryObject);
                    }
                }
            } else {
                Log.i("DownloadStickerActivity", "displayImages: JSONArray is " + jsonArrayCategory);
            }
            listView.setAdapter(new CategoryAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the response stored in preferences and reads the stickers.json asset only when nothing
     * is stored at all. A stored empty string still reaches parseCategories, where the JSON parse
     * fails inside its catch.
     */
    private void loadCachedStickers() {
        String jsonString = AppUtils.getPrefString(this, "StickerJsonResponce");
        if (jsonString == null) {
            try {
                jsonString = AppUtils.readAssetFile(this, "stickers.json");
                if (jsonString != null && !jsonString.equals("")) {
                    AppUtils.logEvent("DownloadStickerActivity", "READ_ASSET");
                    parseCategories(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.logEvent("DownloadStickerActivity", "READ_OFFLINE_OFJECT");
            parseCategories(jsonString);
        }
    }

    /**
     * Requests the sticker list once, with a 5000 ms timeout, no retries and a backoff multiplier
     * of 1. This dialog is cancelable but has no cancel listener, so cancelling only hides it, and
     * a later response still fills the views.
     */
    private void fetchStickers() {

        final ProgressDialog dialog = new ProgressDialog(this, R.style.MyProgressDialogTheme);
        dialog.setTitle("Please wait...");
        dialog.setMessage("Getting list of stickers...");
        dialog.setCancelable(true);
        dialog.show();
        queue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url_instamag_sticker);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            if (status != null && !status.equals("")) {
                                // "Changed" means the response carries new data to cache; otherwise the cached copy is shown
                                if (status.equals("Changed")) {
                                    String newDateTime = jsonObject.optString("datetime");
                                    // Without a datetime the body is neither cached nor shown.
                                    if (newDateTime != null && !newDateTime.equals("")) {
                                        AppUtils.saveActivityPref(DownloadStickerActivity.this, "datetimeCollage", newDateTime);
                                        // Caching the whole body lets later offline loads and
                                        // "unchanged" answers parse this same data.
                                        AppUtils.saveActivityPref(DownloadStickerActivity.this, "StickerJsonResponce", response);
                                        parseCategories(response);
                                    }
                                } else {
                                    // Reads preferences directly, without the asset fallback that
                                    // loadCachedStickers applies.
                                    String jsonString = AppUtils.getPrefString(DownloadStickerActivity.this, "StickerJsonResponce");
                                    parseCategories(jsonString);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that is not JSON shows the cached or bundled stickers.
                            loadCachedStickers();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed requests, including the 5000 ms timeout, arrive here and show the cached
                // or bundled stickers.
                dialog.dismiss();
                AppUtils.logException(error);
                AppUtils.logEvent("DownloadStickerActivity", "ERROR_ONLINE");
                loadCachedStickers();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
        queue.add(stringRequest);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_sticker_activity);
        AppUtils.logEvent("DownloadStickerActivity", "DOWNLOAD_STICKER_OPEN");
        listView = findViewById(R.id.lstSticker);
        gridView = findViewById(R.id.gridSticker);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");
        // This listener belongs to progressDialog, not to the dialog shown by fetchStickers.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtils.logEvent("DownloadStickerActivity", "DIALOG_CANCEL");
                loadCachedStickers();
            }
        });

        // Without connectivity the cached or bundled stickers are shown.
        if (AppUtils.checkInternet(this)) {
            fetchStickers();
        } else {
            loadCachedStickers();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Emptied before the new GridAdapter appends, so grid positions index only the
                // tapped category.
                fullImagePaths.clear();
                // Spaces become underscores, so a category named "Cute Animals" logs
                // "STICKER_Cute_Animals".
                AppUtils.logEvent("DownloadStickerActivity", "STICKER_" + names.get(position).replace(" ", "_"));
                gridView.setAdapter(new GridAdapter(colorCodes.get(position), subCategories.get(position)));
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent data = new Intent();
                data.putExtra("fullImagePath", fullImagePaths.get(position));
                // Result code 8 carries the chosen path back to the caller before the activity
                // finishes.
                setResult(8, data);
                DownloadStickerActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Grid for one category: sets the grid background from "#" plus the category code, using black
     * when that fails to parse, and appends each entry's full-image path to fullImagePaths while
     * keeping its preview URL locally.
     */
    class GridAdapter extends BaseAdapter {
        ArrayList<String> previewUrls = new ArrayList<>();

        private LayoutInflater inflater;

        GridAdapter(String backgroundColor, JSONArray subCategoryArray) {
            inflater = LayoutInflater.from(DownloadStickerActivity.this);
            try {
                gridView.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception e) {
                gridView.setBackgroundColor(Color.BLACK);
            }

            for (int i = 0; i < subCategoryArray.length(); i++) {
                try {
                    JSONObject jsonObject = subCategoryArray.optJSONObject(i);
                    if (jsonObject != null) {
                        // Both keys are read before anything is added, so an entry missing either
                        // key adds nothing to either list, which keeps the two lists aligned.
                        String fullImage = jsonObject.getString("full_image");
                        previewUrls.add(jsonObject.getString("preview"));
                        fullImagePaths.add(fullImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public int getCount() {
            return previewUrls.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled view reuses its stored holder, and the image loader then loads this
         * position's preview into the reused ImageView.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_item, null);
                holder = new ImageHolder();
                holder.image = convertView.findViewById(R.id.ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(previewUrls.get(position), holder.image, previewSize);
            holder.image.setTag(Integer.valueOf(position));
            return convertView;
        }
    }

    class CategoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;


        /**
         * Builds the first category's grid as a side effect; colorCodes.get(0) throws when no
         * category was kept, and the catch in parseCategories absorbs it.
         */
        CategoryAdapter() {
            inflater = LayoutInflater.from(DownloadStickerActivity.this);
            gridView.setAdapter(new GridAdapter(colorCodes.get(0), subCategories.get(0)));
        }

        public int getCount() {
            return names.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sticker_list_item, null);
                holder = new ListItemHolder();
                holder.image = convertView.findViewById(R.id.ivPreview);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            Log.d("stickerimg","sticker :"+ previews.get(position));
            ImageLoader.getInstance().displayImage(previews.get(position), holder.image, previewSize);
            holder.image.setTag(Integer.valueOf(position));
            return convertView;
        }
    }

    class ImageHolder {
        ImageView image;
    }

    class ListItemHolder {
        ImageView image;
    }
}
