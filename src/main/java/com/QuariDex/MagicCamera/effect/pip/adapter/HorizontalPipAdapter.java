/*
 * Feeds a horizontal RecyclerView with frame thumbnails. The given downloaded PipImage items come
 * first, loaded from the image loader's disk cache by name, followed by the bundled preview
 * drawables. Each bound view forwards clicks to the supplied listener with its adapter position.
 * Callers must split positions the same way: below the downloaded count a position is a downloaded
 * item, otherwise it is a bundled frame.
 */
package com.QuariDex.MagicCamera.effect.pip.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.listener.OnItemClickListener;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.effect.pip.model.PipImage;

import java.util.ArrayList;

public class HorizontalPipAdapter extends RecyclerView.Adapter<HorizontalPipAdapter.ItemHolder> {
    /**
     * Snapshot of items.size() taken at construction; positions below it are downloaded items, and
     * later changes to the list do not move this split.
     */
    int remoteCount = 0;
    ArrayList<PipImage> items;
    OnItemClickListener listener;
    ImageSize displayOptions;

    public HorizontalPipAdapter(ArrayList<PipImage> items, OnItemClickListener listener, ImageSize displayOptions) {
        this.items = items;
        this.listener = listener;
        this.displayOptions = displayOptions;
        remoteCount = items.size();
    }

    @Override
    public int getItemCount() {
        // Bundled frames plus downloaded items, e.g. 10 mask ids and 3 downloaded items give 13
        // rows.
        return AppUtils.maskFrameIds.length + items.size();
    }

    @Override
    public void onBindViewHolder(final HorizontalPipAdapter.ItemHolder holder, final int position) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this holder was last bound.
                listener.onItemClick(holder.image, position);
            }
        });


        // set image if it is recent downloads
        if (remoteCount>position) {
            String name = items.get(position).getName();
            ImageLoader.getInstance().displayImage("file://" + ImageLoader.getInstance().getDiskCache().get(name).getAbsolutePath(), holder.image, displayOptions);
        } else {
            // Bundled frames are indexed after the downloaded ones: with remoteCount 3, position 5
            // shows previewFrameIds[2].
            ImageLoader.getInstance().displayImage("drawable://" + AppUtils.previewFrameIds[position - remoteCount], holder.image, displayOptions);
        }

    }

    @Override
    public HorizontalPipAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_list_main_item, parent, false);
        return new ItemHolder(view);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }

}
