/*
 * Shows one image file in a fragment. newInstance stores the file in the fragment's arguments, and
 * onCreate reads it back into imageFile. onCreateView inflates the layout, finds the image view
 * and starts a Glide bitmap load into it.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.QuariDex.MagicCamera.R;
import com.bumptech.glide.Glide;

import java.io.File;

public class ImageFragment extends Fragment {

    protected File imageFile;

    protected ImageView imageView;

    public static Fragment newInstance(File imageFile) {
        Fragment sf = new ImageFragment();
        Bundle args = new Bundle();
        // The file is stored as a Serializable under INTENT_FILE, the key onCreate reads, because
        // fragment arguments are kept when the fragment is recreated.
        args.putSerializable("INTENT_FILE", imageFile);
        sf.setArguments(args);
        return sf;
    }

    /**
     * Needs imageFile and imageView to be set, which holds when it is called from onCreateView.
     * The bitmap is placed on the view only once Glide delivers it.
     */
    public void loadImage() {
        Glide.with(getContext()).asBitmap().load("file://" + imageFile.getAbsolutePath())
            .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFile = (File) getArguments().getSerializable("INTENT_FILE");
        Log.d("file1234", "file " + imageFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        imageView = (ImageView) v.findViewById(R.id.photo_iv);
        loadImage();
        return v;
    }
}
