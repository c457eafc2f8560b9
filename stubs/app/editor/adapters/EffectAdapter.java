/*
 * Stand-in for the EffectAdapter of an outside editor library that no registry serves: thumbnails of the
 * filter, frame or light assets (assets/<type>/<item>), the selected one highlighted.
 */
package app.editor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EffectAdapter extends SelectableAdapter {
    private final List<String> items;
    private String type;

    public EffectAdapter(Context context, List<String> items, String type) {
        super(context);
        this.items = items;
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(position, convertView, parent, R.layout.editor_item_effect);
        ImageView thumb = view.findViewById(R.id.ivEffectItem);
        ImageLoader.getInstance().displayImage("assets://" + type + "/" + items.get(position), thumb);
        return view;
    }
}
