package com.alsatec.galleryvault.peep.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private static float[] scaleOf(int drawableWidth, int drawableHeight) {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return new float[] {values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]};
    }

    @Test
    public void wideAndTallPhotosAreCroppedNotSqueezed() {
        float[] wide = scaleOf(400, 200);
        assertEquals(0.5f, wide[0], 0.001f);
        assertEquals(0.5f, wide[1], 0.001f);
        float[] tall = scaleOf(200, 400);
        assertEquals(0.5f, tall[0], 0.001f);
        assertEquals(0.5f, tall[1], 0.001f);
    }
}
