package com.alsatec.galleryvault.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.view.AlbumLayout;
import com.alsatec.galleryvault.media.view.MeidaLayout;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.setting.share.ShareAppDialog;
import com.alsatec.galleryvault.setting.setting.SettingActivity;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.galleryvault.widget.GuideSetPasswordDialog;
import com.alsatec.stubserver.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Home: its list with the photo/video block and the albums block, the drawer, adding and deleting
 * albums, and the password guide on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.emptyVault();
    }

    private HomeActivity startHome() throws Exception {
        return startHome(2);
    }

    /**
     * Starts Home and waits until the albums block shows the expected number of albums (the stored
     * ones arrive 300 ms after the list is shown).
     */
    private HomeActivity startHome(final int albums) throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity activity = controller.get();
        StandIn.waitFor(() -> albumLayout(activity) != null && albumCount(activity) == albums);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private static RecyclerView list(HomeActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rclist);
    }

    private static AlbumLayout albumLayout(HomeActivity activity) {
        RecyclerView list = list(activity);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AlbumLayout) {
                return (AlbumLayout) list.getChildAt(i);
            }
        }
        return null;
    }

    private static int albumCount(HomeActivity activity) {
        RecyclerView albums = (RecyclerView) albumLayout(activity).findViewById(R.id.album_layout_list);
        return albums.getAdapter().getItemCount();
    }

    private static int albumRows(String name) {
        Cursor c = AlbumDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("albums", null, "album_name = ?", new String[]{name}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static AlertDialog addAlbum(HomeActivity activity, String name) {
        activity.findViewById(R.id.add_album).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.album_name_input)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static Intent tapDrawerItem(HomeActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsToolbarDrawerAndBothBlocks() throws Exception {
        HomeActivity activity = startHome();

        assertNotNull(activity.getSupportActionBar());
        assertEquals(5, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        boolean media = false;
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            media |= list(activity).getChildAt(i) instanceof MeidaLayout;
        }
        assertTrue(media);
        // The two built-in albums (ID cards, collection) come first.
        assertEquals(2, albumCount(activity));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeActivity activity = startHome();

        assertEquals(SettingActivity.class.getName(), tapDrawerItem(activity, R.id.nav_setting).getComponent().getClassName());

        Intent feedback = tapDrawerItem(activity, R.id.nav_feedback);
        assertEquals(NavSettingActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(4, feedback.getIntExtra("fragment_id", -1));

        Intent about = tapDrawerItem(activity, R.id.nav_about);
        assertEquals(NavSettingActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(7, about.getIntExtra("fragment_id", -1));

        // No Play Store app here, so the store page opens in the browser.
        Intent rate = tapDrawerItem(activity, R.id.nav_comment);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.alsatec.galleryvault&hl=en", rate.getDataString());

        tapDrawerItem(activity, R.id.nav_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAppDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharePicksAnAppAndSendsItTheShareText() throws Exception {
        HomeActivity activity = startHome();
        tapDrawerItem(activity, R.id.nav_share);
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.ShareActivity";

        // What the dialog reports when the user picks an app.
        activity.onAppSelected(chat);

        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat.ShareActivity", sent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.share_app_content) + " " + activity.getString(R.string.google_app_link)
                + "com.alsatec.galleryvault", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyAlbumNameIsRefusedAndAddedAlbumIsListedAndStaysAfterRestart() throws Exception {
        HomeActivity activity = startHome();

        AlertDialog refused = addAlbum(activity, "   ");
        assertTrue(refused.isShowing());
        assertEquals(activity.getString(R.string.empty_album_name_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(2, albumCount(activity));
        assertEquals(0, albumRows("   "));
        refused.dismiss();

        AlertDialog dialog = addAlbum(activity, "Trips");

        assertFalse(dialog.isShowing());
        assertEquals(1, albumRows("Trips"));
        assertEquals(3, albumCount(activity));

        HomeActivity again = startHome(3);
        assertEquals(3, albumCount(again));
    }

    @Test
    public void deletedAlbumLeavesTheList() throws Exception {
        HomeActivity activity = startHome();
        addAlbum(activity, "Old");
        Cursor c = AlbumDatabaseHelper.getInstance(activity).getReadableDatabase()
                .query("albums", new String[]{"_id"}, "album_name = ?", new String[]{"Old"}, null, null, null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();

        ItemData event = new ItemData();
        event.name = "delete_album_msg";
        event.value = String.valueOf(id);
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();

        assertEquals(0, albumRows("Old"));
        assertEquals(2, albumCount(activity));
    }

    @Test
    public void backWithMediaAndNoPasswordShowsTheGuide() throws Exception {
        ContentValues image = new ContentValues();
        image.put("album_id", -1);
        image.put("source_path", "/sdcard/DCIM/a.jpg");
        ImageDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("images", null, image);
        HomeActivity activity = startHome();

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof GuideSetPasswordDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithoutMediaLeaves() throws Exception {
        HomeActivity activity = startHome();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
