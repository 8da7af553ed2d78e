package com.nornelio.client.mobile;

public final class R {
	public static final class anim {
		public static final int push_bottom_in = 0x7f040001;
		public static final int push_bottom_out = 0x7f040002;
		public static final int push_left_in = 0x7f040003;
		public static final int push_left_out = 0x7f040004;
		public static final int push_up_in = 0x7f040005;
		public static final int push_up_out = 0x7f040006;

		public static final int umeng_socialize_fade_in = 0x7f040007;
		public static final int umeng_socialize_fade_out = 0x7f040008;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f040009;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f04000a;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f04000b;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000c;
		
		public static final int fade_in=0x7f040000;

	}

	public static final class array {
		public static final int order_state=0x7f070001;
		
		public static final int pay_way=0x7f070000;
		
		public static final int select_delivery=0x7f070002;
		public static final int select_fast_favorable=0x7f070003;
	
		//消息推送里面的范围
		public static final int select_push_range=0x7f070004;
		//推送类型
		public static final int push_type=0x7f070005;
		
		//性别
		public static final int push_sub_sex=0x7f070006;
		public static final int push_sub_age=0x7f070007;
		public static final int push_sub_spending=0x7f070008;
		//优惠券
		public static final int voucher_per_limits=0x7f070009;
		public static final int msg_type=0x7f07000a;
		public static final int launch_list_entries = 0x7f07000b;
		public static final int umeng_update_demo_array = 0x7f07000c;
	}

	public static final class attr {
		public static final int titleWeight = 0x7f010000;
		public static final int delayMillis=0x7f010092;
		public static final int etc_layout=0x7f01008a;
		public static final int widthEqual = 0x7f010010;
		public static final int heightEqual = 0x7f01000f;
		public static final int rightSpaceNum = 0x7f010012;
		public static final int textMaxLength = 0x7f010011;
		public static final int disabledColor = 0x7f01000a;
		public static final int pressedColor = 0x7f010009;
		public static final int normalColor = 0x7f010008;
		public static final int haloRadius = 0x7f010007;
		public static final int rightText = 0x7f010005;
		public static final int rightTextHint = 0x7f010006;
		public static final int icon = 0x7f010001;
		public static final int iconMargin = 0x7f010002;
		public static final int arrow = 0x7f010003;
		public static final int arrowWeight = 0x7f010004;
		public static final int maxDate=0x7f010059;
		public static final int minDate=0x7f010058;

		public static final int mode = 0x7f01009c;
		

		public static final int hasStickyHeaders = 0x7f01000b;
		public static final int isDrawingListUnderStickyHeader = 0x7f01000c;
		public static final int inputLabel = 0x7f01000d;
		public static final int textHinit = 0x7f01000e;
		public static final int inputGravity = 0x7f010013;

		public static final int miv_titleText=0x7f010016;
		public static final int miv_titleTextSize=0x7f010017;
		public static final int miv_titlePadding=0x7f010018;
		
		public static final int miv_titlePaddingLeft=0x7f010019;
		public static final int miv_titlePaddingRight=0x7f01001a;
		public static final int miv_titlePaddingTop=0x7f01001b;
		public static final int miv_titlePaddingBottom=0x7f01001c;
		
		public static final int miv_titleMargin=0x7f01001d;
		public static final int miv_titleMarginLeft=0x7f01001e;
		public static final int miv_titleMarginRight=0x7f01001f;
		public static final int miv_titleMarginTop=0x7f010020;
		
		public static final int miv_titleMarginBottom=0x7f010021;
		public static final int miv_editTextBackground=0x7f010022;
		public static final int miv_editTextPadding=0x7f010023;
		public static final int miv_editTextPaddingLeft=0x7f010024;
		public static final int miv_editTextPaddingRight=0x7f010025;
		public static final int miv_editTextPaddingTop=0x7f010026;
		public static final int miv_editTextPaddingBottom=0x7f010027;
		public static final int miv_editTextMargin=0x7f010028;
		public static final int miv_editTextMarginLeft=0x7f010029;
		public static final int miv_editTextMarginRight=0x7f01002a;
		public static final int miv_editTextMarginTop=0x7f01002b;
		public static final int miv_editTextMarginBottom=0x7f01002c;
		public static final int miv_deleteBackground=0x7f01002d;
		public static final int miv_deleteImgViewPadding=0x7f01002e;
		public static final int miv_deleteImgViewPaddingLeft=0x7f01002f;
		public static final int miv_deleteImgViewPaddingRight=0x7f010030;
		public static final int miv_deleteImgViewPaddingTop=0x7f010031;

		public static final int miv_deleteImgViewPaddingBottom=0x7f010032;
		public static final int miv_deleteImgViewMargin=0x7f010033;
		public static final int miv_deleteImgViewMarginLeft=0x7f010034;
		public static final int miv_deleteImgViewMarginRight=0x7f010035;
		public static final int miv_deleteImgViewMarginTop=0x7f010036;
		public static final int miv_deleteImgViewMarginBottom=0x7f010037;
		
		public static final int miv_unitText=0x7f010038;
		public static final int miv_unitTextSize=0x7f010039;
		public static final int miv_unitTextPadding=0x7f01003a;
		public static final int miv_unitTextPaddingLeft=0x7f01003b;
		public static final int miv_unitTextPaddingRight=0x7f01003c;
		public static final int miv_unitTextPaddingTop=0x7f01003d;
		public static final int miv_unitTextPaddingBottom=0x7f01003e;
		public static final int miv_unitTextMargin=0x7f01003f;
		public static final int miv_unitTextMarginLeft=0x7f010040;
		public static final int miv_unitTextMarginRight=0x7f010041;
		public static final int miv_unitTextMarginTop=0x7f010042;
		public static final int miv_unitTextMarginBottom=0x7f010043;
		
		

		public static final int segmentedNames = 0x7f010045;
		public static final int backgroundBar = 0x7f010046;
		public static final int handler = 0x7f010047;
		public static final int selected = 0x7f010048;
		public static final int isMultipleChoice = 0x7f01004a;
		public static final int normalTextColor = 0x7f01004c;
		public static final int selectedTextColor = 0x7f01004b;
		public static final int issinglechoice = 0x7f010055;
		public static final int startYear = 0x7f010056;
		public static final int endYear=0x7f010057;
		public static final int selectedDrawable = 0x7f010049;
		public static final int selectedBackground = 0x7f01004d;
		public static final int normalBackground = 0x7f01004e;
		public static final int bannertextLeftFour = 0x7f010052;
		public static final int bannertextLeftThree = 0x7f010051;
		public static final int bannerTextLeftTwo = 0x7f010050;
		public static final int bannerTextLeftOne = 0x7f01004f;
		public static final int bannerBackground = 0x7f010053;
		public static final int datas = 0x7f010054;
		
		public static final int circleColor=0x7f010093;
		public static  final int radius=0x7f010094;
		public static final int barColor=0x7f01008e;
		public static final int barWidth=0x7f010095;
		public static final int barLength=0x7f010096;
		public static final int contourColor=0x7f010097;
		public static final int contourSize=0x7f010098;
		

		public static final int orientation = 0x7f01005b;
		public static final int rowCount = 0x7f01005c;
		public static final int columnCount = 0x7f01005d;
		public static final int useDefaultMargins = 0x7f01005e;
		public static final int alignmentMode = 0x7f01005f;
		public static final int rowOrderPreserved = 0x7f010060;
		public static final int columnOrderPreserved = 0x7f010061;
		public static final int layout_row = 0x7f010062;
		public static final int layout_rowSpan = 0x7f010063;
		public static final int layout_column = 0x7f010064;
		public static final int layout_columnSpan = 0x7f010065;
		public static final int layout_gravity = 0x7f010066;

		public static final int base = 0x7f01007b;
		public static final int Sliding_mode = 0x7f01006a;

		public static final int touchModeAbove = 0x7f010070;
		public static final int touchModeBehind = 0x7f010071;
		public static final int shadowDrawable = 0x7f010072;
		public static final int shadowWidth = 0x7f010073;
		public static final int fadeEnabled = 0x7f010074;
		public static final int fadeDegree = 0x7f010075;
		public static final int selectorEnabled = 0x7f010076;
		public static final int selectorDrawable = 0x7f010077;
		public static final int cornerRadius = 0x7f010078;
		public static final int ratioX = 0x7f010079;

		public static final int ratioY = 0x7f01007a;
		public static final int deleteEnabled = 0x7f01007c;
		public static final int textSizeHint = 0x7f01007d;
		public static final int textStyleHint = 0x7f01007e;
		public static final int itemMode = 0x7f01007f;
		public static final int hint = 0x7f010084;
		public static final int ems = 0x7f010085;

		public static final int title = 0x7f010083;
		public static final int tailImg = 0x7f010082;
		public static final int showTailImg = 0x7f010081;
		public static final int location = 0x7f010080;

		public static final int textFornt = 0x7f010099;
		public static final int textBehind = 0x7f01009a;
		public static final int textBackground = 0x7f01009b;

		public static final int behindOffset = 0x7f01006d;
		public static final int behindScrollScale = 0x7f01006f;
		public static final int behindWidth = 0x7f01006e;
		public static final int flag_layout = 0x7f010088;
		public static final int flag_offset_x = 0x7f010086;
		public static final int flag_offset_y = 0x7f010087;
		public static final int handleImage_normal = 0x7f010067;
		public static final int handleImage_selected = 0x7f010068;
		public static final int handleText = 0x7f010069;
		public static final int isPwd = 0x7f010014;
		public static final int max_line = 0x7f010089;
		public static final int miv_background = 0x7f010044;
		public static final int miv_hint = 0x7f010015;
		public static final int rimColor = 0x7f01008f;
		public static final int rimWidth = 0x7f010090;
		public static final int spinSpeed = 0x7f010091;
		public static final int tabIndicatorStyle = 0x7f01005a;
		public static final int text = 0x7f01008b;
		public static final int textColor = 0x7f01008c;
		public static final int textSize = 0x7f01008d;
		public static final int viewAbove = 0x7f01006b;
		public static final int viewBehind = 0x7f01006c;
	}

	public static final class color {

		public static final int BlackLine = 0x7f090001;
		public static final int Black_Round_Line_Bg = 0x7f090002;
		public static final int TextColorBlack = 0x7f090003;
		public static final int TextColorWhite = 0x7f090004;
		public static final int BgColor = 0x7f090006;

		public static final int black_gray = 0x7f09000c;

		public static final int all_track_color = 0x7f09003c;

		public static final int black_red = 0x7f09001f;

		public static final int transparent_background = 0x7f090042;

		public static final int background = 0x7f09001b;
		

		public static final int rimColor=0x7f09004a;

		public static final int TextColorGray = 0x7f090005;
		public static final int accent_1 = 0x7f090038;
		public static final int backColor = 0x7f090000;
		public static final int background_1 = 0x7f09003a;
		public static final int background_color = 0x7f090046;
		public static final int block_column_1 = 0x7f09003d;
		public static final int block_column_2 = 0x7f09003e;
		public static final int block_column_3 = 0x7f09003f;
		public static final int body_text_1 = 0x7f090033;
		public static final int body_text_1_inverse = 0x7f090036;
		public static final int body_text_2 = 0x7f090034;
		public static final int body_text_2_inverse = 0x7f090037;
		public static final int body_text_disabled = 0x7f090035;
		public static final int bottom_tab_text = 0x7f090009;
		public static final int button_text = 0x7f090008;
		public static final int checkcode = 0x7f090043;
		public static final int color_gray_white_selector = 0x7f090058;
		public static final int common_color_background = 0x7f09000d;
		public static final int common_color_black = 0x7f090010;
		public static final int common_color_blue = 0x7f090019;
		public static final int common_color_gray = 0x7f090012;
		public static final int common_color_greed = 0x7f090015;
		public static final int common_color_green = 0x7f09001a;
		public static final int common_color_hgreed = 0x7f090017;
		public static final int common_color_light_gray = 0x7f090013;
		public static final int common_color_orange = 0x7f09000f;
		public static final int common_color_purple = 0x7f090016;
		public static final int common_color_red = 0x7f090014;
		public static final int common_color_white = 0x7f09000e;
		public static final int common_color_yellow = 0x7f090011;
		public static final int common_line = 0x7f09000a;
		public static final int end_color = 0x7f090049;
		public static final int gray = 0x7f090044;
		public static final int gray_background = 0x7f090029;
		public static final int gray_text_color = 0x7f09002a;
		public static final int hyperlink = 0x7f090039;
		public static final int icon_text_normal = 0x7f090031;
		public static final int icon_text_press = 0x7f090032;
		public static final int line_color = 0x7f09001d;
		public static final int line_right_menu = 0x7f09002b;
		public static final int list_item_pressed_color = 0x7f090047;
		public static final int list_item_view = 0x7f09002c;
		public static final int order_bg = 0x7f090022;
		public static final int order_black = 0x7f090026;
		public static final int order_bt_text_color = 0x7f09001e;
		public static final int order_gray = 0x7f090027;
		public static final int order_jiantou = 0x7f090025;
		public static final int order_line = 0x7f090024;
		public static final int order_off = 0x7f090021;
		public static final int order_on = 0x7f090020;
		public static final int order_select_line = 0x7f090023;
		public static final int order_white = 0x7f090028;
		public static final int pink = 0x7f090045;
		public static final int possible_result_points = 0x7f09002f;
		public static final int push_time_normal = 0x7f090040;
		public static final int push_time_pressed = 0x7f090041;
		public static final int result_view = 0x7f090030;
		public static final int start_color = 0x7f090048;
		public static final int text_color_selector_1 = 0x7f090059;
		public static final int textcolor_click = 0x7f09001c;
		public static final int title_bar_bg = 0x7f09000b;
		public static final int tt = 0x7f090018;
		public static final int umeng_socialize_color_group = 0x7f09004c;
		public static final int umeng_socialize_comments_bg = 0x7f09004b;
		public static final int umeng_socialize_divider = 0x7f09004f;
		public static final int umeng_socialize_edit_bg = 0x7f090056;
		public static final int umeng_socialize_grid_divider_line = 0x7f090057;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f09004e;
		public static final int umeng_socialize_list_item_textcolor = 0x7f09004d;
		public static final int umeng_socialize_text_friends_list = 0x7f090052;
		public static final int umeng_socialize_text_share_content = 0x7f090053;
		public static final int umeng_socialize_text_time = 0x7f090050;
		public static final int umeng_socialize_text_title = 0x7f090051;
		public static final int umeng_socialize_text_ucenter = 0x7f090055;
		public static final int umeng_socialize_ucenter_bg = 0x7f090054;
		public static final int viewfinder_frame = 0x7f09002d;
		public static final int viewfinder_mask = 0x7f09002e;
		public static final int whats_on_separator = 0x7f09003b;
		public static final int white = 0x7f090007;
	}

	public static final class dimen {
		public static final int homebutton_text_size_big = 0x7f0a0002;
		public static final int homebutton_text_size_small = 0x7f0a0003;
		
		public static final int actionbar_height = 0x7f0a0041;
		public static final int actionbar_item_height = 0x7f0a0042;
		public static final int actionbar_item_width = 0x7f0a0043;
		public static final int activity_horizontal_margin = 0x7f0a0044;
		public static final int activity_vertical_margin = 0x7f0a0045;
		public static final int adapter_item_margin = 0x7f0a0013;
		public static final int alphabet_size = 0x7f0a0047;
		public static final int best_small_edge = 0x7f0a0008;
		public static final int big_edge = 0x7f0a0005;
		public static final int body_padding_large = 0x7f0a0039;
		public static final int body_padding_medium = 0x7f0a0038;
		public static final int edittext_height = 0x7f0a000a;
		public static final int edittext_padding = 0x7f0a0009;
		public static final int group_buying_number_height = 0x7f0a0046;
		public static final int height_right_menu = 0x7f0a0018;
		public static final int huge_text_size = 0x7f0a0011;
		public static final int item_bg_margintop = 0x7f0a0034;
		public static final int item_button_marginbottom = 0x7f0a0036;
		public static final int item_button_margintop = 0x7f0a0035;
		public static final int item_first_margainbottom = 0x7f0a002f;
		public static final int item_first_paddingtop = 0x7f0a002e;
		public static final int item_first_right_margaintop = 0x7f0a0030;
		public static final int item_height = 0x7f0a002d;
		public static final int item_line_margin = 0x7f0a0037;
		public static final int item_margainleft = 0x7f0a0032;
		public static final int item_margainright = 0x7f0a0031;
		public static final int item_margin_left = 0x7f0a000b;
		public static final int item_margin_top = 0x7f0a000c;
		public static final int item_right_marginleft = 0x7f0a0033;
		public static final int long_edit_text = 0x7f0a000d;
		public static final int margin = 0x7f0a0012;
		public static final int margin_edge = 0x7f0a0004;
		public static final int margin_left_big = 0x7f0a0015;
		public static final int margin_left_small = 0x7f0a0014;
		public static final int margin_top_big = 0x7f0a0017;
		public static final int margin_top_small = 0x7f0a0016;
		public static final int middle_edge = 0x7f0a0006;
		public static final int middle_edit_text = 0x7f0a000e;
		public static final int mystore_block1_margintop = 0x7f0a001f;
		public static final int mystore_block2_margintop = 0x7f0a001e;
		public static final int mystore_block3_margintop = 0x7f0a0027;
		public static final int mystore_drawablemargin = 0x7f0a001c;
		public static final int mystore_item_margin = 0x7f0a0024;
		public static final int mystore_item_marginbottom = 0x7f0a0026;
		public static final int mystore_margin = 0x7f0a0021;
		public static final int mystore_margin_edge = 0x7f0a0028;
		public static final int mystore_margin_edge2 = 0x7f0a0029;
		public static final int mystore_marginbottom = 0x7f0a0020;
		public static final int mystore_margintop = 0x7f0a0023;
		public static final int order_manger_left_item_margin = 0x7f0a0019;
		public static final int short_edit_text = 0x7f0a000f;
		public static final int small_edge = 0x7f0a0007;
		public static final int speaker_image_padding = 0x7f0a003f;
		public static final int speaker_image_size = 0x7f0a003e;
		public static final int store_item1_height = 0x7f0a001a;
		public static final int store_item2_height = 0x7f0a001b;
		public static final int storeinfo_button_margin = 0x7f0a002a;
		public static final int storeinfo_item_margintop = 0x7f0a0025;
		public static final int storeinfo_iv_height = 0x7f0a002c;
		public static final int storeinfo_iv_width = 0x7f0a002b;
		public static final int storeinfo_margin_left = 0x7f0a0022;
		public static final int storeinfo_small_margin = 0x7f0a001d;
		public static final int text_size_large = 0x7f0a003c;
		public static final int text_size_medium = 0x7f0a003b;
		public static final int text_size_publish_favorable = 0x7f0a0010;
		public static final int text_size_small = 0x7f0a003a;
		public static final int text_size_xlarge = 0x7f0a003d;
		public static final int title_left = 0x7f0a0000;
		public static final int title_left_padding = 0x7f0a0001;
		public static final int umeng_socialize_pad_window_height = 0x7f0a0048;
		public static final int umeng_socialize_pad_window_width = 0x7f0a0049;
		public static final int vendor_image_size = 0x7f0a0040;
	}

	public static final class drawable {
		public static final int aaaa = 0x7f020000;
		public static final int add_image_text_normal = 0x7f020001;
		public static final int add_image_text_pressed = 0x7f020002;
		public static final int address_checked = 0x7f020003;
		public static final int arrow = 0x7f020004;
		public static final int arrows = 0x7f020005;
		public static final int back_button_default_style = 0x7f020006;
		public static final int back_title = 0x7f020007;
		public static final int background_pot = 0x7f020008;
		public static final int bg_about = 0x7f020009;
		public static final int bg_account_icon = 0x7f02000a;
		public static final int bg_account_normal = 0x7f02000b;
		public static final int bg_account_press = 0x7f02000c;
		public static final int bg_account_screening_normal = 0x7f02000d;
		public static final int bg_account_screening_pressed = 0x7f02000e;
		public static final int bg_account_screening_selector = 0x7f02000f;
		public static final int bg_account_selector = 0x7f020010;
		public static final int bg_add_image_text_selector = 0x7f020011;
		public static final int bg_add_photo_normal = 0x7f020012;
		public static final int bg_add_photo_presseed = 0x7f020013;
		public static final int bg_add_photo_selector = 0x7f020014;
		public static final int bg_addphoto_cancel_selector = 0x7f020015;
		public static final int bg_addphoto_delete_selector = 0x7f020016;
		public static final int bg_addphoto_sure_selector = 0x7f020017;
		public static final int bg_all_in_money = 0x7f020018;
		public static final int bg_all_out_money = 0x7f020019;
		public static final int bg_array_right_disable = 0x7f02001a;
		public static final int bg_array_selector = 0x7f02001b;
		public static final int bg_arrow_right = 0x7f02001c;
		public static final int bg_back_normal = 0x7f02001d;
		public static final int bg_background = 0x7f02001e;
		public static final int bg_biankaung = 0x7f02001f;
		public static final int bg_border = 0x7f020020;
		public static final int bg_border_1 = 0x7f020021;
		public static final int bg_border_background = 0x7f020022;
		public static final int bg_border_gray = 0x7f020023;
		public static final int bg_bottom_normal = 0x7f020024;
		public static final int bg_bottom_presseed = 0x7f020025;
		public static final int bg_buy_giving_selector = 0x7f020026;
		public static final int bg_cancel_normal = 0x7f020027;
		public static final int bg_cancel_selector = 0x7f020028;
		public static final int bg_cancle_normal = 0x7f020029;
		public static final int bg_cancle_pressed = 0x7f02002a;
		public static final int bg_cancle_selector = 0x7f02002b;
		public static final int bg_change_pwd_succed = 0x7f02002c;
		public static final int bg_checkbox_flase = 0x7f02002d;
		public static final int bg_checkbox_selector = 0x7f02002e;
		public static final int bg_checkbox_selector2 = 0x7f02002f;
		public static final int bg_checkbox_true = 0x7f020030;
		public static final int bg_checkcode_selector = 0x7f020031;
		public static final int bg_clear_content = 0x7f020032;
		public static final int bg_code_normal = 0x7f020033;
		public static final int bg_code_presseed = 0x7f020034;
		public static final int bg_code_selector = 0x7f020035;
		public static final int bg_code_unclik = 0x7f020036;
		public static final int bg_del_normal = 0x7f020037;
		public static final int bg_del_pressed = 0x7f020038;
		public static final int bg_delete_image_text_selector = 0x7f020039;
		public static final int bg_describe = 0x7f02003a;
		public static final int bg_disable = 0x7f02003b;
		public static final int bg_down_array_normal = 0x7f02003c;
		public static final int bg_down_array_pressed = 0x7f02003d;
		public static final int bg_exit = 0x7f02003e;
		public static final int bg_exit_title = 0x7f02003f;
		public static final int bg_experience_normal = 0x7f020040;
		public static final int bg_experience_pressed = 0x7f020041;
		public static final int bg_experience_selector = 0x7f020042;
		public static final int bg_express = 0x7f020043;
		public static final int bg_express_background = 0x7f020044;
		public static final int bg_express_select = 0x7f020045;
		public static final int bg_express_select_press = 0x7f020046;
		public static final int bg_forget_pwd = 0x7f020047;
		public static final int bg_friend_normal = 0x7f020048;
		public static final int bg_friend_presseed = 0x7f020049;
		public static final int bg_friend_selector = 0x7f02004a;
		public static final int bg_getcode_disable = 0x7f02004b;
		public static final int bg_getcode_normal = 0x7f02004c;
		public static final int bg_getmoney_succeed = 0x7f02004d;
		public static final int bg_give = 0x7f02004e;
		public static final int bg_goods = 0x7f02004f;
		public static final int bg_group = 0x7f020050;
		public static final int bg_groupbuying_selector = 0x7f020051;
		public static final int bg_groupbuying_selector2 = 0x7f020052;
		public static final int bg_groupon_selector = 0x7f020053;
		public static final int bg_h_line = 0x7f020054;
		public static final int bg_hand_product = 0x7f020055;
		public static final int bg_head = 0x7f020056;
		public static final int bg_head_contain = 0x7f020057;
		public static final int bg_head_normal = 0x7f020058;
		public static final int bg_head_pressed = 0x7f020059;
		public static final int bg_head_selector = 0x7f02005a;
		public static final int bg_his_screen_selector = 0x7f02005b;
		public static final int bg_history_push_selector = 0x7f02005c;
	}

}
