/*
 * Callback reporting a click on a view together with its list position.
 */
package com.alsatec.galleryvault.peep.unlock;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
