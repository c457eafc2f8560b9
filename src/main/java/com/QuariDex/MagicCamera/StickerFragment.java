/*
 * Lets the user place stickers on the shared CollageSettings.stickerContainer and set the opacity
 * of the active one. onCreateView builds two horizontal lists and an opacity slider. onStart
 * fetches the sticker catalogue through JsonDownloader, which gets this fragment as its callback
 * and so reaches onStickersLoaded, and it also moves the slider to the active sticker's alpha. A
 * new sticker arrives through onImageSelected, with this fragment passed to CategoryAdapter as the
 * listener, or through onActivityResult after the download screen. Each new StickerView starts at
 * the slider's current opacity.
 */
package com.QuariDex.MagicCamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.classes.StickerView;
import com.QuariDex.MagicCamera.classes.VerticalSeekBar;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.sticker.adapter.CategoryAdapter;
import com.QuariDex.MagicCamera.sticker.adapter.OnImageSelectedListener;
import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;
import com.QuariDex.MagicCamera.util.AlphaListener;
import com.QuariDex.MagicCamera.util.JsonDownloader;

import java.util.ArrayList;

public class StickerFragment extends Fragment implements OnImageSelectedListener, AlphaListener {

    RecyclerView stickerRecyclerView, subStickerRecyclerView;
    LinearLayoutManager stickerLayoutManager, subStickerLayoutManager;
    ImageButton opacityButton;
    VerticalSeekBar opacitySeekBar;
    private View rootView;
    View gridRowView;
    LayoutInflater layoutInflater = null;
    private ArrayList<String> itemsPathList = new ArrayList<>();


    public StickerFragment() {
    }

    /**
     * Turns an alpha in 0..1 into slider progress, truncated by the int cast: with a max of 100,
     * alpha 0.55 gives 55. Does nothing until onCreateView has found the slider.
     */
    public void setOpacityFromAlpha(float myAlpha) {
        if (opacitySeekBar != null) {
            int progress = (int) (myAlpha * opacitySeekBar.getMax());
            opacitySeekBar.setProgress(progress);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 8 with a non-null Intent adds a sticker. The image path is read from
        // the "fullImagePath" extra.
        if ((resultCode == 8) && data != null) {
            // Add the sticker whose path came back in the result
            StickerView stickerView = new StickerView(getActivity(), data.getStringExtra("fullImagePath"));
            // The float cast comes before the division, because int division would give 0 for any
            // progress below max. For example, progress 30 of 100 gives alpha 0.3.
            stickerView.setAlpha((float) opacitySeekBar.getProgress() / opacitySeekBar.getMax());
            // The host must have set CollageSettings.stickerContainer before a result arrives.
            CollageSettings.stickerContainer.addView(stickerView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.abm_fragment_sticker, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridRowView = layoutInflater.inflate(R.layout.row_grid, null);

        stickerRecyclerView = rootView.findViewById(R.id.rlSticker);
        subStickerRecyclerView = rootView.findViewById(R.id.rlSubSticker);
        // Each list needs its own LinearLayoutManager, and both scroll horizontally. The
        // sub-sticker list is later handed to CategoryAdapter.
        stickerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        subStickerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        subStickerRecyclerView.setLayoutManager(subStickerLayoutManager);


        opacityButton = rootView
                .findViewById(R.id.imageButtonStickerOpacity);
        opacitySeekBar = rootView.findViewById(R.id.seekBarStickerOpacity);
        opacitySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only the first child that is a StickerView and reports isActive gets the
                        // new alpha, and the loop returns right after it, so other stickers keep
                        // their opacity. This also runs when setProgress is called from code,
                        // since fromUser is not checked. A null container throws inside the try,
                        // and the stack trace is printed.
                        try {
                            //check all the StickerViews
                            for (int i = 0; i < CollageSettings.stickerContainer.getChildCount(); i++) {
                                View childView = CollageSettings.stickerContainer.getChildAt(i);
                                // Check only StickerView
                                if (childView instanceof StickerView) {
                                    StickerView sticker = (StickerView) childView;

                                    if (sticker.isActive()) {
                                        //ok apply alpha to this view
                                        sticker.setAlpha((float) progress / seekBar.getMax());
                                        return;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Starts unselected, so the slider stays in its layout state until the first click. Each
        // click flips the selection and shows and enables, or hides and disables, the slider.
        opacityButton.setSelected(false);
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityButton.setSelected(!opacityButton.isSelected());
                if (opacityButton.isSelected()) {
                    // INVISIBLE, not GONE, so the slider keeps its space in the layout when hidden.
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    opacitySeekBar.setEnabled(true);
                } else {
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setEnabled(false);
                }
            }
        });

        // More stickers come from the download screen, whose result 8 onActivityResult adds
        rootView.findViewById(R.id.imageButtonStickerDownload).setOnClickListener(
                v -> startActivityForResult(new Intent(getActivity(), DownloadStickerActivity.class), 8));

        AppUtils.logScreen("CollageActivity", "Sticker_Fragment");

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Without a network no download starts here, so onStickersLoaded is not reached from this
        // call and the category list keeps its current adapter.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            String url = getActivity().getResources().getString(R.string.url_sticker);
            new JsonDownloader(getActivity(), "stickers", url, "stickers.json", this);
        }


        // Syncs the slider with the first active StickerView so it shows that sticker's opacity.
        // The setProgress call also fires the change listener, which writes the same alpha back to
        // that sticker.
        try {
            if (CollageSettings.stickerContainer != null) {
                for (int i = 0; i < CollageSettings.stickerContainer.getChildCount(); i++) {
                    View childView = CollageSettings.stickerContainer.getChildAt(i);

                    // Check only StickerView
                    if (childView instanceof StickerView) {
                        StickerView sticker = (StickerView) childView;

                        if (sticker.isActive()) {
                            // sync the seek bar with this sticker's alpha


                            int progress = (int) (sticker.getMyAlpha() * opacitySeekBar.getMax());
                            opacitySeekBar.setProgress(progress);


                            return;

                        }


                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickersLoaded(ArrayList<StickerCategory> stickerCategories) {

        // An empty catalogue leaves any earlier adapter in place. Otherwise the category list gets
        // an adapter that fills the sub-sticker list and reports picks to this fragment.
        if (stickerCategories.size() > 0) {
            CategoryAdapter categoryAdapter = new CategoryAdapter(getContext(), stickerCategories, subStickerRecyclerView, this);
            stickerRecyclerView.setAdapter(categoryAdapter);
        }


    }


    @Override
    public void onImageSelected(String path) {
        CollageSettings.onStickerPicked();
        // String.replace rewrites every occurrence of "small", so a path with "small" in both a
        // folder and a file name changes in both places.
        path = path.replace("small", "big");
        StickerView stickerView = new StickerView(getActivity(), path);
        // Uses the same progress-to-alpha conversion as onActivityResult, so both kinds of new
        // sticker start at the slider's opacity.
        stickerView.setAlpha((float) opacitySeekBar.getProgress() / opacitySeekBar.getMax());
        CollageSettings.stickerContainer.addView(stickerView);

    }
}
