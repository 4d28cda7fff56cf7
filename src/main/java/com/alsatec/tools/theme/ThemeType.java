/*
 * Lists every themable color slot, each with the string that ThemeManager stores as the primary
 * key of its database row. fromValue turns a stored string back into a constant.
 */
package com.alsatec.tools.theme;

public enum ThemeType {
    /**
     * The stored key is the string argument, not derived from the constant name. Renaming a
     * constant keeps its saved color, but changing a string leaves its old row unreachable.
     */
    ACTIVITY_BG_COLOR("activity_bg_color"),
    TOOLBAR_BG_COLOR("toolbar_bg_color"),
    WIDGET_COLOR("widget_color"),
    BODY_BG_COLOR("body_bg_color"),
    ITEM_TITLE_COLOR("item_title_color"),
    ITEM_SUB_TITLE_COLOR("item_sub_title_color"),
    EDIT_HINT_COLOR("edit_hint_color"),
    DIVIDER_COLOR("divider_color"),
    ICON_COLOR("icon_color"),
    FLOAT_LAYOUT_BG_COLOR("falot_layout_bg_color"),
    FLOAT_LAYOUT_ICON_COLOR("float_layout_icon_color"),
    EMPTY_ICON_COLOR("empty_icon_color"),
    EMPTY_TEXT_COLOR("empty_text_color"),
    NAVIGATION_MENU_COLOR("navigation_menu_color"),
    PLUGIN_ICON_COLOR("plugin_icon_color"),
    PLUGIN_BG_COLOR("plugin_bg_color"),
    PLUGIN_TITLE_COLOR("plugin_title_color"),
    EDGE_EFFECT_COLOR("edge_effect_color"),
    DEFAULT_COLOR("default_color"),
    ACTIVITY_CARD_BG_COLOR("activity_card_bg_color"),
    CARD_EMPTY_ICON_COLOR("card_empty_icon_color"),
    CARD_EMPTY_TEXT_COLOR("card_empty_text_color");

    /**
     * The initializer is always replaced by the constructor, so every constant carries its own
     * string.
     */
    String value = "themetype";

    ThemeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the string against each constant's value in a fixed chain that covers all 22
     * constants. null or an unknown string gives DEFAULT_COLOR, so fromValue("default_color") and
     * fromValue("foo") both return DEFAULT_COLOR. A new constant must be added to this chain, or
     * its stored string maps to DEFAULT_COLOR.
     */
    public static ThemeType fromValue(String value) {
        return TOOLBAR_BG_COLOR.getValue().equals(value) ? TOOLBAR_BG_COLOR :
                WIDGET_COLOR.getValue().equals(value) ? WIDGET_COLOR :
                        ACTIVITY_BG_COLOR.getValue().equals(value) ? ACTIVITY_BG_COLOR :
                                BODY_BG_COLOR.getValue().equals(value) ? BODY_BG_COLOR :
                                        ITEM_TITLE_COLOR.getValue().equals(value) ? ITEM_TITLE_COLOR :
                                                ITEM_SUB_TITLE_COLOR.getValue().equals(value) ? ITEM_SUB_TITLE_COLOR :
                                                        DIVIDER_COLOR.getValue().equals(value) ? DIVIDER_COLOR :
                                                                ICON_COLOR.getValue().equals(value) ? ICON_COLOR :
                                                                        NAVIGATION_MENU_COLOR.getValue().equals(value) ? NAVIGATION_MENU_COLOR :
                                                                                PLUGIN_ICON_COLOR.getValue().equals(value) ? PLUGIN_ICON_COLOR :
                                                                                        PLUGIN_BG_COLOR.getValue().equals(value) ? PLUGIN_BG_COLOR :
                                                                                                EDIT_HINT_COLOR.getValue().equals(value) ? EDIT_HINT_COLOR :
                                                                                                        PLUGIN_TITLE_COLOR.getValue().equals(value) ? PLUGIN_TITLE_COLOR :
                                                                                                                FLOAT_LAYOUT_BG_COLOR.getValue().equals(value) ? FLOAT_LAYOUT_BG_COLOR :
                                                                                                                        FLOAT_LAYOUT_ICON_COLOR.getValue().equals(value) ? FLOAT_LAYOUT_ICON_COLOR :
                                                                                                                                EMPTY_ICON_COLOR.getValue().equals(value) ? EMPTY_ICON_COLOR :
                                                                                                                                        EMPTY_TEXT_COLOR.getValue().equals(value) ? EMPTY_TEXT_COLOR :
                                                                                                                                                EDGE_EFFECT_COLOR.getValue().equals(value) ? EDGE_EFFECT_COLOR :
                                                                                                                                                        DEFAULT_COLOR.getValue().equals(value) ? DEFAULT_COLOR :
                                                                                                                                                                ACTIVITY_CARD_BG_COLOR.getValue().equals(value) ? ACTIVITY_CARD_BG_COLOR :
                                                                                                                                                                        CARD_EMPTY_ICON_COLOR.getValue().equals(value) ? CARD_EMPTY_ICON_COLOR :
                                                                                                                                                                                CARD_EMPTY_TEXT_COLOR.getValue().equals(value) ? CARD_EMPTY_TEXT_COLOR : DEFAULT_COLOR;
    }
}
