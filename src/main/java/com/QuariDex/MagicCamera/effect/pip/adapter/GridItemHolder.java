/*
 * Caches a grid row's image view so it is looked up once per inflated row.
 */
package com.QuariDex.MagicCamera.effect.pip.adapter;

import android.view.View;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;

class GridItemHolder {
    public ImageView image;

    public GridItemHolder(View row) {
        image = (ImageView)row.findViewById(R.id.image);
    }
}
