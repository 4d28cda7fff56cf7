package com.alsatec.tools_privacyspacy.utils;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EdgeEffect;

import java.lang.reflect.Field;

/**
 * Colours the overscroll glow of lists and pagers to the theme (EdgeEffect colours exist from
 * API 21 on).
 */
public class ViewPagerHelper {
    private static final String TAG = "ViewPagerHelper";

    public static void setEdgeGlowColor(RecyclerView recyclerView, final int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
    }

    public static void setEdgeGlowColor(ViewPager viewPager, int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            for (String name : new String[]{"mLeftEdge", "mRightEdge"}) {
                Field field = ViewPager.class.getDeclaredField(name);
                field.setAccessible(true);
                EdgeEffect edgeEffect = (EdgeEffect) field.get(viewPager);
                edgeEffect.setColor(color);
            }
        } catch (Exception e) {
            Log.w(TAG, "setEdgeGlowColor: " + e);
        }
    }
}
