package com.QuariDex.MagicCamera.common.listener;

import android.view.View;

/** Told which item of a list was tapped. */
public interface OnItemClickListener {
    /**
     * position is the index of the tapped item in its list.
     */
    void onItemClick(View view, int position);
}
