package com.QuariDex.MagicCamera;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.QuariDex.MagicCamera.classes.GridCellView;
import com.QuariDex.MagicCamera.common.util.AppUtils;

/** The collage screen: a grid of photos with style, sticker and text tabs. */
public class MainActivity extends FragmentActivity implements GridCellView.CellTapListener {
    FrameLayout fragmentContainer;

    /** Opens the text editor; CollageSettings.currentTextView is the text it edits, if any. */
    public void showTextFragment() {
        TextFragment fragment = new TextFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_continer, fragment).commit();
        CollageSettings.textFragment = fragment;
        getSupportFragmentManager().executePendingTransactions();
    }

    public void removeTextFragment() {
        try {
            CollageSettings.resetTextState();
            if (CollageSettings.textFragment != null)
                getSupportFragmentManager().beginTransaction().remove(CollageSettings.textFragment).commit();
            CollageSettings.textFragment = null;
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void onEmptyCellTapped(int index) {
    }

    @Override
    public void onCellTapped(int index, Point point) {
    }
}
