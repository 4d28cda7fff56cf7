/*
 * Shows the settings list in a RecyclerView and opens a screen for the tapped row: the peep
 * screen, NavSettingActivity with fragment_id 1, or the password screen. Views are wired once in
 * onCreate. Theme colors for the background, toolbar, status bar, divider and adapter rows are
 * reapplied on every onResume, so changes made elsewhere show on return.
 */
package com.alsatec.galleryvault.setting.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.PeepHomeActivity;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.media.video.decoration.DividerItemDecoration;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;

/**
 * Settings list whose row positions map to fixed screens in onItemClick.
 */
public class SettingActivity extends BaseActivity implements SettingListAdapter.OnItemClickListener {
    private RecyclerView settingList;
    private RelativeLayout rootView;
    private Toolbar toolbar;
    private TextView titleView;
    private DividerItemDecoration divider;
    private SettingListAdapter adapter;

    static {
        // In a static block this runs once when the class loads, before any layout inflates, and
        // lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("SettingActivity", "onCreate: ");
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls read this layout.
        setContentView(R.layout.setting_list);
        initViews();
    }

    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        toolbar = (Toolbar) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.setting));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initList();
    }

    private void initList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new SettingListAdapter(this);
        // The listener is set before the adapter is attached, so row clicks reach onItemClick from
        // the start.
        adapter.setItemClickListener(this);
        settingList = (RecyclerView) findViewById(R.id.setting_list);
        settingList.setLayoutManager(layoutManager);
        divider = new DividerItemDecoration();
        // Default divider color; applyTheme replaces it with the theme's DIVIDER_COLOR when one is
        // set.
        divider.setDividerColor(getResources().getColor(R.color.bottom_seperator));
        divider.setDividerSize(1);
        settingList.addItemDecoration(divider);
        settingList.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
        settingList.setAdapter(adapter);
        ListUtils.setUp(settingList, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SettingActivity", "onResume: ");
        // Applying the theme in onResume, not onCreate, picks up theme changes made while another
        // screen was on top.
        applyTheme();
    }

    private void applyTheme() {
        Log.d("SettingActivity", "applyTheme: ");
        ThemeManager themeManager = ThemeManager.getInstance(this);
        ThemeItem bgItem = themeManager.getItem(ThemeType.ACTIVITY_BG_COLOR);
        // Any theme item may be null; the color from the layout or resources then stays.
        if (bgItem != null) {
            rootView.setBackgroundColor(bgItem.getColor());
        }
        ThemeItem toolbarbgItem = themeManager.getItem(ThemeType.TOOLBAR_BG_COLOR);
        if (toolbarbgItem != null) {
            StatusBarUtils.setStatusBarColor(this, toolbarbgItem.getColor());
            toolbar.setBackgroundColor(toolbarbgItem.getColor());
        }
        ThemeItem dividerItem = themeManager.getItem(ThemeType.DIVIDER_COLOR);
        if (dividerItem != null) {
            divider.setDividerColor(dividerItem.getColor());
        }
        // refreshColors lets the list rows pick up the new theme colors as well.
        if (adapter != null) {
            adapter.refreshColors();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions must match the adapter's row order; positions past 2 do nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(SettingActivity.this, PeepHomeActivity.class));
                break;
            case 1:
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, NavSettingActivity.class);
                intent.putExtra("fragment_id", 1);
                startActivity(intent);
                break;
            case 2:
                //password
                startActivity(new Intent(SettingActivity.this, SettingPassWord.class));
                break;
            default:
                break;
        }
    }
}
