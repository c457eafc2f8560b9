/*
 * Shows one icon per category and drives a second RecyclerView. Each tap on a category replaces
 * subList's adapter with a new one over that category's image urls. A tap on one of those images
 * passes its url to the listener. Both lists use IconHolder, and the constructor fills subList
 * with the first category when there is one.
 */
package com.QuariDex.MagicCamera.sticker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuariDex.MagicCamera.sticker.data.model.StickerCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of category icons. Tapping a category shows its images in the second row (subList);
 * tapping an image tells the listener its url. The first category is shown at the start.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.IconHolder> {
    private final Context context;
    private final ArrayList<StickerCategory> categories;
    private final RecyclerView subList;
    private final OnImageSelectedListener listener;

    public CategoryAdapter(Context context, ArrayList<StickerCategory> categories, RecyclerView subList,
                           OnImageSelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.subList = subList;
        this.listener = listener;
        // A layout manager the caller has already set on subList is kept; otherwise a horizontal
        // one is added so the images scroll sideways.
        if (subList.getLayoutManager() == null)
            subList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With no categories, subList is left without an adapter.
        if (!categories.isEmpty())
            showCategory(0);
    }

    private void showCategory(int position) {
        // The image list is captured when the category is shown, so the inner adapter keeps
        // reading that list until another category is tapped.
        final List<String> images = categories.get(position).getImages();
        subList.setAdapter(new RecyclerView.Adapter<IconHolder>() {
            @Override
            public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new IconHolder(context);
            }

            @Override
            public void onBindViewHolder(final IconHolder holder, int position) {
                holder.show(images.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, so a
                        // recycled holder reports the image it currently shows.
                        listener.onImageSelected(images.get(holder.getAdapterPosition()));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(context);
    }

    @Override
    public void onBindViewHolder(final IconHolder holder, int position) {
        holder.show(categories.get(position).getPreview());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is chosen by the holder's current position, which is read at click
                // time for the same reason as in the image row.
                showCategory(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /** A square icon loaded from a url. */
    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(Context context) {
            super(new ImageView(context));
            // A 56 dp square with a margin of one eighth of its side on every edge; at density 3
            // that is 168 px and 21 px.
            int size = (int) (56 * context.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            itemView.setLayoutParams(params);
            ((ImageView) itemView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        void show(String url) {
            // Uses the shared ImageLoader instance, which must be initialised before the first
            // icon is shown.
            ImageLoader.getInstance().displayImage(url, (ImageView) itemView);
        }
    }
}
