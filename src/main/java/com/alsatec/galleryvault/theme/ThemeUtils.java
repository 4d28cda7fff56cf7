/*
 * Stores, restores and applies the app's color theme and the content-view background. A theme is
 * kept in two forms. One is Gson JSON under "theme_color" in the "theme" SharedPreferences file,
 * which loadTheme reads back. The other is a list of ThemeItem entries that saveThemeColors hands
 * to ThemeManager. applyTheme rebuilds nine preset themes into a shared static list, saves the
 * chosen one in both forms and updates the selection flags. setContentBackground reads the saved
 * background name and loads a drawable resource, or decodes, rotates and center-crops a user
 * picture to the screen size, or falls back to a downscaled RenderScript blur of a given drawable.
 */
package com.alsatec.galleryvault.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {

    private static final String TAG = "ThemeUtils";

    /**
     * Preset themes built by initThemes; null until the first applyTheme call, and replaced with a
     * fresh list on every call, so clearThemeSelection must only run after initThemes.
     */
    private static List<Theme> themes;

    /**
     * Overwrites the JSON that loadTheme reads; commit writes synchronously, so a loadTheme
     * straight after sees the new value.
     */
    public static void saveThemeJson(Context context, String themeJson) {
        SharedPreferences preferences = context.getSharedPreferences("theme",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("theme_color", themeJson);
        editor.commit();
    }

    /**
     * Returns the theme saved as JSON, or a freshly built default theme when nothing has been
     * saved yet; the default is not written back, so later calls rebuild it from resources each
     * time.
     */
    public static Theme loadTheme(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("theme",
                Context.MODE_PRIVATE);
        String themeJSON = preferences.getString("theme_color", null);
        Theme theme;
        if (null == themeJSON) {
            theme = createDefaultTheme(context.getResources());
        } else {
            Gson gson = new Gson();
            theme = gson.fromJson(themeJSON, Theme.class);
        }
        return theme;
    }

    /**
     * Copies each base color resource into one Theme setter. This pairing of resource to setter is
     * the one saveThemeColors reads back into ThemeType entries, and initThemes uses it too: the
     * toolbar color goes through setIndex and is later compared via getIndex to find the selected
     * preset. Changing a setter here must be matched in those two methods.
     */
    public static Theme createDefaultTheme(Resources resources) {
        Theme theme = new Theme();
        theme.setColor(resources.getColor(R.color.theme_base_activity_bg_color));
        theme.setIndex(resources.getColor(R.color.theme_base_toolbar_color));
        theme.setColorValue(resources.getColor(R.color.theme_base_widget_color));
        theme.setPrimaryColor(resources.getColor(R.color.theme_base_body_bg_color));
        theme.setAccent(resources.getColor(R.color.theme_base_item_title_color));
        theme.setPrimary(resources.getColor(R.color.theme_base_item_sub_title_color));
        theme.setTint(resources.getColor(R.color.theme_base_emputy_icon_color));
        theme.setSecondary(resources.getColor(R.color.theme_base_emputy_text_color));
        theme.setShadow(resources.getColor(R.color.theme_base_edit_hint_color));
        theme.setHighlight(resources.getColor(R.color.theme_base_divider_color));
        theme.setBorder(resources.getColor(R.color.theme_base_icon_color));
        theme.setDivider(resources.getColor(R.color.theme_base_navigation_menu_color));
        theme.setWidth(resources.getColor(R.color.theme_base_float_layout_bg_color));
        theme.setHeight(resources.getColor(R.color.theme_base_float_layout_icon_color));
        theme.setSpacing(resources.getColor(R.color.theme_base_plugin_icon_color));
        theme.setPadding(resources.getColor(R.color.theme_base_plugin_title_color));
        theme.setMargin(resources.getColor(R.color.theme_base_plugin_bg_color));
        theme.setScale(resources.getColor(R.color.theme_base_edge_effect_color));
        theme.setTextColor(resources.getColor(R.color.theme_base_default_color));
        theme.setOffset(resources.getColor(R.color.theme_base_card_activity_bg_color));
        theme.setRotation(resources.getColor(R.color.theme_base_card_empty_icon_color));
        theme.setStroke(resources.getColor(R.color.theme_base_card_empty_text_color));
        return theme;
    }

    /**
     * Converts the theme into theme items and writes them through the theme manager.
     */
    public static void saveThemeColors(Context context, Theme theme) {
        List<ThemeItem> items = new ArrayList<>();
        items.add(new ThemeItem(ThemeType.TOOLBAR_BG_COLOR, theme.getIndex()));
        items.add(new ThemeItem(ThemeType.TOOLBAR_BG_COLOR, theme.getIndex()));
        items.add(new ThemeItem(ThemeType.WIDGET_COLOR, theme.getColorValue()));
        items.add(new ThemeItem(ThemeType.ACTIVITY_BG_COLOR, theme.getColor()));
        items.add(new ThemeItem(ThemeType.BODY_BG_COLOR, theme.getPrimaryColor()));
        items.add(new ThemeItem(ThemeType.ITEM_TITLE_COLOR, theme.getAccent()));
        items.add(new ThemeItem(ThemeType.ITEM_SUB_TITLE_COLOR, theme.getPrimary()));
        items.add(new ThemeItem(ThemeType.DIVIDER_COLOR, theme.getHighlight()));
        items.add(new ThemeItem(ThemeType.ICON_COLOR, theme.getBorder()));
        items.add(new ThemeItem(ThemeType.NAVIGATION_MENU_COLOR, theme.getDivider()));
        items.add(new ThemeItem(ThemeType.PLUGIN_ICON_COLOR, theme.getSpacing()));
        items.add(new ThemeItem(ThemeType.PLUGIN_BG_COLOR, theme.getMargin()));
        items.add(new ThemeItem(ThemeType.PLUGIN_TITLE_COLOR, theme.getPadding()));
        items.add(new ThemeItem(ThemeType.EDIT_HINT_COLOR, theme.getShadow()));
        items.add(new ThemeItem(ThemeType.DEFAULT_COLOR, theme.getTextColor()));
        items.add(new ThemeItem(ThemeType.FLOAT_LAYOUT_BG_COLOR, theme.getWidth()));
        items.add(new ThemeItem(ThemeType.FLOAT_LAYOUT_ICON_COLOR, theme.getHeight()));
        items.add(new ThemeItem(ThemeType.EMPTY_ICON_COLOR, theme.getTint()));
        items.add(new ThemeItem(ThemeType.EMPTY_TEXT_COLOR, theme.getSecondary()));
        items.add(new ThemeItem(ThemeType.EDGE_EFFECT_COLOR, theme.getScale()));
        items.add(new ThemeItem(ThemeType.ACTIVITY_CARD_BG_COLOR, theme.getOffset()));
        items.add(new ThemeItem(ThemeType.EDGE_EFFECT_COLOR, theme.getScale()));
        items.add(new ThemeItem(ThemeType.EDGE_EFFECT_COLOR, theme.getScale()));
        items.add(new ThemeItem(ThemeType.ACTIVITY_CARD_BG_COLOR, theme.getOffset()));
        items.add(new ThemeItem(ThemeType.CARD_EMPTY_ICON_COLOR, theme.getRotation()));
        items.add(new ThemeItem(ThemeType.CARD_EMPTY_TEXT_COLOR, theme.getStroke()));

        // The whole list is passed in one writeItems call once every item has been built.
        ThemeManager themeManager = ThemeManager.getInstance(context);
        themeManager.writeItems(items);
    }

    /**
     * Theme decorated with resource or image file.
     */
    public static void setContentBackground(Context context,View contentView, Drawable background) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
        // A missing key counts as the default, so a fresh install goes straight to the blurred
        // fallback.
        String drawableName = sharedPreferences.getString("theme_drawable_name", "wallpaper_default");
        Log.d(TAG, "setBackgroundForContentView: drawableName:"+drawableName);
        boolean isOk = false;
        // The saved name is tried only when it differs from the default.
        if (!drawableName.equals("wallpaper_default")) {
            isOk = applyBackgroundDrawable(context, contentView, sharedPreferences, drawableName);
            // A name that could not be applied is reset to the default, so later calls skip the
            // failing load and go straight to the blur.
            if (!isOk) {
                SharedPreferences preferences = context.getSharedPreferences("theme",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("theme_drawable_name", "wallpaper_default");
                editor.commit();
            }
        }
        // The blur is the fallback both for the default name and for a failed custom load.
        if (!isOk) {
            applyBlurredBackground(contentView, background);
        }
    }

    /**
     * Returns whether a background was set. For "bg_customize" it stays false until a decoded
     * bitmap is applied; for any other name it is treated as a drawable resource name and the
     * result stays true.
     */
    private static boolean applyBackgroundDrawable(Context context,View contentView, SharedPreferences sharedPreferences, String drawableName) {
        boolean isOk = true;
        if (drawableName.equals("bg_customize")) {
            //customize picture
            int[] screenSize = getScreenSize(context);
            int screenWidth = screenSize[0];
            int screenHeight = screenSize[1];
            int reqWidth = screenWidth;
            int reqHeight = screenHeight;
            String filePath = sharedPreferences.getString("theme_drawable_path", null);
            // Reset to false here so that any early exit inside the try, including a null decode,
            // reports failure.
            isOk = false;
            try {
                int rotation = getExifRotation(filePath);
                // For a 90 or 270 degree rotation the decoded image lies sideways, so the
                // requested size is swapped; for example a 1080x1920 screen asks for 1920x1080
                // when rotation is 90 (90 % 180 > 0), while 180 leaves it unchanged (180 % 180 ==
                // 0).
                if (rotation != 0) {
                    reqWidth = (rotation % 180) > 0 ? screenHeight : screenWidth;
                    reqHeight = (rotation % 180) > 0 ? screenWidth : screenHeight;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only reads the image size into outWidth and outHeight, without
                // allocating pixels, so calculateInSampleSize can work from it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap != null) {
                    // The unswapped screen size is passed because cropBitmap rotates first, which
                    // turns the image upright to match the screen.
                    Bitmap scaledBitmap = cropBitmap(bitmap, screenWidth, screenHeight, rotation);
                    contentView.setBackground(new BitmapDrawable(null, scaledBitmap));
                    isOk = true;
                    // The source is recycled only when cropBitmap made a new bitmap; if it
                    // returned the same object, the view now draws it, so it must stay alive.
                    if (bitmap != scaledBitmap) {
                        bitmap.recycle();
                    }
                }
            } catch (OutOfMemoryError err) {
                Log.e(TAG, "setBackgroundForContentView: err:", err);
            } catch (Exception e) {
                Log.e(TAG, "setBackgroundForContentView: Exception:", e);
            }
        } else {
            try {
                // getIdentifier looks up the drawable by its saved name in this app's package.
                int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                contentView.setBackgroundResource(id);
            } catch (Exception e) {
                // ignored, the result stays successful
            } finally {
            }
        }
        return isOk;
    }

    /**
     * Get blurred bitmap from drawable and apply it to the content of background.
     *
     * @param contentView Activity content.
     * @param bgDrawable  Background drawable.
     */
    private static void applyBlurredBackground(View contentView, Drawable bgDrawable) {
        if (bgDrawable == null || contentView == null) {
            return;
        }
        // ScriptIntrinsicBlur needs API 17 (JELLY_BEAN_MR1); older devices get a fixed wallpaper
        // resource instead of a blur.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //get bitmap from drawable and blur it.
            Bitmap srcBitmap;
            if (bgDrawable instanceof BitmapDrawable) {
                srcBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
            } else {
                // Other drawables (e.g. adaptive app icons) are drawn into a bitmap first.
                srcBitmap = Bitmap.createBitmap(Math.max(bgDrawable.getIntrinsicWidth(), 5),
                        Math.max(bgDrawable.getIntrinsicHeight(), 5), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(srcBitmap);
                bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                bgDrawable.draw(canvas);
            }
            // A radius of 14 lies inside the 1 to 25 range ScriptIntrinsicBlur accepts, and the
            // 0.2 ratio blurs a fifth-size copy, so a 1000x800 source becomes a 200x160 result.
            Bitmap blurBitmap = blurBitmap(contentView.getContext(), srcBitmap, 14, 0.2f);
            // The blurred bitmap is set unscaled; stretching it to the view's size adds extra
            // softening for free.
            if (blurBitmap != null) {
                contentView.setBackground(new BitmapDrawable(contentView.getResources(), blurBitmap));
            }
        } else {
            contentView.setBackgroundResource(R.drawable.wallpaper1);
        }
    }

    /**
     * Blurred bitmap with the ratio.
     *
     * @param context Context
     * @param src     Source Bitmap that to be blurred
     * @param radius  Blur radius
     * @param ratio   Scale factor applied to the source before blurring
     * @return Blurred bitmap.
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, int radius, float ratio) {
        // The source is first scaled by ratio, rounding each side; for example 1000x800 with ratio
        // 0.2 gives 200x160, and that smaller size is what the result keeps. The caller's src is
        // never recycled here.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(src,
                Math.round(src.getWidth() * ratio),
                Math.round(src.getHeight() * ratio), false);
        // The output bitmap starts with the scaled input's size and config, so the two allocations
        // match for the blur.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);

        // The blur runs from tmpIn into tmpOut, and copyTo then moves the pixels into
        // outputBitmap; only then are the scaled input and the RenderScript objects released.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        inputBitmap.recycle();
        rs.destroy();
        tmpIn.destroy();
        tmpOut.destroy();
        return outputBitmap;
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at least the requested size.
     * For example, a 4000x6000 image with a 1080x1920 request gives halves 2000x3000: at 1, 3000
     * >= 1920 and 2000 >= 1080, so it doubles to 2; at 2, 1500 < 1920, so 2 is returned and the
     * image decodes at 2000x3000. An image no larger than the request on both sides keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / sampleSize) >= reqHeight
                    && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Crop and compress the bitmap, and return a scaled bitmap to fill the screen size.
     *
     * @param bitmap   The src bitmap.
     * @param width    Screen width
     * @param height   Screen height
     * @param rotation Rotation in degrees applied before cropping
     * @return Compressed bitmap or src.
     */
    private static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int rotation) {
        if (bitmap == null) {
            return null;
        }
        Bitmap adjustBmp = bitmap;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            adjustBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // If both dimensions already match, the bitmap is returned as is.
        if (adjustBmp.getWidth() == width && adjustBmp.getHeight() == height) {
            return adjustBmp;
        }
        //Compress the bitmap and crop the scale bitmap.
        Canvas canvas = new Canvas();
        Bitmap dstB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(dstB);
        float bW = adjustBmp.getWidth();
        float bH = adjustBmp.getHeight();
        // The smaller of the two ratios picks the largest region with the screen's aspect ratio
        // that fits in the image, centered and scaled to fill dst. For example, 2000x3000 to
        // 1080x1920 gives scale min(1.85, 1.5625) = 1.5625, a source width of 1687.5, startX
        // (int)312.5 / 2 = 156 and startY 0, so src is (156, 0, 1843, 3000).
        float scale = Math.min(bW / width, bH / height);
        int startX = (int) (bW - width * scale) / 2;
        int startY = (int) (bH - height * scale) / 2;
        Rect dst = new Rect(0, 0, width, height);
        Rect src = new Rect(startX, startY, startX + (int) (width * scale), startY + (int) (height * scale));
        canvas.drawBitmap(adjustBmp, src, dst, null);
        // The rotated intermediate is recycled once drawn; the caller's bitmap is left for the
        // caller to handle.
        if (adjustBmp != bitmap) {
            adjustBmp.recycle();
        }
        Log.e(TAG, "cropBitmap, scale:" + scale + ", dst:" + dst + ", src:" + src);
        return dstB;
    }

    /**
     * @return [width, height]
     */
    public static int[] getScreenSize(Context context) {
        int[] wh = new int[2];
        DisplayMetrics dm;
        // getRealSize needs API 17 and an Activity's window manager; it counts areas such as the
        // navigation bar, which the DisplayMetrics path may leave out.
        if (context instanceof Activity && Build.VERSION.SDK_INT > 16) {//for real screen size, with Navigation bar.
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point ps = new Point();
            display.getRealSize(ps);//int w, int h
            wh[0] = ps.x;
            wh[1] = ps.y;
        } else {
            dm = context.getResources().getDisplayMetrics();
            wh[0] = dm.widthPixels;
            wh[1] = dm.heightPixels;
        }
        return wh;
    }

    /**
     * Fix the camera or gallery image rotation by the image EXIF information.
     */
    private static int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface ei = new ExifInterface(imgPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /*
     * Builds the preview themes and marks the saved one as selected.
     */
    private static void initThemes(Context context) {
        themes = new ArrayList<>();

        Theme savedTheme = loadTheme(context);
        int savedToolbarColor = -11974222;    //fallback toolbar color
        if (savedTheme != null)
            savedToolbarColor = savedTheme.getIndex();
        // The loop bound fixes the preset count at nine, which is also the valid range of themeID
        // in applyTheme.
        for (int i = 0; i < 9; i++) {
            Theme theme = createDefaultTheme(context.getResources());
            switch (i) {
                case 0:
                    theme.setBackgroundRes(R.drawable.theme_icon_1);
                    theme.setIndex(context.getResources().getColor(R.color.theme_purple_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_purple_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_purple_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_purple_edge_effect_color));
                    break;
                // Unlike the other presets, this one overrides nearly every color, not just the
                // toolbar, widget, plugin icon and edge effect colors.
                case 1:
                    theme.setBackgroundRes(R.drawable.theme_icon_8);
                    theme.setColor(context.getResources().getColor(R.color.theme_black_activity_bg_color));
                    theme.setIndex(context.getResources().getColor(R.color.theme_black_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_black_widget_color));
                    theme.setPrimaryColor(context.getResources().getColor(R.color.theme_black_body_bg_color));
                    theme.setAccent(context.getResources().getColor(R.color.theme_black_item_title_color));
                    theme.setPrimary(context.getResources().getColor(R.color.theme_black_item_sub_title_color));
                    theme.setHighlight(context.getResources().getColor(R.color.theme_black_divider_color));
                    theme.setBorder(context.getResources().getColor(R.color.theme_black_icon_color));
                    theme.setDivider(context.getResources().getColor(R.color.theme_black_navigation_menu_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_black_plugin_icon_color));
                    theme.setMargin(context.getResources().getColor(R.color.theme_black_plugin_bg_color));
                    theme.setPadding(context.getResources().getColor(R.color.theme_black_plugin_title_color));
                    theme.setShadow(context.getResources().getColor(R.color.theme_black_edit_hint_color));
                    theme.setTextColor(context.getResources().getColor(R.color.theme_black_default_color));
                    theme.setWidth(context.getResources().getColor(R.color.theme_black_float_layout_bg_color));
                    theme.setHeight(context.getResources().getColor(R.color.theme_black_float_layout_icon_color));
                    theme.setTint(context.getResources().getColor(R.color.theme_black_emputy_icon_color));
                    theme.setSecondary(context.getResources().getColor(R.color.theme_black_emputy_text_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_black_edge_effect_color));
                    theme.setOffset(context.getResources().getColor(R.color.theme_black_card_activity_bg_color));
                    theme.setRotation(context.getResources().getColor(R.color.theme_black_card_empty_icon_color));
                    theme.setStroke(context.getResources().getColor(R.color.theme_black_card_empty_text_color));
                    break;
                case 2:
                    theme.setBackgroundRes(R.drawable.theme_icon_2);
                    theme.setIndex(context.getResources().getColor(R.color.theme_orange_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_orange_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_orange_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_orange_edge_effect_color));
                    break;
                case 3:
                    theme.setBackgroundRes(R.drawable.theme_icon_3);
                    theme.setIndex(context.getResources().getColor(R.color.theme_green_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_green_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_green_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_green_edge_effect_color));
                    break;
                case 4:
                    theme.setBackgroundRes(R.drawable.theme_icon_4);
                    theme.setIndex(context.getResources().getColor(R.color.theme_brown_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_brown_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_brown_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_brown_edge_effect_color));
                    break;
                case 5:
                    theme.setBackgroundRes(R.drawable.theme_icon_5);
                    theme.setIndex(context.getResources().getColor(R.color.theme_blue_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_blue_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_blue_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_blue_edge_effect_color));
                    break;
                case 6:
                    theme.setBackgroundRes(R.drawable.theme_icon_6);
                    theme.setIndex(context.getResources().getColor(R.color.theme_dark_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_dark_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_dark_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_dark_edge_effect_color));
                    break;
                case 7:
                    theme.setBackgroundRes(R.drawable.theme_icon_7);
                    theme.setIndex(context.getResources().getColor(R.color.theme_grey_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_grey_widget_color));
                    theme.setSpacing(context.getResources().getColor(R.color.theme_grey_plugin_icon_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_grey_edge_effect_color));
                    break;
                case 8:
                    theme.setBackgroundRes(R.drawable.theme_icon_8);
                    theme.setIndex(context.getResources().getColor(R.color.theme_galleryvault_toolbar_bg_color));
                    theme.setColorValue(context.getResources().getColor(R.color.theme_galleryvault_widget_color));
                    theme.setScale(context.getResources().getColor(R.color.theme_galleryvault_edge_effect_color));
                    break;
            }

            if (theme.getIndex() == savedToolbarColor) {
                theme.setSelected(true);
            } else {
                theme.setSelected(false);
            }
            themes.add(theme);
        }
    }

    /**
     * themeID indexes the freshly built list, so only 0 to 8 are valid; anything else makes
     * ArrayList.get throw. The list is rebuilt first so its selection flags reflect the previously
     * saved theme. The chosen preset is then saved both as JSON and as ThemeManager items before
     * the in-memory flags move to it.
     */
    public static void applyTheme(Context context, int themeID) {
        initThemes(context);
        String themeJSON = new Gson().toJson(themes.get(themeID));
        saveThemeJson(context, themeJSON);
        saveThemeColors(context, themes.get(themeID));
        // Selection flags are cleared before the chosen preset is marked, because initThemes may
        // have marked a different one from the old saved color.
        clearThemeSelection();
        themes.get(themeID).setSelected(true);
        Log.v(TAG,"applyTheme,themeid :"+themeID);
    }

    /**
     * Marks every preset in the shared list as unselected; it relies on initThemes having set the
     * list first.
     */
    private static void clearThemeSelection() {
        for (int i = 0, size = themes.size(); i < size; i++) {
            themes.get(i).setSelected(false);
        }
    }
}
