/*
 * Shows a two-level picker of frame images: a list of categories and a grid of the selected
 * category's frames. The data is a JSON document fetched over the network, stored in preferences,
 * or read from a bundled asset. onCreate picks the source, and fetchFrames or loadCachedFrames
 * hand the JSON to parseCategories, which fills parallel per-category lists and installs a
 * CategoryAdapter whose constructor shows the first category in the grid. GridAdapter fills the
 * shared fullImagePaths list in grid order, so a grid tap reads the path at the same position. In
 * birthday mode only the birthday category is kept and a tap opens MainActivity; otherwise the
 * path is returned as the activity result.
 */
package com.QuariDex.MagicCamera;

import android.app.Activity;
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
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.QuariDex.MagicCamera.constants.IntentKeys;
import com.QuariDex.MagicCamera.common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadFrameActivity extends Activity {
    ListView listView;
    GridView gridView;
    /**
     * Target size passed to the image loader for both category previews and grid thumbnails.
     */
    ImageSize previewSize = new ImageSize(140, 140);
    /**
     * names, previews, colorCodes and subCategories are parallel lists: index i in each describes
     * the same category, so parseCategories appends to all four together.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> previews = new ArrayList<String>();
    ArrayList<String> colorCodes = new ArrayList<String>();
    ArrayList<JSONArray> subCategories = new ArrayList<JSONArray>();
    /**
     * Full-image paths in grid order. GridAdapter fills it, and it is cleared before a new grid is
     * built, so a grid position maps to the category being shown.
     */
    ArrayList<String> fullImagePaths = new ArrayList<String>();

    /**
     * Both flags come from the launch intent and switch on birthday mode: only the birthday
     * category is kept, the category list is hidden, and grid taps open MainActivity.
     */
    boolean fromNotification = false;
    boolean fromBirthdayFrame = false;
    ProgressDialog progressDialog = null;
    /**
     * Created by fetchFrames and stopped in onDestroy; stays null when only cached data is used.
     */
    RequestQueue queue = null;

    /**
     * Rebuilds every category list from a JSON string holding a "category" array, then installs a
     * new CategoryAdapter. Any exception inside the try is caught here and leaves the list without
     * a new adapter, including a parse failure or a result with no kept categories.
     */
    private void parseCategories(String result) {
        // All five lists are cleared together so they stay aligned when a later load, such as a
        // network answer after a cancel, replaces earlier data.
        names.clear();
        previews.clear();
        colorCodes.clear();
        subCategories.clear();
        fullImagePaths.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArrayCategory = jsonObject.optJSONArray("category");
            if (jsonArrayCategory != null) {
                if (fromBirthdayFrame || fromNotification) {
                    // Only the birthday category is offered in this mode
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        JSONObject jsonCategoryObject = jsonArrayCategory.optJSONObject(i);
                        String name = jsonCategoryObject.optString("name");
                        // The match ignores case, so "Birthday" or "BIRTHDAY" also qualify; if
                        // several entries match, all of them are kept.
                        if (name!=null && name.equalsIgnoreCase("birthday")){
                            String preview = jsonCategoryObject.optString("preview");
                            // optString yields an empty string for a missing key, so a missing
                            // color code becomes just "#", which Color.parseColor rejects, and
                            // GridAdapter then paints the grid black.
                            String colorCode = "#" + jsonCategoryObject.optString("color_code");
                            JSONArray subCategory = jsonCategoryObject.optJSONArray("sub_category");
                            if (jsonCategoryObject != null && preview != null && colorCode != null && subCategory != null) {
                                names.add(name);
                                previews.add(preview);
                                colorCodes.add(colorCode);
                                subCategories.add(subCategory);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        JSONObject jsonCategoryObject = jsonArrayCategory.optJSONObject(i);
                        String name = jsonCategoryObject.optString("name");
                        String preview = jsonCategoryObject.optString("preview");
                        String colorCode = "#" + jsonCategoryObject.optString("color_code");
                        JSONArray subCategory = jsonCategoryObject.optJSONArray("sub_category");
                        if (jsonCategoryObject != null) {
                            if (name != null && preview != null && colorCode != null && subCategory != null) {
                                names.add(name);
                                previews.add(preview);
                                colorCodes.add(colorCode);
                                subCategories.add(subCategory);
                            }
                        } else {
                            Log.i("BirthdayCardsActivity", "displayImages: jsonCategoryObject is " + jsonCategoryObject);
                        }
                    }
                }
            } else {
                Log.i("BirthdayCardsActivity", "displayImages: JSONArray is " + jsonArrayCategory);
            }
            // This must run after the lists are filled, because the CategoryAdapter constructor
            // reads index 0 to build the first grid and throws when no category was kept.
            listView.setAdapter(new CategoryAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the response stored in preferences and reads the bundled frames.txt asset only when
     * nothing, or an empty string, is stored; either source goes through parseCategories.
     */
    private void loadCachedFrames() {
        String jsonString = AppUtils.getPrefString(this, "FrameJsonResponce");
        if (jsonString == null || jsonString.equals("")) {
            try {
                jsonString = AppUtils.readAssetFile(this, "frames.txt");
                if (jsonString != null && !jsonString.equals("")) {
                    AppUtils.logEvent("DownloadFrameActivity", "READ_ASSET");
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
     * Fetches the frame list once, with a 5-second timeout and no retries. Cancelling the progress
     * dialog or a failed request shows the cached data instead; after a cancel the request keeps
     * running and may later replace that list.
     */
    private void fetchFrames() {
        final ProgressDialog dialog = new ProgressDialog(this, R.style.MyProgressDialogTheme);
        dialog.setTitle("Please wait...");
        dialog.setMessage("Getting list of frames...");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtils.logEvent("DownloadFrameActivity", "DIALOG_CANCEL");
                loadCachedFrames();
            }
        });
        dialog.show();
        // A new queue is made on each call, and onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url_frame);
        Log.d("11111","url : "+ url);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so a parse exception does
                            // not leave it on screen.
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            if (status != null && !status.equals("")) {
                                // "Changed" means the response carries new data to cache; otherwise the cached copy is shown
                                if (status.equals("Changed")) {
                                    // The new body is cached and shown only when datetime is
                                    // non-empty; otherwise nothing is parsed in this branch.
                                    String newDateTime = jsonObject.optString("datetime");
                                    if (newDateTime != null && !newDateTime.equals("")) {
                                        // Storing the full response lets later offline loads and
                                        // "unchanged" answers parse this same data.
                                        AppUtils.saveActivityPref(DownloadFrameActivity.this, "datetimeFrame", newDateTime);
                                        AppUtils.saveActivityPref(DownloadFrameActivity.this, "FrameJsonResponce", response);
                                        parseCategories(response);
                                    }
                                } else {
                                    // Reads preferences directly, without the asset fallback that
                                    // loadCachedFrames applies.
                                    String jsonString = AppUtils.getPrefString(DownloadFrameActivity.this, "FrameJsonResponce");
                                    parseCategories(jsonString);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that is not JSON shows the cached or bundled frames.
                            loadCachedFrames();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                AppUtils.logException(error);
                AppUtils.logEvent("DownloadFrameActivity", "ERROR_ONLINE");
                // On a network error, the cached or bundled frames are shown instead.
                loadCachedFrames();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
        queue.add(stringRequest);
    }

    /**
     * The theme is set before super.onCreate so that it applies to the inflated layout. The mode
     * flags are read before any load starts, because parseCategories filters by them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_frame_activity);
        AppUtils.logEvent("DownloadFrameActivity", "DOWNLOAD_FRAME_OPEN");
        listView = findViewById(R.id.lstSticker);
        gridView = findViewById(R.id.gridSticker);
        Intent intent = getIntent();

        fromNotification = intent.getBooleanExtra(IntentKeys.fromNotificationKey, false);
        fromBirthdayFrame = intent.getBooleanExtra(IntentKeys.fromBirthdayKey, false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait...");

        if(fromNotification){
            AppUtils.logEvent("BirthdayActivity", "NOTIFICATION_CLICK");
        } else if (fromBirthdayFrame){
            AppUtils.logEvent("BirthdayActivity", "BIRTHDAY_FRAME_CLICK");
        }

        // Without connectivity the cached or bundled frames are shown.
        if (AppUtils.checkInternet(this)) {
            fetchFrames();
        } else {
            loadCachedFrames();
        }

        // In birthday mode the category list is hidden and a title is shown instead; the grid
        // already holds the first kept category, set by CategoryAdapter.
        if(fromNotification || fromBirthdayFrame){
            listView.setVisibility(View.GONE);
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            String str_username = "";
            if(fromNotification){
                str_username = intent.getStringExtra(IntentKeys.fromMsgKey);
                try{
                    // Keeps only the text before the first "'s"; for example, "X's day" gives "X",
                    // and text without "'s" stays whole.
                    str_username = str_username.split("'s")[0];
                }catch (Exception e){}
            }
            tvTitle.setText("Choose any birthday frame, create collage and share it to " + str_username);
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Cleared before the new GridAdapter appends, so grid position 0 maps to the
                    // first frame of the tapped category.
                    fullImagePaths.clear();
                    // Spaces in the category name become underscores, so a category named "Love
                    // Frames" logs "FRAME_Love_Frames".
                    AppUtils.logEvent("DownloadFrameActivity", "FRAME_" + names.get(position).replace(" ", "_"));
                    gridView.setAdapter(new GridAdapter(colorCodes.get(position), subCategories.get(position)));
                }
            });
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // In birthday mode the path is passed to a new MainActivity; otherwise it goes
                // back to the caller with result code 90. The activity finishes in both cases.
                if(fromNotification || fromBirthdayFrame){
                    Intent intent = new Intent(DownloadFrameActivity.this, MainActivity.class);
                    intent.putExtra("fullImagePath", fullImagePaths.get(position));
                    startActivity(intent);
                } else {
                    Intent data = new Intent();
                    data.putExtra("fullImagePath", fullImagePaths.get(position));
                    setResult(90, data);
                }
                DownloadFrameActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // queue is null when the network path was never taken.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Grid for one category. Building it also sets the grid background from the category color and
     * appends each frame's full-image path to the activity's fullImagePaths, while preview URLs
     * are kept locally.
     */
    class GridAdapter extends BaseAdapter {
        ArrayList<String> previewUrls = new ArrayList<>();

        private LayoutInflater inflater;

        GridAdapter(String backgroundColor, JSONArray subCategoryArray) {
            inflater = LayoutInflater.from(DownloadFrameActivity.this);
            try {
                // Color.parseColor accepts forms such as "#FF0000"; a malformed code throws and
                // the grid falls back to black.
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
         * A recycled view reuses its stored holder, and the image loader then replaces whatever
         * that ImageView showed with this position's preview.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gridview_frame_item, null);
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

    /**
     * Category list. Constructing it also replaces the grid with the first category's frames, so
     * it is built only after the lists have been filled.
     */
    class CategoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;


        CategoryAdapter() {
            inflater = LayoutInflater.from(DownloadFrameActivity.this);
            gridView.setAdapter(new GridAdapter(colorCodes.get(0), subCategories.get(0)));
        }

        public int getCount() {
            return names.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            AppUtils.logMessage("BirthdayCardsActivity", "getItemId() called with: position = [" + position + "]");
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
