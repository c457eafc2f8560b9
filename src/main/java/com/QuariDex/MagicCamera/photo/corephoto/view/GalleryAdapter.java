/*
 * Backs a view of local image files. Each row shows a thumbnail loaded by Universal Image Loader
 * and, in multi-select mode, a selection mark. Items live in an internal list of GalleryItem that
 * replaceItems replaces all at once. Selection state is kept on the items themselves:
 * toggleSelection flips it together with the row's mark, and getSelectedItems collects it. Rows
 * are recycled through a ViewHolder stored as the view's tag.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * BaseAdapter implementation for the gallery view
 */
public class GalleryAdapter extends BaseAdapter {

    private ImageLoader imageLoader;

    private LayoutInflater inflater;

    private boolean multiSelect;

    /**
     * Holds GalleryItem objects; every read casts to that type.
     */
    private ArrayList items = new ArrayList();

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        // Creating an adapter empties the image loader's disk and memory caches.
        initImageLoader();
    }

    public void replaceItems(ArrayList items) {
        try {
            // The list is cleared first, so a null argument makes addAll throw after the clear and
            // leaves the adapter empty. The change is still announced.
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Select or unselect an item
     */
    public void toggleSelection(View item, int index) {
        ((GalleryItem) items.get(index)).selected = !((GalleryItem) items.get(index)).selected;
        // item must be a row returned by getView, whose tag is its ViewHolder. The item's flag and
        // the row's mark are flipped together.
        ViewHolder h = (ViewHolder) item.getTag();
        h.selectedMark.setSelected(((GalleryItem) items.get(index)).selected);
    }

    public void initImageLoader() {
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    @Override
    public GalleryItem getItem(int position) {
        return (GalleryItem) items.get(position);
    }

    /**
     * Returns all selected items
     */
    public ArrayList getSelectedItems() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (((GalleryItem) items.get(i)).selected) {
                list.add(items.get(i));
            }
        }
        return list;
    }

    public boolean isSelected(int index) {
        boolean selected = ((GalleryItem) items.get(index)).selected;
        return selected;
    }

    public void setMultiSelect(boolean multiSelect){
        this.multiSelect = multiSelect;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_queue);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.img_queue_multi_selected);
            // The mark's visibility is set when a row is first inflated, from the value of
            // multiSelect at that moment.
            holder.selectedMark.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.thumbnail.setTag(position);
        try {

            holder.thumbnail.setImageResource(R.drawable.no_media);
            imageLoader.displayImage("file://" + ((GalleryItem) items.get(position)).path,
                    holder.thumbnail);
            if (multiSelect) {
                // The mark follows the item's selection only in multi-select mode.
                holder.selectedMark.setSelected(((GalleryItem) items.get(position)).selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {

        ImageView thumbnail;

        ImageView selectedMark;
    }

    public static class GalleryItem {

        public String path;

        public boolean selected = false;
    }
}
