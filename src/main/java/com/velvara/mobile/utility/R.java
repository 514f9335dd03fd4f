package com.velvara.mobile.utility;

public final class R {

    private R() {

    }

    public static final class color {
        public static final int colorAccent = 0x7f060058;
        public static final int colorPrimary = 0x7f060059;
        public static final int colorPrimaryDark = 0x7f06005a;

        private color() {

        }
    }
}
