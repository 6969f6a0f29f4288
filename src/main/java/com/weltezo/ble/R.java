package com.weltezo.ble;

public final class R {
    public R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230905;
        public static final int AppTheme = 2131230778;

        public style() {
        }
    }


    public static final class string {
        public static final int app_name = 2131099745;

        public string() {
        }
    }


    public static final class drawable {
        public static final int ic_launcher = 2130837776;

        public drawable() {
        }
    }
}
