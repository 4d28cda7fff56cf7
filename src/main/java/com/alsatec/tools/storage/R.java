package com.alsatec.tools.storage;

public final class R {
    public static final class string {
        public static final int inner_storage_name = 2131362048;
        public static final int sd_card_name = 2131362049;
        public static final int usb_storage_name = 2131362050;
    }
}
