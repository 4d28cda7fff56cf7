package com.alsatec.galleryvault.setting.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.peep.PeepHomeActivity;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static Intent clickRow(SettingActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.setting_list);
        VaultTestSupport.layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenBreakInPhotosDisguiseIconAndPassword() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertEquals(PeepHomeActivity.class.getName(), clickRow(activity, 0).getComponent().getClassName());
        Intent magic = clickRow(activity, 1);
        assertEquals(NavSettingActivity.class.getName(), magic.getComponent().getClassName());
        assertEquals(1, magic.getIntExtra("fragment_id", -1));
        assertEquals(SettingPassWord.class.getName(), clickRow(activity, 2).getComponent().getClassName());
    }

    @Test
    public void passwordPageSetsAPasswordFirstAndModifiesItOnceSet() {
        AppLockHelper.setNeedLockUi(RuntimeEnvironment.getApplication(), false);
        SettingPassWord page = Robolectric.buildActivity(SettingPassWord.class).setup().get();
        TextView password = (TextView) page.findViewById(R.id.password);
        assertEquals(page.getString(R.string.setting_set_password), password.getText().toString());
        assertFalse(page.findViewById(R.id.question).isEnabled());
        password.performClick();
        assertEquals(7, Shadows.shadowOf(page).getNextStartedActivity().getIntExtra("enter_mode", -1));

        AppLockHelper.setNeedLockUi(RuntimeEnvironment.getApplication(), true);
        page = Robolectric.buildActivity(SettingPassWord.class).setup().get();
        password = (TextView) page.findViewById(R.id.password);
        assertEquals(page.getString(R.string.setting_modify_password), password.getText().toString());
        password.performClick();
        Intent modify = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(8, modify.getIntExtra("enter_mode", -1));
        page.findViewById(R.id.question).performClick();
        assertEquals(9, Shadows.shadowOf(page).getNextStartedActivity().getIntExtra("enter_mode", -1));
    }
}
