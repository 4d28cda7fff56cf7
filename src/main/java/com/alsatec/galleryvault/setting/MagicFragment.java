/*
 * Runs the disguise settings screen: an on/off switch above a three-column grid built by
 * MagicAppAdapter. The switch state is stored as "enable_app_magic" in "GalleryVaultPrefs" and
 * controls whether the grid is visible. Picking a cell, or switching off, goes through
 * selectMagic. That method asks MagicUtil to switch the launcher disguise, shows a toast and logs
 * the choice to two analytics services. onCreateView must run initViews before applyTheme, because
 * applyTheme uses the views that initViews looks up. A guide dialog is shown whenever the
 * "first_run" flag in the "magic_guide" preferences is still true.
 */
package com.alsatec.galleryvault.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.MagicUtil;
import com.alsatec.galleryvault.widget.GuidePage;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.utils.ViewPagerHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MagicFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MagicAppAdapter.MagicItemListener {

    private static final String TAG = "MagicFragment";
    private RecyclerView appList;
    /**
     * This holds the stored switch state, read before initViews so that setChecked can restore it.
     */
    private boolean magicEnabled;
    private MagicAppAdapter adapter;

    private Context context;
    private View topBar;
    private LinearLayout rootLayout;
    private LinearLayout appListTitle;
    private TextView appTitle;
    private TextView appName;

    private PackageManager packageManager;

    public static MagicFragment newInstance() {
        return new MagicFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magic, container, false);

        // The context is assigned before initViews because setChecked in initViews can call
        // onCheckedChanged, which uses it.
        context = getActivity();
        packageManager = context.getPackageManager();

        SharedPreferences sp = getActivity().getSharedPreferences("GalleryVaultPrefs", Activity.MODE_PRIVATE);
        // Applied to the switch in initViews.
        magicEnabled = sp.getBoolean("enable_app_magic", false);
        initViews(view);
        applyTheme();
        showGuideIfFirstRun();
        return view;
    }

    /**
     * 如果是第一次运行，则显示伪装功能介绍。
     */
    public void showGuideIfFirstRun() {
        SharedPreferences guidePrefs = getActivity().getSharedPreferences("magic_guide", 0);
        // The flag defaults to true, so the guide shows while the key is absent. This method only
        // reads the flag.
        boolean isFirstRun = guidePrefs.getBoolean("first_run", true);

        if (isFirstRun) {
            GuidePage guidePage = GuidePage.createMagicGuide();
            guidePage.setShowsDialog(true);
            // Making the guide not cancelable means back presses and outside taps cannot dismiss
            // it.
            guidePage.setCancelable(false);
            guidePage.show(this.getFragmentManager(), "magicGuide");
        }

    }

    private void initViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.magic_rootlayout);
        appListTitle = (LinearLayout) view.findViewById(R.id.magic_app_list_title);
        appListTitle = (LinearLayout) view.findViewById(R.id.magic_app_list_title);
        appTitle = (TextView) view.findViewById(R.id.magic_app_title);
        appName = (TextView) view.findViewById(R.id.magic_app_name);

        // title actionbar
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(R.string.setting_magic);
        title.setOnClickListener(this);

        // With three columns, the adapter's six items fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new MagicAppAdapter(getActivity());
        adapter.setListener(this);
        // The adapter and appList are set up before the switch listener is attached.
        // onCheckedChanged uses both, and it can fire during setChecked just below.
        appList = (RecyclerView) view.findViewById(R.id.magic_app_list);
        appList.setAdapter(adapter);
        appList.setLayoutManager(layoutManager);

        // The switch starts off in the layout, with the list hidden. The listener is attached
        // before setChecked, so a stored "on" fires onCheckedChanged(true), which shows the list.
        Switch magicSwitch = (Switch) view.findViewById(R.id.magic_app_switch);
        magicSwitch.setOnCheckedChangeListener(this);
        magicSwitch.setChecked(magicEnabled);

        topBar = view.findViewById(R.id.top_bar);
    }

    private void applyTheme() {
        final Theme theme = ThemeUtils.loadTheme(context);

        // The same bar colour is used for the system status bar and the in-layout top bar, so the
        // two match.
        int barColor = theme.getIndex();
        StatusBarUtils.setStatusBarColor(getActivity(), barColor);
        topBar.setBackgroundColor(barColor);
        rootLayout.setBackgroundColor(theme.getOffset());
        appListTitle.setBackgroundColor(theme.getPrimaryColor());
        appList.setBackgroundColor(theme.getPrimaryColor());
        appTitle.setTextColor(theme.getAccent());
        appName.setTextColor(theme.getPrimary());

        // The edge glow is re-tinted on every scroll-state change, using the theme captured when
        // this listener was created.
        appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ViewPagerHelper.setEdgeGlowColor(appList, theme.getScale());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title doubles as a back button: tapping it finishes the host activity.
            case R.id.toolbar_title:
                getActivity().finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged: value:" + isChecked);
        // Each toggle is persisted at once with a synchronous commit, including the call made by
        // setChecked during initViews.
        SharedPreferences sp = getActivity().getSharedPreferences("GalleryVaultPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("enable_app_magic", isChecked);
        edit.commit();

        if (isChecked) {
            appList.setVisibility(View.VISIBLE);
        } else {
            // The grid is hidden with INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            appList.setVisibility(View.INVISIBLE);
            // Switching off first reverts to disguise 0, which also shows the default toast and
            // logs id 0. It then stores -1 so that no cell is ticked, and redraws the grid to
            // clear the tick.
            selectMagic(0); // switch to default when magic disabled.
            adapter.saveSelection(context, -1);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onMagicSelected(int position) {
        selectMagic(position);
    }

    /**
     * The id is the grid position: 0 is the default entry and 1 to 5 are the other cells.
     */
    private void selectMagic(int magicId) {

        Log.d(TAG, "magicAppIconName: magicId:" + magicId);

        MagicUtil.switchMagicIcon(context, magicId);

        showSelectionToast(magicId);

        // The same event name and key are sent to both EventReporter and CenterStats, with the id
        // as a string; for example, position 3 becomes "3".
        EventReporter.logEvent(getContext(), "flank_magic", "magic_id", String.valueOf(magicId));

        Map<String, String> params = new HashMap<>();
        params.put("magic_id", String.valueOf(magicId));
        CenterStats.logEvent(getContext(), "flank_magic", params);
    }

    private void showSelectionToast(int position) {
        Resources resources = getResources();
        // The labels array is indexed by position, so it needs an entry for each grid position up
        // to 5.
        String[] labels = resources.getStringArray(R.array.magic_selection_app_name);
        String toastContent;
        // Id 0 uses the "default" message, while any other id uses the selection message. Both
        // fill in that id's label.
        if (position == 0) {
            toastContent = resources.getString(R.string.magic_default_toast, labels[position]);
            Toast.makeText(getActivity().getApplicationContext(), toastContent, Toast.LENGTH_SHORT).show();
        } else {
            toastContent = resources.getString(R.string.magic_selecttion_toast, labels[position]);
            Toast.makeText(getActivity().getApplicationContext(), toastContent, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This page timing is paired with onPageEnd in onPause. The host activity turns off
        // Umeng's automatic activity tracking, so this manual tracking is what records the page.
        MobclickAgent.onPageStart("MagicFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MagicFragmentScreen");
    }


}
