package com.alsatec.galleryvault.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.setting.magic.MagicActivity;
import com.alsatec.galleryvault.util.MagicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagicFragmentTest {

    private static final Class<?>[] ALIASES = {MagicActivity.D0.class, MagicActivity.D1.class, MagicActivity.D2.class,
            MagicActivity.D3.class, MagicActivity.D4.class, MagicActivity.D5.class};

    private static View cell(RecyclerView grid, int position) {
        VaultTestSupport.layout(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertOnlyEnabled(NavSettingActivity activity, int id) {
        PackageManager packageManager = activity.getPackageManager();
        for (int i = 0; i < ALIASES.length; i++) {
            int state = packageManager.getComponentEnabledSetting(new ComponentName(activity, ALIASES[i]));
            assertEquals("alias D" + i, i == id ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state);
        }
        assertEquals(id, MagicUtil.getMagicId(activity));
    }

    @Test
    public void pickingADisguiseEnablesItsLauncherEntry() {
        NavSettingActivity activity = NavSettingActivityTest.open(1);
        assertEquals(0, MagicUtil.getMagicId(activity));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.magic_app_list);
        ((Switch) activity.findViewById(R.id.magic_app_switch)).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());

        cell(grid, 2).findViewById(R.id.magic_app_item).performClick();

        assertOnlyEnabled(activity, 2);
        assertEquals(activity.getString(R.string.magic_selecttion_toast, activity.getString(R.string.setting_magic_app_name2)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.app_selected_tip).getVisibility());
    }

    @Test
    public void switchingOffGoesBackToTheNormalIconClearsTheTickAndStaysOff() {
        NavSettingActivity activity = NavSettingActivityTest.open(1);
        Switch magicSwitch = (Switch) activity.findViewById(R.id.magic_app_switch);
        magicSwitch.performClick();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.magic_app_list);
        cell(grid, 3).findViewById(R.id.magic_app_item).performClick();

        magicSwitch.performClick();
        assertOnlyEnabled(activity, 0);
        magicSwitch.performClick();
        for (int i = 0; i < 6; i++) {
            assertEquals(View.INVISIBLE, cell(grid, i).findViewById(R.id.app_selected_tip).getVisibility());
        }

        magicSwitch.performClick();
        NavSettingActivity reopened = NavSettingActivityTest.open(1);
        assertFalse(((Switch) reopened.findViewById(R.id.magic_app_switch)).isChecked());
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.magic_app_list).getVisibility());
    }
}
