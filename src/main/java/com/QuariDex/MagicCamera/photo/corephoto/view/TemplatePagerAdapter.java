/*
 * Supplies two pages, each a new TemplateFragment told through its arguments which template type
 * to list. Page 0 gets type 2 and page 1 gets type 1.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter for the template lists
 */
public class TemplatePagerAdapter extends FragmentPagerAdapter {

    public TemplatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The page count is fixed, and getItem sets a template type only for positions 0 and 1.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        TemplateFragment templateFragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        if (position == 0) {
            bundle.putInt("INTENT_TEMPLATE_TYPE", 2);
        } else if (position == 1) {
            bundle.putInt("INTENT_TEMPLATE_TYPE", 1);
        }
        templateFragment.setArguments(bundle);
        return templateFragment;
    }
}
