package com.alsatec.galleryvault.peep.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the lower part of the drawable scaled to fill the view.
 */
public class CropImageView extends ImageView {
	float offsetX = 0;
	float offsetY = 0;
	
    public CropImageView(Context context) {
        super(context);
        setupScaleType();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScaleType();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScaleType();
    }
    
    private void setupScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        } else {
            cropToFill();
            return super.setFrame(l, t, r, b);
        }
    }

    private void cropToFill() {
        Matrix matrix = getImageMatrix();
        
        // The target area is the measured size minus padding.
        int controlWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int controlHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();
        
        float ratio = 0;
        // Aspect ratios are compared by cross-multiplying, which avoids division. A drawable wider
        // than the view scales to the view's height; otherwise it scales to the view's width.
        if (drawableWidth * controlHeight > drawableHeight * controlWidth) {
        	ratio = (float) controlHeight / (float) drawableHeight;
        } else {
        	ratio = (float) controlWidth /(float) drawableWidth;
        }      
        
        // The source rect ends at the drawable's bottom edge. A 100x400 drawable in a 100x100 view
        // gives ratio 1, so rows 300 to 400 are shown; a wider drawable keeps its left part.
        matrix.setRectToRect(
        		new RectF(0, drawableHeight - controlHeight/ratio, controlWidth/ratio, drawableHeight), 
        		new RectF(0, 0, controlWidth, controlHeight), 
        		Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);


    }
}
