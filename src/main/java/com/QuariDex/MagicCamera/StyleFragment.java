/*
 * Drives the style panel of a collage editor, where controls write straight into the shared static
 * CollageSettings and its currentGrid. onCreateView binds the tab buttons, panel layouts and seek
 * bars, and turns seek-bar progress into line thickness, corner radius, shadow size and background
 * colour index. onStart rebuilds the ratio, background and frame button rows on every start and
 * then shows the shape panel, so onCreateView must already have bound the layouts. The frame
 * download button opens another activity, and a result with request code 89 and result code 90
 * loads the returned image as the border bitmap.
 */
package com.QuariDex.MagicCamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.QuariDex.MagicCamera.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one of the four panel layouts is visible at a time, and it is chosen by the four tab
 * buttons through the show*Panel methods.
 */
public class StyleFragment extends Fragment {
    LinearLayout shapeLayout, bgLayout, frameLayout, ratioLayout, shapeCornerLayout;
    HorizontalScrollView framesScroll, bgScroll, ratioScroll;
    /**
     * Thumbnail decode size of 150x150, set in the constructor and used for the background and
     * frame preview buttons.
     */
    ImageSize imageSize = null;
    Button shapeButton, patternButton, framesButton, ratioButton;
    SeekBar borderSeekBar, shadowSeekBar, cornerSeekBar, colorSeekBar, colorTmpSeekBar;
    public StyleFragment() {
        imageSize = new ImageSize(150, 150);
    }
    /**
     * Stays 0 until onCreateView reads the display width; loadFrameFromIntent falls back to 640
     * while it is still 0.
     */
    int screenWidth = 0;
    /**
     * Filled in onStart in tag order, so a ratio button's tag is also its index in this list.
     */
    List<ImageButton> ratioButtons = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared by every frame button; the button's integer tag selects the action.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onFrameButtonClick(view);
        }
    };

    /**
     * The tag is set in onStart to the button's index in backgroundImageIds.
     */
    View.OnClickListener bgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int resId = (int) view.getTag();
            CollageSettings.currentGrid.setCustomBackgroundImageId(resId);
        }
    };

    /**
     * Shared by every ratio button created in onStart.
     */
    View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRatioButtonClick(view);
        }
    };

    /**
     * Tag -2 opens the download activity, and any other tag, including -1 and 0 to 10, is passed
     * to setCustomBorderId.
     */
    private void onFrameButtonClick(View btnView)
    {
        try{
            int resId = (int) btnView.getTag();
            // tag -2 is the download button, which opens the online frame list
            if(resId==-2){
                // When the internet check fails, the click does nothing.
                if(AppUtils.checkInternet(getActivity())){
                    Intent intent = new Intent(getActivity(),DownloadFrameActivity.class);
                    // Request code 89 is the one onActivityResult checks for.
                    startActivityForResult(intent,89);
                    AppUtils.logEvent("CollageActivity","Online_Frame_Button");
                }
            }else{
                CollageSettings.currentGrid.setCustomBorderId(resId);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Clears the selection on all ratio buttons, then marks the clicked one, so exactly one stays
     * selected.
     */
    private void onRatioButtonClick(View ratioButton){
        for (ImageButton btn : ratioButtons) {
            btn.setSelected(false);
        }
        CollageSettings.selectedRatioIndex = (int)ratioButton.getTag();
        // The tag is used as a list index, which holds only because onStart adds the buttons to
        // ratioButtons in tag order.
        ImageButton selectedRatioBtn = ratioButtons.get(CollageSettings.selectedRatioIndex);
        selectedRatioBtn.setSelected(true);

        // Each case keeps one side at baseSize and shrinks the other, e.g. baseSize 600 gives
        // 600x400 for case 1 and 450x600 for case 4; an index outside 0..6 leaves the grid size
        // unchanged.
        switch (CollageSettings.selectedRatioIndex){
            case 0:
                CollageSettings.currentGrid.setGridSize(CollageSettings.baseSize, CollageSettings.baseSize);
                break;
            case 1:
                CollageSettings.currentGrid.setGridSize(CollageSettings.baseSize, (int) (CollageSettings.baseSize * 2f / 3f));
                break;
            case 2:
                CollageSettings.currentGrid.setGridSize((int) (CollageSettings.baseSize * 2f / 3f), CollageSettings.baseSize);
                break;
            case 3:
                CollageSettings.currentGrid.setGridSize(CollageSettings.baseSize, (int) (CollageSettings.baseSize * 3f / 4f));
                break;
            case 4:
                CollageSettings.currentGrid.setGridSize((int) (CollageSettings.baseSize * 3f / 4f), CollageSettings.baseSize);
                break;
            case 5:
                CollageSettings.currentGrid.setGridSize(CollageSettings.baseSize, (int) (CollageSettings.baseSize / 2f));
                break;
            case 6:
                CollageSettings.currentGrid.setGridSize((int) (CollageSettings.baseSize / 2f), CollageSettings.baseSize);
                break;
        }
        // The grid container is resized after setGridSize so that it picks up the gridWidth and
        // gridHeight current at this point, centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CollageSettings.gridWidth,CollageSettings.gridHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        CollageSettings.gridContainer.setLayoutParams(params);
    }

    private void onShapeTabClick(View view)
    {
        showShapePanel();
    }

    private void onPatternTabClick(View view)
    {
        showPatternPanel();
    }

    private void onFrameTabClick(View view)
    {
        showFramePanel();
    }

    private void onRatioTabClick(View view)
    {
        showRatioPanel();
    }

    /**
     * Inflates the panel, binds every control and wires the seek bars so each change is applied to
     * the current grid at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.abm_fragment_style,container,false);
        DisplayMetrics dm = new DisplayMetrics();
        // screenWidth is later used as the square decode size for a downloaded frame.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        shapeButton = view.findViewById(R.id.btn_shape);
        patternButton = view.findViewById(R.id.btn_pattern);
        framesButton = view.findViewById(R.id.btn_frames);
        ratioButton = view.findViewById(R.id.btn_ratio);
        shapeLayout = view.findViewById(R.id.linearLayoutStyleShape);
        bgLayout = view.findViewById(R.id.linearLayoutStyleBg);
        frameLayout = view.findViewById(R.id.linearLayoutStyleFrame);
        ratioLayout = view.findViewById(R.id.linearLayoutStyleRatio);
        framesScroll = view.findViewById(R.id.horizontalScrollViewFrames);
        bgScroll = view.findViewById(R.id.horizontalScrollViewBG);
        ratioScroll = view.findViewById(R.id.horizontalScrollViewRatio);
        borderSeekBar = view.findViewById(R.id.seekBarBorder);
        shadowSeekBar = view.findViewById(R.id.seekBarShadow);
        cornerSeekBar = view.findViewById(R.id.seekBarCorner);
        colorSeekBar = view.findViewById(R.id.seekBarStyleColor);
        colorTmpSeekBar = view.findViewById(R.id.seekBarStyleColorTmp);

        shapeCornerLayout = view.findViewById(R.id.linearLayoutStyleShapeCorner);
        // The corner-radius row is hidden when paletteSize is 256 or more and shown otherwise.
        if(CollageSettings.paletteSize>=256){
            shapeCornerLayout.setVisibility(View.GONE);
        }
        else{
            shapeCornerLayout.setVisibility(View.VISIBLE);
        }

        // the helper seek bar only mirrors its progress into the color seek bar
        colorTmpSeekBar.setMax(CollageSettings.colors.length-1);
        // Each colour bar copies its progress into the other only when the two differ, so an
        // update made by one bar does not echo back.
        colorTmpSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(colorSeekBar.getProgress()!=i){
                    colorSeekBar.setProgress(i);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The helper bar gets an empty thumb, so only the colour bar's thumb shows the chosen
        // colour.
        colorTmpSeekBar.setThumb(getResources().getDrawable(R.drawable.empty_bg));

        // Progress is used directly as an index into colors, so the maximum is length-1.
        colorSeekBar.setMax(CollageSettings.colors.length-1);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is the colour index, e.g. progress 3 selects colors[3], and the thumb
                // is redrawn to show that colour.
                CollageSettings.currentGrid.setCustomBackgroundColorId(i);
                colorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(),i));
                if(colorTmpSeekBar.getProgress()!=i){
                    colorTmpSeekBar.setProgress(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The thumb starts on colour 0 whatever the grid's current colour is.
        colorSeekBar.setThumb(CollageSettings.getColorThumb(getResources(),0));

        // Progress is thickness scaled so that 0.1 maps to 100, e.g. a thickness of 0.05 gives
        // progress 50.
        borderSeekBar.setProgress((int)(CollageSettings.borderThickness/0.1f*100f));
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(CollageSettings.currentGrid!=null){
                    // Inverse of the mapping above: progress 30 gives 30/100*0.1 = 0.03.
                    CollageSettings.currentGrid.setLineThickness(i/100.0f*0.1f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A radius of 50 maps to progress 100, e.g. a radius of 25 gives progress 50.
        cornerSeekBar.setProgress((int)(CollageSettings.cornerRadius/50.0f*100f));
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(CollageSettings.currentGrid!=null) {
                    // Progress 40 gives 40/100*50 = 20.
                    CollageSettings.currentGrid.setCornerRadious(i / 100.0f * 50f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A shadow of 5 maps to progress 100, e.g. a shadow of 2.5 gives progress 50.
        shadowSeekBar.setProgress((int)(CollageSettings.shadowSize/5.0f*100f));
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(CollageSettings.currentGrid!=null) {
                    // Progress 20 gives 20/100*5 = 1.
                    CollageSettings.currentGrid.setShadowSize(i / 100.0f * 5f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each tab shows its own panel and hides the other three.
        shapeButton.setOnClickListener(v->onShapeTabClick(v));
        patternButton.setOnClickListener(v->onPatternTabClick(v));
        framesButton.setOnClickListener(v->onFrameTabClick(v));
        ratioButton.setOnClickListener(v -> onRatioTabClick(v));
        AppUtils.logEvent("CollageActivity","Style_Fragment");
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the download activity's request 89 with result code 90 loads a frame; every other
        // result is ignored.
        if(requestCode==89 && resultCode==90){
            loadFrameFromIntent(data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when data is null; otherwise it loads the image at the "fullImagePath" extra
     * asynchronously.
     */
    private void loadFrameFromIntent(Intent data){
        if(data!=null) {
            String val = data.getStringExtra("fullImagePath");
            if (screenWidth == 0)
                screenWidth = 640;
            // Decodes at screenWidth x screenWidth, e.g. a 1080-pixel-wide display gives
            // 1080x1080, or 640x640 when the width was never read.
            ImageSize imageSize = new ImageSize(screenWidth, screenWidth);
            // The progress dialog is opened when loading starts and dismissed on completion,
            // cancellation or failure.
            ImageLoader.getInstance().loadImage(val, imageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    dialog = ProgressDialog.show(getActivity(), "Please wait", "Frame is downloading");
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    // Switches to the frame panel before applying the bitmap, so the user sees the
                    // frame row after the download.
                    showFramePanel();
                    CollageSettings.currentGrid.setCustomBorderBitmap(bitmap);
                    dialog.dismiss();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    dialog.dismiss();
                    super.onLoadingCancelled(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dialog.dismiss();
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                // Held inside this listener, so each load dismisses its own dialog.
                ProgressDialog dialog;
            });
        }
    }

    /**
     * Rebuilds all three button rows from scratch on each start, so a restart does not duplicate
     * them, and then resets to the shape panel.
     */
    @Override
    public void onStart()
    {
        ImageButton downloadButton = new ImageButton(getActivity());
        ImageButton no_frame = new ImageButton(getActivity());

        int transparentColor = getResources().getColor(android.R.color.transparent);
        super.onStart();
        // button size and margins scale with the canvas width
        int margin = CollageSettings.canvasWidth / 120;
        int buttonSize = CollageSettings.canvasWidth/12;

        // With canvasWidth 1080, buttons are 90x90 with 9 px vertical and 18 px horizontal
        // margins; integer division gives size 0 below a width of 12.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonSize,buttonSize);
        int sideMargin = margin * 2;
        lp.setMargins(sideMargin,margin,sideMargin,margin);
        // The list is cleared before the rebuild so its indices match the new tags.
        ratioButtons.clear();

        // The rows are looked up through the activity; when a row is not found, that whole section
        // is skipped and its buttons are not created.
        LinearLayout ratioButtonLayout = getActivity().findViewById(R.id.linearLayoutStyleRatioButtons);
        if(ratioButtonLayout!=null)
        {
            ratioButtonLayout.removeAllViews();
            // Every button in all three rows shares the same lp object, so a change to lp affects
            // all of them.
            for(int i=0;i<CollageSettings.ratioIcons.length;i++){
                ImageButton ratioButton = new ImageButton(getActivity());
                ratioButton.setBackgroundResource(CollageSettings.ratioIcons[i]);
                ratioButton.setLayoutParams(lp);
                ratioButtonLayout.addView(ratioButton);
                ratioButton.setTag(i);
                ratioButton.setOnClickListener(ratioClickListener);

                ratioButtons.add(ratioButton);
                // Restores the highlight of the ratio chosen before this rebuild.
                if(CollageSettings.selectedRatioIndex==i){
                    ratioButton.setSelected(true);
                }
            }
        }


        LinearLayout bgButtonLayout = getActivity().findViewById(R.id.linearLayoutStyleBgButtons);
        if(bgButtonLayout!=null)
        {
            bgButtonLayout.removeAllViews();
            for(int i=0;i<CollageSettings.backgroundImageIds.length;i++)
            {
                ImageButton bgImgButton = new ImageButton(getActivity());
                ImageLoader.getInstance().displayImage("drawable://" + CollageSettings.backgroundImageIds[i],bgImgButton,imageSize);
                bgImgButton.setBackgroundColor(transparentColor);
                bgImgButton.setLayoutParams(lp);
                bgButtonLayout.addView(bgImgButton);
                // The tag is the position in backgroundImageIds, and it is passed to
                // setCustomBackgroundImageId as it stands.
                bgImgButton.setTag(i);
                bgImgButton.setOnClickListener(bgClickListener);
            }
        }

        LinearLayout frameButtonLayout = getActivity().findViewById(R.id.linearLayoutStyleFrameButtons);
        if(frameButtonLayout!=null)
        {
            frameButtonLayout.removeAllViews();
            // The row's order is the download button, then the default frame, then frames 0 to 10.
            downloadButton.setImageResource(R.drawable.download_button);
            frameButtonLayout.addView(downloadButton);
            // -2 is the tag onFrameButtonClick treats as a download request.
            downloadButton.setTag(-2);
            downloadButton.setOnClickListener(frameClickListener);
            downloadButton.setLayoutParams(lp);
            // tag -1 selects the default frame
            String path = "assets://images/frames/s_frame_default_preview.png";
            ImageLoader.getInstance().displayImage(path, no_frame, imageSize);
            no_frame.setBackgroundColor(transparentColor);
            frameButtonLayout.addView(no_frame);
            no_frame.setTag(-1);
            no_frame.setOnClickListener(frameClickListener);
            no_frame.setLayoutParams(lp);
            // Builds 11 preset frame buttons, tagged 0 to 10, from the asset previews s_frame_0 to
            // s_frame_10.
            for(int i=0;i<11;i++)
            {
                ImageButton frameImgButton = new ImageButton(getActivity());
                path = "images/frames/s_frame_"+i+"_preview.png";
                ImageLoader.getInstance().displayImage("assets://" + path, frameImgButton, imageSize);
                frameImgButton.setBackgroundColor(transparentColor);
                frameButtonLayout.addView(frameImgButton);
                frameImgButton.setLayoutParams(lp);
                frameImgButton.setTag(i);
                frameImgButton.setOnClickListener(frameClickListener);

            }
        }

        // Needs the layouts bound in onCreateView, which runs before onStart.
        showShapePanel();
    }

    /**
     * Each show*Panel method makes one panel visible, hides the other three, scrolls its row back
     * to the start where it has one, and logs the tab.
     */
    void showFramePanel(){
        frameLayout.setVisibility(View.VISIBLE);
        shapeLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        ratioLayout.setVisibility(View.GONE);
        framesScroll.scrollTo(0,0);
        AppUtils.logEvent("CollageActivity","Style_Frame_Button");
    }
    void showPatternPanel(){
        bgLayout.setVisibility(View.VISIBLE);
        shapeLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        ratioLayout.setVisibility(View.GONE);
        bgScroll.scrollTo(0,0);
        AppUtils.logEvent("CollageActivity","Style_BG_Button");
    }
    void showRatioPanel(){
        ratioLayout.setVisibility(View.VISIBLE);
        shapeLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        ratioScroll.scrollTo(0,0);
        AppUtils.logEvent("CollageActivity","Style_Ratio_Button");
    }
    /**
     * Unlike the other three, the shape panel has no scroll view to reset.
     */
    void showShapePanel(){
        shapeLayout.setVisibility(View.VISIBLE);
        bgLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        ratioLayout.setVisibility(View.GONE);
        AppUtils.logEvent("CollageActivity","Style_Shape_Button");
    }

}
