/*
 * Part of the app.editor.adapters stand-in (outside code no registry serves): the base of the editor's
 * list adapters, which highlight the selected item.
 */
package app.editor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QuariDex.MagicCamera.R;

abstract class SelectableAdapter extends BaseAdapter {
    final Context context;
    private int selectedPosition = -1;

    SelectableAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The item view for position, from convertView or the layout, highlighted when selected. */
    View item(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        if (position == selectedPosition) {
            view.setBackgroundResource(R.drawable.button_background);
        } else {
            view.setBackgroundColor(0);
        }
        return view;
    }
}
