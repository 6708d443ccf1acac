package com.cylevex.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int dummy_my_location_button = 2131230937;
        public static int dummy_mylocation_button_shadow = 2131230938;
        public static int ic_action_next_item = 2131230944;
        public static int ic_action_previous_item = 2131230945;
        public static int ic_action_remove = 2131230946;
        public static int icon = 2131230948;
        public static int notification_icon = 2131230957;
        public static int screen = 2131230963;
    }

    public static final class id {
        private id() {}

        public static int webview = 2131296517;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int biometric_activity = 2131492894;
        public static int dummy_infowindow = 2131492901;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int icon = 2131623937;
        public static int notification_icon = 2131623938;
    }

    public static final class string {
        private string() {}

        public static int activity_name = 2131755036;
        public static int appSignatureDev = 2131755038;
        public static int app_name = 2131755039;
        public static int com_crashlytics_android_build_id = 2131755065;
        public static int default_web_client_id = 2131755093;
        public static int gcm_defaultSenderId = 2131755105;
        public static int google_api_key = 2131755107;
        public static int google_app_id = 2131755108;
        public static int google_crash_reporting_api_key = 2131755109;
        public static int google_storage_bucket = 2131755110;
        public static int launcher_name = 2131755118;
        public static int pgm_api_key_error = 2131755160;
        public static int pgm_can_not_get_location = 2131755161;
        public static int pgm_google_close_button = 2131755162;
        public static int pgm_google_play_developer_error = 2131755163;
        public static int pgm_google_play_error = 2131755164;
        public static int pgm_google_play_internal_error = 2131755165;
        public static int pgm_google_play_invalid_account = 2131755166;
        public static int pgm_google_play_license_check_failed = 2131755167;
        public static int pgm_google_play_network_error = 2131755168;
        public static int pgm_google_play_service_disabled = 2131755169;
        public static int pgm_google_play_service_invalid = 2131755170;
        public static int pgm_google_play_service_missing = 2131755171;
        public static int pgm_google_play_service_update_required = 2131755172;
        public static int pgm_google_play_sign_in_required = 2131755173;
        public static int pgm_location_rejected_by_user = 2131755174;
        public static int pgm_no_location_providers = 2131755175;
        public static int pgm_no_location_service_is_disabled = 2131755176;
        public static int project_id = 2131755218;
    }

    public static final class style {
        private style() {}

        public static int TransparentTheme = 2131820834;
        public static int CyleVex_Theme_NoActionBar = 2131820911;
    }

    public static final class xml {
        private xml() {}

        public static int camera_provider_paths = 2131951616;
        public static int config = 2131951617;
        public static int localnotification_provider_paths = 2131951619;
        public static int opener_paths = 2131951620;
        public static int sharing_paths = 2131951622;
    }
}
