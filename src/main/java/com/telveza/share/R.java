package com.telveza.share;

public final class R {
	public static final class color {
		public static final int umeng_socialize_color_group = 2131427520;
		public static final int umeng_socialize_comments_bg = 2131427521;

		public static final int umeng_socialize_divider = 2131427522;
		public static final int umeng_socialize_edit_bg = 2131427523;
		public static final int umeng_socialize_grid_divider_line = 2131427524;
		public static final int umeng_socialize_list_item_bgcolor = 2131427525;

		public static final int umeng_socialize_list_item_textcolor = 2131427526;
		public static final int umeng_socialize_shareactivity = 2131427527;
		public static final int umeng_socialize_shareactivitydefault = 2131427528;

		public static final int umeng_socialize_text_friends_list = 2131427529;
		public static final int umeng_socialize_text_share_content = 2131427530;
		public static final int umeng_socialize_text_time = 2131427531;
		public static final int umeng_socialize_text_title = 2131427532;
		public static final int umeng_socialize_text_ucenter = 2131427533;
		public static final int umeng_socialize_ucenter_bg = 2131427534;
		public static final int umeng_socialize_web_bg = 2131427535;
	}

	public static final class dimen {
		public static final int alphabet_size = 2131165272;

		public static final int umeng_socialize_pad_window_height = 2131165375;
		public static final int umeng_socialize_pad_window_width = 2131165376;
	}

	public static final class drawable {
		public static final int com_facebook_close = 2130837666;
		public static final int retry_btn_default = 2130837968;
		public static final int retry_btn_press = 2130837969;
		public static final int retry_btn_selector = 2130837970;
		public static final int umeng_socialize_back_icon = 2130838045;
		public static final int umeng_socialize_btn_bg = 2130838046;
		public static final int umeng_socialize_copy = 2130838047;
		public static final int umeng_socialize_copyurl = 2130838048;
		public static final int umeng_socialize_delete = 2130838049;
		public static final int umeng_socialize_edit_bg = 2130838050;
		public static final int umeng_socialize_facebook = 2130838051;
		public static final int umeng_socialize_fav = 2130838052;
		public static final int umeng_socialize_fbmessage = 2130838053;
		public static final int umeng_socialize_menu_default = 2130838054;
		public static final int umeng_socialize_more = 2130838055;
		public static final int umeng_socialize_qq = 2130838056;
		public static final int umeng_socialize_qzone = 2130838057;
		public static final int umeng_socialize_share_music = 2130838058;
		public static final int umeng_socialize_share_video = 2130838059;
		public static final int umeng_socialize_share_web = 2130838060;
		public static final int umeng_socialize_sina = 2130838061;
		public static final int umeng_socialize_twitter = 2130838062;
		public static final int umeng_socialize_wechat = 2130838063;
		public static final int umeng_socialize_wxcircle = 2130838064;
		public static final int weibosdk_common_shadow_top = 2130838081;
		public static final int weibosdk_empty_failed = 2130838082;
	}

	public static final class id {
		public static final int com_facebook_fragment_container = 2131559051;
		public static final int com_facebook_login_activity_progress_bar = 2131559052;
		public static final int progress_bar_parent = 2131559352;
		public static final int root = 2131559353;

		public static final int umeng_back = 2131559348;
		public static final int umeng_share_btn = 2131559349;
		
		public static final int umeng_socialize_follow = 2131559350;
		public static final int umeng_socialize_follow_check = 2131559351;

		public static final int umeng_socialize_share_bottom_area = 2131559357;
		public static final int umeng_socialize_share_edittext = 2131559355;
		public static final int umeng_socialize_share_titlebar = 2131559354;
		public static final int umeng_socialize_share_word_num = 2131559356;
		public static final int webView = 2131558623;

		public static final int umeng_socialize_titlebar = 2131559346;
		public static final int umeng_title = 2131559347;
		public static final int umeng_del = 2131559361;
		public static final int umeng_image_edge = 2131559358;
		public static final int umeng_share_icon = 2131559359;
		public static final int umeng_web_title = 2131559360;
	}

	public static final class layout {

		public static final int com_facebook_activity_layout = 2130903163;
		public static final int com_facebook_login_fragment = 2130903164;
		public static final int umeng_socialize_oauth_dialog = 2130903299;
		public static final int umeng_socialize_share = 2130903300;
	}

	public static final class string {
		public static final int com_facebook_dialogloginactivity_ok_button = 2131100349;
		public static final int com_facebook_image_download_unknown_error = 2131100350;
		public static final int com_facebook_internet_permission_error_message = 2131100351;
		public static final int com_facebook_internet_permission_error_title = 2131100352;
		public static final int com_facebook_like_button_liked = 2131100353;
		public static final int com_facebook_like_button_not_liked = 2131100354;
		public static final int com_facebook_loading = 2131100355;
		public static final int com_facebook_loginview_cancel_action = 2131100356;
		public static final int com_facebook_loginview_log_in_button = 2131100357;
		public static final int com_facebook_loginview_log_in_button_long = 2131100358;
		public static final int com_facebook_loginview_log_out_action = 2131100359;
		public static final int com_facebook_loginview_log_out_button = 2131100360;
		public static final int com_facebook_loginview_logged_in_as = 2131100361;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131100362;
		public static final int com_facebook_requesterror_password_changed = 2131100363;
		public static final int com_facebook_requesterror_permissions = 2131100364;
		public static final int com_facebook_requesterror_reconnect = 2131100365;
		public static final int com_facebook_send_button_text = 2131100366;
		public static final int com_facebook_share_button_text = 2131100367;
		public static final int com_facebook_tooltip_default = 2131100368;
		public static final int messenger_send_button_text = 2131100372;
		public static final int umeng_example_home_btn_plus = 2131100378;
		public static final int umeng_socialize_cancel_btn_str = 2131100379;
		public static final int umeng_socialize_content_hint = 2131100380;
		public static final int umeng_socialize_female = 2131100381;
		public static final int umeng_socialize_mail = 2131100382;
		public static final int umeng_socialize_male = 2131100383;
		public static final int umeng_socialize_send_btn_str = 2131100384;
		public static final int umeng_socialize_share = 2131100385;
		public static final int umeng_socialize_sharetodouban = 2131100386;
		public static final int umeng_socialize_sharetolinkin = 2131100387;
		public static final int umeng_socialize_sharetorenren = 2131100388;

		public static final int umeng_socialize_sharetosina = 2131100389;
		public static final int umeng_socialize_sharetotencent = 2131100390;
		public static final int umeng_socialize_sharetotwitter = 2131100391;
		public static final int umeng_socialize_sina = 2131100392;
		public static final int umeng_socialize_sms = 2131100393;
		public static final int umeng_socialize_text_add_custom_platform = 2131100394;
		public static final int umeng_socialize_text_alipay_key = 2131100395;
		public static final int umeng_socialize_text_dingding_key = 2131100396;
		public static final int umeng_socialize_text_douban_key = 2131100397;
		public static final int umeng_socialize_text_dropbox_key = 2131100398;
		public static final int umeng_socialize_text_evernote_key = 2131100399;
		public static final int umeng_socialize_text_facebook_key = 2131100400;
		public static final int umeng_socialize_text_facebookmessager_key = 2131100401;
		public static final int umeng_socialize_text_flickr_key = 2131100402;
		public static final int umeng_socialize_text_foursquare_key = 2131100403;
		public static final int umeng_socialize_text_googleplus_key = 2131100404;
		public static final int umeng_socialize_text_instagram_key = 2131100405;
		public static final int umeng_socialize_text_kakao_key = 2131100406;
		public static final int umeng_socialize_text_laiwangdynamic_key = 2131100407;
		public static final int umeng_socialize_text_line_key = 2131100408;
		public static final int umeng_socialize_text_linkedin_key = 2131100409;
		public static final int umeng_socialize_text_more_key = 2131100410;
		public static final int umeng_socialize_text_pinterest_key = 2131100411;
		public static final int umeng_socialize_text_pocket_key = 2131100412;
		public static final int umeng_socialize_text_qq_key = 2131100413;
		public static final int umeng_socialize_text_qq_zone_key = 2131100414;
		public static final int umeng_socialize_text_renren_key = 2131100415;
		public static final int umeng_socialize_text_sina_key = 2131100416;
		public static final int umeng_socialize_text_tencent_key = 2131100417;
		public static final int umeng_socialize_text_tumblr_key = 2131100418;
		public static final int umeng_socialize_text_twitter_key = 2131100419;

		public static final int umeng_socialize_text_vkontakte_key = 2131100420;
		public static final int umeng_socialize_text_waitting_share = 2131100421;
		public static final int umeng_socialize_text_weixin_circle_key = 2131100422;
		public static final int umeng_socialize_text_weixin_fav_key = 2131100423;
		public static final int umeng_socialize_text_weixin_key = 2131100424;
		public static final int umeng_socialize_text_wenxin_fav = 2131100425;
		public static final int umeng_socialize_text_whatsapp_key = 2131100426;
		public static final int umeng_socialize_text_ydnote_key = 2131100427;
		public static final int umeng_socialize_text_yixin_key = 2131100428;
		public static final int umeng_socialize_text_yixincircle_key = 2131100429;
		
		public static final int app_name = 2131099745;
	}

	public static final class style {
		public static final int ACPLDialog = 2131230895;
		public static final int Theme_UMDefault = 2131231050;
		public static final int Theme_UMDialog = 2131231051;
		
		public static final int umeng_socialize_action_bar_item_im = 2131231163;
		public static final int umeng_socialize_action_bar_item_tv = 2131231164;
		
		public static final int umeng_socialize_action_bar_itemlayout = 2131231165;
		
		public static final int umeng_socialize_divider = 2131231166;
		
		public static final int umeng_socialize_edit_padding = 2131231167;
		public static final int umeng_socialize_list_item = 2131231168;
		
		public static final int umeng_socialize_popup_dialog = 2131231169;
	}
}
