/*
 * Mutable bean for one theme: a drawable resource id, many int color and size values, an index and
 * a selected flag, each with a plain getter and setter that do no checking. The adapters shown
 * read only backgroundRes, colorValue and selected. ThemeAdapter also turns a whole Theme into
 * JSON with Gson, which reads these private fields directly. Fields without an initializer start
 * at 0 or false.
 */
package com.alsatec.galleryvault.theme;

public class Theme {
    /**
     * Resource id that the adapters pass to setBackgroundResource for the row icon.
     */
    private int backgroundRes;
    private int color;
    /**
     * Only field with an explicit initializer; the 0 matches Java's default, so a new Theme starts
     * at index 0 either way.
     */
    private int index = 0;
    private int accent;
    private int primary;
    private int secondary;
    private int tint;
    private int highlight;
    private int border;
    private int divider;
    /**
     * Separate from primary; setting one leaves the other unchanged.
     */
    private int primaryColor;
    /**
     * The adapters tint the check flag with this value, not with color. A Theme whose colorValue
     * is never set tints with 0, which has zero alpha, so the flag is transparent under SRC_IN.
     */
    private int colorValue;
    private int spacing;
    private int margin;
    private int padding;
    private int shadow;
    private int textColor;
    /**
     * ThemeAdapter clears this flag on every entry and then sets it on the tapped one, so at most
     * one entry in its list is true after a tap.
     */
    private boolean selected;
    /**
     * Width, height, scale, offset, rotation and stroke are bare ints; no unit or range is
     * enforced here.
     */
    private int width;
    private int height;
    private int scale;
    private int offset;
    private int rotation;
    private int stroke;

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAccent() {
        return accent;
    }

    public void setAccent(int accent) {
        this.accent = accent;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public int getTint() {
        return tint;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getBorder() {
        return border;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public int getDivider() {
        return divider;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public int getShadow() {
        return shadow;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }
}
