/*
 * Fetches a category list over HTTP with Volley and turns its JSON into StickerCategory objects
 * for an AlphaListener. On success the body is parsed first and, when a cache name is given, saved
 * as a preference under that name. On a failed request the saved body, if any, is parsed and
 * delivered instead, so the listener gets either fresh or kept data, or no call at all. Parse
 * errors on either path are only logged.
 */
package com.QuariDex.MagicCamera.util;

import android.content.Context;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Downloads a category list ({"category":[{"name","preview","sub_category":[{"preview"}]}]}) as
 * soon as it is made and hands the categories to the listener on the main thread. A non-empty
 * cacheName keeps the body, which is read back when a later download fails.
 */
public class JsonDownloader {

    /**
     * All work starts inside the constructor, so nothing needs to be called afterwards. context,
     * type, cacheName and listener are captured by the two callbacks, and cacheName must not be
     * null because both callbacks call isEmpty on it.
     */
    public JsonDownloader(final Context context, final String type, String url, final String cacheName,
                          final AlphaListener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    // Parsing runs before the save, so a body that throws JSONException is logged
                    // and is neither cached over an older good body nor handed to the listener.
                    ArrayList<StickerCategory> categories = parse(body);
                    if (!cacheName.isEmpty())
                        AppUtils.savePreference(context, cacheName, body);
                    listener.onStickersLoaded(categories);
                } catch (JSONException e) {
                    AppUtils.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logEvent("JsonDownloader", type + " failed: " + error);
                // An empty cacheName, or a null from the preference store, ends the failure path
                // here, and the listener is never called.
                String kept = cacheName.isEmpty() ? null : AppUtils.getPreference(context, cacheName);
                if (kept == null)
                    return;
                try {
                    listener.onStickersLoaded(parse(kept));
                } catch (JSONException e) {
                    AppUtils.logException(e);
                }
            }
        });
        // In Volley's DefaultRetryPolicy this means a 5000 ms timeout, zero retries and a backoff
        // multiplier of 1, so a slow server fails once after about five seconds and the cached
        // body is used.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1));
        // A new RequestQueue is built for each downloader and is never stopped here.
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * The top-level "category" array is required, and a missing one throws JSONException, while
     * "sub_category" may be absent and then yields an empty image list; missing names or previews
     * become "" through optString. For example
     * {"category":[{"name":"A","preview":"p","sub_category":[{"preview":"x"},{"preview":"y"}]}]}
     * gives one category A with icon p and images [x, y].
     */
    static ArrayList<StickerCategory> parse(String body) throws JSONException {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        JSONArray array = new JSONObject(body).getJSONArray("category");
        for (int i = 0; i < array.length(); i++) {
            JSONObject category = array.getJSONObject(i);
            ArrayList<String> images = new ArrayList<>();
            JSONArray items = category.optJSONArray("sub_category");
            for (int j = 0; items != null && j < items.length(); j++)
                images.add(items.getJSONObject(j).optString("preview"));
            categories.add(new StickerCategory(category.optString("name"), category.optString("preview"), images));
        }
        return categories;
    }
}
