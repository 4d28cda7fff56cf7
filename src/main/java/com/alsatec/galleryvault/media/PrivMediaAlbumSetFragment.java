/*
 * Base screen for an album list: it inflates a layout with a RecyclerView, an empty-state text and
 * an add button, wires the button to this fragment, and colors the views from the saved theme.
 * Subclasses fill the list and decide what adding does through onAddClicked. onCreateView calls
 * initViews before applyTheme, because applyTheme reads the view fields that initViews sets.
 */
package com.alsatec.galleryvault.media;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;

public abstract class PrivMediaAlbumSetFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    protected FloatingActionButton fabAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_priv_media_album_set, container, false);
        initViews(view);
        applyTheme();
        return view;
    }

    /**
     * The view fields and the button's click listener are set only here, so an override that skips
     * this call leaves them null for applyTheme.
     */
    protected void initViews(View rootView) {
        this.rootView = rootView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.addItemDecoration(new GridSpacingDecoration(10));

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        fabAdd = (FloatingActionButton) rootView.findViewById(R.id.fab_add);

        fabAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
                onAddClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the theme again on each call, so calling it after a theme change recolors the existing
     * views.
     */
    protected void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(getActivity());
        rootView.setBackgroundColor(theme.getColor());
        recyclerView.setBackgroundColor(theme.getColor());
        fabAdd.setBackgroundTintList(ColorStateList.valueOf(theme.getColorValue()));
        emptyView.setTextColor(theme.getSecondary());
        // getCompoundDrawablesRelative returns start, top, end, bottom, so index 1 is the top
        // icon; SRC_IN keeps its shape and paints it in the theme tint.
        Drawable top = emptyView.getCompoundDrawablesRelative()[1];
        if (top != null) {
            top.setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Called from onClick when the add button is tapped.
     */
    protected abstract void onAddClicked();
}
