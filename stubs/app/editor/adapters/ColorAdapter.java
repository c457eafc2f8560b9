/*
 * Stand-in for the ColorAdapter of an outside editor library that no registry serves: one swatch per
 * colour (tag = the colour as a decimal string), the selected one highlighted.
 */
package app.editor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;

public class ColorAdapter extends SelectableAdapter {
    private final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        super(context);
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(position, convertView, parent, R.layout.editor_item_color);
        ImageView swatch = view.findViewById(R.id.itmcolor);
        swatch.setBackgroundColor(colors[position]);
        swatch.setTag(String.valueOf(colors[position]));
        return view;
    }
}
