/*
 * Stand-in for the StickerAdapter of an outside editor library that no registry serves: the stickers of
 * one asset folder (tag = "<folder>/<file>"), the selected one highlighted.
 */
package app.editor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerAdapter extends SelectableAdapter {
    private final String[] files;
    private String folder;

    public StickerAdapter(Context context, String[] files) {
        super(context);
        this.files = files;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String[] getFiles() {
        return files;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(position, convertView, parent, R.layout.editor_item_sticker);
        ImageView image = view.findViewById(R.id.ivStickerListItem);
        String path = folder + "/" + files[position];
        image.setTag(path);
        ImageLoader.getInstance().displayImage("assets://" + path, image);
        return view;
    }
}
