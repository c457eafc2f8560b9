/*
 * Grid of collage template thumbnails that opens the matching editor when one is tapped.
 * onCreateView picks the template list from the INTENT_TEMPLATE_TYPE argument, capping the photo
 * count with the stored texture limit, and binds the list to the grid. onItemClick asks the host
 * TabbedTemplateActivity which activity to start. It passes a new timestamped output file in the
 * pictures folder along with the template's index and photo count. MediaHelper and PreferenceStore
 * must already be initialized.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.TabbedTemplateActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.util.CollageTemplates;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.io.File;
import java.util.List;

public class TemplateFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Set only for template types 1 and 2. For any other type it stays null and the grid shows
     * nothing.
     */
    private List items;

    private int templateType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_template, container, false);
        // With no stored texture limit the default of 0 allows at most 4 photos.
        int texLimit = PreferenceStore.getInstance().getInt("PREF_MAX_NUM_OF_TEXTURE", 0);
        // A limit above 8 raises the cap to 10 photos, so 16 gives 10 while exactly 8 still gives
        // 4.
        int maxPhotos = (texLimit > 8) ? 10 : 4;

        templateType = getArguments().getInt("INTENT_TEMPLATE_TYPE");
        switch (templateType) {
            case 1:
                items = CollageTemplates.getTemplates();
                break;
            case 2:
                items = CollageTemplates.getLimitedTemplates(maxPhotos);
                break;
        }

        GridView gv = (GridView) rootView.findViewById(R.id.ops_gv);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                // Clicks read items directly, so this adapter need not return the item.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View contentView, ViewGroup parent) {
                // A recycled cell is reused, and only the thumbnail is reset.
                if (null == contentView) {
                    LayoutInflater inflater;
                    inflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    contentView = inflater.inflate(R.layout.part_operation, null);
                }

                BlendOption o = (BlendOption) items.get(position);

                ImageView iv = (ImageView) contentView.findViewById(R.id.operation_iv);

                iv.setImageBitmap(o.getThumbnail());

                return contentView;
            }
        });
        gv.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Casts the host, so this fragment only works inside a TabbedTemplateActivity.
        TabbedTemplateActivity a = (TabbedTemplateActivity) getActivity();

        // Entries are read as BlendOption for thumbnails and as CollageLayout here, so every
        // template entry must be both.
        CollageLayout item = (CollageLayout) items.get(position);

        Intent intent = new Intent(getActivity(), a.getTemplateActivityClass(item));

        File tempFile = new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg");

        intent.putExtra("INTENT_FILE", tempFile);
        intent.putExtra("INTENT_TEMPLATE_INDEX", item.getTemplateIndex());
        // An array of null File slots, one per photo the template holds.
        intent.putExtra("INTENT_FILES", new File[item.getPhotoCount()]);

        startActivity(intent);
    }
}
