/*
 * Template chooser screen that pairs a two-tab TabHost with a ViewPager of template pages from
 * TemplatePagerAdapter, keeping the selected tab and the current page in step in both directions.
 * The tabs act only as labels: each gets an empty zero-size content view, and the pager shows the
 * real content. getTemplateActivityClass maps a chosen collage layout to the editor that handles
 * it. onSetupComplete gives subclasses a hook once the tabs, pager and listeners are ready.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.template.TemplateCollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.view.TemplatePagerAdapter;

public class TabbedTemplateActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private ViewPager viewPager;
    private TemplatePagerAdapter pagerAdapter;
    protected TabHost tabHost;

    /**
     * Returns a blank zero-size view for every tab, since TabHost needs content for each tab while
     * the pages live in the ViewPager.
     */
    static class DummyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public DummyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;

        }

    }

    private static void addTab(Activity activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new DummyTabContentFactory(activity));
        tabHost.addTab(tabSpec);

    }

    protected void onSetupComplete() {

    }

    /**
     * Must run before the pager listener is set, because onPageScrolled reads tabHost. setup() is
     * required before adding tabs to a TabHost found by id.
     */
    private void setupTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        addTab(this, tabHost, (tabHost.newTabSpec("tab1")
                .setIndicator("T1")));
        addTab(this, tabHost, (tabHost.newTabSpec("tab2")
                .setIndicator("T2")));

        tabHost.setOnTabChangedListener(this);

    }

    /**
     * Template layouts open GridCollageActivity, and any other layout opens GridEditorActivity.
     */
    public Class getTemplateActivityClass(CollageLayout collageLayout) {
        return collageLayout instanceof TemplateCollageLayout ? GridCollageActivity.class
                : GridEditorActivity.class;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The tab is synced from the pager's current item on every scroll callback, so
        // onPageSelected has nothing left to do.
        int currentTabIndex = viewPager.getCurrentItem();
        tabHost.setCurrentTab(currentTabIndex);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template);

        MediaHelper.initInstance(this);

        // getActionBar can return null, so the up button is only enabled when an action bar
        // exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        setupTabs();

        pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        onSetupComplete();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();

        // Only home is acted on, closing the screen; every item is reported as handled.
        switch (menuId) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index and page index are the same, so tab 0 shows page 0 and tab 1 shows page 1.
        int currentTabIndex = tabHost.getCurrentTab();
        viewPager.setCurrentItem(currentTabIndex);
    }
}
