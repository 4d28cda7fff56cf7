/*
 * Keeps the set of selected adapter positions for a list and runs a selection mode with a top bar
 * (select-all, count, cancel) and a bottom bar. enterSelectionMode hides the toolbar, selects the
 * pressed item and slides both bars in. Deselecting the last item, or calling exitSelectionMode,
 * clears the selection, shows the toolbar again and slides the bars out. setAdapter, setToolbar
 * and setBottomBar must be called before any selection method, because those methods use the
 * fields without null checks. The OnToggleListener is told true on entering selection mode and
 * false on leaving it.
 */
package com.alsatec.galleryvault.media.Photo;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.callback.OnToggleListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SelectionBar {
    private View rootView;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private View bottomBar;
    /**
     * Adapter positions, so they refer to the items at those indices when selected; a HashSet
     * ignores duplicates and has no iteration order.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    private boolean selectionMode;

    private TextView selectAllButton;
    private TextView selectionCountText;
    private TextView cancelButton;

    public SelectionBar(View root) {
        rootView = root;
        selectAllButton = (TextView) rootView.findViewById(R.id.button_select_all);
        selectionCountText = (TextView) rootView.findViewById(R.id.selection_count);
        cancelButton = (TextView) rootView.findViewById(R.id.button_cancel);
    }

    /**
     * Both buttons share one listener, which must tell them apart by view id.
     */
    public void setButtonListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        selectAllButton.setOnClickListener(listener);
    }

    private OnToggleListener listener;

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }


    /**
     * Selecting an already selected position does nothing. Once the count reaches the adapter's
     * item count the button reads "deselect all"; with 4 items, the fourth selection flips it.
     */
    public void selectItem(int position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            updateCountText();
            adapter.notifyItemChanged(position);
            if (selectedPositions.size() == adapter.getItemCount()) {
                selectAllButton.setText(rootView.getResources().getString(R.string.toolbar_deselect_all));
            }
        }
    }

    /**
     * The count text and row refresh happen even for a position that was not selected. When the
     * last selection is removed, for example going from 1 to 0, selection mode ends.
     */
    public void deselectItem(int position) {
        if (selectedPositions.contains(position)) {
            // A Set has no remove by index, so remove(Object) removes the boxed position value.
            selectedPositions.remove(position);
        }
        updateCountText();
        if (selectedPositions.size() < adapter.getItemCount()) {
            selectAllButton.setText(rootView.getResources().getString(R.string.toolbar_select_all));
        }
        adapter.notifyItemChanged(position);
        if (selectedPositions.size() == 0) {
            exitSelectionMode();
        }
    }

    private void updateCountText() {
        // The count is passed as the format argument of the string resource.
        selectionCountText.setText(rootView.getResources().getString(R.string.toolbar_select_count, selectedPositions.size()));
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    /**
     * Fewer than all selected selects the rest, otherwise clears everything; clearing this way
     * does not leave selection mode.
     */
    public void toggleSelectAll() {
        if (selectedPositions.size() < adapter.getItemCount()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    private void selectAll() {
        // selectItem skips positions already selected, so only new rows are refreshed.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            selectItem(position);
        }
        selectAllButton.setText(rootView.getResources().getString(R.string.toolbar_deselect_all));
    }

    public void deselectAll() {
        // Removing through the iterator avoids a ConcurrentModificationException while the set is
        // being walked.
        Iterator<Integer> iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            Integer position = iterator.next();
            iterator.remove();
            adapter.notifyItemChanged(position);
        }
        selectAllButton.setText(rootView.getResources().getString(R.string.toolbar_select_all));
        updateCountText();
    }

    /**
     * The listener is told before the state changes; the toolbar is made INVISIBLE, so it keeps
     * its space in the layout.
     */
    public void enterSelectionMode(int position) {
        if (listener != null) {
            listener.onToggle(true);
        }
        selectionMode = true;
        toolbar.setVisibility(View.INVISIBLE);
        selectItem(position);
        showBottomBar();
    }

    private void showBottomBar() {
        rootView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // Progress goes from 0 to 1, moving the top bar's children from one bar height
                // above to their place; with a height of 120 at progress 0.5 they sit at -60. The
                // bottom bar rises from its own height below in the same way.
                float translationY = (progress - 1f) * rootView.getHeight();
                applyViewTransform(rootView, translationY, progress);
                bottomBar.setAlpha(progress);
                bottomBar.setTranslationY((1 - progress) * bottomBar.getHeight());
            }
        });
        animator.start();
    }

    /**
     * The view must be a ViewGroup; its children are moved and faded while the container keeps its
     * bounds.
     */
    private void applyViewTransform(View view, float translationY, float alpha) {
        ViewGroup container = (ViewGroup) view;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            child.setTranslationY(translationY);
            child.setAlpha(alpha);
        }
    }

    public void exitSelectionMode() {
        if (listener != null) {
            listener.onToggle(false);
        }
        selectionMode = false;
        // deselectAll runs only when something is selected, so the final deselectItem call does
        // not refresh rows twice.
        if (selectedPositions.size() != 0) {
            deselectAll();
        }
        toolbar.setVisibility(View.VISIBLE);
        hideBottomBar();
    }

    private void hideBottomBar() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                float translationY = (progress - 1f) * rootView.getHeight();
                applyViewTransform(rootView, translationY, progress);
                bottomBar.setAlpha(progress);
                bottomBar.setTranslationY((1 - progress) * bottomBar.getHeight());
                // The last frame delivers the end value 0f, and only then are both bars removed
                // from the layout.
                if (progress == 0f) {
                    rootView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Returns the live set, so changes made through it skip the count text, button label and row
     * updates.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setBottomBar(View bottomBar) {
        this.bottomBar = bottomBar;
    }
}
