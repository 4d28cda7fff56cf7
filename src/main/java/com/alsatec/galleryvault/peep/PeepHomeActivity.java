/*
 * Shows the stored peep photos in a two-column grid above three settings rows: an auto-take
 * switch, a times choice of 2, 3 or 5, and a delete-all action. onCreate builds the option labels,
 * reads the saved settings, wires and themes the views, then asks the presenter to load photos,
 * which answers through showPhotos or showError. showPhotos fills both the grid adapter and the
 * shared PeepCache, and the delete dialog later deletes whatever PeepCache holds. Tapping a photo
 * opens PeepDisplayActivity with the tapped position.
 */
package com.alsatec.galleryvault.peep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.adapter.PeepPhotoAdapter;
import com.alsatec.galleryvault.peep.cache.PeepCache;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoContract;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;
import com.alsatec.galleryvault.peep.unlock.ItemClickListener;
import com.alsatec.galleryvault.peep.utils.PeepSettings;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the click target for the toolbar title, the two settings
 * icons and the grid items.
 */
public class PeepHomeActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, PeepPhotoContract.PhotoView {

    private RecyclerView photoRecyclerView;
    private TextView emptyView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private PeepPhotoAdapter photoAdapter;

    private RelativeLayout rootView;
    private RelativeLayout switchLayout;
    private RelativeLayout timeSettingLayout;
    private RelativeLayout photoDeleteLayout;

    private TextView switchTitle;
    private TextView timesTitle;
    private TextView deleteTitle;

    private TextView timesValue;

    private TextView divider1;
    private TextView divider2;

    /**
     * Labels for the times row and the dialog; their order is the index PeepSettings stores, so
     * indexes 0, 1 and 2 label 2, 3 and 5.
     */
    private String[] timesOptions;
    private Switch peepSwitch;

    /**
     * Index into timesOptions for the current choice, kept in step with PeepSettings by the times
     * dialog.
     */
    private int selectedTimesIndex;

    private ImageView deleteIcon;

    /**
     * Loads and deletes photos and reports back through showPhotos and showError; released in
     * onDestroy.
     */
    private PeepPhotoPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peep_home);
        // The presenter gets this activity both as its context and as the view it reports results
        // to.
        presenter = new PeepPhotoPresenterImpl(this, this);

        // The labels must exist before initViews, which reads timesOptions at the saved index.
        List<String> options = new ArrayList<String>();
        options.add("2" + getString(R.string.peep_times_set));
        options.add("3" + getString(R.string.peep_times_set));
        options.add("5" + getString(R.string.peep_times_set));
        timesOptions = options.toArray(new String[options.size()]);
        // The saved value is used directly as an index into timesOptions, so a stored value outside
        // 0..2 throws in initViews.
        selectedTimesIndex = PeepSettings.getPeepTimes(this);
        Log.d("PeepHomeActivity", "onCreate: mSelectedPeepTime=" + selectedTimesIndex);
        // initViews fills the view fields that applyThemeColors colors, so theming must follow it;
        // loading comes last so the grid and empty view already exist even if results arrive at
        // once.
        initViews();
        applyThemeColors();
        presenter.loadPeepPhotos();
    }


    private void initViews() {
        Log.d("PeepHomeActivity", "initView: ");
        // initRecyclerView creates photoAdapter here; later code checks it against null because
        // onDestroy clears it.
        initToolbar();
        initRecyclerView();

        rootView = (RelativeLayout) findViewById(R.id.peep_root_view);

        switchLayout = (RelativeLayout)findViewById(R.id.peep_switch_layout);
        timeSettingLayout = (RelativeLayout) findViewById(R.id.peep_time_setting_layout);
        photoDeleteLayout = (RelativeLayout) findViewById(R.id.peet_photo_delete_layout);

        divider1 = (TextView) findViewById(R.id.divide_1);
        divider2 = (TextView) findViewById(R.id.divide_2);
        emptyView = (TextView) findViewById(R.id.peep_empty);

        timesTitle = (TextView) findViewById(R.id.peep_times_title);
        timesValue = (TextView) findViewById(R.id.peep_times);
        switchTitle = (TextView) findViewById(R.id.switch_title);
        deleteTitle = (TextView) findViewById(R.id.delete_title);

        timesValue.setText(timesOptions[selectedTimesIndex]);

        // The empty picture is the top compound drawable; applyThemeColors later tints it by
        // reading slot 1, the top slot.
        Drawable emptyDrawable = getResources().getDrawable(R.drawable.ic_media_photo_empty);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, emptyDrawable, null, null);
        emptyView.setText(R.string.photo_select_empty_tip);

        peepSwitch = (Switch) findViewById(R.id.peep_switch);
        // Each toggle is written straight to PeepSettings; there is no separate save step.
        peepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PeepSettings.setAutoTake(PeepHomeActivity.this,peepSwitch.isChecked());
            }
        });
        // The listener is attached before the saved state is applied, so if the saved value
        // differs from the layout's initial state this call fires the listener, which writes that
        // same value back.
        peepSwitch.setChecked(PeepSettings.isAutoTake(this));
        findViewById(R.id.peep_time_setting_icon).setOnClickListener(this);
        deleteIcon = (ImageView)findViewById(R.id.peep_photo_delete_icon);
        deleteIcon.setOnClickListener(this);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.top_bar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.peep_first_toolbar_title));
        // The title doubles as a back control: onClick finishes the activity when it is tapped.
        toolbarTitle.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Two columns; PeepPhotoAdapter sizes each cell to half the screen width to match.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.select_cover_item_spacing);
        photoAdapter = new PeepPhotoAdapter(this);
        // Grid taps come back to onItemClick with the tapped position.
        photoAdapter.setOnPhotoClickListener(this);

        photoRecyclerView = (RecyclerView) findViewById(R.id.peep_photo_recyclerview);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        photoRecyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));

        photoRecyclerView.setAdapter(photoAdapter);
        ListUtils.setUp(photoRecyclerView,0);
    }

    private void applyThemeColors() {
        // Each theme entry is optional: when getItem returns null, that part keeps the colors from
        // the layout.
        ThemeManager themeManager = ThemeManager.getInstance(this);

        ThemeItem rootBgItem = themeManager.getItem(ThemeType.ACTIVITY_CARD_BG_COLOR);
        if(null != rootBgItem) {
            rootView.setBackgroundColor(rootBgItem.getColor());
        }

        ThemeItem toolBarBgColor = themeManager.getItem(ThemeType.TOOLBAR_BG_COLOR);
        if (null != toolBarBgColor) {
            // The toolbar color also tints the status bar so the two match.
            StatusBarUtils.setStatusBarColor(this,toolBarBgColor.getColor());
            toolbar.setBackgroundColor(toolBarBgColor.getColor());
        }

        ThemeItem emptyViewTextColorItem = themeManager.getItem(ThemeType.EMPTY_TEXT_COLOR);
        if (null != emptyViewTextColorItem) {
            emptyView.setTextColor(emptyViewTextColorItem.getColor());
        }
        ThemeItem emptyIconColoritem = themeManager.getItem(ThemeType.EMPTY_ICON_COLOR);

        if (null != emptyIconColoritem) {
            Drawable emptyDrawable = emptyView.getCompoundDrawables()[1];
            if(null != emptyDrawable) {
                // SRC_IN keeps the icon's shape and replaces its colors with the theme color.
                emptyDrawable.setColorFilter(emptyIconColoritem.getColor(),
                        PorterDuff.Mode.SRC_IN);
            }
        }

        ThemeItem titleColorItem = themeManager.getItem(ThemeType.ITEM_TITLE_COLOR);
        if (null != titleColorItem) {
            switchTitle.setTextColor(titleColorItem.getColor());
            timesTitle.setTextColor(titleColorItem.getColor());
            deleteTitle.setTextColor(titleColorItem.getColor());
        }
        ThemeItem subTitleColorItem = themeManager.getItem(ThemeType.ITEM_SUB_TITLE_COLOR);
        if (null != subTitleColorItem) {
            timesValue.setTextColor(subTitleColorItem.getColor());
        }
        ThemeItem dividerColorItem = themeManager.getItem(ThemeType.DIVIDER_COLOR);
        if (null != dividerColorItem) {
            divider1.setBackgroundColor(dividerColorItem.getColor());
            divider2.setBackgroundColor(dividerColorItem.getColor());
        }
        ThemeItem bodyBgItem = themeManager.getItem(ThemeType.BODY_BG_COLOR);
        if (null != bodyBgItem) {
            switchLayout.setBackgroundColor(bodyBgItem.getColor());
            timeSettingLayout.setBackgroundColor(bodyBgItem.getColor());
            photoDeleteLayout.setBackgroundColor(bodyBgItem.getColor());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initViews and initToolbar reach here; any other id
        // falls through and does nothing.
        switch (v.getId()){
            case R.id.toolbar_title:
                finish();
                break;
            case R.id.peep_time_setting_icon:
                Log.d("PeepHomeActivity", "onClick: peep_time_setting_icon");
                showTimesDialog();
                break;
            case R.id.peep_photo_delete_icon:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message;

        // With nothing shown there is nothing to delete, so the dialog only informs and OK just
        // closes it.
        if ((null == photoAdapter) || (photoAdapter.getItemCount() <= 0)) {
            message = getString(R.string.peep_delete_dialog_empt_message);
            builder.setPositiveButton(android.R.string.ok,null);
        } else {
            message = getString(R.string.peep_delete_dialog_message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the list held by PeepCache, not the adapter's copy; showPhotos puts
                    // the same list into both.
                    presenter.deletePeepPhotos(PeepCache.getInstance().getPhotos());
                }
            });
            builder.setNegativeButton(android.R.string.cancel,null);
        }
        builder.setMessage(message);
        builder.show();
    }

    private void showTimesDialog() {
        Log.d("PeepHomeActivity", "createTimesDialog: ");
        // Picking an item takes effect at once and closes the dialog, so there is no OK button;
        // choosing the third label, for example, saves index 2 and shows that label in the times
        // row.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.peep_first_times_title)
                .setSingleChoiceItems(timesOptions, selectedTimesIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PeepSettings.setPeepTimes(PeepHomeActivity.this,which);
                        selectedTimesIndex = which;
                        timesValue.setText(timesOptions[selectedTimesIndex]);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onItemClick(View view, int position){
        Intent displayIntent = new Intent(this, PeepDisplayActivity.class);
        // Only the grid position is sent, under the key page_positon, which the receiving activity
        // has to read by that exact spelling.
        displayIntent.putExtra("page_positon", position);
        startActivity(displayIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then the adapter; once photoAdapter is null, a later showPhotos
        // call with photos leaves the grid and PeepCache untouched.
        presenter.release();
        if(null != photoAdapter) {
            photoAdapter.release();
            photoAdapter = null;
        }
    }

    @Override
    public void showPhotos(List<PeepPhoto> photos) {
        Log.d("PeepHomeActivity", "setPeepPhotos: peepPhotos=" + photos);
        // Null and empty lists both show the empty view and hide the grid and the delete icon, so
        // the delete dialog cannot be opened while nothing is shown.
        if ((null == photos) || (photos.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            photoRecyclerView.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        } else {
            if (null != photoAdapter) {
                deleteIcon.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                photoRecyclerView.setVisibility(View.VISIBLE);
                photoAdapter.setPhotos(photos);
                // The cache gets the same list as the grid, and it is the list showDeleteDialog
                // later deletes.
                PeepCache.getInstance().replacePhotos(photos);
                presenter.updatePeepPhotos(1);
            }
        }
    }

    @Override
    public void showError(String message) {
        // Short toast; the message text comes from the presenter as is.
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
