package com.quadaren.emptylayout;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class dimen {

        private dimen() {
        }

        public static final int activity_horizontal_margin=2131099729,activity_vertical_margin=2131099730;
    }

    public static final class drawable {

        private drawable() {

        }

        public static final int ic_empty=2131165428;

        public static final int ic_error=2131165431;

        public static final int ic_launcher=2131165441;

        public static final int ic_loading=2131165442;
    }

    public static final class id {

        private id() {
        }

        public static final int buttonEmpty=2131231230;

        public static final int buttonError=2131231231;

        public static final int buttonLoading=2131231233;

        public static final int imageViewLoading=2131233234;

        public static final int textViewMessage=2131234837;
    }

    public static final class layout {

        private layout() {
        }

        public static final int view_empty=2131362680;

        public static final int view_error=2131362681;

        public static final int view_loading=2131362682;
    }

    public static final class string {

        private string() {
        }

        public static final int action_settings=2131689511;

        public static final int app_name=2131689520;

        public static final int empty_button=2131689544;

        public static final int empty_message=2131689545;

        public static final int error_button=2131689547;

        public static final int error_message=2131689550;

        public static final int loading_button=2131689602;

        public static final int loading_message=2131689603;
    }

    public static final class style {

        private style() {
        }

        public static final int AppBaseTheme=2131755017;

        /**
         * Application theme.
         */
        public static final int AppTheme=2131755018;
    }
}
