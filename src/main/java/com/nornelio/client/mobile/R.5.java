package com.nornelio.client.mobile;

public final class R {

    public static final class styleable {
        public static final int AutoWrapLayout_etc_layout = 1;
        public static final int AutoWrapLayout_max_line = 0;

        public static final int ClearableEditText_android_textSize = 0;
        public static final int ClearableEditText_android_textStyle = 1;
        public static final int ClearableEditText_deleteEnabled = 2;
        public static final int ClearableEditText_textSizeHint = 3;
        public static final int ClearableEditText_textStyleHint = 4;

        public static final int DashedLine_android_orientation = 0;

        public static final int DatePicker_endYear = 1;
        public static final int DatePicker_maxDate = 3;
        public static final int DatePicker_minDate = 2;
        public static final int DatePicker_startYear = 0;

        public static final int EarthFlagLayout_flag_layout = 2;
        public static final int EarthFlagLayout_flag_offset_x = 0;
        public static final int EarthFlagLayout_flag_offset_y = 1;

        public static final int FilterListChoice_datas = 0;
        public static final int FilterListChoice_issinglechoice = 1;

        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 9;
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        public static final int GridLayout_Layout_layout_gravity = 11;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;

        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;

        public static final int InputView_android_digits = 0;
        public static final int InputView_android_inputType = 1;
        public static final int InputView_heightEqual = 4;
        public static final int InputView_inputGravity = 8;
        public static final int InputView_inputLabel = 2;
        public static final int InputView_isPwd = 9;
        public static final int InputView_rightSpaceNum = 7;
        public static final int InputView_textHinit = 3;
        public static final int InputView_textMaxLength = 6;
        public static final int InputView_widthEqual = 5;

        public static final int ItemLayout_android_singleLine = 3;
        public static final int ItemLayout_android_text = 2;
        public static final int ItemLayout_android_textColor = 1;
        public static final int ItemLayout_android_textSize = 0;
        public static final int ItemLayout_arrow = 7;
        public static final int ItemLayout_arrowWeight = 8;
        public static final int ItemLayout_icon = 5;
        public static final int ItemLayout_iconMargin = 6;
        public static final int ItemLayout_rightText = 9;
        public static final int ItemLayout_rightTextHint = 10;
        public static final int ItemLayout_titleWeight = 4;

        public static final int LockRatioLayout_base = 2;
        public static final int LockRatioLayout_ratioX = 0;
        public static final int LockRatioLayout_ratioY = 1;

        public static final int MyInputView_miv_background = 47;
        public static final int MyInputView_miv_deleteBackground = 24;
        public static final int MyInputView_miv_deleteImgViewMargin = 30;
        public static final int MyInputView_miv_deleteImgViewMarginBottom = 34;
        public static final int MyInputView_miv_deleteImgViewMarginLeft = 31;
        public static final int MyInputView_miv_deleteImgViewMarginRight = 32;
        public static final int MyInputView_miv_deleteImgViewMarginTop = 33;
        public static final int MyInputView_miv_deleteImgViewPadding = 25;
        public static final int MyInputView_miv_deleteImgViewPaddingBottom = 29;
        public static final int MyInputView_miv_deleteImgViewPaddingLeft = 26;
        public static final int MyInputView_miv_deleteImgViewPaddingRight = 27;
        public static final int MyInputView_miv_deleteImgViewPaddingTop = 28;
        public static final int MyInputView_miv_editTextBackground = 13;
        public static final int MyInputView_miv_editTextMargin = 19;
        public static final int MyInputView_miv_editTextMarginBottom = 23;
        public static final int MyInputView_miv_editTextMarginLeft = 20;
        public static final int MyInputView_miv_editTextMarginRight = 21;
        public static final int MyInputView_miv_editTextMarginTop = 22;
        public static final int MyInputView_miv_editTextPadding = 14;
        public static final int MyInputView_miv_editTextPaddingBottom = 18;
        public static final int MyInputView_miv_editTextPaddingLeft = 15;
        public static final int MyInputView_miv_editTextPaddingRight = 16;
        public static final int MyInputView_miv_editTextPaddingTop = 17;
        public static final int MyInputView_miv_hint = 0;
        public static final int MyInputView_miv_titleMargin = 8;
        public static final int MyInputView_miv_titleMarginBottom = 12;
        public static final int MyInputView_miv_titleMarginLeft = 9;
        public static final int MyInputView_miv_titleMarginRight = 10;
        public static final int MyInputView_miv_titleMarginTop = 11;
        public static final int MyInputView_miv_titlePadding = 3;
        public static final int MyInputView_miv_titlePaddingBottom = 7;
        public static final int MyInputView_miv_titlePaddingLeft = 4;
        public static final int MyInputView_miv_titlePaddingRight = 5;
        public static final int MyInputView_miv_titlePaddingTop = 6;
        public static final int MyInputView_miv_titleText = 1;
        public static final int MyInputView_miv_titleTextSize = 2;
        public static final int MyInputView_miv_unitText = 35;
        public static final int MyInputView_miv_unitTextMargin = 42;
        public static final int MyInputView_miv_unitTextMarginBottom = 46;
        public static final int MyInputView_miv_unitTextMarginLeft = 43;
        public static final int MyInputView_miv_unitTextMarginRight = 44;
        public static final int MyInputView_miv_unitTextMarginTop = 45;
        public static final int MyInputView_miv_unitTextPadding = 37;
        public static final int MyInputView_miv_unitTextPaddingBottom = 41;
        public static final int MyInputView_miv_unitTextPaddingLeft = 38;
        public static final int MyInputView_miv_unitTextPaddingRight = 39;
        public static final int MyInputView_miv_unitTextPaddingTop = 40;
        public static final int MyInputView_miv_unitTextSize = 36;

        public static final int OnOffButton_android_checked = 0;

        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_contourSize = 13;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 2;

        public static final int PullToRefresh_mode = 0;

        public static final int QSeekBar_backgroundBar = 0;
        public static final int QSeekBar_handler = 1;
        public static final int QSeekBar_selected = 2;

        public static final int QunarTable_bannerBackground = 4;
        public static final int QunarTable_bannerTextLeftOne = 0;
        public static final int QunarTable_bannerTextLeftTwo = 1;
        public static final int QunarTable_bannertextLeftFour = 3;
        public static final int QunarTable_bannertextLeftThree = 2;

        public static final int RankView_android_numStars = 2;
        public static final int RankView_android_padding = 0;
        public static final int RankView_android_rating = 3;
        public static final int RankView_android_src = 1;
        public static final int RankView_android_stepSize = 4;

        public static final int RoundCornerImageView_cornerRadius = 0;

        public static final int SFImageView_disabledColor = 3;
        public static final int SFImageView_haloRadius = 0;
        public static final int SFImageView_normalColor = 1;
        public static final int SFImageView_pressedColor = 2;

        public static final int SegmentedControl_segmentedNames = 0;

        public static final int SelectTextView_textBackground = 2;
        public static final int SelectTextView_textBehind = 1;
        public static final int SelectTextView_textFornt = 0;

        public static final int ShrinkTextView_ems = 0;

        public static final int SlidingMenu_Sliding_mode = 0;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;

        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

        public static final int TabIndicator_tabIndicatorStyle = 0;

        public static final int VersatilityItem_hint = 5;
        public static final int VersatilityItem_itemMode = 0;
        public static final int VersatilityItem_location = 1;
        public static final int VersatilityItem_showTailImg = 2;
        public static final int VersatilityItem_tailImg = 3;
        public static final int VersatilityItem_title = 4;

        public static final int choiceView_isMultipleChoice = 1;
        public static final int choiceView_selectedDrawable = 0;

        public static final int hotelAroundHandle_handleImage_normal = 0;
        public static final int hotelAroundHandle_handleImage_selected = 1;
        public static final int hotelAroundHandle_handleText = 2;

        public static final int tabCornerHost_android_textSize = 0;
        public static final int tabCornerHost_normalBackground = 4;
        public static final int tabCornerHost_normalTextColor = 2;
        public static final int tabCornerHost_selectedBackground = 3;
        public static final int tabCornerHost_selectedTextColor = 1;

        public static final int[] AutoWrapLayout = new int[]{2130772105, 2130772106};
        public static final int[] ClearableEditText = new int[]{16842901, 16842903, 2130772092, 2130772093, 2130772094};
        public static final int[] DashedLine = new int[]{16842948};
        public static final int[] DatePicker = new int[]{2130772054, 2130772055, 2130772056, 2130772057};
        public static final int[] EarthFlagLayout = new int[]{2130772102, 2130772103, 2130772104};
        public static final int[] FilterListChoice = new int[]{2130772052, 2130772053};
        public static final int[] GridLayout = new int[]{2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065};
        public static final int[] GridLayout_Layout = new int[]{16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070};
        public static final int[] InputView = new int[]{16843110, 16843296, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
        public static final int[] ItemLayout = new int[]{16842901, 16842904, 16843087, 16843101, 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
        public static final int[] LockRatioLayout = new int[]{2130772089, 2130772090, 2130772091};
        public static final int[] MyInputView = new int[]{2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036};
        public static final int[] OnOffButton = new int[]{16843014};
        public static final int[] ProgressWheel = new int[]{2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119, 2130772120};
        public static final int[] PullToRefresh = new int[]{2130772124};
        public static final int[] QSeekBar = new int[]{2130772038, 2130772039, 2130772040};
        public static final int[] QunarTable = new int[]{2130772047, 2130772048, 2130772049, 2130772050, 2130772051};
        public static final int[] RankView = new int[]{16842965, 16843033, 16843076, 16843077, 16843078};
        public static final int[] RoundCornerImageView = new int[]{2130772088};
        public static final int[] RoundProgressBar = new int[]{};
        public static final int[] SFImageView = new int[]{2130771975, 2130771976, 2130771977, 2130771978};
        public static final int[] SegmentedControl = new int[]{2130772037};
        public static final int[] SelectTextView = new int[]{2130772121, 2130772122, 2130772123};
        public static final int[] ShrinkTextView = new int[]{2130772101};
        public static final int[] SlidingMenu = new int[]{2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087};
        public static final int[] StickyListHeadersListView = new int[]{16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843006, 16843008, 16843009, 16843049, 16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130771979, 2130771980};
        public static final int[] TabIndicator = new int[]{2130772058};
        public static final int[] VersatilityItem = new int[]{2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772100};
        public static final int[] choiceView = new int[]{2130772041, 2130772042};
        public static final int[] hotelAroundHandle = new int[]{2130772071, 2130772072, 2130772073};
        public static final int[] tabCornerHost = new int[]{16842901, 2130772043, 2130772044, 2130772045, 2130772046};
    }

    public static final class xml {
        public static final int symbols = 2131034112;
    }
}
