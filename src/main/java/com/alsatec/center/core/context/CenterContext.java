package com.alsatec.center.core.context;

import android.content.Context;

/**
 * Holds the application context the center works in.
 */
public class CenterContext {
    private Context context;

    public CenterContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
