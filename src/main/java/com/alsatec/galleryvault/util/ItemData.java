package com.alsatec.galleryvault.util;

/**
 * Event posted on the default EventBus: {@code name} says what happened ("show_progress",
 * "show_complete", "update_home_msg", "delete_album_msg", ...), {@code value} and {@code kind}
 * carry its text and number, {@code path} a file path for events that name one.
 */
public class ItemData {
    public String name;
    public String value;
    public int kind;
    public String path;

    public ItemData() {
    }
}
