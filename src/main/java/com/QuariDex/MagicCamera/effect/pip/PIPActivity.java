/*
 * Builds a picture-in-picture composite. The chosen photo is blurred into a bitmap, a mask is cut
 * out of it with DST_OUT, and the result is shown behind a frame image while the same photo sits
 * in a movable foreground view on top. Frames come either from bundled drawables in
 * AppUtils.frameMasks and frameImages or from downloaded PIP images kept with Paper and resolved
 * through the image loader's disk cache; the horizontal list puts downloaded items first. onCreate
 * sizes everything from the screen width, binds views, starts ads, then applies the intent image
 * and fills the list, and gallery picks and CategoryPIPImagesActivity answer through
 * onActivityResult. Save and share draw rlCaptureView on the main thread and write the JPEG on a
 * background thread.
 */
package com.QuariDex.MagicCamera.effect.pip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.BuildConfig;
import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.listener.OnItemClickListener;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.adapter.HorizontalPipAdapter;
import com.QuariDex.MagicCamera.effect.pip.model.PipImage;
import com.all.Custom.ImageTouchListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class PIPActivity extends AppCompatActivity implements OnItemClickListener, View.OnClickListener {
	/**
	 * Bitmaps owned by this activity and recycled in onDestroy; sourceBitmap is the decoded photo
	 * reused by the apply methods, blurredBitmap is derived from it.
	 */
	Bitmap blurredBitmap, resultBitmap, sourceBitmap;
	RecyclerView recyclerView;
	boolean pickedFromGallery = false;

	/**
	 * Last bundled frame pair applied; applyRemotePip resets both to 0, so reapplying a bundled
	 * frame is not skipped.
	 */
	int frameResId, maskResId;
	/**
	 * Number of downloaded items at the head of the list; onItemClick uses it to split positions
	 * between downloaded and bundled frames.
	 */
	int downloadedCount = 0;
	ArrayList<PipImage> pipImages;

	InterstitialAd interstitialAd = null;

	private ImageView resultImageView, frameImageView, foregroundImageView, downloadButton;
	private TextView backButton, saveButton, shareButton, changeForegroundButton;
	/**
	 * 30 selects the background branch in onActivityResult, any other value the foreground branch;
	 * onClick only ever sets 40.
	 */
	private int pickMode;
	private String imagePath = "";
	private Uri backgroundUri, foregroundUri;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private FrameLayout adContainer;
	private AdView adView;

	Typeface typeface;
	ImageSize imageSize;
	/**
	 * Set in onCreate before loadIntentImage and setupPipList, which size decodes and thumbnails
	 * from it.
	 */
	private int screenWidth = 0;

	/**
	 * Save PIP Image
	 *
	 * @param b the capture of rlCaptureView, drawn on the main thread
	 * @return Saved image file
	 */
	private File saveCapture(Bitmap b) {
		// Returns null on any failure. Writes <external storage>/<app name>/pip_<millis>.jpg at
		// JPEG quality 100; it is called from the tasks' doInBackground, so it must not touch
		// views.
		File imageFile = null;
		try {
			Calendar cal = Calendar.getInstance();

			File f = Environment.getExternalStorageDirectory();
			File dir = new File(f.getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
			// The mkdirs result is not checked; an existing directory is fine, and a missing one
			// makes the FileOutputStream throw and the method return null.
			dir.mkdirs();

			// Millisecond timestamp keeps names apart across saves, e.g. pip_1700000000000.jpg.
			String fn = "pip_" + cal.getTimeInMillis() + ".jpg";
			File file = new File(dir, fn);
			MediaScannerConnection.scanFile(PIPActivity.this, new String[]{file.getPath()}, null, null);
			FileOutputStream fos = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			imageFile = file;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return imageFile;
	}

	/**
	 * Returns Pictures/<app name>/temp, creating it if needed, and falls back to the external
	 * storage root when the public directory is null or cannot be created.
	 */
	private File getSaveDirectory() {
		File path = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		if (path == null) {
			return Environment.getExternalStorageDirectory();
		} else {
			File saveDirecotry = new File(path, getResources().getString(R.string.app_name) + File.separator + "temp");
			if (saveDirecotry.exists()) {
				return saveDirecotry;
			} else {
				if (saveDirecotry.mkdirs()) {
					return saveDirecotry;
				} else {
					return Environment.getExternalStorageDirectory();
				}
			}
		}
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Width in dp, truncated; e.g. 1080 px at density 2.625 gives 411 dp.
		int adWidth = (int) (widthPixels / density);

		// Get the ad size for this width and return it for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Load Received image from intent;
	 */
	private void loadIntentImage() {
		Intent inIntent = getIntent();
		imagePath = inIntent.getStringExtra(AppUtils.pipImagePathKey);
		if (imagePath != null) {

			if (!imagePath.equals("")) {
				imagePath = imagePath.replace("file://", "");
				backgroundUri = Uri.parse("file://" + imagePath);
				foregroundUri = Uri.parse("file://" + imagePath);
				foregroundImageView.setImageBitmap(imageLoader.loadImageSync("file://" + imagePath, new ImageSize(screenWidth / 2, screenWidth / 2)));

				String originalUrl = inIntent.getStringExtra("original_url");
				String thumbUrl = inIntent.getStringExtra("thumb_url");

				// Both extras must be present and non-empty to use the downloaded PIP; otherwise
				// bundled frame 1 is applied with blur.
				if (originalUrl != null && thumbUrl != null) {
					if (!originalUrl.equals("") && !thumbUrl.equals("")) {
						applyRemotePip(originalUrl, thumbUrl);
					} else {
						applyDrawableFrame(R.drawable.frame_1_mask, R.drawable.frame_1, true);
					}
				} else {
					applyDrawableFrame(R.drawable.frame_1_mask, R.drawable.frame_1, true);
				}

			}
		}
	}

	/**
	 * Find views and attach click and touch listeners
	 */
	private void bindViews() {
		recyclerView = (RecyclerView) findViewById(R.id.horizontalRecyclerView);
		resultImageView = (ImageView) findViewById(R.id.imageview_id);
		downloadButton = (ImageView) findViewById(R.id.ivDownload);
		foregroundImageView = (ImageView) findViewById(R.id.iv_mov);
		frameImageView = (ImageView) findViewById(R.id.mFrameIv);
		backButton = (TextView) findViewById(R.id.btnBack);
		saveButton = (TextView) findViewById(R.id.btnSave);
		shareButton = (TextView) findViewById(R.id.btnShare);
		changeForegroundButton = (TextView) findViewById(R.id.tvChangeFG);
		RelativeLayout rlCaptureView = (RelativeLayout) findViewById(R.id.rlCaptureView);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		changeForegroundButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		saveButton.setTypeface(typeface, Typeface.NORMAL);
		shareButton.setTypeface(typeface, Typeface.NORMAL);
		changeForegroundButton.setTypeface(typeface, Typeface.NORMAL);

		foregroundImageView.setOnTouchListener(new ImageTouchListener());

	}

	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		AdSize adSize = getAdSize();
		// Set the ad size and make a request.
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
	}

	/**
	 * Pick image from gallery
	 */
	private void pickImageFromGallery() {
		pickedFromGallery = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 99 is handled in onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), 99);
	}

	/**
	 * setup Downloaded PIP images list
	 */
	private void setupPipList() {
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// Read from Paper on each call, so calling it again after a download (request 98) shows
		// new items.
		pipImages = Paper.book().read(AppUtils.PipConstants.pipImagesKey);
		if (pipImages == null) {
			pipImages = new ArrayList<PipImage>();
		}
		// Must match the list just given to the adapter, or onItemClick maps positions to the
		// wrong source.
		downloadedCount = pipImages.size();

		// Thumbnails decoded at one fifth of the screen width, e.g. 216x216 on a 1080 px screen.
		HorizontalPipAdapter pipAdapter = new HorizontalPipAdapter(pipImages, this, new ImageSize(screenWidth / 5, screenWidth / 5));
		recyclerView.setAdapter(pipAdapter);
	}

	@Override
	public void onItemClick(View view, int position) {
		// Positions below downloadedCount are downloaded items; the rest index the bundled arrays
		// after subtracting it. With 3 downloaded, position 5 uses bundled index 2.
		if (downloadedCount > position) {
			applyRemotePip(pipImages.get(position).getOriginalUrl(), pipImages.get(position).getThumbUrl());
		} else {
			applyDrawableFrame(AppUtils.frameMasks[position - downloadedCount], AppUtils.frameImages[position - downloadedCount], false);
		}
	}

	/**
	 * Apply drawable resource layers to imageview
	 *
	 * @param maskRes         mask image
	 * @param frameRes        frame image
	 * @param applyBlur       apply blurr to background or not
	 */
	public void applyDrawableFrame(int maskRes, int frameRes, boolean applyBlur) {
		// Skips work when the same pair is already applied. The frame loads asynchronously into
		// frameImageView, while the mask loads synchronously and sets the result size. With
		// applyBlur false it reuses blurredBitmap from an earlier call. Exceptions are only
		// printed.
		try {

			if (maskResId == maskRes && frameResId == frameRes)
				return;

			maskResId = maskRes;
			frameResId = frameRes;
			imageLoader.displayImage("drawable://" + frameRes, frameImageView, imageSize);

			Bitmap maskBitmap = imageLoader.loadImageSync("drawable://" + maskRes, imageSize);
			if (resultBitmap != null) {
				if (resultBitmap.isRecycled()) {
					resultBitmap.recycle();
				}
			}
			// ARGB_8888 keeps alpha, so areas cleared by the mask stay transparent and the frame
			// view behind shows through.
			resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			if ((imagePath.equals("")) == false) {
				Canvas canvas = new Canvas(resultBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				if (sourceBitmap == null) {
					// Decoded once and reused by later frame changes; only applyPickedImage
					// replaces it.
					sourceBitmap = imageLoader.loadImageSync("file://" + imagePath, imageSize);
				}

				if (applyBlur) {
					if (blurredBitmap != null) {
						if (!blurredBitmap.isRecycled()) {
							blurredBitmap.recycle();
						}
					}
					blurredBitmap = BlurUtil.fastBlur(sourceBitmap, 25);
				}

				canvas.drawBitmap(blurredBitmap, 0, 0, null);
				// DST_OUT keeps the blurred pixels only where the mask is transparent: result
				// alpha = blurred alpha × (1 − mask alpha).
				canvas.drawBitmap(maskBitmap, 0, 0, paint);

				paint.setXfermode(null);
				resultImageView.setImageBitmap(resultBitmap);
				resultImageView.invalidate();
				resultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			maskBitmap.recycle();
		} catch (Exception mainCalc) {
			mainCalc.printStackTrace();
		}
	}

	/**
	 * Apply remote(from doenload pip images) layers to imageview
	 *
	 * @param frameUrl frame image
	 * @param maskUrl  mask image
	 */
	public void applyRemotePip(String frameUrl, String maskUrl) {
		// Both images come from files already in the loader's disk cache, not from the network.
		// Blur is always recomputed, and the result is shown CENTER_INSIDE instead of FIT_XY. Any
		// exception shows a short toast, after the two ids have already been reset.
		try {
			// The built-in frame is no longer shown, so choosing it again applies it.
			maskResId = frameResId = 0;
			// Callers pass the original URL as frameUrl and the thumbnail URL as maskUrl, so the
			// thumbnail acts as the mask.
			imageLoader.displayImage("file://" + imageLoader.getDiskCache().get(frameUrl).getAbsolutePath(), frameImageView, imageSize);

			Bitmap maskBitmap = imageLoader.loadImageSync("file://" + imageLoader.getDiskCache().get(maskUrl).getAbsolutePath(), imageSize);
			if (resultBitmap != null) {
				if (resultBitmap.isRecycled()) {
					resultBitmap.recycle();
				}
			}
			resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			if ((imagePath.equals("")) == false) {
				Canvas canvas = new Canvas(resultBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				if (sourceBitmap == null) {
					sourceBitmap = imageLoader.loadImageSync("file://" + imagePath, imageSize);
				}

				blurredBitmap = BlurUtil.fastBlur(sourceBitmap, 25);

				canvas.drawBitmap(blurredBitmap, 0, 0, null);
				canvas.drawBitmap(maskBitmap, 0, 0, paint);

				paint.setXfermode(null);
				resultImageView.setImageBitmap(resultBitmap);
				resultImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				resultImageView.invalidate();

				if (maskBitmap != null && !maskBitmap.isRecycled()) {
					maskBitmap.recycle();
				}
			}
		} catch (Exception mainCalc) {
			Toast.makeText(this, "Problem with this PIP Image", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Apply picked image(from gallery) layers to imageview
	 *
	 * @param addFilePrefix whether the background uri needs the file:// prefix
	 */
	public void applyPickedImage(boolean addFilePrefix) {
		// Reuses the current frameResId and maskResId, so it reapplies the last bundled frame to a
		// new background. sourceBitmap is recycled and reloaded from backgroundUri, and
		// compositing happens only when a blurred bitmap already exists from an earlier apply.
		try {
			Bitmap maskBitmap;
			imageLoader.displayImage("drawable://" + this.frameResId, this.frameImageView, imageSize);

			maskBitmap = imageLoader.loadImageSync("drawable://" + maskResId, imageSize);
			if (resultBitmap != null) {
				if (resultBitmap.isRecycled()) {
					resultBitmap.recycle();
				}
			}
			resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.RGB_565);

			if ((backgroundUri.equals("")) == false) {
				Canvas canvas = new Canvas(resultBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				if (sourceBitmap != null) {
					if (!sourceBitmap.isRecycled()) {
						sourceBitmap.recycle();
					}
				}
				if (addFilePrefix) {
					sourceBitmap = imageLoader.loadImageSync("file://" + this.backgroundUri, this.imageSize);
				} else {
					sourceBitmap = imageLoader.loadImageSync(String.valueOf(backgroundUri), this.imageSize);
				}

				if (this.blurredBitmap != null) {
					if (this.blurredBitmap != null) {
						if (!this.blurredBitmap.isRecycled()) {
							this.blurredBitmap.recycle();
						}
					}
					this.blurredBitmap = BlurUtil.fastBlur(sourceBitmap, 25);

					canvas.drawBitmap(this.blurredBitmap, 0, 0, null);
					canvas.drawBitmap(maskBitmap, 0, 0, paint);

					paint.setXfermode(null);
					resultImageView.setImageBitmap(resultBitmap);
					resultImageView.invalidate();
					resultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			maskBitmap.recycle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 99:
					// Background replacement path; otherwise the picked image replaces only the
					// foreground view.
					if (pickMode == 30) {
						backgroundUri = data.getData();
						applyPickedImage(false);
						applyPickedImage(false);
					} else {
						foregroundUri = data.getData();
						if (pickedFromGallery) {
							foregroundImageView.setImageBitmap(imageLoader.loadImageSync(String.valueOf(foregroundUri), imageSize));
						} else {
							foregroundImageView.setImageBitmap(imageLoader.loadImageSync("file://" + foregroundUri, imageSize));
						}
					}

					// Null until the interstitial has loaded, and after a failed load.
					if (interstitialAd != null) {
						interstitialAd.show(PIPActivity.this);
					}
					break;
				case 100:
					if (pickMode == 30) {
						backgroundUri = data.getData();
						applyPickedImage(false);
						applyPickedImage(false);
					} else {
						foregroundUri = data.getData();
						if (pickedFromGallery) {
							foregroundImageView.setImageBitmap(imageLoader.loadImageSync(String.valueOf(foregroundUri), imageSize));
						} else {
							foregroundImageView.setImageBitmap(imageLoader.loadImageSync("file://" + foregroundUri, imageSize));
						}
					}

					break;
				case 101:
					String originalUrl = data.getStringExtra("original_url");
					String thumbUrl = data.getStringExtra("thumb_url");
					applyRemotePip(originalUrl, thumbUrl);
					break;
				case 98:
					setupPipList();
					applyRemotePip(data.getStringExtra("original_url"), data.getStringExtra("thumb_url"));
					break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == saveButton) {
			new SaveImageTask().execute();

			AppUtils.logEvent("PIPActivity", "PIP_Save");
		} else if (v == shareButton) {
			new ShareImageTask().execute();

			AppUtils.logEvent("PIPActivity", "PIP_Share");
		} else if (v == changeForegroundButton) {
			pickMode = 40;
			pickImageFromGallery();

			AppUtils.logEvent("PIPActivity", "Change_FG");
		} else if (v == downloadButton) {
			// The catalogue screen needs the network, so it is not started offline; its result
			// comes back as request 98.
			if (AppUtils.isNetworkAvailable(this)) {
				Intent intent = new Intent(PIPActivity.this, CategoryPIPImagesActivity.class);
				intent.putExtra(AppUtils.pipImagePathKey, imagePath);
				startActivityForResult(intent, 98);

				AppUtils.logEvent("PIPActivity", "PIP_Download");
			} else {
				Toast.makeText(PIPActivity.this, "No internet connection found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abm_activity_selected_pip);

		MobileAds.initialize(PIPActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {

			}
		});

		adContainer = (FrameLayout) findViewById(R.id.adView);
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ads_banner));

		adContainer.addView(adView);
		loadBannerAd();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		// Square decode target equal to the screen width, e.g. 1080x1080.
		imageSize = new ImageSize(screenWidth, screenWidth);

		typeface = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");

		bindViews();
		// Request new ad

		AdRequest adRequest = new AdRequest.Builder().build();
		// Loads asynchronously; the field is set on success and cleared on failure, and every show
		// checks it for null first.
		InterstitialAd.load(this, getString(R.string.ads_interstitial), adRequest, new InterstitialAdLoadCallback() {

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitialAd = null;
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
			}
		});

		loadIntentImage();
		setupPipList();
		// Creates Pictures/<app name>/temp if possible; the returned directory is not kept.
		getSaveDirectory();
	}

	@Override
	protected void onDestroy() {
		// Views are cleared first so none of them draws a bitmap after it is recycled below.
		resultImageView.setImageBitmap(null);
		frameImageView.setImageBitmap(null);
		foregroundImageView.setImageBitmap(null);

		if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
			blurredBitmap.recycle();
		}

		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
		}
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * onPreExecute draws rlCaptureView into a bitmap on the main thread, doInBackground writes it
	 * through saveCapture, and onPostExecute shares it and then shows the interstitial if one is
	 * loaded.
	 */
	class ShareImageTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		File imageFile = null;
		Bitmap capture;

		@Override
		protected Void doInBackground(Void... params) {
			imageFile = saveCapture(capture);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			if (imageFile != null) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

				// FileProvider throws when no provider with this authority covers the file's path;
				// the URI plus the read grant lets the receiving app open the image.
				Uri imageUri = FileProvider.getUriForFile(PIPActivity.this, BuildConfig.APPLICATION_ID + ".easyphotopicker.fileprovider", imageFile);

				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
			} else {
				Toast.makeText(PIPActivity.this, "An error occured while sharing, please try again", Toast.LENGTH_SHORT).show();
			}

			if (interstitialAd != null) {
				interstitialAd.show(PIPActivity.this);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PIPActivity.this, "Please wait...", "Create Image for share...");
			RelativeLayout screen = (RelativeLayout) findViewById(R.id.rlCaptureView);
			// RGB_565 drops alpha and halves memory against ARGB_8888. The layout must already
			// have a size, since createBitmap throws for zero width or height.
			capture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565);
			screen.draw(new Canvas(capture));
		}

	}

	/**
	 * Save image task
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		File imageFile = null;
		Bitmap capture;

		@Override
		protected Void doInBackground(Void... params) {
			imageFile = saveCapture(capture);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			if (imageFile != null) {
				Toast.makeText(PIPActivity.this, "Image Saved at " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PIPActivity.this, "An error occured while saving an Image, please try again", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PIPActivity.this, "Please wait...", "Saving Image...");
			RelativeLayout screen = (RelativeLayout) findViewById(R.id.rlCaptureView);
			capture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565);
			screen.draw(new Canvas(capture));
		}

	}
}
