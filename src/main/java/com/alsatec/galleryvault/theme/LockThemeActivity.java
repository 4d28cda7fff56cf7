/*
 * Shows a two-column grid of seven lock-screen backgrounds: six built-in wallpapers plus a custom
 * entry. The chosen background's name is kept in the "theme" preferences under
 * "theme_drawable_name"; loadThemes marks the entry with that name, and a receiver for
 * LOCK_THEME_CHANGED re-reads it and redraws the grid. applyDefaultTheme and onActivityResult,
 * which follows openImagePicker, each write the preference with commit, broadcast
 * LOCK_THEME_CHANGED and leave the screen. A picked image's path is also stored under
 * "theme_drawable_path". onResume colors the status bar, toolbar and grid from the app theme that
 * ThemeUtils loads.
 */
package com.alsatec.galleryvault.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.utils.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class LockThemeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Public and static; onActivityResult only handles results whose request code equals this
     * value at that moment.
     */
    public static int pickRequestCode = 1;
    private RecyclerView recyclerView;
    private LockThemeAdapter themeAdapter;
    private List<ThemeInfo> themes;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Runs when any screen broadcasts LOCK_THEME_CHANGED while this activity exists. It clears
     * every flag, re-marks entries from the stored name, then notifies the adapter, which holds
     * the same ThemeInfo objects, so the grid redraws.
     */
    private BroadcastReceiver themeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.LOCK_THEME_CHANGED")) {
                clearThemeSelection();
                updateThemeSelection();
                themeAdapter.notifyDataSetChanged();
            }
        }
    };

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables referenced
        // from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        toolbar = (Toolbar) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.title_lock_theme);
        titleView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // themes must be built before the adapter is created, because the adapter is given this
        // list and later redraws reflect changes to its objects.
        loadThemes();
        themeAdapter = new LockThemeAdapter(this, themes);
        recyclerView.setAdapter(themeAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The offsets are raw pixels, and the decoration assumes the two-column span set on the
        // line above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(6));

        IntentFilter intentFilter = new IntentFilter("android.intent.action.LOCK_THEME_CHANGED");
        // Paired with unregisterReceiver in onDestroy; registering anywhere else would break that
        // pairing.
        registerReceiver(themeChangeReceiver, intentFilter);
        skipLock = true;
        setupScrollListener();
    }

    private void setupScrollListener() {
        // The theme is loaded once here, so the edge glow keeps the color that was current when
        // the screen was created, even if the theme changes later.
        final  Theme theme = ThemeUtils.loadTheme(LockThemeActivity.this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getScale() is used as the glow color and is re-applied on every scroll state
                // change.
                ViewPagerHelper.setEdgeGlowColor(LockThemeActivity.this.recyclerView, theme.getScale());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(themeChangeReceiver);
    }

    /**
     * Builds entries 0 to 6 in grid order. Each case sets the preview drawable, the full-size
     * wallpaper id in themeId (0 for the default entry), the name compared with the preference,
     * and the selected flag. With nothing stored, the name defaults to "wallpaper_default", so
     * entry 0 is marked; with "wallpaper3" stored, only entry 3 is marked.
     */
    private void loadThemes() {
        themes = new ArrayList<>();
        SharedPreferences sp = this.getSharedPreferences("theme", Context.MODE_PRIVATE);
        String drawableName = sp.getString("theme_drawable_name","wallpaper_default");
        for (int index = 0; index < 7; index++) {
            ThemeInfo themeInfo = new ThemeInfo();
            switch (index) {
                case 0:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper_default;
                    themeInfo.themeId = 0;
                    themeInfo.themeName = "wallpaper_default";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 1:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper1;
                    themeInfo.themeId = R.drawable.wallpaper1;
                    themeInfo.themeName = "wallpaper1";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 2:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper2;
                    themeInfo.themeId = R.drawable.wallpaper2;
                    themeInfo.themeName = "wallpaper2";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 3:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper3;
                    themeInfo.themeId = R.drawable.wallpaper3;
                    themeInfo.themeName = "wallpaper3";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 4:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper4;
                    themeInfo.themeId = R.drawable.wallpaper4;
                    themeInfo.themeName = "wallpaper4";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 5:
                    themeInfo.backgroundRes = R.drawable.preview_wallpaper5;
                    themeInfo.themeId = R.drawable.wallpaper5;
                    themeInfo.themeName = "wallpaper5";
                    if(drawableName.equals(themeInfo.themeName)){
                        themeInfo.selected = true;
                    }else{
                        themeInfo.selected = false;
                    }
                    break;
                case 6:
                    // The custom entry is never marked selected here, even when the stored name is
                    // "bg_customize".
                    themeInfo.backgroundRes = R.drawable.bg_customize;
                    // marker id for the user-picked background
                    themeInfo.themeId = 233333;
                    themeInfo.themeName = "bg_customize";
                    themeInfo.selected = false;
                    break;
                default:
                    break;
            }
            themes.add(themeInfo);
        }
    }

    /**
     * Uses the same name match as loadThemes on the existing list, then forces the custom entry
     * off. After a custom pick stores "bg_customize", no tile shows as selected.
     */
    private void updateThemeSelection() {
        SharedPreferences sp = this.getSharedPreferences("theme", Context.MODE_PRIVATE);
        String drawableName = sp.getString("theme_drawable_name", "wallpaper_default");
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).themeName.equals(drawableName)) {
                themes.get(i).selected = true;
            } else {
                themes.get(i).selected = false;
            }
            if(themes.get(i).themeName.equals("bg_customize")){
                themes.get(i).selected = false;
            }
        }
    }

    private void clearThemeSelection() {
        for (int i = 0, size = themes.size(); i < size; i++) {
            themes.get(i).selected = false;
        }
    }

    /**
     * Opens the system picker for external images; the choice comes back through onActivityResult
     * with pickRequestCode.
     */
    public void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, pickRequestCode);
    }

    /**
     * commit writes synchronously, so the preference already holds "wallpaper_default" when
     * receivers of the broadcast read it. The screen then opens UnlockActivity with clear-top
     * flags and finishes itself.
     */
    public void applyDefaultTheme() {
        SharedPreferences sp = this.getSharedPreferences(
                "theme", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("theme_drawable_name","wallpaper_default");
        editor.commit();
        Intent themeIntent = new Intent();
        themeIntent.setAction("android.intent.action.LOCK_THEME_CHANGED");
        sendBroadcast(themeIntent);

        Intent intent = new Intent(this,UnlockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private boolean isDarkColor(int color){
        // Only an exact match with this one ARGB value counts as dark; every other color, however
        // close, takes the light background.
        if(color == -13947859){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int color;
        Theme theme = ThemeUtils.loadTheme(this);
        if(theme == null){
            // fallback toolbar color if loadTheme returns null
            color = -11974222;
        }else{
            // getIndex() holds the toolbar color; ThemeActivity builds each theme with the toolbar
            // color resource passed to setIndex.
            color = theme.getIndex();
        }
        StatusBarUtils.setStatusBarColor(this, color);
        toolbar.setBackgroundColor(color);
        // The dark layout background is chosen only when isDarkColor matches; otherwise the list
        // uses the default background color.
        if(isDarkColor(color)){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.black_layout_background));
        }else{
            recyclerView.setBackgroundColor(getResources().getColor(R.color.fineos_private_sys_bg));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without data changes nothing.
        if(requestCode == pickRequestCode && resultCode == RESULT_OK && data != null){
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // The path column is read from the first row of the result; with no cursor or no row
            // the preferences stay unchanged, as for a cancelled pick.
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // The picked image's file path is read from the DATA column of the first row.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String path = cursor.getString(columnIndex);
            SharedPreferences sp = this.getSharedPreferences(
                    "theme", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Both keys go in one commit, so the name and its path are stored together before the
            // broadcast is sent.
            editor.putString("theme_drawable_name", "bg_customize");
            editor.putString("theme_drawable_path", path);
            editor.commit();
            cursor.close();

            Intent themeIntent = new Intent();
            themeIntent.setAction("android.intent.action.LOCK_THEME_CHANGED");
            sendBroadcast(themeIntent);

            // Finishes after broadcasting, so an open LockThemeActivity receiver has already been
            // queued to refresh.
            finish();

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar title acts as a back button.
            case R.id.toolbar_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Spaces tiles in a two-column grid by the parity of each position. With spacing 6, an even
     * (left) tile gets left 6 and right 3, an odd (right) tile gets left 3 and right 6, so the
     * middle gap is 3 + 3 = 6, the same as the outer edges. Each tile gets 6 on top and none
     * below.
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
