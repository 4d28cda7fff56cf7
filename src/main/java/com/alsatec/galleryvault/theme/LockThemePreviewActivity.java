/*
 * Shows one lock theme full screen behind transparent system bars and offers an Apply button. The
 * ThemeInfo comes from the "themeInfo" intent extra; its themeId is drawn as the background. Apply
 * stores the theme's name in the "theme" preferences, broadcasts LOCK_THEME_CHANGED so other
 * lock-theme screens refresh, then jumps to UnlockActivity and finishes.
 */
package com.alsatec.galleryvault.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.tools_privacyspacy.BaseActivity;

public class LockThemePreviewActivity extends BaseActivity {

    private RelativeLayout previewLayout;
    private Toolbar toolbar;
    private ThemeInfo themeInfo;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature is only accepted before content is set, which is why it comes before
        // setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, clears the translucent flags, lets the layout extend under the status
        // and navigation bars, and makes both bars transparent so the preview fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Kept for use inside the click listener below.
        this.context = this;
        skipLock = true;
        setContentView(R.layout.activity_lock_theme_preview);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_base_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must put a ThemeInfo under "themeInfo"; its themeId is the full-size
        // wallpaper rather than the grid preview. For the default entry it is 0, for which
        // setBackgroundResource leaves no background.
        themeInfo = (ThemeInfo) getIntent().getSerializableExtra("themeInfo");
        previewLayout = (RelativeLayout) findViewById(R.id.bg_preview);
        previewLayout.setBackgroundResource(themeInfo.themeId);
        Button applyBtn = (Button) findViewById(R.id.btn_apply);
        applyBtn.setBackgroundResource(R.drawable.btn_apply);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit finishes before the broadcast, so LockThemeActivity's receiver reads the
                // new name when it re-checks selection.
                SharedPreferences sp = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("theme_drawable_name",themeInfo.themeName);
                editor.commit();
                Intent themeIntent = new Intent();
                themeIntent.setAction("android.intent.action.LOCK_THEME_CHANGED");
                context.sendBroadcast(themeIntent);
                // Goes to UnlockActivity with clear-top flags instead of returning to the grid.
                Intent intent = new Intent(context,UnlockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on every resume.
        toolbar.setTitle(R.string.title_lock_theme_preview);
    }


}
