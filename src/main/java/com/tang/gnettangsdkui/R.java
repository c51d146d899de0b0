package com.tang.gnettangsdkui;

public final class R
{
	
	public static final class anim{
		public static final int pop_window_enter = 0x7f050039;
		public static final int pop_window_exit = 0x7f05003a;
		public static final int push_bottom_in = 0x7f05003b;
		public static final int push_bottom_out = 0x7f05003c;
		public static final int tangsdk_hide_view_gradually = 0x7f05004c;
		/* 加载动画 */
		public static final int tangsdk_rotate_loading = 0x7f05004d;
		public static final int tangsdk_viewgroup_enter = 0x7f05004e;
		public static final int tangsdk_viewgroup_exit = 0x7f05004f;
	}
	
	public static final class attr
	{
		public static final int border_color = 0x7f01011f;
		public static final int border_overlay = 0x7f010120;
		public static final int border_width = 0x7f01011e;
	}
	
	public static final class color
	{
		public static final int tangsdk_activity_bg_color = 0x7f0f01b5;
		public static final int tangsdk_bg_dark_grey = 0x7f0f01b6;
		public static final int tangsdk_call_bg_color = 0x7f0f01b7;
		public static final int tangsdk_cancel_text_color = 0x7f0f01b8;
		public static final int tangsdk_control_text_color_selector = 0x7f0f0208;
		public static final int tangsdk_cover_mask_color = 0x7f0f01b9;
		public static final int tangsdk_dialpad_et_hint_color = 0x7f0f01ba;
		public static final int tangsdk_dialpad_num_pressed = 0x7f0f01bb;
		public static final int tangsdk_dialpad_num_text_color = 0x7f0f01bc;
		public static final int tangsdk_divider_bg_grey = 0x7f0f01bd;
		public static final int tangsdk_menu_dialog_text_color = 0x7f0f01be;
		public static final int tangsdk_menu_item_pressed_color = 0x7f0f01bf;
		public static final int tangsdk_mute_text_color_disabled = 0x7f0f01c0;
		public static final int tangsdk_mute_text_color_normal = 0x7f0f01c1;
		public static final int tangsdk_text_color_grey = 0x7f0f01c2;
		public static final int tangsdk_text_hint_grey_color = 0x7f0f01c3;
		public static final int tangsdk_text_selector = 0x7f0f0209;
		public static final int tangsdk_title_font_color = 0x7f0f01c4;
		public static final int tangsdk_transparent = 0x7f0f01c5;
	}
	
	public static final class dimen
	{
		public static final int ActionBarHeight = 0x7f0b001f;
		public static final int TitleTextSize = 0x7f0b002b;
		public static final int XLargeTextSize = 0x7f0b0030;
	}
	
	public static final class drawable
	{
		public static final int alert_bottom_button = 0x7f020059;
		public static final int alert_bottom_button_normal = 0x7f02005a;
		public static final int alert_bottom_button_pressed = 0x7f02005b;
		public static final int alert_left_button = 0x7f02005c;
		public static final int alert_left_button_normal = 0x7f02005d;
		public static final int alert_left_button_pressed = 0x7f02005e;
		public static final int alert_middle_button = 0x7f02005f;
		public static final int alert_middle_button_normal = 0x7f020060;
		public static final int alert_middle_button_pressed = 0x7f020061;
		public static final int alert_right_button = 0x7f020062;
		public static final int alert_right_button_normal = 0x7f020063;
		public static final int alert_right_button_pressed = 0x7f020064;
		public static final int call_float_window_bg = 0x7f02009c;
		public static final int call_float_window_dial = 0x7f02009d;
		public static final int call_floating_video_window = 0x7f02009e;
		public static final int dialog_view_bg = 0x7f0200f7;
		public static final int switch_to_call_phone = 0x7f02049d;
		public static final int switch_to_callphone_icons = 0x7f02049e;
		public static final int tangsdk_audio_chat_list_selector_holo_light = 0x7f0204af;
		public static final int tangsdk_audio_chat_notice = 0x7f0204b0;
		public static final int tangsdk_audio_chat_notice_bottom = 0x7f0204b1;
		public static final int tangsdk_back_btn_normal = 0x7f0204b2;
		public static final int tangsdk_back_btn_pressed = 0x7f0204b3;
		public static final int tangsdk_back_btn_selector = 0x7f0204b4;
		public static final int tangsdk_btn_audio_switch_disabled = 0x7f0204b5;
		public static final int tangsdk_btn_audio_switch_normal = 0x7f0204b6;
		public static final int tangsdk_btn_audio_switch_selector = 0x7f0204b7;
		public static final int tangsdk_btn_handfree_selector = 0x7f0204b8;
		public static final int tangsdk_btn_mute_selector = 0x7f0204b9;
		public static final int tangsdk_btn_start_call_selector = 0x7f0204ba;
		public static final int tangsdk_btn_stop_call_selector = 0x7f0204bb;
		public static final int tangsdk_btn_video_switch_disabled = 0x7f0204bc;
		public static final int tangsdk_btn_video_switch_normal = 0x7f0204bd;
		public static final int tangsdk_btn_video_switch_pressed = 0x7f0204be;
		public static final int tangsdk_btn_video_switch_selector = 0x7f0204bf;
		public static final int tangsdk_buttom_btn_selector = 0x7f0204c0;
		public static final int tangsdk_call_dialpad_backspace_btn = 0x7f0204c1;
		public static final int tangsdk_call_dialpad_num_normal = 0x7f0204c2;
		public static final int tangsdk_call_dialpad_num_pressed = 0x7f0204c3;
		public static final int tangsdk_call_dialpad_num_selector = 0x7f0204c4;
		public static final int tangsdk_callout_btn_bg = 0x7f0204c5;
		public static final int tangsdk_callout_btn_normal = 0x7f0204c6;
		public static final int tangsdk_callout_btn_pressed = 0x7f0204c7;
		public static final int tangsdk_camera_switch_btn_disabled = 0x7f0204c8;
		public static final int tangsdk_camera_switch_btn_normal = 0x7f0204c9;
		public static final int tangsdk_camera_switch_btn_selector = 0x7f0204ca;
		public static final int tangsdk_check_item_selected = 0x7f0204cb;
		public static final int tangsdk_choose_radio_normal = 0x7f0204cc;
		public static final int tangsdk_choose_radio_pressed = 0x7f0204cd;
		public static final int tangsdk_common_backbtn = 0x7f0204ce;
		public static final int tangsdk_common_backbtn_normal = 0x7f0204cf;
		public static final int tangsdk_common_backbtn_pressed = 0x7f0204d0;
		public static final int tangsdk_default_single_chat_setting_avtar = 0x7f0204d1;
		public static final int tangsdk_deskshare_enter_icon = 0x7f0204d2;
		public static final int tangsdk_desktop_back_btn = 0x7f0204d3;
		public static final int tangsdk_desktopshare_guide_landscape_screen = 0x7f0204d4;
		public static final int tangsdk_dialpad_backspace_btn_normal = 0x7f0204d5;
		public static final int tangsdk_dialpad_num_normal = 0x7f0204d6;
		public static final int tangsdk_dialpad_num_pressed = 0x7f0204d7;
		public static final int tangsdk_dialpad_num_selector = 0x7f0204d8;
		public static final int tangsdk_dialpad_phone_icon = 0x7f0204d9;
		public static final int tangsdk_dialpad_start_btn_selector = 0x7f0204da;
		public static final int tangsdk_dialpad_startcall_btn_disabled = 0x7f0204db;
		public static final int tangsdk_dialpad_startcall_btn_enabled = 0x7f0204dc;
		public static final int tangsdk_dialpad_voip_icon = 0x7f0204dd;
		public static final int tangsdk_dot_selected = 0x7f0204de;
		public static final int tangsdk_dot_unselect = 0x7f0204df;
		public static final int tangsdk_group_speaking_state = 0x7f0204e0;
		public static final int tangsdk_guide_gesture = 0x7f0204e1;
		public static final int tangsdk_hand_free_disabled = 0x7f0204e2;
		public static final int tangsdk_hand_free_normal = 0x7f0204e3;
		public static final int tangsdk_hand_free_pressed = 0x7f0204e4;
		public static final int tangsdk_hidden_dialpad_btn_normal = 0x7f0204e5;
		public static final int tangsdk_i_know_it = 0x7f0204e6;
		public static final int tangsdk_invite_btn_selector = 0x7f0204e7;
		public static final int tangsdk_invite_member_btn_disabled = 0x7f0204e8;
		public static final int tangsdk_invite_member_btn_normal = 0x7f0204e9;
		public static final int tangsdk_list_divider_holo_light = 0x7f0204ea;
		public static final int tangsdk_list_focused_holo = 0x7f0204eb;
		public static final int tangsdk_list_longpressed_holo = 0x7f0204ec;
		public static final int tangsdk_list_pressed_holo_light = 0x7f0204ed;
		public static final int tangsdk_list_selector_background_transition_holo_light = 0x7f0204ee;
		public static final int tangsdk_logo_animation = 0x7f0204ef;
		public static final int tangsdk_menu_choose_selector = 0x7f0204f0;
		public static final int tangsdk_menu_item_bg = 0x7f0204f1;
		public static final int tangsdk_menu_item_normal = 0x7f0204f2;
		public static final int tangsdk_menu_item_pressed = 0x7f0204f3;
		public static final int tangsdk_minimize_btn_selector = 0x7f0204f4;
		public static final int tangsdk_minimize_window_btn_disabled = 0x7f0204f5;
		public static final int tangsdk_minimize_window_btn_normal = 0x7f0204f6;
		public static final int tangsdk_more_icon = 0x7f0204f7;
		public static final int tangsdk_mute_button_diabled = 0x7f0204f8;
		public static final int tangsdk_mute_button_normal = 0x7f0204f9;
		public static final int tangsdk_mute_button_pressed = 0x7f0204fa;
		public static final int tangsdk_mute_state_icon = 0x7f0204fb;
		public static final int tangsdk_network_poor_promot = 0x7f0204fc;
		public static final int tangsdk_noanswer_bg_shape = 0x7f0204fd;
		public static final int tangsdk_open_desk_share_icon = 0x7f0204fe;
		public static final int tangsdk_open_video_icon = 0x7f0204ff;
		public static final int tangsdk_phone_dialer_btn_pressed = 0x7f020500;
		public static final int tangsdk_reply_btn_disabled = 0x7f020501;
		public static final int tangsdk_reply_btn_normal = 0x7f020502;
		public static final int tangsdk_reply_btn_selector = 0x7f020503;
		public static final int tangsdk_round_corner_rect = 0x7f020504;
		public static final int tangsdk_scollview_shadow = 0x7f020505;
		public static final int tangsdk_scrollbar_handle_holo_light = 0x7f020506;
		public static final int tangsdk_show_dialpad_btn_normal = 0x7f020507;
		public static final int tangsdk_start_call_btn_disabled = 0x7f020508;
		public static final int tangsdk_start_call_btn_normal = 0x7f020509;
		public static final int tangsdk_start_call_btn_pressed = 0x7f02050a;
		public static final int tangsdk_stop_call_btn_disabled = 0x7f02050b;
		public static final int tangsdk_stop_call_btn_normal = 0x7f02050c;
		public static final int tangsdk_stop_call_btn_pressed = 0x7f02050d;
		public static final int tangsdk_switch_camera_front_btn_disabled = 0x7f02050e;
		public static final int tangsdk_switch_camera_front_btn_normal = 0x7f02050f;
		public static final int tangsdk_tel_mute_icon = 0x7f020510;
		public static final int tangsdk_tel_normal_icon = 0x7f020511;
		public static final int tangsdk_title_bar_shadow = 0x7f020512;
		public static final int tangsdk_video_enter_bg_normal = 0x7f020513;
		public static final int tangsdk_video_enter_bg_pressed = 0x7f020514;
		public static final int tangsdk_video_loading = 0x7f020515;
		public static final int tangsdk_videoopen_enter_icon = 0x7f020516;
		public static final int tangsdk_view_all_btn_disabled = 0x7f020517;
		public static final int tangsdk_view_all_btn_normal = 0x7f020518;
		public static final int tangsdk_view_member_btn_disabled = 0x7f020519;
		public static final int tangsdk_view_member_btn_normal = 0x7f02051a;
		public static final int tangsdk_viewall_btn_selector = 0x7f02051b;
		public static final int tangsdk_voip_normal_icon = 0x7f02051c;
		public static final int videonotes_button_bg = 0x7f0205c2;
		public static final int videonotes_icon = 0x7f0205c3;
		public static final int videonotes_openguide = 0x7f0205c4;
	}
	
	public static final class id
	{
		public static final int accept_reject_opreate_area = 0x7f1007d7;
		public static final int audio_btn = 0x7f1007d5;
		public static final int audio_btn_desc = 0x7f1007d6;
		public static final int audio_btn_lay = 0x7f1007d4;
		public static final int audio_content_lay = 0x7f1007e4;
		public static final int audio_single_user_lay = 0x7f1007e6;
		public static final int audio_user_listview = 0x7f1007e5;
		public static final int avatar = 0x7f1002a0;
		public static final int avatar_area = 0x7f1007b1;
		public static final int avatar_cover_lay = 0x7f1007b2;
		public static final int back_btn = 0x7f1007b8;
		public static final int back_space_btn = 0x7f100805;
		public static final int buttom_area = 0x7f1007cc;
		public static final int buttonLayout = 0x7f10041f;
		public static final int call_state_prompt_text = 0x7f10035c;
		public static final int call_state_text_end = 0x7f10035d;
		public static final int call_telephone = 0x7f1007e9;
		public static final int check_item_iv = 0x7f100809;
		public static final int common_button_backspace = 0x7f10005b;
		public static final int common_button_number_0 = 0x7f10005c;
		public static final int common_button_number_1 = 0x7f10005d;
		public static final int common_button_number_2 = 0x7f10005e;
		public static final int common_button_number_3 = 0x7f10005f;
		public static final int common_button_number_4 = 0x7f100060;
		public static final int common_button_number_5 = 0x7f100061;
		public static final int common_button_number_6 = 0x7f100062;
		public static final int common_button_number_7 = 0x7f100063;
		public static final int common_button_number_8 = 0x7f100064;
		public static final int common_button_number_9 = 0x7f100065;
		public static final int common_button_sharp = 0x7f100066;
		public static final int common_button_star = 0x7f100067;
		public static final int common_chat_status = 0x7f1007c3;
		public static final int common_top_bar = 0x7f1000b4;
		public static final int control_lay = 0x7f1007cd;
		public static final int cover_lay = 0x7f1007ec;
		public static final int desk_share_enter_area = 0x7f1007df;
		public static final int desk_share_img = 0x7f1007b4;
		public static final int desktopGuideImage = 0x7f1007f5;
		public static final int desktopView = 0x7f1007f1;
		public static final int desktopViewRoot = 0x7f1007eb;
		public static final int desktop_back_btn = 0x7f1007f3;
		public static final int desktop_landscape_screen_guide = 0x7f1007f4;
		public static final int dialpad_asterisk = 0x7f100800;
		public static final int dialpad_eight = 0x7f1007fe;
		public static final int dialpad_five = 0x7f1007fb;
		public static final int dialpad_four = 0x7f1007fa;
		public static final int dialpad_nine = 0x7f1007ff;
		public static final int dialpad_number_btn_area = 0x7f1007bc;
		public static final int dialpad_number_et = 0x7f1007f6;
		public static final int dialpad_one = 0x7f1007f7;
		public static final int dialpad_seven = 0x7f1007fd;
		public static final int dialpad_sharp = 0x7f100802;
		public static final int dialpad_six = 0x7f1007fc;
		public static final int dialpad_three = 0x7f1007f9;
		public static final int dialpad_two = 0x7f1007f8;
		public static final int dialpad_zero = 0x7f100801;
		public static final int dtContainer = 0x7f1007f0;
		public static final int edit_hint_tv = 0x7f1007b9;
		public static final int enter_video_and_deskshare_area = 0x7f1007dc;
		public static final int hangup_call_area = 0x7f1007d8;
		public static final int hangup_call_btn = 0x7f1007d9;
		public static final int hidden_dialpad_btn = 0x7f100803;
		public static final int image_msg = 0x7f1007b3;
		public static final int img_audio_state = 0x7f1007e8;
		public static final int img_waiting = 0x7f1007e7;
		public static final int init_country_code_list_view = 0x7f1000f1;
		public static final int invite_btn = 0x7f1007c5;
		public static final int menu_item_btn = 0x7f100368;
		public static final int menu_item_ly = 0x7f100367;
		public static final int menu_list = 0x7f100806;
		public static final int message_tv = 0x7f10041e;
		public static final int minimize_window_btn = 0x7f1007c1;
		public static final int mute_button = 0x7f1007d0;
		public static final int mute_checkbox_desc = 0x7f1007d1;
		public static final int name = 0x7f1002a1;
		public static final int network_poor_prompt_lay = 0x7f1007ea;
		public static final int no_answer_prompt_lay = 0x7f1007c7;
		public static final int noanswer_prompt_tv = 0x7f1007c9;
		public static final int noanswer_switch_icons = 0x7f1007c8;
		public static final int phone_call_dial_btn = 0x7f1007bd;
		public static final int phone_listview = 0x7f10080f;
		public static final int pickup_call_area = 0x7f1007da;
		public static final int pickup_call_btn = 0x7f1007db;
		public static final int reply_msg_area = 0x7f1007e0;
		public static final int reply_msg_btn = 0x7f1007e1;
		public static final int settings_country_check_btn = 0x7f1007ee;
		public static final int settings_country_code_tv = 0x7f1007ef;
		public static final int settings_country_name_tv = 0x7f1007ed;
		public static final int show_dailpad_btn = 0x7f100810;
		public static final int speaker_button = 0x7f1007ce;
		public static final int speaker_checkbox_desc = 0x7f1007cf;
		public static final int speaking_name_tv = 0x7f1007e3;
		public static final int spectrum = 0x7f1007b0;
		public static final int start_call_btn = 0x7f100804;
		public static final int status = 0x7f100366;
		public static final int tangsdk_confirm_btn = 0x7f10080c;
		public static final int tangsdk_gesture_screen_iv = 0x7f10080b;
		public static final int tangsdk_gesture_screen_tv = 0x7f10080a;
		public static final int tangsdk_gesture_screen_tv2 = 0x7f10080e;
		public static final int tangsdk_guide_screen_iv = 0x7f10080d;
		public static final int text_msg = 0x7f1007b7;
		public static final int titleLayout = 0x7f10041c;
		public static final int title_bar = 0x7f100666;
		public static final int title_desktop = 0x7f1007f2;
		public static final int title_tv = 0x7f10041d;
		public static final int top_controller_lay = 0x7f1007c0;
		public static final int uc_phone_call_countrycode_edit = 0x7f1007ba;
		public static final int uc_phone_call_number_edit = 0x7f1007bb;
		public static final int user_name = 0x7f10026b;
		public static final int value_tv = 0x7f100808;
		public static final int video_button = 0x7f1007d2;
		public static final int video_call_layout = 0x7f10035a;
		public static final int video_checkbox_desc = 0x7f1007d3;
		public static final int video_enter_area = 0x7f1007dd;
		public static final int video_enter_tv = 0x7f1007de;
		public static final int video_group_lay = 0x7f1007bf;
		public static final int video_group_mode_viewall_btn = 0x7f1007c4;
		public static final int video_group_speaking_lay = 0x7f1007e2;
		public static final int video_img = 0x7f1007b5;
		public static final int video_mode_camera_switch_btn = 0x7f1007c2;
		public static final int video_p2p_lay = 0x7f1007be;
		public static final int video_user_name = 0x7f1007cb;
		public static final int viewpager_dots_container = 0x7f1007c6;
		public static final int viewpager_video_username_container = 0x7f1007ca;
		public static final int voice_call_layout = 0x7f10035b;
		public static final int voice_type_img = 0x7f1007b6;
		public static final int voice_type_iv = 0x7f100807;
	}
	
	public static final class layout
	{
		public static final int call_video_layout = 0x7f040065;
		public static final int call_voice_state_layout = 0x7f040066;
		public static final int custom_dialog = 0x7f040094;
		public static final int tangsdk_audio_user_list_item = 0x7f0401e7;
		public static final int tangsdk_call_dial_panel = 0x7f0401e8;
		public static final int tangsdk_call_fragment = 0x7f0401e9;
		public static final int tangsdk_country_code_layout = 0x7f0401ea;
		public static final int tangsdk_countrycode_item = 0x7f0401eb;
		public static final int tangsdk_desktop_view_layout = 0x7f0401ec;
		public static final int tangsdk_dialpad_layout = 0x7f0401ed;
		public static final int tangsdk_menu_cancel_item = 0x7f0401ee;
		public static final int tangsdk_menu_dialog = 0x7f0401ef;
		public static final int tangsdk_menu_item = 0x7f0401f0;
		public static final int tangsdk_phone_list_item = 0x7f0401f1;
		public static final int tangsdk_slide_video_guide_layout = 0x7f0401f2;
		public static final int tangsdk_slide_videonotes_guide_layout = 0x7f0401f3;
		public static final int tangsdk_switch_voice_layout = 0x7f0401f4;
	}
	
	public static final class raw
	{
		public static final int tangsdkui = 0x7f080005;
		public static final int tangsdkui_busytone = 0x7f080006;
		public static final int tangsdkui_ring = 0x7f080007;
		public static final int tangsdkui_ringin = 0x7f080008;
	}
	
	public static final class string
	{
		public static final int call_state_connecting = 0x7f090392;
		public static final int call_state_end = 0x7f090393;
		public static final int call_state_waiting = 0x7f090394;
		public static final int tangsdk_audio_left_msg = 0x7f09058d;
		public static final int tangsdk_audio_not_join_msg = 0x7f09058e;
		public static final int tangsdk_audio_reject_call_msg = 0x7f09058f;
		public static final int tangsdk_call_reply = 0x7f090590;
		public static final int tangsdk_call_telephone = 0x7f090591;
		public static final int tangsdk_call_will_soon_end = 0x7f090592;
		public static final int tangsdk_cancel_btn_title = 0x7f090593;
		public static final int tangsdk_chat_audio_click_into_call_msg = 0x7f090594;
		public static final int tangsdk_chat_audio_handfree_msg = 0x7f090595;
		public static final int tangsdk_chat_audio_mute_msg = 0x7f090596;
		public static final int tangsdk_chat_audio_open_camera_msg = 0x7f090597;
		public static final int tangsdk_chat_audio_receive_btn_title = 0x7f090598;
		public static final int tangsdk_chat_audio_reconnect_msg = 0x7f090599;
		public static final int tangsdk_chat_audio_switch_phone_msg = 0x7f09059a;
		public static final int tangsdk_chat_audio_use_phone_msg = 0x7f09059b;
		public static final int tangsdk_chat_audio_use_voip_msg = 0x7f09059c;
		public static final int tangsdk_china = 0x7f09059d;
		public static final int tangsdk_close_annotation = 0x7f09059e;
		public static final int tangsdk_common_back_btn_title = 0x7f09059f;
		public static final int tangsdk_connecting_msg = 0x7f0905a0;
		public static final int tangsdk_continue_btn_text = 0x7f0905a1;
		public static final int tangsdk_country_code = 0x7f0905a2;
		public static final int tangsdk_current_same_as_select_phone = 0x7f0905a3;
		public static final int tangsdk_current_same_as_select_voip = 0x7f0905a4;
		public static final int tangsdk_desktopshare_title_default = 0x7f0905a5;
		public static final int tangsdk_desktopshare_title_format = 0x7f0905a6;
		public static final int tangsdk_dialpad_edittext_hint = 0x7f0905a7;
		public static final int tangsdk_group_call_request = 0x7f0905a8;
		public static final int tangsdk_i_know_it = 0x7f0905a9;
		public static final int tangsdk_network_invalid_prompt = 0x7f0905aa;
		public static final int tangsdk_network_weak_advice_switch_to_phone = 0x7f0905ab;
		public static final int tangsdk_no_answer_long_time_prompt = 0x7f0905ac;
		public static final int tangsdk_no_answer_switch_to_phone = 0x7f0905ad;
		public static final int tangsdk_no_camera_permission_prompt = 0x7f0905ae;
		public static final int tangsdk_no_record_permission_prompt = 0x7f0905af;
		public static final int tangsdk_not_wifi_prompt = 0x7f0905b0;
		public static final int tangsdk_open_annotation = 0x7f0905b1;
		public static final int tangsdk_open_annotation_fail = 0x7f0905b2;
		public static final int tangsdk_p2p_call_request = 0x7f0905b3;
		public static final int tangsdk_prompt_text = 0x7f0905b4;
		public static final int tangsdk_receive_video_text = 0x7f0905b5;
		public static final int tangsdk_reconnect_failed = 0x7f0905b6;
		public static final int tangsdk_slide_gesture_screen = 0x7f0905b7;
		public static final int tangsdk_start_call_btn_text = 0x7f0905b8;
		public static final int tangsdk_switch_to_call_phone = 0x7f0905b9;
		public static final int tangsdk_switch_to_phone_call_failed = 0x7f0905ba;
		public static final int tangsdk_switch_to_phone_call_success = 0x7f0905bb;
		public static final int tangsdk_videonotes_guide = 0x7f0905bc;
		public static final int tangsdk_videonotes_guide_close = 0x7f0905bd;
		public static final int tangsdk_view_desk_share_text = 0x7f0905be;
		public static final int tangsdk_view_video_text = 0x7f0905bf;
		public static final int tangsdk_voice_voip_type = 0x7f0905c0;
		public static final int tangsdk_wait_phone_call = 0x7f0905c1;
		public static final int tangsdk_wait_switch_to_voip = 0x7f0905c2;
		public static final int tangsdk_waitting_peer_answer = 0x7f0905c3;
	}
	
	public static final class style
	{
		public static final int action_bar_title = 0x7f0c0212;
		public static final int dialogViewStyle = 0x7f0c021e;
		public static final int dialog_translucent = 0x7f0c021f;
		public static final int dialpad_button_style = 0x7f0c0220;
		public static final int dialpad_number_style = 0x7f0c0221;
		public static final int pop_win_style = 0x7f0c0234;
		public static final int tangsdk_btn_video_checkbox = 0x7f0c0245;
	}
	
	public static final class styleable
	{
		public static final int[] CircleImageView = {
			0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123,
			0x7f010124
		};
		public static final int CircleImageView_border_color = 0x00000001;
		public static final int CircleImageView_border_overlay = 0x00000002;
		public static final int CircleImageView_border_width = 0x00000000;
	}
}
