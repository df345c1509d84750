package com.zenvinor.frameworkbase;

public final class R {
    public static final class color {
        public static final int black = 2131034113;
        public static final int red = 2131034115;
        public static final int transparent = 2131034114;
        public static final int white = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int lang_int = 2131099649;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
