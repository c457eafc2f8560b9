/*
 * Tabbed template chooser that decides which collage editor opens a chosen layout. Template
 * layouts open PhotoCollageSBaseActivity, and every other layout opens PhotoCollageBaseActivity.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import android.os.Bundle;

import com.QuariDex.MagicCamera.photo.corephoto.TabbedTemplateActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.template.TemplateCollageLayout;

public class TemplateActivity extends TabbedTemplateActivity {


    @Override
    public Class getTemplateActivityClass(final CollageLayout collageLayout) {
        // The grid editor is the default, so any layout that is not a template opens it.
        Class<?> activityClass = PhotoCollageBaseActivity.class;
        // instanceof is false for null, so a null layout also gets the grid editor; a
        // TemplateCollageLayout, or any subclass of it, gets PhotoCollageSBaseActivity.
        if (collageLayout instanceof TemplateCollageLayout) {
            activityClass = PhotoCollageSBaseActivity.class;
        }
        return activityClass;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }



    @Override
    public void onDestroy(){
        super.onDestroy();

    }
}
