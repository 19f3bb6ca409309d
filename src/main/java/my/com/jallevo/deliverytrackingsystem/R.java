package my.com.jallevo.deliverytrackingsystem;

public final class R {
    private R() {}

    public static final class attr {
        public static final int zoom_enabled = 2130773123;

        private attr() {}
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int disabled = 2131034211;
        public static final int ic_launcher_background = 2131034218;
        public static final int purple = 2131034709;
        public static final int purple_200 = 2131034710;
        public static final int purple_500 = 2131034711;
        public static final int purple_700 = 2131034712;
        public static final int success = 2131034719;
        public static final int teal_200 = 2131034726;
        public static final int teal_700 = 2131034727;
        public static final int white = 2131034730;

        private color() {}
    }

    public static final class dimen {
        public static final int button_corner_radius = 2131099730;
        public static final int text_margin = 2131100237;

        private dimen() {}
    }

    public static final class drawable {
        public static final int app_icon = 2131165278;
        public static final int baseline_add_a_photo_24 = 2131165281;
        public static final int baseline_error_outline_24 = 2131165282;
        public static final int baseline_fact_check_24 = 2131165283;
        public static final int baseline_qr_code_scanner_24 = 2131165284;
        public static final int baseline_send_24 = 2131165285;
        public static final int clock_in = 2131165294;
        public static final int clock_out = 2131165295;
        public static final int ic_arrow_back = 2131165322;
        public static final int ic_check_in = 2131165323;
        public static final int ic_check_out = 2131165324;
        public static final int ic_launcher_background = 2131165327;
        public static final int ic_launcher_foreground = 2131165328;
        public static final int ic_profile = 2131165336;
        public static final int ic_sign_out = 2131165337;
        public static final int icon_logo = 2131165338;
        public static final int icon_menu = 2131165339;
        public static final int success_icon = 2131165393;

        private drawable() {}
    }

    public static final class id {
        public static final int _fragment_clock_in = 2131230734;
        public static final int add_lorry_photo_button = 2131230793;
        public static final int add_ticket_photo_button = 2131230794;
        public static final int address = 2131230795;
        public static final int again_button = 2131230798;
        public static final int alert_icon = 2131230800;
        public static final int alert_page = 2131230801;
        public static final int alert_title = 2131230802;
        public static final int app_bar_layout = 2131230811;
        public static final int app_logo = 2131230812;
        public static final int app_title = 2131230813;
        public static final int card_view = 2131230837;
        public static final int check_in = 2131230847;
        public static final int check_out = 2131230848;
        public static final int clock_in = 2131230856;
        public static final int clock_in_form = 2131230857;
        public static final int clock_in_successful = 2131230858;
        public static final int clock_in_title = 2131230859;
        public static final int clock_in_title_2 = 2131230860;
        public static final int clock_out = 2131230861;
        public static final int clock_out_form = 2131230862;
        public static final int clock_out_title = 2131230863;
        public static final int clock_out_title_2 = 2131230864;
        public static final int contactnoText = 2131230871;
        public static final int date = 2131230885;
        public static final int drawer_layout = 2131230914;
        public static final int end_remarks_input = 2131230925;
        public static final int end_remarks_layout = 2131230926;
        public static final int fail_icon = 2131230933;
        public static final int fragment_container = 2131230947;
        public static final int greeting = 2131230956;
        public static final int group1 = 2131230957;
        public static final int hyphen = 2131230968;
        public static final int image_thumbnail = 2131230976;
        public static final int image_view = 2131230977;
        public static final int login_button = 2131230998;
        public static final int logo_name = 2131230999;
        public static final int lorry_input = 2131231000;
        public static final int lorry_layout = 2131231001;
        public static final int lorry_photo_end = 2131231002;
        public static final int lorry_photo_error = 2131231003;
        public static final int lorry_photo_start = 2131231004;
        public static final int message = 2131231029;
        public static final int navigationView = 2131231063;
        public static final int new_record_button = 2131231074;
        public static final int password_input = 2131231095;
        public static final int password_layout = 2131231096;
        public static final int project_input = 2131231108;
        public static final int project_layout = 2131231109;
        public static final int qr_code_scanner = 2131231110;
        public static final int qr_verify = 2131231111;
        public static final int receiving_only_button = 2131231114;
        public static final int recycler_view = 2131231116;
        public static final int recycler_view_lorry = 2131231117;
        public static final int recycler_view_ticket = 2131231118;
        public static final int remarks_input = 2131231119;
        public static final int remarks_layout = 2131231120;
        public static final int save_record_button = 2131231130;
        public static final int session_input = 2131231152;
        public static final int session_layout = 2131231153;
        public static final int sign_out = 2131231160;
        public static final int start_date = 2131231186;
        public static final int start_time = 2131231187;
        public static final int submit_button = 2131231195;
        public static final int submit_record_button = 2131231196;
        public static final int success_icon = 2131231197;
        public static final int success_page = 2131231198;
        public static final int success_title = 2131231199;
        public static final int take_photo_button = 2131231215;
        public static final int ticket_input = 2131231232;
        public static final int ticket_layout = 2131231233;
        public static final int ticket_no = 2131231234;
        public static final int ticket_no_title = 2131231235;
        public static final int ticket_photo_end = 2131231236;
        public static final int ticket_photo_error = 2131231237;
        public static final int ticket_photo_start = 2131231238;
        public static final int ticket_prefix_input = 2131231239;
        public static final int ticket_prefix_layout = 2131231240;
        public static final int title = 2131231242;
        public static final int topAppBar = 2131231247;
        public static final int username = 2131231263;
        public static final int usernameText = 2131231264;
        public static final int username_input = 2131231265;
        public static final int username_layout = 2131231266;
        public static final int vehicle_no = 2131231267;
        public static final int vehicle_no_title = 2131231268;

        private id() {}
    }

    public static final class layout {
        public static final int activity_checkin = 2131427356;
        public static final int activity_checkout = 2131427357;
        public static final int activity_delivery_form = 2131427358;
        public static final int activity_login = 2131427359;
        public static final int activity_main = 2131427360;
        public static final int activity_main_drawer = 2131427361;
        public static final int activity_photo = 2131427362;
        public static final int activity_receiving_only = 2131427363;
        public static final int activity_splash = 2131427364;
        public static final int dialog_generic = 2131427381;
        public static final int fragment_check_in_list = 2131427382;
        public static final int fragment_check_out_list = 2131427383;
        public static final int fragment_clock_in = 2131427384;
        public static final int fragment_clock_out = 2131427385;
        public static final int header_navigation_drawer = 2131427386;
        public static final int list_check_in = 2131427387;
        public static final int list_check_in_delivery = 2131427388;
        public static final int list_check_out = 2131427389;
        public static final int list_dropdown = 2131427390;
        public static final int list_photo = 2131427391;

        private layout() {}
    }

    public static final class menu {
        public static final int navigation_drawer = 2131558400;
        public static final int top_app_bar = 2131558401;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static final int add_photo = 2131820571;
        public static final int api_url_main = 2131820573;
        public static final int api_version = 2131820574;
        public static final int app_name = 2131820575;
        public static final int database_setting = 2131820602;
        public static final int file_provider = 2131820608;
        public static final int from = 2131820609;
        public static final int lorry_no = 2131820622;
        public static final int please_capture_at_least_one_photo_of_the_lorry = 2131820704;
        public static final int please_capture_at_least_one_photo_of_the_ticket = 2131820705;
        public static final int remarks = 2131820706;
        public static final int save_record = 2131820707;
        public static final int submit_record = 2131820710;
        public static final int ticket_no = 2131820711;
        public static final int to = 2131820712;

        private string() {}
    }

    public static final class style {
        public static final int CustomMaterialButtonStyle = 2131886353;
        public static final int ThemeOverlay_deliverytrackingsystem_AlertDialog_Warning = 2131886770;
        public static final int Theme_DeliveryTrackingSystem = 2131886592;
        public static final int Theme_DeliveryTrackingSystem_NoActionBar = 2131886593;

        private style() {}
    }

    public static final class styleable {
        public static final int[] DynamicImageView = {2130773123};
        public static final int DynamicImageView_zoom_enabled = 0;

        private styleable() {}
    }

    public static final class xml {
        public static final int automotive_app_desc = 2132017152;
        public static final int backup_rules = 2132017153;
        public static final int data_extraction_rules = 2132017154;
        public static final int file_paths = 2132017155;

        private xml() {}
    }
}
