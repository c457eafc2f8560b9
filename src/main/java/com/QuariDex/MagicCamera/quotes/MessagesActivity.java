/*
 * onCreate binds the views, and that step at once starts a single GET of a JSON feed. The
 * "Messages" object in the reply becomes a list of categories kept in gifItems. Their names fill
 * the drawer, and one category is selected: either the one named by the "category" intent extra
 * or, failing that, the first one. Drawer taps and selection share gifItems by index. onDestroy
 * dismisses the progress dialog and stops the request queue.
 */
package com.QuariDex.MagicCamera.quotes;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.gif.model.GifCategory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Fetches message categories from a remote JSON feed, lists them in a drawer and shows the
 * selected one as the toolbar title, with its messages in the list.
 */
public class MessagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Package-private list of the selected category's texts; bindViews gives it a vertical layout.
     */
    RecyclerView recyclerView;
    private ArrayAdapter<String> menuAdapter;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Rebuilt on each successful reply; index i here is row i of the drawer, since the drawer
     * labels are built from this list in the same order.
     */
    private ArrayList<GifCategory> gifItems = new ArrayList<>();
    /**
     * Assigned only inside loadMessages, which onCreate reaches through bindViews, so onDestroy
     * finds it set.
     */
    private ProgressDialog progress;
    private RequestQueue requestQueue;

    /**
     * category is matched without regard to case against the category names; an empty string means
     * select the first category.
     */
    private void loadMessages(final String category) {

        progress = new ProgressDialog(this, R.style.MyProgressDialogTheme);
        progress.setTitle("Please wait...");
        progress.setMessage("Getting list of messages...");
        progress.setCancelable(true);
        progress.show();

        // Each call builds a new request queue; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        String url = getResources().getString(R.string.url_messages);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            progress.dismiss();

                            // Expected shape: {"Messages":{"Love":["a","b"],"Hope":["c"]}} gives
                            // two categories, Love with 2 texts and Hope with 1. A missing
                            // "Messages" key or a non-array value throws into the catch below.
                            JSONObject jresponse = new JSONObject(response);

                            // Clearing first keeps a later reply from adding to categories left
                            // over from an earlier one.
                            gifItems.clear();
                            JSONObject jCategoryObject = jresponse.getJSONObject("Messages");

                            Iterator<String> keys = jCategoryObject.keys();

                            while (keys.hasNext()) {
                                String strKey = keys.next();

                                JSONArray jStringArray = jCategoryObject.getJSONArray(strKey);
                                String[] messages = new String[jStringArray.length()];
                                for (int i = 0; i < jStringArray.length(); ++i) {
                                    messages[i] = jStringArray.getString(i);
                                }
                                GifCategory gifItem = new GifCategory("", strKey, messages);
                                gifItems.add(gifItem);
                            }

                            // Drawer labels and the category match below both read getName, so a
                            // label always names the category at its own index.
                            String[] items = new String[gifItems.size()];
                            for (int i = 0; i < items.length; i++) {
                                items[i] = gifItems.get(i).getName();
                            }

                            menuAdapter = new ArrayAdapter<>(MessagesActivity.this, R.layout.gif_navigation_drawer_item, items);
                            drawerList.setAdapter(menuAdapter);

                            // With no categories, selectItem(0) throws an index error, which the
                            // catch below prints, and the drawer stays empty.
                            if (category.equals("")) {
                                selectItem(0);
                            } else {
                                // There is no break, so if several names match the last one is
                                // shown. With no match, nothing is selected and the title stays
                                // "Messages".
                                for (int i = 0; i < gifItems.size(); i++) {
                                    if (gifItems.get(i).getName().equalsIgnoreCase(category)) {
                                        selectItem(i);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog closes and the error is logged; the drawer and the list stay
                        // empty.
                        progress.dismiss();
                        AppUtils.logException(error);
                        AppUtils.logEvent("DownloadStickerActivity", "ERROR_ONLINE");
                    }
                });
        // Volley's policy: a 5000 ms timeout, zero retries and a backoff multiplier of 1, so one
        // slow reply goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                1f));

        requestQueue.add(request);

    }

    private void loadRequestedCategory() {
        // A null extra becomes "", which loadMessages treats as select the first category.
        String category = getIntent().getStringExtra("category");
        if (category == null) {
            category = "";
        }
        loadMessages(category);
    }

    private void setupDrawerToggle() {
        // Links the drawer to the toolbar's navigation button; both overrides only defer to the
        // base toggle.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout. The load it
     * starts replies later on the main thread, after onCreate has set up the toggle.
     */
    private void bindViews() {
        drawerList = findViewById(R.id.left_drawer);
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);


        recyclerView = findViewById(R.id.rvGif);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        drawerList.setOnItemClickListener(this);

        loadRequestedCategory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerLayout.closeDrawers();
        selectItem(position);
    }

    /**
     * position must lie within gifItems. Each call puts a new adapter over that category's texts,
     * replacing the previous list.
     */
    private void selectItem(int position) {

        String strTitle = gifItems.get(position).getName();
        toolbar.setTitle(strTitle);
        recyclerView.setAdapter(new MessageAdapter(gifItems.get(position).getItems()));

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the toggle's icon right after rotation and similar changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        bindViews();

        if (toolbar != null) {
            toolbar.setTitle("Messages");
            setSupportActionBar(toolbar);
        }

        setupDrawerToggle();

        AppUtils.logEvent("MessagesActivity", "Open");
    }

    /**
     * Returns true without inflating anything, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        // Lets the toggle open or close the drawer when the toolbar's navigation button is tapped.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing avoids a dialog left over the destroyed window; stopping the queue halts its
        // dispatch threads.
        progress.dismiss();
        requestQueue.stop();
        super.onDestroy();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restore makes the toolbar icon match the drawer's open or closed state.
        drawerToggle.syncState();
    }

    /** One TextView a row, over the texts of the chosen category. */
    private static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] messages;

        MessageAdapter(String[] messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1's root is a TextView, which the cast in onBindViewHolder relies
            // on.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(messages[position]);
        }

        @Override
        public int getItemCount() {
            return messages.length;
        }
    }
}
