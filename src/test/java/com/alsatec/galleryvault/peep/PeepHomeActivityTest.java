package com.alsatec.galleryvault.peep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.peep.adapter.PeepPhotoAdapter;
import com.alsatec.galleryvault.peep.cache.PeepCache;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoModelImpl;
import com.alsatec.galleryvault.peep.utils.PeepSettings;
import com.alsatec.stubserver.StandIn;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeepHomeActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The photo store is a process-wide database; every test starts from an empty table.
        PeepPhotoDbHelper.getInstance(context).getWritableDatabase().delete("peep_photo", null, null);
        PeepCache.getInstance().clearPhotos();
    }

    /** Stores a break-in photo as the lock screen does: a file on disk and a row with state 0. */
    public static PeepPhoto addPhoto(Context context, String name, long dateAdded) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64]);
        out.close();
        PeepPhoto photo = new PeepPhoto();
        photo.setDisplayName(name);
        photo.setOriginPath(file.getAbsolutePath());
        photo.setState(0);
        photo.setDateAdded(dateAdded);
        PeepPhotoModelImpl.getInstance(context).addPeepPhoto(photo).toBlocking().first();
        return photo;
    }

    private static String timeText(RecyclerView grid, int position) {
        VaultTestSupport.layout(grid);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(R.id.peep_photo_time)).getText().toString();
    }

    @Test
    public void showsPhotosNewestFirstWithDateAndTimeAndMarksThemSeen() throws Exception {
        addPhoto(context, "older.jpg", 1000000000000L);
        addPhoto(context, "newer.jpg", 1600000000000L);

        PeepHomeActivity activity = Robolectric.buildActivity(PeepHomeActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.peep_photo_recyclerview);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(PeepPhotoAdapter.formatDateTime(activity, 1600000000000L), timeText(grid, 0));
        assertEquals(PeepPhotoAdapter.formatDateTime(activity, 1000000000000L), timeText(grid, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.peep_empty).getVisibility());
        // Once shown, the photos no longer count as unseen for the home card.
        StandIn.waitFor(() -> PeepPhotoModelImpl.getInstance(context).loadPeepPhotosByState(0).isEmpty());
        assertTrue(PeepPhotoModelImpl.getInstance(context).loadPeepPhotosByState(0).isEmpty());
    }

    @Test
    public void attemptCountAndAutoCaptureAreStoredForTheLockScreen() {
        PeepHomeActivity activity = Robolectric.buildActivity(PeepHomeActivity.class).setup().get();
        TextView times = (TextView) activity.findViewById(R.id.peep_times);
        assertEquals("3" + activity.getString(R.string.peep_times_set), times.getText().toString());

        activity.findViewById(R.id.peep_time_setting_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(dialog).clickOnItem(2);

        assertEquals(2, PeepSettings.getPeepTimes(activity));
        assertEquals("5" + activity.getString(R.string.peep_times_set), times.getText().toString());

        Switch autoTake = (Switch) activity.findViewById(R.id.peep_switch);
        assertTrue(autoTake.isChecked());
        autoTake.performClick();
        assertFalse(PeepSettings.isAutoTake(activity));
    }

    @Test
    public void deleteAllEmptiesTheListEvenWhenAFileIsAlreadyGone() throws Exception {
        PeepPhoto gone = addPhoto(context, "gone.jpg", 1000000000000L);
        PeepPhoto kept = addPhoto(context, "kept.jpg", 1600000000000L);
        new File(gone.getOriginPath()).delete();

        final PeepHomeActivity activity = Robolectric.buildActivity(PeepHomeActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.peep_photo_recyclerview);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.peep_photo_delete_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> activity.findViewById(R.id.peep_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.peep_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.peep_photo_delete_icon).getVisibility());
        assertFalse(new File(kept.getOriginPath()).exists());
        List<PeepPhoto> left = PeepPhotoModelImpl.getInstance(context).loadAllPeepPhotos().toBlocking().first();
        assertTrue(left.isEmpty());
        assertTrue(PeepCache.getInstance().getPhotos().isEmpty());
    }

    @Test
    public void tappingAPhotoOpensTheFullScreenPagerAtThatPhoto() throws Exception {
        addPhoto(context, "first.jpg", 1000000000000L);
        addPhoto(context, "second.jpg", 1600000000000L);

        PeepHomeActivity activity = Robolectric.buildActivity(PeepHomeActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.peep_photo_recyclerview);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        timeText(grid, 1);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.peep_photo).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PeepDisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("page_positon", -1));

        PeepDisplayActivity display = Robolectric.buildActivity(PeepDisplayActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) display.findViewById(R.id.peep_display_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void fullScreenPageDecryptsAPhotoTheGridHasNotShown() throws Exception {
        PeepPhoto photo = addPhoto(context, "encrypted.jpg", 1600000000000L);
        // The lock screen stores every photo encrypted.
        FooterFileUtils.encryptAndMove(photo.getOriginPath(), null);
        final String path = photo.getOriginPath();
        PeepCache.getInstance().getPhotos().add(photo);

        Intent intent = new Intent(context, PeepDisplayActivity.class).putExtra("page_positon", 0);
        Robolectric.buildActivity(PeepDisplayActivity.class, intent).setup();
        StandIn.waitFor(() -> !FooterFileUtils.isEncrypted(path));

        assertFalse(FooterFileUtils.isEncrypted(path));
    }
}
