/*
 * Shows a two-column grid of cover choices for one album and applies the tapped choice through
 * MediaCoverUtils.setCover. Start-up reads view_id and media_type from the intent and builds the
 * list. The list holds one default cover chosen from those two values, four stock covers and a
 * final customize tile. It reaches SelectCoverAdapter after a 100 ms delay. Tapping the last tile
 * starts a chain: pick an image (request 1), send its file path to a crop action (request 2), then
 * set the cropped file as the cover. Any other tile sets the cover at once and closes the screen.
 */
package com.alsatec.galleryvault.media;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.util.PhotoPathResolver;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaCoverUtils;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectCoverActivity extends BaseActivity implements ItemClickListener {

    /**
     * Defaults to -1 when the extra is absent. The values -2 and -3 select the built-in album
     * defaults in prepareCoverData.
     */
    public int viewId = -1;

    private TextView titleView;
    private View toolbar, contentView;
    private RecyclerView recyclerView;
    private SelectCoverAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<Object> coverData;
    /**
     * Defaults to 0. A value of 0 opens the image database helper, and any other value opens the
     * video one.
     */
    private int mediaType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cover);
        // The order matters. initData sets viewId and mediaType, and initViews creates the adapter
        // and views. applyTheme needs toolbar and contentView, and prepareCoverData needs all of
        // these.
        initData();
        initViews();
        applyTheme();
        prepareCoverData();
    }

    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(this);
        StatusBarUtils.setStatusBarColor(this, theme.getIndex());
        toolbar.setBackgroundColor(theme.getIndex());
        contentView.setBackgroundColor(theme.getColor());
    }

    private void initData() {
        coverData = new ArrayList<>();
        Intent intent = getIntent();
        viewId = intent.getIntExtra("view_id", -1);
        mediaType = intent.getIntExtra("media_type", 0);
        intent.getIntExtra("media_id", 0);
        if (mediaType == 0) {
            ImageDatabaseHelper.getInstance(this);
        } else {
            VideoDatabaseHelper.getInstance(this);
        }
    }

    private void initViews() {
        contentView = findViewById(R.id.activity_select_cover);
        toolbar = findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.media_change_cover);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.select_cover_item_spacing);
        adapter = new SelectCoverAdapter(this);
        adapter.setItemClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
    }

    private void prepareCoverData() {
        // viewId -1 with mediaType 0 gives cover_photo_default, and -1 with mediaType 1 gives
        // cover_video_default. -2 and -3 give their own defaults whatever the media type. Any
        // other case, including -1 with another media type, gives cover_newalbum_photo_default.
        // These strings are drawable names that the adapter resolves.
        if (viewId == -1 && mediaType == 0) {
            coverData.add("cover_photo_default");
        } else if (viewId == -1 && mediaType == 1) {
            coverData.add("cover_video_default");
        } else if (viewId == -2) {
            coverData.add("cover_idcard_default");
        } else if (viewId == -3) {
            coverData.add("cover_collect_default");
        } else {
            coverData.add("cover_newalbum_photo_default");
        }
        coverData.add("ic_cover1");
        coverData.add("ic_cover2");
        coverData.add("ic_cover3");
        coverData.add("ic_cover4");
        // The customize tile must stay last, because onItemClick treats the last index as the
        // image-picker entry.
        coverData.add("bg_customize");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls adapter and coverData, so a run that fires after the activity is
                // gone returns here instead of touching released objects.
                if (adapter == null || coverData == null) return;
                adapter.setData(coverData);
                // With the six entries built above, this announces positions 0 to 5 as inserted so
                // SlideItemAnimator can animate them in.
                adapter.notifyItemRangeInserted(0, coverData.size());
            }
        }, 100);
    }

    @Override
    public void onItemClick(View view, int position) {

        if (coverData != null && !coverData.isEmpty()) {

            // The reported cover id depends on the first entry's type. If it is a byte array the
            // raw position is logged. Otherwise position + 1 is logged, so tapping the first
            // string tile logs "1".
            if (coverData.get(0) instanceof byte[]) {
                EventReporter.logEvent(getApplicationContext(), "change_cover",
                        "cover_id", String.valueOf(position));

                Map<String, String> params = new HashMap<>();
                params.put("cover_id", String.valueOf(position));
                CenterStats.logEvent(this, "change_cover", params);
            } else {
                EventReporter.logEvent(getApplicationContext(), "change_cover",
                        "cover_id", String.valueOf(position + 1));

                Map<String, String> params = new HashMap<>();
                params.put("cover_id", String.valueOf(position + 1));
                CenterStats.logEvent(this, "change_cover", params);
            }

            // The third argument to setCover varies with the source: 5 for a byte array at
            // position 0, 3 for a drawable name, and 4 for a cropped file path in
            // onActivityResult.
            if (position == 0) {
                if (coverData.get(position) instanceof byte[]) {
                    MediaCoverUtils.setCover(this, mediaType, 5,
                            coverData.get(position), viewId);
                } else {
                    MediaCoverUtils.setCover(this, mediaType, 3,
                            coverData.get(position), viewId);
                }
                finish();
            } else if (position == coverData.size() - 1) {
                openImagePicker();
            } else {
                MediaCoverUtils.setCover(this, mediaType, 3,
                        coverData.get(position), viewId);
                finish();
            }
        } else {
            Log.d("xxx", "onRvItemClick: mCoverData is empty ");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Below API 19 the picker uses ACTION_GET_CONTENT, and from 19 on it uses
     * ACTION_OPEN_DOCUMENT. Request code 1 routes the result to the first case of
     * onActivityResult.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, which leaves the grid on screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            // The picked Uri is turned into a file path so the crop intent can be
                            // given a file Uri. A null Uri or an empty path ends the flow without
                            // cropping.
                            String path = PhotoPathResolver.getPathFromUri(this, uri);

                            if (!TextUtils.isEmpty(path)) {
                                // Requests a 1:1 crop that may scale up. Its result returns under
                                // request code 2.
                                Intent intent = new Intent("com.android.camera.action.CROP")
                                        .setDataAndType(Uri.fromFile(new File(path)), "image/*");
                                intent.putExtra("aspectX", 1);
                                intent.putExtra("aspectY", 1);
                                intent.putExtra("scale", true);
                                intent.putExtra("scaleUpIfNeeded", true);
                                startActivityForResult(intent, 2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // The progress dialog stays up until finish leads to onDestroy, where
                        // hideProgress dismisses it.
                        showProgress();
                        // Any exception here, including one from a missing result intent, is only
                        // printed, and the activity stays open.
                        String cropPath = PhotoPathResolver.getPathFromUri(this, data.getData());
                        MediaCoverUtils.setCover(this, mediaType, 4,
                                cropPath, viewId);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clearing coverData and releasing the adapter lets a delayed runnable that fires later hit
     * its null guard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        progressDialog = null;

        if (coverData != null) {
            coverData.clear();
            coverData = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
