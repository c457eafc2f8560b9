/*
 * Stand-in for the FontAdapter of an outside editor library that no registry serves: a sample text in each
 * font of assets/fonts (tag = the font file name), the selected one highlighted.
 */
package app.editor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariDex.MagicCamera.R;

public class FontAdapter extends SelectableAdapter {
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        super(context);
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = item(position, convertView, parent, R.layout.editor_item_font);
        TextView sample = view.findViewById(R.id.itemfont);
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
        sample.setTag(fontFiles[position]);
        return view;
    }
}
