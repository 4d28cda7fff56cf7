/*
 * Callback for a click or a long click on a view at a given position.
 */
package com.alsatec.galleryvault.media.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
