/*
 * Base fragment for a tabbed media screen. onCreateView inflates a layout with toolbar and tabs,
 * finds the toolbar, its title and the selection bar, then colours the toolbar and tab strip from
 * the saved theme. Clicking the title acts as back, and subclasses supply their own back handling
 * through onBackHandled.
 */
package com.alsatec.galleryvault.media;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.view.PrivacyViewPager;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;

public abstract class PrivacyMediaMainFragment extends Fragment implements View.OnClickListener{
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected PrivacyViewPager viewPager;
    protected View selectionBar;
    protected TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_media_main, container, false);
        initViews(view);
        applyTheme();
        return view;
    }


    /**
     * tabLayout is never assigned in this class, so a subclass must set it in an overriding
     * initViews before this runs.
     */
    protected void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(getActivity());
        int index = theme.getIndex();
        toolbar.setBackgroundColor(index);
        tabLayout.setBackgroundColor(index);
    }

    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        // The title doubles as a back button, handled in onClick.
        titleView.setOnClickListener(this);
        selectionBar = view.findViewById(R.id.layout_selection_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title:
                getActivity().onBackPressed();
                break;
        }
    }
    /**
     * Each subclass supplies its own back handling here.
     */
    protected abstract boolean onBackHandled();
}
