package com.example.listviewrefresh;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int xlistview_headhight=0x7f050002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a0;
        public static final int xlistview_arrow=0x7f020123;
    }
    public static final class id {
        public static final int action_settings=0x7f0b0242;
        public static final int xlistview_footer_content=0x7f0b0239;
        public static final int xlistview_footer_hint_textview=0x7f0b023b;
        public static final int xlistview_footer_progressbar=0x7f0b023a;
        public static final int xlistview_header_arrow=0x7f0b0240;
        public static final int xlistview_header_content=0x7f0b023c;
        public static final int xlistview_header_hint_textview=0x7f0b023e;
        public static final int xlistview_header_progressbar=0x7f0b0241;
        public static final int xlistview_header_text=0x7f0b023d;
        public static final int xlistview_header_time=0x7f0b023f;
    }
    public static final class layout {
        public static final int xlistview_footer=0x7f03009c;
        public static final int xlistview_header=0x7f03009d;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int newtestnote_face_top_weight=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
