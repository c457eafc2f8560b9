/*
 * Shows one PipCategory in a GridView, taking the category from the fragment arguments and handing
 * it, with the host activity, to a new PipGridAdapter.
 */
package com.QuariDex.MagicCamera.effect.pip.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.effect.pip.model.PipCategory;

public class PipGridFragment extends Fragment {

    private PipCategory category;

    /**
     * The framework recreates fragments through this empty constructor, so state comes only from
     * the arguments.
     */
    public PipGridFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; a missing PipCategory under the key pipCateogry leaves category
        // null.
        category = (PipCategory) getArguments().getSerializable("pipCateogry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.grid_item_pip, container, false);

        GridView gridView = (GridView) mView.findViewById(R.id.gridview);
        gridView.setAdapter(new PipGridAdapter(getActivity(), category));
        return mView;

    }
}
