package com.draviria.shipwrecked;

public final class R {
	private R() {
	}

	public static final class color {
		public static int text_color = 0x7f05007a;

		public static int transparent = 0x7f05007d;

		private color() {
		}
	}

	public static final class drawable {
		public static int closebutton = 0x7f07005e;

		public static int g_plus = 0x7f070089;

		public static int genericbuttonlarge = 0x7f07008a;

		public static int genericbuttonmid = 0x7f07008b;

		public static int genericbuttonsmall = 0x7f07008c;

		public static int ic_icon = 0x7f07008f;

		public static int ic_launcher = 0x7f070090;

		public static int without_text_bg = 0x7f0700ad;

		private drawable() {
		}
	}

	public static final class id {
		public static int about = 0x7f08000a;

		public static int button4 = 0x7f08006c;

		public static int button5 = 0x7f08006d;

		public static int buttonback = 0x7f08006f;

		public static int delayButton = 0x7f08009b;

		public static int imageView1 = 0x7f0800d0;

		public static int imageView2 = 0x7f0800d1;

		public static int kiwi_webview = 0x7f0800da;

		public static int linearLayout1 = 0x7f0800e3;

		public static int memInfo = 0x7f0800e9;

		public static int outerPlusButton = 0x7f080103;

		public static int plus_one_button = 0x7f08010d;

		public static int plus_one_medium_button = 0x7f08010e;

		public static int plus_one_small_button = 0x7f08010f;

		public static int plus_one_standard_ann_button = 0x7f080110;

		public static int plus_one_standard_button = 0x7f080111;

		public static int plus_one_tall_button = 0x7f080112;

		public static int progress_bar = 0x7f080115;

		public static int sign_out_button = 0x7f080135;

		public static int textView2 = 0x7f080162;

		public static int textView3 = 0x7f080163;

		public static int textView4 = 0x7f080164;

		public static int textView5 = 0x7f080165;

		public static int textView6 = 0x7f080166;

		private id() {
		}
	}

	public static final class integer {
		public static int google_play_services_version = 0x7f090004;

		private integer() {
		}
	}

	public static final class layout {
		public static int activity_kiwi_web_view = 0x7f0b001c;

		public static int activity_permission = 0x7f0b001d;

		public static int google_plus = 0x7f0b0026;

		public static int google_sign_in = 0x7f0b0027;

		public static int main = 0x7f0b0028;

		public static int plus_one_activity = 0x7f0b003f;

		private layout() {
		}
	}

	public static final class menu {
		public static int menu = 0x7f0c0000;

		private menu() {
		}
	}

	public static final class string {
		public static int acceptorreject = 0x7f0e001b;

		public static int app_id = 0x7f0e001d;

		public static int app_name = 0x7f0e001e;

		public static int cancelled = 0x7f0e001f;

		public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0e0020;

		public static int default_web_client_id = 0x7f0e004a;

		public static int disclosure_message = 0x7f0e004b;

		public static int disclosure_title_existing_user = 0x7f0e004c;

		public static int disclosure_title_new_user = 0x7f0e004d;

		public static int disclosure_tos_pp_message = 0x7f0e004e;

		public static int error = 0x7f0e004f;

		public static int exception = 0x7f0e0050;

		public static int facebook_app_id = 0x7f0e0051;

		public static int facebook_app_name = 0x7f0e0052;

		public static int fb_login_protocol_scheme = 0x7f0e0053;

		public static int fbapp_name = 0x7f0e0054;

		public static int firebase_database_url = 0x7f0e0056;

		public static int gamehelper_app_misconfigured = 0x7f0e0057;

		public static int gamehelper_license_failed = 0x7f0e0058;

		public static int gamehelper_sign_in_failed = 0x7f0e0059;

		public static int gamehelper_unknown_error = 0x7f0e005a;

		public static int gcm_defaultSenderId = 0x7f0e005b;

		public static int google_api_key = 0x7f0e005d;

		public static int google_app_id = 0x7f0e005e;

		public static int google_crash_reporting_api_key = 0x7f0e005f;

		public static int google_plus_button_desc = 0x7f0e0060;

		public static int google_plus_desc = 0x7f0e0061;

		public static int google_plus_not_now = 0x7f0e0062;

		public static int google_plus_title = 0x7f0e0063;

		public static int google_storage_bucket = 0x7f0e0064;

		public static int hello = 0x7f0e0065;

		public static int hello_user = 0x7f0e0066;

		public static int jenkins_build_id = 0x7f0e0067;

		public static int no_friends_selected = 0x7f0e006d;

		public static int no_place_selected = 0x7f0e006e;

		public static int ok = 0x7f0e0071;

		public static int permission_not_granted = 0x7f0e0075;

		public static int photo_post = 0x7f0e0076;

		public static int pick_seattle_place = 0x7f0e0077;

		public static int plus_one_medium_name = 0x7f0e0079;

		public static int plus_one_small_name = 0x7f0e007a;

		public static int plus_one_standard_ann_name = 0x7f0e007b;

		public static int plus_one_standard_name = 0x7f0e007c;

		public static int plus_one_tall_name = 0x7f0e007d;

		public static int privacy_policy_link_text = 0x7f0e007e;

		public static int privacypolicy = 0x7f0e007f;

		public static int project_id = 0x7f0e0080;

		public static int sign_out_button_name = 0x7f0e0082;

		public static int status_update = 0x7f0e0084;

		public static int storage_permission_required = 0x7f0e0085;

		public static int success = 0x7f0e0086;

		public static int successfully_posted_post = 0x7f0e0087;

		public static int terms_of_service_link_text = 0x7f0e0088;

		public static int termsofservice = 0x7f0e0089;

		public static int update_google_play_services_message = 0x7f0e008a;

		public static int update_google_play_services_message_install = 0x7f0e008b;

		public static int update_google_play_services_okay = 0x7f0e008c;

		public static int update_google_play_services_title = 0x7f0e008d;

		public static int you_picked = 0x7f0e008e;

		private string() {
		}
	}

	public static final class style {
		public static int Theme_Transparent = 0x7f0f0124;

		private style() {
		}
	}
}
