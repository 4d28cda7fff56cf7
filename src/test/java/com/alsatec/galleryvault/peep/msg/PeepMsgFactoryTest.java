package com.alsatec.galleryvault.peep.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.PeepHomeActivity;
import com.alsatec.galleryvault.peep.PeepHomeActivityTest;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.tools.home.item.HomeItemCallback;
import com.alsatec.tools.home.item.HomeItemData;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeepMsgFactoryTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PeepPhotoDbHelper.getInstance(context).getWritableDatabase().delete("peep_photo", null, null);
    }

    @Test
    public void homeCardShowsUnseenPhotosAndATapOpensTheList() throws Exception {
        PeepMsgFactory factory = new PeepMsgFactory();
        assertFalse(factory.isAvailable(context));
        PeepHomeActivityTest.addPhoto(context, "intruder.jpg", 1600000000000L);
        assertTrue(factory.isAvailable(context));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeMsgLayout layout = factory.createLayout(home, null);
        HomeItemData<HomeMsgModel> item = new HomeItemData<>(1);
        item.setData(factory.getModel());
        final List<String> told = new ArrayList<>();
        layout.setListener(new HomeItemCallback() {
            public void onMsgHandled(HomeItemData data, int position) {
                told.add("handled");
            }

            public void onMsgOpened(Context context, HomeMsgModel data) {
                told.add("opened");
            }

            public void onMsgIgnored(Context context, HomeMsgModel data) {
                told.add("ignored");
            }
        });
        layout.bind(item, 0);
        layout.clear();

        assertEquals(View.VISIBLE, layout.findViewById(R.id.msg_warning_layout).getVisibility());
        assertEquals(((PeepHomeMsgLayout) layout).formatDateTime(home, 1600000000000L),
                ((TextView) layout.findViewById(R.id.msg_warning_time)).getText().toString());
        RecyclerView strip = (RecyclerView) layout.findViewById(R.id.msg_recyclerview);
        assertEquals(1, strip.getAdapter().getItemCount());

        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 400);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg_item_photo).performClick();

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PeepHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[handled, opened]", told.toString());
    }
}
