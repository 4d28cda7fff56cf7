/*
 * A FrameLayout with the three standard view constructors and no added behavior, usable as a
 * distinct container type in layout files.
 */
package com.alsatec.galleryvault.home.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeMsgViewGroup extends FrameLayout {
    public HomeMsgViewGroup(Context context) {
        super(context);
    }

    public HomeMsgViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMsgViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
