/*
 * Holds one theme color as an int together with the string key of its ThemeType, in the form
 * ThemeManager stores and caches it.
 */
package com.alsatec.tools.theme;

public class ThemeItem {
    private String type;
    private int color;

    /**
     * Package-private so ThemeManager can build an empty item and fill it from a database row.
     */
    ThemeItem() {
    }

    public ThemeItem(ThemeType type, int color) {
        this.color = color;
        this.type = type.getValue();
    }

    /**
     * 主题色类型
     * zh=主题色类型; en=themetype type
     *
     */
    public String getType() {
        return this.type;
    }

    /**
     * 设置主题色项类型
     * zh=主题色类型; en=themetype type
     */
    void setType(String type) {
        this.type = type;
    }

    /**
     * 颜色值
     * zh=颜色值; en=color value
     *
     */
    public int getColor() {
        return this.color;
    }

    /**
     * 设置颜色值
     * zh=颜色值; en=color value
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the color, so items of two different types with the same color
        // are equal.
        return o != null && o instanceof ThemeItem && ((ThemeItem) o).color==this.color;
    }
}
