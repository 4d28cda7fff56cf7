/*
 * An update listener whose onUpdate does nothing.
 */
package com.alsatec.galleryvault.media.mvp;

import com.alsatec.galleryvault.media.callback.OnUpdateListener;

public class EmptyMediaDataSource implements OnUpdateListener{
    @Override
    public void onUpdate() {

    }
}
