package com.alsatec.galleryvault.peep.unlock;

/**
 * Reports each change of selection state for one item position.
 */
public interface SelectionListener {

    /**
     * Called when a selection is changed
     *
     * @param isIn     whether selected in or not
     * @param position the position of item selected
     */
    void onSelectionChanged(boolean isIn, int position);
}
