/*
 * Fetches a JSON catalogue of PIP frame categories over HTTP with Volley and shows each category
 * as a tab of a ViewPager, one grid fragment per category. A successful response is cached as a
 * preference, and on a network error that cached copy is parsed instead, so tabs can still appear
 * offline. parseCategories fills the shared categories list, and CategoryPagerAdapter reads that
 * same list for page count, titles and fragment arguments. The image path from the launching
 * intent is kept in a public field.
 */
package com.QuariDex.MagicCamera.effect.pip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.adapter.PipGridFragment;
import com.QuariDex.MagicCamera.effect.pip.model.PipCategory;
import com.QuariDex.MagicCamera.effect.pip.model.PipImage;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryPIPImagesActivity extends FragmentActivity {

	private ViewPager viewPager;
	private CategoryPagerAdapter pagerAdapter;
	/**
	 * Only ever appended to, never cleared, so each parse adds to it; the adapter is handed this
	 * same list reference rather than a copy.
	 */
	private ArrayList<PipCategory> categories = new ArrayList<PipCategory>();
	public String imagePath;
	private PagerSlidingTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_pip_images_activity);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent inIntent = getIntent();
		// Null when the launching intent has no such extra.
		imagePath = inIntent.getStringExtra(AppUtils.pipImagePathKey);

		// Only starts the request; the pager is filled later from a Volley callback on the main
		// thread.
		loadCategories();
	}

	/**
	 * load PIP category list
	 */
	private void loadCategories() {
		String url = getResources().getString(R.string.url_pip);

		// Stays up until one of the two listeners dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "Please wait...", "Fetching category list...");

		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// parseCategories catches its own exceptions, so the following lines,
					// including saving the response, still run when the body does not parse.
					parseCategories(response);

					progressDialog.dismiss();
					// Same key the error listener reads back as the offline fallback.
					AppUtils.savePreference(CategoryPIPImagesActivity.this, "new_pip_found", response);
					pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
					viewPager.setAdapter(pagerAdapter);
					// Converts 4 dp to pixels, e.g. density 2.0 gives 8 px between pages.
					int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
					viewPager.setPageMargin(pageMargin);

					// Bound after setAdapter because the tab strip reads page count and titles
					// from the pager's adapter.
					tabStrip.setViewPager(viewPager);

				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					AppUtils.log("CategoryPIPImages", "Error: " + error.getMessage());
					// Falls back to the last successfully fetched response; with none saved the
					// user only sees the toast.
					String savedJSON = AppUtils.getPreference(CategoryPIPImagesActivity.this, "new_pip_found");
					if (savedJSON != null) {
						parseCategories(savedJSON);
						pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), categories);
						viewPager.setAdapter(pagerAdapter);
						tabStrip.setViewPager(viewPager);
					} else {
						Toast.makeText(CategoryPIPImagesActivity.this, "Something goes wrong, Please try again", Toast.LENGTH_LONG).show();
					}
					progressDialog.dismiss();
				} catch (Exception e) {

				}
			}
		});
		Volley.newRequestQueue(CategoryPIPImagesActivity.this).add(request);

	}

	/**
	 * Expects
	 * {"category":[{"name":...,"sub_category":[{"orig_url","thumb_url","sample_url"},...]}]}.
	 * Categories whose sub_category is missing or empty are skipped, and missing strings become ""
	 * through optString. An exception stops parsing but keeps the categories already added.
	 */
	private void parseCategories(String jsonResponse) {
		try {
			JSONObject requestResult = new JSONObject(jsonResponse);
			JSONArray categoryList = requestResult.optJSONArray("category");
			if (categoryList != null) {
				if (categoryList.length() > 0) {
					for (int i = 0; i < categoryList.length(); i++) {
						JSONObject category = categoryList.getJSONObject(i);

						String categoryName = category.optString("name");
						JSONArray subCategory = category.optJSONArray("sub_category");
						if (subCategory != null) {
							if (subCategory.length() > 0) {
								ArrayList<PipImage> pipImages = new ArrayList<PipImage>();
								for (int j = 0; j < subCategory.length(); j++) {
									JSONObject pipObj = subCategory.optJSONObject(j);
									String pipPath = pipObj.optString("orig_url");
									String thumbPath = pipObj.optString("thumb_url");

									String imageURL = pipObj.optString("sample_url");

									// Constructor order is sample URL, thumbnail URL, original
									// URL.
									pipImages.add(new PipImage(imageURL, thumbPath, pipPath));
								}
								categories.add(new PipCategory(categoryName, pipImages));
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Maps pager position n to the n-th category, so the tab count always equals the list size.
	 */
	public class CategoryPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<PipCategory> categories = new ArrayList<PipCategory>();

		public CategoryPagerAdapter(FragmentManager fm, ArrayList<PipCategory> categories) {
			super(fm);
			// Replaces the default empty list with the caller's list, so later changes to that
			// list show here too.
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getName();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position exists in
			// the manager yet, so a new instance here is expected.
			Fragment result = new PipGridFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// The key is used exactly as spelled; whatever reads the argument must use the same
			// string.
			bundle.putSerializable("pipCateogry", categories.get(position));
			result.setArguments(bundle);
			return result;
		}
	}
}
