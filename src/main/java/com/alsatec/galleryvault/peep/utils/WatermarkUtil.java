/*
 * Builds a stamped copy of a captured photo and writes bitmaps to PNG files. The constructor
 * replaces the field defaults with dimension resources, which addWatermark uses to draw a colored
 * band holding the current date and time across the top, then the watermark bitmap near the
 * bottom-left corner. Both methods recycle the bitmaps they are given, so callers must not use
 * those bitmaps afterwards.
 */
package com.alsatec.galleryvault.peep.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.alsatec.galleryvault.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class WatermarkUtil {

    /**
     * Defaults in pixels, overwritten by the constructor from resources before any use.
     */
    private int textBgHeight = 200;
    private int textSize = 24;
    private int markLeft = 36;
    private int markBottom = 36;

    private Context context;

    public WatermarkUtil(Context context) {
        this.context = context;
        textBgHeight = context.getResources().getDimensionPixelSize(R.dimen.mark_bg_height);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.mark_text_size);
        markLeft = context.getResources().getDimensionPixelSize(R.dimen.mark_margin_left);
        markBottom = context.getResources().getDimensionPixelSize(R.dimen.mark_margin_bottom);
        Log.d("MarkUtil", "MarkUtil: textBgHeight=" + textBgHeight + " ,textSize=" + textSize);
        Log.d("MarkUtil", "MarkUtil: markLeft=" + markLeft + " ,markBottom=" + markBottom);
    }

    public void saveBitmap(Bitmap bitmap, File pictureFile) {
        Log.d("MarkUtil", "saveBitmapPhoto: pictureFile=" + pictureFile);

        // A null file is only logged; the bitmap is not recycled on this path.
        if (pictureFile == null) {
            Log.d("MarkUtil", "Error creating media file, check storage permissions: ");
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so Android ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("MarkUtil", "saveBitmapPhoto: FileNotFoundException=" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("MarkUtil", "saveBitmapPhoto: IOException=" + e);
        } finally {
            // Recycled in finally, so the bitmap is freed whether the write succeeded or failed.
            bitmap.recycle();
        }
    }

    public String formatDateTime(Context context, long timeMillis) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(timeMillis);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }


    /**
     * 将水印和原图合成
     */

    public Bitmap addWatermark(Bitmap src, Bitmap watermark) {
        Log.d("MarkUtil", "addWatermark: ");

        // A null source returns null before the watermark is touched.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // The watermark's top lands at height - markHeight - markBottom, e.g. 1920 - 100 - 36 =
        // 1784, leaving its bottom edge markBottom px above the image bottom.
        int markWidth = watermark.getWidth();
        int markHeight = watermark.getHeight();
        Log.d("MarkUtil", "addWatermark: ww=" + markWidth + " ,wh=" + markHeight);

        //create the new blank bitmap
        android.graphics.Bitmap result = null;

        try {
            // RGB_565 uses 16 bits per pixel with no alpha channel, so the result is opaque; if
            // creation throws an Exception, null is returned without recycling the inputs.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//create a new bitmap
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(result == null) {
            return null;
        }


        Canvas canvas = new Canvas(result);
        //draw src into
        canvas.drawBitmap(src, 0, 0, null);//在 0，0坐标开始画入src

        //draw bg rect
        Paint bgPaint = new Paint();
        bgPaint.setColor(context.getResources().getColor(R.color.peep_item_color));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // The band spans the full width from y = 0 to textBgHeight, painted over the source.
        canvas.drawRect(0, 0, width, textBgHeight, bgPaint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);
        // The stamp shows the current time, not the photo's; the baseline is at x = markLeft, y =
        // textBgHeight / 2 + 10, e.g. 110 for a 200 px band.
        canvas.drawText(formatDateTime(context, System.currentTimeMillis()), markLeft, textBgHeight / 2 + 10, textPaint);


        //draw watermark into
        canvas.drawBitmap(watermark, markLeft, height - markHeight - markBottom, null);//在src的左下角画入水印


        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Both inputs are recycled on success; only the returned bitmap stays usable.
        src.recycle();
        watermark.recycle();


        Log.d("MarkUtil", "addWatermark: newb.getWidth=" + result.getWidth() + " ,newb.getHeight=" + result.getHeight());
        return result;


    }
}
