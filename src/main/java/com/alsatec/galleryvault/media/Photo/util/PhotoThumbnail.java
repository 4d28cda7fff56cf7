/*
 * Produces PNG thumbnail bytes for an image file, upright according to its EXIF orientation. A
 * thumbnail embedded in the EXIF data is preferred; otherwise the file is decoded at a
 * power-of-two sample size aimed at 240 by 240 pixels. An IOException from reading the EXIF data
 * gives an empty array.
 */
package com.alsatec.galleryvault.media.Photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PhotoThumbnail {

    public static byte[] createThumbnail(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            byte[] thumbData = null;
            int degree;
            // Only the three pure rotations are mapped; mirrored and other orientation values
            // count as 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }

            if (exif.hasThumbnail()) {
                thumbData = exif.getThumbnail();
                // A rotated embedded thumbnail is decoded, turned and re-encoded as PNG; if it
                // cannot be decoded, the code falls through to decoding the full file.
                if (degree != 0 && thumbData != null && thumbData.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        bitmap.recycle();
                        return bitmapToBytes(rotateBitmap);
                    }
                } else if (degree == 0 && thumbData != null && thumbData.length > 0) {
                    // With no rotation, the embedded bytes are returned exactly as stored, without
                    // re-encoding.
                    return thumbData;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, into outWidth and outHeight, which
            // calculateSampleSize needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;

            int requestWidth = 240;
            int requestHeight = 240;
            // For example, a 4000x3000 image gives a sample size of 8 and decodes to 500x375.
            options.inSampleSize = calculateSampleSize(options, requestWidth, requestHeight);
            Bitmap thumbBitmap = BitmapFactory.decodeFile(path, options);

            if (degree == 0) {
                thumbData = bitmapToBytes(thumbBitmap);
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                Bitmap rotateBmp = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(), matrix, true);
                thumbBitmap.recycle();
                thumbData = bitmapToBytes(rotateBmp);
            }
            return thumbData;

        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public static byte[] bitmapToBytes(final Bitmap bitmap) {
        if (bitmap == null) return new byte[0];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 70 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Doubles the sample size while half the image, divided by it, still exceeds the request in
     * both dimensions. For 4000x3000 and a request of 240: halves 2000x1500; at 2, 4 and 8 both
     * quotients are above 240, but at 8 the height quotient is 187, so the result is 8. Images no
     * larger than the request give 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
