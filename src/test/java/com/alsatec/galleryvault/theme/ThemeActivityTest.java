package com.alsatec.galleryvault.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/**
 * App colour theme: a preset picked in ThemeActivity is stored (prefs and the colour store) and
 * re-colours the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the vault folders (with .theme, where the colour store lives) are made by Home
        StorageUtils.createDirs();
    }

    @Test
    public void pickedPresetIsStoredColourByColourAndRecoloursTheScreen() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        clickTile(activity, 1); // black
        ShadowLooper.idleMainLooper();

        int toolbar = color(R.color.theme_black_toolbar_bg_color);
        assertEquals(toolbar, ThemeUtils.loadTheme(context).getIndex());
        ThemeManager manager = ThemeManager.getInstance(context);
        assertEquals(toolbar, manager.getItem(ThemeType.TOOLBAR_BG_COLOR, true).getColor());
        assertEquals(color(R.color.theme_black_widget_color), manager.getItem(ThemeType.WIDGET_COLOR, true).getColor());
        Toolbar bar = activity.findViewById(R.id.top_bar);
        assertEquals(toolbar, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(color(R.color.theme_black_card_activity_bg_color),
                ((ColorDrawable) activity.findViewById(R.id.id_main_content).getBackground()).getColor());
        // black has every colour of its own: each is stored in its own slot
        assertEquals(color(R.color.theme_black_float_layout_bg_color), manager.getItem(ThemeType.FLOAT_LAYOUT_BG_COLOR, true).getColor());
        assertEquals(color(R.color.theme_black_float_layout_icon_color), manager.getItem(ThemeType.FLOAT_LAYOUT_ICON_COLOR, true).getColor());
        assertEquals(color(R.color.theme_black_edge_effect_color), manager.getItem(ThemeType.EDGE_EFFECT_COLOR, true).getColor());
        assertEquals(color(R.color.theme_black_card_activity_bg_color), manager.getItem(ThemeType.ACTIVITY_CARD_BG_COLOR, true).getColor());
        assertEquals(color(R.color.theme_black_card_empty_icon_color), manager.getItem(ThemeType.CARD_EMPTY_ICON_COLOR, true).getColor());
    }

    private int color(int id) {
        return context.getResources().getColor(id);
    }

    private static void clickTile(ThemeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
