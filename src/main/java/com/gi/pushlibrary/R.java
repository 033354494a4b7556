package com.gi.pushlibrary;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200a9;
    }
    public static final class id {
        public static final int image = 0x7f0d001f;
        public static final int layout = 0x7f0d001e;
        public static final int linearLayout1 = 0x7f0d0020;
        public static final int text = 0x7f0d0022;
        public static final int title = 0x7f0d0021;
    }
    public static final class layout {
        public static final int custom_notification = 0x7f030004;
        public static final int main = 0x7f030015;
    }
    public static final class raw {
        public static final int time_zones = 0x7f050004;
    }
    public static final class string {
        public static final int hello = 0x7f060052;
    }
    public static final class style {
        public static final int NotificationText = 0x7f08000c;
        public static final int NotificationTitle = 0x7f08000d;
    }
}
