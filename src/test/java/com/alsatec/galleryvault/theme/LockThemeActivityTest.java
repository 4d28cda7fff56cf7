package com.alsatec.galleryvault.theme;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Lock-screen wallpaper: picked in LockThemeActivity (preset, previewed or own picture), shown by the
 * next unlock screen, marked in the grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockThemeActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // a password is set and the first-run guide is over, so the unlock screen is shown
        AppLockHelper.setNeedLockUi(context, true);
        context.getSharedPreferences("AppLockPrefs", 0).edit().putBoolean("first_run", false).commit();
    }

    @Test
    public void previewedWallpaperShowsOnNextUnlockAndIsMarked() {
        // the lock screen's theme button opens the picker
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        unlock.findViewById(R.id.lockTheme).performClick();
        Intent open = Shadows.shadowOf(unlock).getNextStartedActivity();
        assertEquals(LockThemeActivity.class.getName(), open.getComponent().getClassName());

        LockThemeActivity picker = Robolectric.buildActivity(LockThemeActivity.class, open).setup().get();
        clickTile(picker, 3);
        Intent preview = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(LockThemePreviewActivity.class.getName(), preview.getComponent().getClassName());

        LockThemePreviewActivity previewActivity = Robolectric.buildActivity(LockThemePreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.btn_apply).performClick();
        assertEquals(UnlockActivity.class.getName(),
                Shadows.shadowOf(previewActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(previewActivity.isFinishing());

        assertEquals(Color.parseColor("#1565C0"), unlockBackgroundColor());
        picker = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        assertTrue(isMarked(picker, 3));
        assertFalse(isMarked(picker, 0));
    }

    @Test
    public void defaultWallpaperAppliesAtOnce() {
        context.getSharedPreferences("theme", 0).edit().putString("theme_drawable_name", "wallpaper2").commit();
        LockThemeActivity picker = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        clickTile(picker, 0);

        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        assertEquals("wallpaper_default", context.getSharedPreferences("theme", 0).getString("theme_drawable_name", null));
        // the default is no wallpaper picture but a blur of the app icon
        View unlockLayout = unlockLayout();
        assertTrue(unlockLayout.getBackground() instanceof BitmapDrawable);
        assertTrue(pixel(unlockLayout) != Color.parseColor("#2E7D32"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native decodeFile needs java.io opened to Robolectric
    public void pickedPictureShowsOnNextUnlockCroppedToTheScreen() throws Exception {
        // a picture of the screen's width but taller (one side matches): still cropped to the screen
        int[] screen = ThemeUtils.getScreenSize(context);
        File picture = new File(context.getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(screen[0], screen[1] * 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#00897B"));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{picture.getAbsolutePath()});
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
        PickedImages.cursor = cursor;

        LockThemeActivity picker = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        clickTile(picker, 6);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Shadows.shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());

        Drawable background = unlockLayout().getBackground();
        assertEquals(screen[0], background.getIntrinsicWidth());
        assertEquals(screen[1], background.getIntrinsicHeight());
        assertEquals("bg_customize", context.getSharedPreferences("theme", 0).getString("theme_drawable_name", null));
        // the custom tile is never marked
        picker = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        assertFalse(isMarked(picker, 6));
    }

    @Test
    public void pickedPictureWithNoRowLeavesTheWallpaper() {
        Robolectric.setupContentProvider(PickedImages.class, MediaStore.AUTHORITY);
        PickedImages.cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        LockThemeActivity picker = Robolectric.buildActivity(LockThemeActivity.class).setup().get();
        clickTile(picker, 6);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
        Shadows.shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertFalse(picker.isFinishing());
        assertNull(context.getSharedPreferences("theme", 0).getString("theme_drawable_name", null));
    }

    @Test
    public void defaultWallpaperBlursAnAdaptiveAppIcon() {
        View view = new View(context);
        Drawable icon = new AdaptiveIconDrawable(new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE));
        ThemeUtils.setContentBackground(context, view, icon);
        assertNotNull(view.getBackground());
    }

    private int unlockBackgroundColor() {
        return pixel(unlockLayout());
    }

    private View unlockLayout() {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View view = unlock.findViewById(R.id.unlock_layout);
        assertNotNull(view.getBackground());
        return view;
    }

    private static int pixel(View view) {
        Drawable background = view.getBackground();
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, w, h);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(w / 2, h / 2);
    }

    private static View tile(LockThemeActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickTile(LockThemeActivity picker, int position) {
        tile(picker, position).performClick();
    }

    private static boolean isMarked(LockThemeActivity picker, int position) {
        return tile(picker, position).findViewById(R.id.choose_flag).getVisibility() == View.VISIBLE;
    }

    /** The gallery's picture list: answers the one picked picture's path. */
    public static class PickedImages extends android.content.ContentProvider {
        static Cursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
