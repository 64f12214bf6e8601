package com.tz.cakeshop.kq;

public final class R {
	public static final class anim {
		public static final int logo_fadein = 2130968576;
		public static final int logo_fadeout = 2130968577;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int button_bg = 2130837504;
		public static final int button_bg_d = 2130837505;
		public static final int button_bg_d_left = 2130837506;
		public static final int button_bg_d_right = 2130837507;
		public static final int button_bg_left = 2130837508;
		public static final int button_bg_right = 2130837509;
		public static final int button_left = 2130837510;
		public static final int button_right = 2130837511;
		public static final int button_selector = 2130837512;
		public static final int ic_richpush_actionbar_back = 2130837513;
		public static final int ic_richpush_actionbar_divider = 2130837514;
		public static final int icon = 2130837515;
		public static final int logo = 2130837516;
		public static final int p_bg = 2130837517;
		public static final int p_prog = 2130837518;
		public static final int progressbar = 2130837519;
		public static final int richpush_btn_selector = 2130837520;
	}
	public static final class id {
		public static final int btn_left = 2131165190;
		public static final int btn_right = 2131165192;
		public static final int btn_start = 2131165188;
		public static final int fullWebView = 2131165201;
		public static final int imgRichpushBtnBack = 2131165198;
		public static final int imgView = 2131165199;
		public static final int img_logo = 2131165184;
		public static final int lay_btn = 2131165187;
		public static final int lay_btn_other = 2131165189;
		public static final int lay_update = 2131165185;
		public static final int pro_update = 2131165193;
		public static final int rlRichpushTitleBar = 2131165197;
		public static final int tvRichpushTitle = 2131165200;
		public static final int txt_space = 2131165191;
		public static final int txt_update = 2131165186;
		public static final int actionbarLayoutId = 2131165196;
		public static final int popLayoutId = 2131165194;
		public static final int wvPopwin = 2131165195;
	}
	public static final class layout {
		/**  布局  
         */
		public static final int game_update = 2130903040;
		public static final int jpush_popwin_layout = 2130903041;
		public static final int jpush_webview_layout = 2130903042;
	}
	public static final class string {
		public static final int app_channel = 2131099651;
		public static final int app_name = 2131099648;
		public static final int app_version = 2131099650;
		public static final int app_versionName = 2131099649;
		public static final int app_version_uri0 = 2131099652;
		public static final int app_version_uri1 = 2131099653;
		public static final int app_version_uri2 = 2131099654;
		public static final int app_version_uri3 = 2131099655;
		public static final int login_url0 = 2131099656;
		public static final int login_url1 = 2131099657;
		public static final int login_url2 = 2131099658;
		public static final int login_url3 = 2131099659;
		public static final int update_download_file = 2131099665;
		public static final int update_file_assert = 2131099666;
		public static final int update_file_data = 2131099667;
		public static final int update_file_size = 2131099668;
		public static final int update_file_size_end = 2131099669;
		public static final int update_network = 2131099660;
		public static final int update_no_compatible = 2131099662;
		public static final int update_no_error = 2131099661;
		public static final int update_parse_local_data = 2131099663;
		public static final int update_parse_remote_data = 2131099664;
	}
	public static final class style {
		public static final int MyDialogStyle = 2131034112;
	}
}
