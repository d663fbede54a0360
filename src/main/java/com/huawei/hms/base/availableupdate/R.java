package com.huawei.hms.base.availableupdate;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f0600ec;
        public static final int emui_color_gray_10 = 0x7f0600ed;
        public static final int emui_color_gray_7 = 0x7f0600ee;
        public static final int upsdk_color_gray_1 = 0x7f0601c7;
        public static final int upsdk_color_gray_10 = 0x7f0601c8;
        public static final int upsdk_color_gray_7 = 0x7f0601c9;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 0x7f0701e1;
        public static final int upsdk_margin_m = 0x7f0701e2;
        public static final int upsdk_margin_xs = 0x7f0701e3;
        public static final int upsdk_master_body_2 = 0x7f0701e4;
        public static final int upsdk_master_subtitle = 0x7f0701e5;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_cancel_bg = 0x7f08037d;
        public static final int upsdk_cancel_normal = 0x7f08037e;
        public static final int upsdk_cancel_pressed_bg = 0x7f08037f;
        public static final int upsdk_third_download_bg = 0x7f080380;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 0x7f090033;
        public static final int allsize_textview = 0x7f090052;
        public static final int appsize_textview = 0x7f090058;
        public static final int cancel_bg = 0x7f090087;
        public static final int cancel_imageview = 0x7f090089;
        public static final int content_layout = 0x7f0900b0;
        public static final int content_textview = 0x7f0900b1;
        public static final int divider = 0x7f0900e0;
        public static final int download_info_progress = 0x7f0900e1;
        public static final int enable_service_text = 0x7f0900f3;
        public static final int hms_message_text = 0x7f09013b;
        public static final int hms_progress_bar = 0x7f09013c;
        public static final int hms_progress_text = 0x7f09013d;
        public static final int name_layout = 0x7f0901f9;
        public static final int name_textview = 0x7f0901fa;
        public static final int scroll_layout = 0x7f090296;
        public static final int size_layout = 0x7f0902b1;
        public static final int third_app_dl_progress_text = 0x7f090315;
        public static final int third_app_dl_progressbar = 0x7f090316;
        public static final int third_app_warn_text = 0x7f090317;
        public static final int version_layout = 0x7f09055a;
        public static final int version_textview = 0x7f09055b;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c00a6;
        public static final int hms_download_progress = 0x7f0c01ed;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0c02b1;
        public static final int upsdk_ota_update_view = 0x7f0c02b2;

        private layout() {
        }
    }

    public static final class string {
        public static final int ag_sdk_cbg_root = 0x7f11001b;
        public static final int hms_abort = 0x7f11008f;
        public static final int hms_abort_message = 0x7f110090;
        public static final int hms_bindfaildlg_message = 0x7f110091;
        public static final int hms_bindfaildlg_title = 0x7f110092;
        public static final int hms_cancel = 0x7f110093;
        public static final int hms_cancel_after_cancel = 0x7f110094;
        public static final int hms_cancel_install_message = 0x7f110095;
        public static final int hms_check_failure = 0x7f110096;
        public static final int hms_checking = 0x7f110097;
        public static final int hms_confirm = 0x7f110098;
        public static final int hms_download_failure = 0x7f110099;
        public static final int hms_download_no_space = 0x7f11009a;
        public static final int hms_download_retry = 0x7f11009b;
        public static final int hms_downloading_loading = 0x7f11009c;
        public static final int hms_install = 0x7f11009d;
        public static final int hms_install_after_cancel = 0x7f11009e;
        public static final int hms_install_message = 0x7f11009f;
        public static final int hms_is_spoof = 0x7f1100a0;
        public static final int hms_retry = 0x7f1100a4;
        public static final int hms_spoof_hints = 0x7f1100a5;
        public static final int hms_update = 0x7f1100a6;
        public static final int hms_update_continue = 0x7f1100a7;
        public static final int hms_update_message = 0x7f1100a8;
        public static final int hms_update_message_new = 0x7f1100a9;
        public static final int hms_update_nettype = 0x7f1100aa;
        public static final int hms_update_title = 0x7f1100ab;
        public static final int upsdk_app_download_info_new = 0x7f110176;
        public static final int upsdk_app_download_installing = 0x7f110177;
        public static final int upsdk_app_size = 0x7f110178;
        public static final int upsdk_app_version = 0x7f110179;
        public static final int upsdk_appstore_install = 0x7f11017a;
        public static final int upsdk_cancel = 0x7f11017b;
        public static final int upsdk_checking_update_prompt = 0x7f11017c;
        public static final int upsdk_choice_update = 0x7f11017d;
        public static final int upsdk_detail = 0x7f11017e;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f11017f;
        public static final int upsdk_mobile_dld_warn = 0x7f110180;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f110181;
        public static final int upsdk_ota_app_name = 0x7f110182;
        public static final int upsdk_ota_cancel = 0x7f110183;
        public static final int upsdk_ota_force_cancel_new = 0x7f110184;
        public static final int upsdk_ota_notify_updatebtn = 0x7f110185;
        public static final int upsdk_ota_title = 0x7f110186;
        public static final int upsdk_storage_utils = 0x7f110187;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f110188;
        public static final int upsdk_third_app_dl_install_failed = 0x7f110189;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f11018a;
        public static final int upsdk_update_check_no_new_version = 0x7f11018b;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1200ee;

        private style() {
        }
    }
}
