/*
 * Defines one int constant per style, 479 in all, each equal to 0x7f0f0000 plus an entry number.
 * The entry numbers 0x0000 through 0x01de each occur exactly once, so the fields map one-to-one
 * onto a dense range: 0x01de + 1 = 479 values for 479 fields. Declaration order does not follow
 * that range. Related styles are split across the file, and their values interleave with fields
 * declared hundreds of lines away. There are no methods and no instance state; other code reads
 * the fields directly. Each field is a static final int with a constant initializer, so Java
 * copies the literal value into every class that refers to it, and a changed value reaches only
 * classes that are recompiled.
 */
package com.dallavan.hospital.jinshan;

/**
 * The class holds nothing but compile-time constants, so an instance would carry no data. Because
 * the fields are constant variables, they can serve as case labels in a switch. Two fields with
 * the same value used as labels in one switch would fail to compile, while equal values elsewhere
 * would pass unnoticed. To find the neighbours of a style by value, search for the adjacent hex
 * numbers rather than reading the lines above and below.
 */
public final class R$style {
		/**
		 * ACPLDialog holds entry 0x0000, so it equals the shared base 0x7f0f0000 itself. In
		 * Android's resource-ID layout, the top byte 0x7f names the application package, the next
		 * byte 0x0f names the resource type, and the low 16 bits give the entry. Every field here
		 * shares 0x7f0f in its upper half and differs only in the entry.
		 */
		public static final int ACPLDialog = 0x7f0f0000;
		public static final int ActionBarBackItem = 0x7f0f0001;
		public static final int ActionBarItem = 0x7f0f0002;
		/**
		 * AppBaseTheme (0x0008) and AppTheme (0x0009) are declared between ActionBarItem (0x0002)
		 * and AlertDialog_AppCompat (0x0003), so entries 0x0003 to 0x0007 follow them in the text.
		 * The value after AppTheme, 0x000a, is Base_AlertDialog_AppCompat, which opens the long
		 * Base_ run further down.
		 */
		public static final int AppBaseTheme = 0x7f0f0008;
		public static final int AppTheme = 0x7f0f0009;
		/**
		 * The five entries 0x0003 through 0x0007 complete the first block. Together with
		 * 0x0000–0x0002 above and 0x0008–0x0009, each of the ten entries 0x0000–0x0009 is used
		 * exactly once.
		 */
		public static final int AlertDialog_AppCompat = 0x7f0f0003;
		public static final int AlertDialog_AppCompat_Light = 0x7f0f0004;
		public static final int Animation_AppCompat_Dialog = 0x7f0f0005;
		public static final int Animation_AppCompat_DropDownUp = 0x7f0f0006;
		public static final int Animation_Design_BottomSheetDialog = 0x7f0f0007;
		/**
		 * Declared ahead of DallavanActionBar (0x00a5) but numbered 0x00a7. The slot between them,
		 * 0x00a6, belongs to CubeTheme_NoBackground, declared much further down. Moving
		 * declarations around changes nothing; only the values count.
		 */
		public static final int CubeTheme_NoTitleFullScreen = 0x7f0f00a7;
		/**
		 * This field is 0x00a8, one above the documented field before it. From here to
		 * NewsActivityTheme (0x00ac), the declarations run consecutively in value.
		 */
		public static final int CubeTheme_NoWindowAniAndNoTitle = 0x7f0f00a8;
		/**
		 * DallavanActionBar is 0x00a5. It is one above BaseTheme (0x00a4), which is declared near
		 * the end just after CubeTheme_NoBackground. The run 0x00a4–0x00ac is therefore spread
		 * over three places in the file.
		 */
		public static final int DallavanActionBar = 0x7f0f00a5;
		public static final int MyDialogStyle = 0x7f0f00a9;
		public static final int MyWidget = 0x7f0f00aa;
		public static final int MyWidget_TabText = 0x7f0f00ab;
		/**
		 * NewsActivityTheme (0x00ac) is not followed in value by the next declared field. The
		 * thirteen Platform_ fields (0x00ad–0x00b9), Platform_Widget_AppCompat_Spinner (0x00ba)
		 * and RadioButton (0x00bb), all declared much later, fill the gap up to the RtlOverlay
		 * fields at 0x00bc.
		 */
		public static final int NewsActivityTheme = 0x7f0f00ac;
		/**
		 * The fourteen RtlOverlay and RtlUnderlay fields run from 0x00bc to 0x00c9 in declaration
		 * order with no gap: 0x00c9 − 0x00bc + 1 = 14.
		 */
		public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f0f00bc;
		public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0f00bd;
		public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f0f00be;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0f00bf;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0f00c0;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0f00c1;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0f00c2;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0f00c3;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0f00c4;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0f00c5;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0f00c6;
		public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0f00c7;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f0f00c8;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0f00c9;

		/**
		 * The blank line above does not mark a break in value: ScreenActivityTheme (0x00ca)
		 * directly follows RtlUnderlay_Widget_AppCompat_ActionButton_Overflow (0x00c9). The next
		 * value, 0x00cb, is Tanklib_Progress, declared far below, and 0x00cc resumes on the
		 * following line.
		 */
		public static final int ScreenActivityTheme = 0x7f0f00ca;
		/**
		 * From here to TextAppearance_AppCompat_Widget_TextView_SpinnerItem, 57 consecutive
		 * declarations carry 57 consecutive entries, 0x00cc to 0x0104 (0x0104 − 0x00cc + 1 = 57).
		 * Setting any one of them to another value already in use would give two styles the same
		 * ID, and the Java compiler does not reject two equal constants.
		 */
		public static final int TextAppearance_AppCompat = 0x7f0f00cc;
		public static final int TextAppearance_AppCompat_Body1 = 0x7f0f00cd;
		public static final int TextAppearance_AppCompat_Body2 = 0x7f0f00ce;
		public static final int TextAppearance_AppCompat_Button = 0x7f0f00cf;
		public static final int TextAppearance_AppCompat_Caption = 0x7f0f00d0;
		public static final int TextAppearance_AppCompat_Display1 = 0x7f0f00d1;
		public static final int TextAppearance_AppCompat_Display2 = 0x7f0f00d2;
		public static final int TextAppearance_AppCompat_Display3 = 0x7f0f00d3;
		public static final int TextAppearance_AppCompat_Display4 = 0x7f0f00d4;
		public static final int TextAppearance_AppCompat_Headline = 0x7f0f00d5;
		public static final int TextAppearance_AppCompat_Inverse = 0x7f0f00d6;
		public static final int TextAppearance_AppCompat_Large = 0x7f0f00d7;
		public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0f00d8;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0f00d9;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0f00da;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0f00db;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0f00dc;
		public static final int TextAppearance_AppCompat_Medium = 0x7f0f00dd;
		public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0f00de;
		public static final int TextAppearance_AppCompat_Menu = 0x7f0f00df;
		public static final int TextAppearance_AppCompat_Notification = 0x7f0f00e0;
		public static final int TextAppearance_AppCompat_Notification_Info = 0x7f0f00e1;
		public static final int TextAppearance_AppCompat_Notification_Info_Media = 0x7f0f00e2;
		public static final int TextAppearance_AppCompat_Notification_Line2 = 0x7f0f00e3;
		public static final int TextAppearance_AppCompat_Notification_Line2_Media = 0x7f0f00e4;
		public static final int TextAppearance_AppCompat_Notification_Media = 0x7f0f00e5;
		public static final int TextAppearance_AppCompat_Notification_Time = 0x7f0f00e6;
		public static final int TextAppearance_AppCompat_Notification_Time_Media = 0x7f0f00e7;
		public static final int TextAppearance_AppCompat_Notification_Title = 0x7f0f00e8;
		public static final int TextAppearance_AppCompat_Notification_Title_Media = 0x7f0f00e9;
		public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0f00ea;
		public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0f00eb;
		public static final int TextAppearance_AppCompat_Small = 0x7f0f00ec;
		public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0f00ed;
		public static final int TextAppearance_AppCompat_Subhead = 0x7f0f00ee;
		public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0f00ef;
		public static final int TextAppearance_AppCompat_Title = 0x7f0f00f0;
		public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0f00f1;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0f00f2;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0f00f3;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0f00f4;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0f00f5;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0f00f6;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0f00f7;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0f00f8;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0f00f9;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0f00fa;
		public static final int TextAppearance_AppCompat_Widget_Button = 0x7f0f00fb;
		public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0f00fc;
		public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0f00fd;
		public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0f00fe;
		public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0f00ff;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0f0100;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0f0101;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0f0102;
		public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0f0103;
		public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0f0104;
		/**
		 * The value jumps from 0x0104 on the line above to 0x010f here. The ten skipped entries,
		 * 0x0105 to 0x010e, are the TextAppearance_Design and
		 * TextAppearance_MaterialCalendarWidget fields declared near the end.
		 */
		public static final int TextAppearance_StatusBar_EventContent = 0x7f0f010f;
		public static final int TextAppearance_StatusBar_EventContent_Info = 0x7f0f0110;
		public static final int TextAppearance_StatusBar_EventContent_Line2 = 0x7f0f0111;
		public static final int TextAppearance_StatusBar_EventContent_Time = 0x7f0f0112;
		public static final int TextAppearance_StatusBar_EventContent_Title = 0x7f0f0113;
		public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0f0114;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0f0115;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0f0116;
		/**
		 * Theme_AppCompat (0x0117) and Theme_AppCompat_CompactMenu (0x0118) are followed in value
		 * by the seven DayNight themes (0x0119–0x011f), which are declared later.
		 * Theme_AppCompat_Dialog then resumes at 0x0120.
		 */
		public static final int Theme_AppCompat = 0x7f0f0117;
		public static final int Theme_AppCompat_CompactMenu = 0x7f0f0118;
		/**
		 * Within this group, text order and value order differ. Dialog is 0x0120 and
		 * DialogWhenLarge is 0x0123, while Dialog_Alert (0x0121) and Dialog_MinWidth (0x0122) are
		 * declared after it. Sorted by value, the order is Dialog, Alert, MinWidth, WhenLarge. The
		 * Light dialog fields below repeat the same pattern at 0x0126–0x0129.
		 */
		public static final int Theme_AppCompat_Dialog = 0x7f0f0120;
		public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0f0123;
		public static final int Theme_AppCompat_Dialog_Alert = 0x7f0f0121;
		public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f0f0122;
		public static final int Theme_AppCompat_Light = 0x7f0f0124;
		public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0f0125;
		public static final int Theme_AppCompat_Light_Dialog = 0x7f0f0126;
		public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0f0129;
		public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f0f0127;
		public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0f0128;
		/**
		 * Light_NoActionBar (0x012a) and NoActionBar (0x012b) end this run. The six Theme_Design
		 * fields (0x012c–0x0131) come next in value but are declared near the end, and
		 * Theme_UMDefault resumes at 0x0132.
		 */
		public static final int Theme_AppCompat_Light_NoActionBar = 0x7f0f012a;
		public static final int Theme_AppCompat_NoActionBar = 0x7f0f012b;
		/**
		 * Theme_UMDefault and Theme_UMDialog take 0x0132 and 0x0133. The seven
		 * ThemeOverlay_AppCompat fields (0x0134–0x013a) are declared later, and
		 * Widget_AppCompat_ActionBar continues at 0x013b.
		 */
		public static final int Theme_UMDefault = 0x7f0f0132;
		public static final int Theme_UMDialog = 0x7f0f0133;
		public static final int Widget_AppCompat_ActionBar = 0x7f0f013b;
		public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0f013c;
		public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0f013d;
		public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0f013e;
		public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0f013f;
		public static final int Widget_AppCompat_ActionButton = 0x7f0f0140;
		public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0f0141;
		public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0f0142;
		public static final int Widget_AppCompat_ActionMode = 0x7f0f0143;
		public static final int Widget_AppCompat_ActivityChooserView = 0x7f0f0144;
		public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0f0145;
		public static final int Widget_AppCompat_Button = 0x7f0f0146;
		/**
		 * ButtonBar (0x014c) and ButtonBar_AlertDialog (0x014d) are declared before
		 * Button_Borderless through Button_Small (0x0147–0x014b). Sorted by value, all Button_
		 * fields come first, then ButtonBar, then CompoundButton_CheckBox at 0x014e.
		 */
		public static final int Widget_AppCompat_ButtonBar = 0x7f0f014c;
		public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0f014d;
		public static final int Widget_AppCompat_Button_Borderless = 0x7f0f0147;
		public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f0f0148;
		public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0f0149;
		public static final int Widget_AppCompat_Button_Colored = 0x7f0f014a;
		public static final int Widget_AppCompat_Button_Small = 0x7f0f014b;
		public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f0f014e;
		public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f0f014f;
		/**
		 * ListPopupWindow (0x016c) and ListView_DropDown (0x016e) leave 0x016d to
		 * Widget_AppCompat_ListView, declared near the end. These two sit in the text ahead of the
		 * Light_ fields, whose values start lower, at 0x0155.
		 */
		public static final int Widget_AppCompat_ListPopupWindow = 0x7f0f016c;
		public static final int Widget_AppCompat_ListView_DropDown = 0x7f0f016e;
		/**
		 * Light_ActionBar (0x0155) skips 0x0156, which is Light_ActionBar_Solid further down, and
		 * continues at Solid_Inverse (0x0157). Entries 0x0150–0x0154, Switch through ImageButton,
		 * are also declared later.
		 */
		public static final int Widget_AppCompat_Light_ActionBar = 0x7f0f0155;
		public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0f0157;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0f0158;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0f0159;
		public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0f015a;
		public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0f015b;
		public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0f015c;
		public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0f015d;
		public static final int Widget_AppCompat_Light_ActionButton = 0x7f0f015e;
		public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0f015f;
		public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0f0160;
		public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0f0161;
		public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0f0162;
		public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0f0163;
		/**
		 * Light_ListPopupWindow (0x0165) follows Light_AutoCompleteTextView (0x0163). The entry
		 * between them, 0x0164, is Light_DropDownItem_Spinner, declared below. After
		 * Light_SearchView (0x0169), entries 0x016a and 0x016b are likewise declared later.
		 */
		public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0f0165;
		public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0f0166;
		public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0f0167;
		public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0f0168;
		public static final int Widget_AppCompat_Light_SearchView = 0x7f0f0169;
		/**
		 * ListView_Menu through NotificationActionText hold 0x016f–0x0171. The three PopupMenu and
		 * PopupWindow fields, 0x0172–0x0174, are declared near the end.
		 */
		public static final int Widget_AppCompat_ListView_Menu = 0x7f0f016f;
		public static final int Widget_AppCompat_NotificationActionContainer = 0x7f0f0170;
		public static final int Widget_AppCompat_NotificationActionText = 0x7f0f0171;
		/**
		 * Only some entries from 0x0175 to 0x0183 are declared here: ProgressBar at 0x0175–0x0176,
		 * SearchView_ActionBar at 0x017b and TextView_SpinnerItem at 0x0182. RatingBar and
		 * SearchView (0x0177–0x017a), SeekBar and Spinner (0x017c–0x0181) and Toolbar (0x0183
		 * onward) are declared further down.
		 */
		public static final int Widget_AppCompat_ProgressBar = 0x7f0f0175;
		public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0f0176;
		public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f0f017b;
		public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f0f0182;
		/**
		 * Names in lower case start here. base_scroll (0x0197) lies between bar_iv_image (0x0196)
		 * and btn_large (0x0198) in value, and both of those are declared below.
		 */
		public static final int base_scroll = 0x7f0f0197;
		/**
		 * Among the monitor fields, monitor_add_item_lay (0x01bd) is declared after tv_left
		 * (0x01be) and tv_right (0x01bf). By value, lay comes right after monitor_add_item_et
		 * (0x01bc). The six monitor entries run 0x01bc to 0x01c1.
		 */
		public static final int monitor_add_item_et = 0x7f0f01bc;
		public static final int monitor_add_item_tv_left = 0x7f0f01be;
		public static final int monitor_add_item_tv_right = 0x7f0f01bf;
		public static final int monitor_add_item_lay = 0x7f0f01bd;
		public static final int monitor_setting_group = 0x7f0f01c0;
		public static final int monitor_target_et = 0x7f0f01c1;
		/**
		 * noAnimation (0x01c2) and popAnims (0x01c3) are followed in value by radio_green,
		 * search_box and sfLine (0x01c4–0x01c6), which are declared later. text_black resumes at
		 * 0x01c7.
		 */
		public static final int noAnimation = 0x7f0f01c2;
		public static final int popAnims = 0x7f0f01c3;
		/**
		 * The fourteen text_ styles, text_black through text_wrap_wrap, take 0x01c7 to 0x01d4 in
		 * declaration order without a gap.
		 */
		public static final int text_black = 0x7f0f01c7;
		public static final int text_black_single = 0x7f0f01c8;
		public static final int text_gray = 0x7f0f01c9;
		public static final int text_gray_single = 0x7f0f01ca;
		public static final int text_green = 0x7f0f01cb;
		public static final int text_green_single = 0x7f0f01cc;
		public static final int text_item_list = 0x7f0f01cd;
		public static final int text_jxjc_title = 0x7f0f01ce;
		public static final int text_orange = 0x7f0f01cf;
		public static final int text_orange_single = 0x7f0f01d0;
		public static final int text_red = 0x7f0f01d1;
		public static final int text_white = 0x7f0f01d2;
		public static final int text_white_single = 0x7f0f01d3;
		public static final int text_wrap_wrap = 0x7f0f01d4;
		/**
		 * update_dialog_theme (0x01dd) is one below viewpager (0x01de). Between text_wrap_wrap
		 * (0x01d4) and this field, tv_icon (0x01d5) and the seven umeng_socialize fields
		 * (0x01d6–0x01dc) are declared further down.
		 */
		public static final int update_dialog_theme = 0x7f0f01dd;
		/**
		 * action_title_style (0x0190) continues in value directly from
		 * Widget_Design_TextInputLayout (0x018f), the last declaration in the class. Through
		 * bar_iv_image (0x0196), the values here stay consecutive.
		 */
		public static final int action_title_style = 0x7f0f0190;
		public static final int alertDialogTheme = 0x7f0f0191;
		public static final int bar = 0x7f0f0192;
		public static final int bar_action = 0x7f0f0193;
		public static final int bar_iv = 0x7f0f0194;
		public static final int bar_iv_back = 0x7f0f0195;
		public static final int bar_iv_image = 0x7f0f0196;
		/**
		 * From btn_large through line, 36 declarations carry 36 consecutive entries, 0x0198 to
		 * 0x01bb (0x01bb − 0x0198 + 1 = 36).
		 */
		public static final int btn_large = 0x7f0f0198;
		public static final int btn_large_green = 0x7f0f0199;
		public static final int btn_large_green_gradient = 0x7f0f019a;
		public static final int btn_large_red = 0x7f0f019b;
		public static final int btn_verify = 0x7f0f019c;
		public static final int cube_material_dialog_content = 0x7f0f019d;
		public static final int custom_dialog_theme = 0x7f0f019e;
		public static final int dialog_fullscreen = 0x7f0f019f;
		public static final int divider_horizontal_gray_padding_both = 0x7f0f01a0;
		public static final int divider_horizontal_gray_padding_left = 0x7f0f01a1;
		public static final int divider_horizontal_gray_padding_left_my = 0x7f0f01a2;
		public static final int divider_horizontal_gray_small = 0x7f0f01a3;
		public static final int divider_horizontal_white_gray_small = 0x7f0f01a4;
		public static final int divider_horizontal_white_gray_white_small = 0x7f0f01a5;
		public static final int divider_vertical_gray_small = 0x7f0f01a6;
		public static final int divider_vertical_green_small = 0x7f0f01a7;
		public static final int edt_base = 0x7f0f01a8;
		public static final int edt_code_verify = 0x7f0f01a9;
		public static final int edt_mobile = 0x7f0f01aa;
		public static final int edt_paperwork_verify = 0x7f0f01ab;
		public static final int edt_pwd = 0x7f0f01ac;
		public static final int edt_sms_verify = 0x7f0f01ad;
		public static final int edt_user = 0x7f0f01ae;
		public static final int iv_clear = 0x7f0f01af;
		public static final int iv_icon = 0x7f0f01b0;
		public static final int iv_pwd_show = 0x7f0f01b1;
		public static final int layout_activity = 0x7f0f01b2;
		public static final int layout_icon = 0x7f0f01b3;
		public static final int layout_item = 0x7f0f01b4;
		public static final int layout_item_pressable_transparent_gray = 0x7f0f01b5;
		public static final int layout_item_pressable_transparent_gray_my = 0x7f0f01b6;
		public static final int layout_item_pressable_white_gray = 0x7f0f01b7;
		public static final int layout_match_wrap = 0x7f0f01b8;
		public static final int layout_transparent = 0x7f0f01b9;
		public static final int layout_white = 0x7f0f01ba;
		public static final int line = 0x7f0f01bb;
		public static final int radio_green = 0x7f0f01c4;
		public static final int search_box = 0x7f0f01c5;
		public static final int tv_icon = 0x7f0f01d5;
		/**
		 * The seven umeng_socialize styles occupy 0x01d6 to 0x01dc, between tv_icon (0x01d5) and
		 * update_dialog_theme (0x01dd).
		 */
		public static final int umeng_socialize_action_bar_item_im = 0x7f0f01d6;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0f01d7;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0f01d8;
		public static final int umeng_socialize_divider = 0x7f0f01d9;
		public static final int umeng_socialize_edit_padding = 0x7f0f01da;
		public static final int umeng_socialize_list_item = 0x7f0f01db;
		public static final int umeng_socialize_popup_dialog = 0x7f0f01dc;
		/**
		 * sfLine (0x01c6) fills the one slot between search_box (0x01c5) and text_black (0x01c7),
		 * which are declared at different points above.
		 */
		public static final int sfLine = 0x7f0f01c6;
		/**
		 * viewpager holds the largest entry, 0x01de. Every entry from 0x0000 to 0x01de is already
		 * used once, so any new value chosen inside that range would repeat an existing field's
		 * ID.
		 */
		public static final int viewpager = 0x7f0f01de;
		/**
		 * The Base_ run, from here to Base_Widget_Design_TabLayout, is declared in value order
		 * with no gap: 154 declarations for entries 0x000a to 0x00a3 (0x00a3 − 0x000a + 1 = 154).
		 * It starts one above AppTheme (0x0009).
		 */
		public static final int Base_AlertDialog_AppCompat = 0x7f0f000a;
		public static final int Base_AlertDialog_AppCompat_Light = 0x7f0f000b;
		public static final int Base_Animation_AppCompat_Dialog = 0x7f0f000c;
		public static final int Base_Animation_AppCompat_DropDownUp = 0x7f0f000d;
		public static final int Base_DialogWindowTitle_AppCompat = 0x7f0f000e;
		public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f0f000f;
		public static final int Base_TextAppearance_AppCompat = 0x7f0f0010;
		public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0f0011;
		public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0f0012;
		public static final int Base_TextAppearance_AppCompat_Button = 0x7f0f0013;
		public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0f0014;
		public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0f0015;
		public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0f0016;
		public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0f0017;
		public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0f0018;
		public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0f0019;
		public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0f001a;
		public static final int Base_TextAppearance_AppCompat_Large = 0x7f0f001b;
		public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0f001c;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0f001d;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0f001e;
		public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0f001f;
		public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0f0020;
		public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0f0021;
		public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0f0022;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0f0023;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0f0024;
		public static final int Base_TextAppearance_AppCompat_Small = 0x7f0f0025;
		public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0f0026;
		public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0f0027;
		public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0f0028;
		public static final int Base_TextAppearance_AppCompat_Title = 0x7f0f0029;
		public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0f002a;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0f002b;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0f002c;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0f002d;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0f002e;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0f002f;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0f0030;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0f0031;
		public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f0f0032;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0f0033;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0f0034;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0f0035;
		public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0f0036;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0f0037;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0f0038;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0f0039;
		public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0f003a;
		public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0f003b;
		public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0f003c;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0f003d;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0f003e;
		public static final int Base_Theme_AppCompat = 0x7f0f003f;
		public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0f0040;
		public static final int Base_Theme_AppCompat_Dialog = 0x7f0f0041;
		public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f0f0042;
		public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0f0043;
		public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f0f0044;
		public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0f0045;
		public static final int Base_Theme_AppCompat_Light = 0x7f0f0046;
		public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0f0047;
		public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0f0048;
		public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f0f0049;
		public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0f004a;
		public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0f004b;
		public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0f004c;
		public static final int Base_ThemeOverlay_AppCompat = 0x7f0f004d;
		public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0f004e;
		public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0f004f;
		public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0f0050;
		public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7f0f0051;
		public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0f0052;
		public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0f0053;
		public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f0f0054;
		public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f0f0055;
		public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 0x7f0f0056;
		public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x7f0f0057;
		public static final int Base_V12_Widget_AppCompat_EditText = 0x7f0f0058;
		public static final int Base_V21_Theme_AppCompat = 0x7f0f0059;
		public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0f005a;
		public static final int Base_V21_Theme_AppCompat_Light = 0x7f0f005b;
		public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0f005c;
		public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f0f005d;
		public static final int Base_V22_Theme_AppCompat = 0x7f0f005e;
		public static final int Base_V22_Theme_AppCompat_Light = 0x7f0f005f;
		public static final int Base_V23_Theme_AppCompat = 0x7f0f0060;
		public static final int Base_V23_Theme_AppCompat_Light = 0x7f0f0061;
		public static final int Base_V7_Theme_AppCompat = 0x7f0f0062;
		public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0f0063;
		public static final int Base_V7_Theme_AppCompat_Light = 0x7f0f0064;
		public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f0f0065;
		public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7f0f0066;
		public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f0f0067;
		public static final int Base_V7_Widget_AppCompat_EditText = 0x7f0f0068;
		public static final int Base_Widget_AppCompat_ActionBar = 0x7f0f0069;
		public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0f006a;
		public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0f006b;
		public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0f006c;
		public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0f006d;
		public static final int Base_Widget_AppCompat_ActionButton = 0x7f0f006e;
		public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0f006f;
		public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0f0070;
		public static final int Base_Widget_AppCompat_ActionMode = 0x7f0f0071;
		public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0f0072;
		public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0f0073;
		public static final int Base_Widget_AppCompat_Button = 0x7f0f0074;
		public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f0f0075;
		public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0f0076;
		public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0f0077;
		public static final int Base_Widget_AppCompat_Button_Colored = 0x7f0f0078;
		public static final int Base_Widget_AppCompat_Button_Small = 0x7f0f0079;
		public static final int Base_Widget_AppCompat_ButtonBar = 0x7f0f007a;
		public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0f007b;
		public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0f007c;
		public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0f007d;
		public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0f007e;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0f007f;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0f0080;
		public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0f0081;
		public static final int Base_Widget_AppCompat_EditText = 0x7f0f0082;
		public static final int Base_Widget_AppCompat_ImageButton = 0x7f0f0083;
		public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0f0084;
		public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0f0085;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0f0086;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0f0087;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0f0088;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0f0089;
		public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0f008a;
		public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0f008b;
		public static final int Base_Widget_AppCompat_ListMenuView = 0x7f0f008c;
		public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0f008d;
		public static final int Base_Widget_AppCompat_ListView = 0x7f0f008e;
		public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0f008f;
		public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0f0090;
		public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0f0091;
		public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0f0092;
		public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0f0093;
		public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0f0094;
		public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0f0095;
		public static final int Base_Widget_AppCompat_RatingBar = 0x7f0f0096;
		public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f0f0097;
		public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f0f0098;
		public static final int Base_Widget_AppCompat_SearchView = 0x7f0f0099;
		public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0f009a;
		public static final int Base_Widget_AppCompat_SeekBar = 0x7f0f009b;
		public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7f0f009c;
		public static final int Base_Widget_AppCompat_Spinner = 0x7f0f009d;
		public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f0f009e;
		public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0f009f;
		public static final int Base_Widget_AppCompat_Toolbar = 0x7f0f00a0;
		public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0f00a1;
		/**
		 * Base_Widget_Design_AppBarLayout (0x00a2) and Base_Widget_Design_TabLayout (0x00a3) end
		 * the Base_ run. The next value, 0x00a4, is BaseTheme two lines below, not the field
		 * declared on the following line.
		 */
		public static final int Base_Widget_Design_AppBarLayout = 0x7f0f00a2;
		public static final int Base_Widget_Design_TabLayout = 0x7f0f00a3;
		public static final int CubeTheme_NoBackground = 0x7f0f00a6;
		/**
		 * BaseTheme (0x00a4) is declared after CubeTheme_NoBackground although its value is two
		 * lower. It is the entry between Base_Widget_Design_TabLayout (0x00a3) and
		 * DallavanActionBar (0x00a5).
		 */
		public static final int BaseTheme = 0x7f0f00a4;
		/**
		 * The fourteen Platform_ fields, including Platform_Widget_AppCompat_Spinner, run
		 * consecutively from 0x00ad to 0x00ba. They fill the space between NewsActivityTheme
		 * (0x00ac) and RadioButton (0x00bb).
		 */
		public static final int Platform_AppCompat = 0x7f0f00ad;
		public static final int Platform_AppCompat_Light = 0x7f0f00ae;
		public static final int Platform_ThemeOverlay_AppCompat = 0x7f0f00af;
		public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f0f00b0;
		public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f0f00b1;
		public static final int Platform_V11_AppCompat = 0x7f0f00b2;
		public static final int Platform_V11_AppCompat_Light = 0x7f0f00b3;
		public static final int Platform_V14_AppCompat = 0x7f0f00b4;
		public static final int Platform_V14_AppCompat_Light = 0x7f0f00b5;
		public static final int Platform_V21_AppCompat = 0x7f0f00b6;
		public static final int Platform_V21_AppCompat_Light = 0x7f0f00b7;
		public static final int Platform_V25_AppCompat = 0x7f0f00b8;
		public static final int Platform_V25_AppCompat_Light = 0x7f0f00b9;
		public static final int Platform_Widget_AppCompat_Spinner = 0x7f0f00ba;
		/**
		 * RadioButton (0x00bb) is followed in value by the first RtlOverlay field (0x00bc),
		 * declared near the top.
		 */
		public static final int RadioButton = 0x7f0f00bb;
		/**
		 * These ten entries, 0x0105 to 0x010e, sit between
		 * TextAppearance_AppCompat_Widget_TextView_SpinnerItem (0x0104) and
		 * TextAppearance_StatusBar_EventContent (0x010f), both declared above.
		 */
		public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f0f0105;
		public static final int TextAppearance_Design_Counter = 0x7f0f0106;
		public static final int TextAppearance_Design_Counter_Overflow = 0x7f0f0107;
		public static final int TextAppearance_Design_Error = 0x7f0f0108;
		public static final int TextAppearance_Design_Hint = 0x7f0f0109;
		public static final int TextAppearance_Design_Snackbar_Message = 0x7f0f010a;
		public static final int TextAppearance_Design_Tab = 0x7f0f010b;
		public static final int TextAppearance_MaterialCalendarWidget_Date = 0x7f0f010c;
		public static final int TextAppearance_MaterialCalendarWidget_Header = 0x7f0f010d;
		public static final int TextAppearance_MaterialCalendarWidget_WeekDay = 0x7f0f010e;
		/**
		 * Tanklib_Progress (0x00cb) is the single entry between ScreenActivityTheme (0x00ca) and
		 * TextAppearance_AppCompat (0x00cc).
		 */
		public static final int Tanklib_Progress = 0x7f0f00cb;
		/**
		 * The seven DayNight themes take 0x0119 to 0x011f, after Theme_AppCompat_CompactMenu
		 * (0x0118) and before Theme_AppCompat_Dialog (0x0120).
		 */
		public static final int Theme_AppCompat_DayNight = 0x7f0f0119;
		public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7f0f011a;
		public static final int Theme_AppCompat_DayNight_Dialog = 0x7f0f011b;
		public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7f0f011c;
		public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7f0f011d;
		public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7f0f011e;
		public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7f0f011f;
		/**
		 * The six Theme_Design fields take 0x012c to 0x0131, between Theme_AppCompat_NoActionBar
		 * (0x012b) and Theme_UMDefault (0x0132).
		 */
		public static final int Theme_Design = 0x7f0f012c;
		public static final int Theme_Design_BottomSheetDialog = 0x7f0f012d;
		public static final int Theme_Design_Light = 0x7f0f012e;
		public static final int Theme_Design_Light_BottomSheetDialog = 0x7f0f012f;
		public static final int Theme_Design_Light_NoActionBar = 0x7f0f0130;
		public static final int Theme_Design_NoActionBar = 0x7f0f0131;
		/**
		 * The seven ThemeOverlay_AppCompat fields take 0x0134 to 0x013a, between Theme_UMDialog
		 * (0x0133) and Widget_AppCompat_ActionBar (0x013b).
		 */
		public static final int ThemeOverlay_AppCompat = 0x7f0f0134;
		public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f0f0135;
		public static final int ThemeOverlay_AppCompat_Dark = 0x7f0f0136;
		public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0f0137;
		public static final int ThemeOverlay_AppCompat_Dialog = 0x7f0f0138;
		public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0f0139;
		public static final int ThemeOverlay_AppCompat_Light = 0x7f0f013a;
		/**
		 * Switch through ImageButton take 0x0150 to 0x0154. They follow CompoundButton_RadioButton
		 * (0x014f) and precede Light_ActionBar (0x0155), both declared above.
		 */
		public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f0f0150;
		public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f0f0151;
		public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0f0152;
		public static final int Widget_AppCompat_EditText = 0x7f0f0153;
		public static final int Widget_AppCompat_ImageButton = 0x7f0f0154;
		/**
		 * Light_ActionBar_Solid (0x0156) lies between Light_ActionBar (0x0155) and
		 * Light_ActionBar_Solid_Inverse (0x0157).
		 */
		public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0f0156;
		/**
		 * Each field from here to Widget_AppCompat_ListView fills a slot left open in the Light_
		 * and ListView declarations above. Light_DropDownItem_Spinner takes 0x0164,
		 * Light_Spinner_DropDown_ActionBar and ListMenuView take 0x016a–0x016b, and ListView takes
		 * 0x016d.
		 */
		public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0f0164;
		public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0f016a;
		public static final int Widget_AppCompat_ListMenuView = 0x7f0f016b;
		public static final int Widget_AppCompat_ListView = 0x7f0f016d;
		/**
		 * PopupMenu, PopupMenu_Overflow and PopupWindow take 0x0172 to 0x0174, after
		 * NotificationActionText (0x0171) and before ProgressBar (0x0175).
		 */
		public static final int Widget_AppCompat_PopupMenu = 0x7f0f0172;
		public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f0f0173;
		public static final int Widget_AppCompat_PopupWindow = 0x7f0f0174;
		/**
		 * RatingBar and SearchView take 0x0177 to 0x017a. The next entry, 0x017b, is
		 * SearchView_ActionBar, declared above.
		 */
		public static final int Widget_AppCompat_RatingBar = 0x7f0f0177;
		public static final int Widget_AppCompat_RatingBar_Indicator = 0x7f0f0178;
		public static final int Widget_AppCompat_RatingBar_Small = 0x7f0f0179;
		public static final int Widget_AppCompat_SearchView = 0x7f0f017a;
		/**
		 * SeekBar and Spinner take 0x017c to 0x0181. They are followed in value by
		 * TextView_SpinnerItem (0x0182), declared above.
		 */
		public static final int Widget_AppCompat_SeekBar = 0x7f0f017c;
		public static final int Widget_AppCompat_SeekBar_Discrete = 0x7f0f017d;
		public static final int Widget_AppCompat_Spinner = 0x7f0f017e;
		public static final int Widget_AppCompat_Spinner_DropDown = 0x7f0f017f;
		public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0f0180;
		public static final int Widget_AppCompat_Spinner_Underlined = 0x7f0f0181;
		/**
		 * Toolbar (0x0183) and Toolbar_Button_Navigation (0x0184) follow TextView_SpinnerItem
		 * (0x0182) in value.
		 */
		public static final int Widget_AppCompat_Toolbar = 0x7f0f0183;
		public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0f0184;
		/**
		 * The eleven Widget_Design fields take 0x0185 to 0x018f. The entry after the last one,
		 * 0x0190, is action_title_style, declared in the lower-case block above.
		 */
		public static final int Widget_Design_AppBarLayout = 0x7f0f0185;
		public static final int Widget_Design_BottomNavigationView = 0x7f0f0186;
		public static final int Widget_Design_BottomSheet_Modal = 0x7f0f0187;
		public static final int Widget_Design_CollapsingToolbar = 0x7f0f0188;
		public static final int Widget_Design_CoordinatorLayout = 0x7f0f0189;
		public static final int Widget_Design_FloatingActionButton = 0x7f0f018a;
		public static final int Widget_Design_NavigationView = 0x7f0f018b;
		public static final int Widget_Design_ScrimInsetsFrameLayout = 0x7f0f018c;
		public static final int Widget_Design_Snackbar = 0x7f0f018d;
		public static final int Widget_Design_TabLayout = 0x7f0f018e;
		public static final int Widget_Design_TextInputLayout = 0x7f0f018f;
	}
