/*
 * Lists eight app color themes in a two-column grid backed by ThemeAdapter. Each Theme starts from
 * ThemeUtils.createDefaultTheme and is then overridden with color resources; the entry whose
 * getIndex() value equals that of the stored theme is marked selected. A receiver for
 * THEME_CHANGED redraws the grid and re-applies colors; onResume also applies colors and pairs
 * CenterStats and MobclickAgent resume calls with the pause calls in onPause.
 */
package com.alsatec.galleryvault.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity implements View.OnClickListener{
    private View contentView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private List<Theme> themes;
    private TextView titleView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it acts only while this activity
     * exists.
     */
    private BroadcastReceiver themeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.THEME_CHANGED".equals(intent.getAction())) {
                themeAdapter.notifyDataSetChanged();
                // Re-applies the toolbar and background colors of the new theme.
                applyThemeColors();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        contentView = findViewById(R.id.id_main_content);

        toolbar = (Toolbar) findViewById(R.id.top_bar);

        titleView= (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_theme);
        titleView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Must run before the adapter is built, since the adapter is given this list.
        loadThemes();
        themeAdapter = new ThemeAdapter(this, themes);
        recyclerView.setAdapter(themeAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6));
        ListUtils.setUp(recyclerView, View.OVER_SCROLL_ALWAYS);

        IntentFilter intentFilter = new IntentFilter("android.intent.action.THEME_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(themeChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(themeChangeReceiver);
    }

    private void loadThemes() {
        themes = new ArrayList<>();
        // theme first holds the stored theme, used only to read its toolbar color; the loop below
        // then reuses the variable for each new entry.
        Theme theme = ThemeUtils.loadTheme(this);
        int themeColor;
        // loadTheme returns the default theme when none is stored; the fallback color is used only
        // if it returns null, and that only marks a theme selected if some theme's toolbar color
        // is equal to it.
        if(theme == null){
            // fallback toolbar color if loadTheme returns null
            themeColor = -11974222;
        }else{
            themeColor = theme.getIndex();
        }
        // Eight passes for cases 0 to 7, in grid order: purple, black, orange, green, brown, blue,
        // dark, grey. Each starts from a fresh default theme, so any field a case does not set
        // keeps the default's value.
        for (int index = 0; index < 8; index++) {
            theme = ThemeUtils.createDefaultTheme(getResources());
            switch (index) {
                case 0:
                    theme.setBackgroundRes(R.drawable.theme_icon_1);
                    // The value passed to setIndex is the toolbar color, and loadThemes and
                    // applyThemeColors both read it back as that color.
                    theme.setIndex(getResources().getColor(R.color.theme_purple_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_purple_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_purple_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_purple_edge_effect_color));

                    break;
                case 1:
                    // Only this black entry sets setColor, setOffset and the other extended
                    // fields. The other entries keep the default's offset, which applyThemeColors
                    // uses as the list and content background.
                    theme.setBackgroundRes(R.drawable.theme_icon_8);
                    theme.setColor(getResources().getColor(R.color.theme_black_activity_bg_color));
                    theme.setIndex(getResources().getColor(R.color.theme_black_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_black_widget_color));
                    theme.setPrimaryColor(getResources().getColor(R.color.theme_black_body_bg_color));
                    theme.setAccent(getResources().getColor(R.color.theme_black_item_title_color));
                    theme.setPrimary(getResources().getColor(R.color.theme_black_item_sub_title_color));
                    theme.setHighlight(getResources().getColor(R.color.theme_black_divider_color));
                    theme.setBorder(getResources().getColor(R.color.theme_black_icon_color));
                    theme.setDivider(getResources().getColor(R.color.theme_black_navigation_menu_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_black_plugin_icon_color ));
                    theme.setMargin(getResources().getColor(R.color.theme_black_plugin_bg_color));
                    theme.setPadding(getResources().getColor(R.color.theme_black_plugin_title_color));
                    theme.setShadow(getResources().getColor(R.color.theme_black_edit_hint_color));
                    theme.setTextColor(getResources().getColor(R.color.theme_black_default_color));
                    theme.setWidth(getResources().getColor(R.color.theme_black_float_layout_bg_color));
                    theme.setHeight(getResources().getColor(R.color.theme_black_float_layout_icon_color));
                    theme.setTint(getResources().getColor(R.color.theme_black_emputy_icon_color));
                    theme.setSecondary(getResources().getColor(R.color.theme_black_emputy_text_color));
                    theme.setScale(getResources().getColor(R.color.theme_black_edge_effect_color));
                    theme.setOffset(getResources().getColor(R.color.theme_black_card_activity_bg_color));
                    theme.setRotation(getResources().getColor(R.color.theme_black_card_empty_icon_color));
                    theme.setStroke(getResources().getColor(R.color.theme_black_card_empty_text_color));
                    break;
                case 2:
                    theme.setBackgroundRes(R.drawable.theme_icon_2);
                    theme.setIndex(getResources().getColor(R.color.theme_orange_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_orange_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_orange_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_orange_edge_effect_color));
                    break;
                case 3:
                    theme.setBackgroundRes(R.drawable.theme_icon_3);
                    theme.setIndex(getResources().getColor(R.color.theme_green_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_green_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_green_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_green_edge_effect_color));
                    break;
                case 4:
                    theme.setBackgroundRes(R.drawable.theme_icon_4);
                    theme.setIndex(getResources().getColor(R.color.theme_brown_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_brown_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_brown_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_brown_edge_effect_color));
                    break;
                case 5:
                    theme.setBackgroundRes(R.drawable.theme_icon_5);
                    theme.setIndex(getResources().getColor(R.color.theme_blue_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_blue_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_blue_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_blue_edge_effect_color));
                    break;
                case 6:
                    theme.setBackgroundRes(R.drawable.theme_icon_6);
                    theme.setIndex(getResources().getColor(R.color.theme_dark_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_dark_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_dark_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_dark_edge_effect_color));
                    break;
                case 7:
                    theme.setBackgroundRes(R.drawable.theme_icon_7);
                    theme.setIndex(getResources().getColor(R.color.theme_grey_toolbar_bg_color));
                    theme.setColorValue(getResources().getColor(R.color.theme_grey_widget_color));
                    theme.setSpacing(getResources().getColor(R.color.theme_grey_plugin_icon_color));
                    theme.setScale(getResources().getColor(R.color.theme_grey_edge_effect_color));
                    break;
            }

            // Selection compares toolbar colors only; two entries sharing one toolbar color would
            // both be marked. For example, a stored theme whose getIndex() equals
            // theme_orange_toolbar_bg_color marks entry 2 alone.
            if (theme.getIndex()==(themeColor)) {
                theme.setSelected(true);
            } else {
                theme.setSelected(false);
            }
            themes.add(theme);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CenterStats.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so colors chosen on another screen are shown when the user
        // returns.
        applyThemeColors();
    }

    private void applyThemeColors() {
        Theme theme = ThemeUtils.loadTheme(this);
        // Unlike loadThemes, this has no null check. loadTheme returns the default theme when none
        // is stored, so only a stored value that Gson reads as null makes this line throw.
        int color = theme.getIndex();
        // Status bar and toolbar take getIndex(); the list and the content view both take
        // getOffset().
        StatusBarUtils.setStatusBarColor(this, color);
        toolbar.setBackgroundColor(color);
        recyclerView.setBackgroundColor(theme.getOffset());
        contentView.setBackgroundColor(theme.getOffset());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Calls the same two trackers as onResume, in reverse order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        CenterStats.onPause(this);
    }

    /**
     * Same two-column rule as in LockThemeActivity: with spacing 6, an even position gets left 6
     * and right 3, an odd one left 3 and right 6, so the middle gap is 6; every tile gets 6 on
     * top. The parity only matches the columns while the span count is 2.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            if (parent.getChildPosition(view) % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }
}
