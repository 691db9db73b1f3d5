package com.bradeza.flashlightontop;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int silver=0x7f070000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int ade=0x7f020000;
        public static final int clicked=0x7f020001;
        public static final int flashlight=0x7f020002;
        public static final int help=0x7f020003;
        public static final int helpicon=0x7f020004;
        public static final int helpress=0x7f020005;
        public static final int ic_action_search=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int kabse=0x7f020008;
        public static final int normal=0x7f020009;
        public static final int power=0x7f02000a;
        public static final int screenicon=0x7f02000b;
        public static final int white=0x7f02000c;
        public static final int woolpaper=0x7f02000d;
    }
    public static final class id {
        public static final int Button01=0x7f0a0006;
        public static final int Button01main=0x7f0a0001;
        public static final int button1=0x7f0a0003;
        public static final int buttonFlashlight=0x7f0a0002;
        public static final int imageView1=0x7f0a0004;
        public static final int menu_settings=0x7f0a0007;
        public static final int relativeLayout1=0x7f0a0000;
        public static final int textView1=0x7f0a0005;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int maindialog=0x7f030001;
        public static final int white=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class raw {
        public static final int tik=0x7f040000;
        public static final int tikot=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int site=0x7f060006;
        public static final int text=0x7f060005;
        public static final int texthint=0x7f060004;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
}
