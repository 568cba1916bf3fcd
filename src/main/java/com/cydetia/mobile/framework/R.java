package com.cydetia.mobile.framework;

public final class R {

    public static final class color {
        public static final int fr_black = 2131165184;
        public static final int fr_list_line = 2131165186;
        public static final int fr_white = 2131165185;
    }

    public static final class drawable {
        public static final int fr_add_comment_bg = 2130837727;
        public static final int fr_button_blue_normal = 2130837728;
        public static final int fr_button_blue_pressed = 2130837729;
        public static final int fr_button_blue_selector = 2130837730;
        public static final int fr_doc_160 = 2130837731;
        public static final int fr_doc_45 = 2130837732;
        public static final int fr_folder_160 = 2130837733;
        public static final int fr_folder_45 = 2130837734;
        public static final int fr_html_160 = 2130837735;
        public static final int fr_html_45 = 2130837736;
        public static final int fr_jpg_160 = 2130837737;
        public static final int fr_jpg_45 = 2130837738;
        public static final int fr_mov_160 = 2130837739;
        public static final int fr_mov_45 = 2130837740;
        public static final int fr_mp3_160 = 2130837741;
        public static final int fr_mp3_45 = 2130837742;
        public static final int fr_pdf_160 = 2130837743;
        public static final int fr_pdf_45 = 2130837744;
        public static final int fr_ppt_160 = 2130837745;
        public static final int fr_ppt_45 = 2130837746;
        public static final int fr_toast_bg = 2130837747;
        public static final int fr_unknown_160 = 2130837748;
        public static final int fr_unknown_45 = 2130837749;
        public static final int fr_xls_160 = 2130837750;
        public static final int fr_xls_45 = 2130837751;
        public static final int fr_zip_160 = 2130837752;
        public static final int fr_zip_45 = 2130837753;
    }

    public static final class id {
        public static final int Ivtoast_success_image = 2131231252;
        public static final int Rltoast_success = 2131231251;
        public static final int Tvtoast_message = 2131231253;
        public static final int id_tv_loadingmsg = 2131231250;
        public static final int loading = 2131231249;
        public static final int login = 2131230863;
        public static final int message = 2131231246;
        public static final int password = 2131231248;
        public static final int progress = 2131231254;
        public static final int update_progress_text = 2131231255;
        public static final int username = 2131231247;
    }

    public static final class layout {
        public static final int fr_activity_login_sample = 2130903178;
        public static final int fr_progress_loading = 2130903179;
        public static final int fr_toast_image = 2130903180;
        public static final int fr_update_progress = 2130903181;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int CustomProgressDialog = 2131099652;
        public static final int DialogLoading = 2131099651;
        public static final int fr_Dialog = 2131099650;
    }
}
