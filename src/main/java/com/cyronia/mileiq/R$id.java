/*
 * Defines 2016 named int constants, one per identifier, with no methods, logic or mutable state,
 * so nothing here depends on call order. The values start at 0x7f0a0000 and rise by one with each
 * declaration, ending at 0x7f0a07df, so no two names share a value and any name can be told apart
 * by comparing its int. Code elsewhere reads these fields directly by name. Every field is a
 * compile-time constant, so referencing classes copy the number into their own code instead of
 * reading it from this class at run time.
 */
package com.cyronia.mileiq;

/**
 * Declared final and given only a private constructor, so no code outside the class can subclass
 * or instantiate it. Its members are reached only through static access such as R$id.toolbar.
 * Because each field is public static final with a literal initializer, it is a constant
 * expression. It can therefore serve as a switch case label. Its value is also inlined into any
 * class that refers to it, so a changed value takes effect only in classes compiled again against
 * the new one.
 */
public final class R$id {
  /**
   * First and lowest value in the sequence. Each following declaration adds exactly one, so an
   * entry's value equals 0x7f0a0000 plus its position in declaration order, counting from zero.
   * For example, the eleventh field, SHOW_PROGRESS, holds 0x7f0a000a.
   */
  public static final int ALT = 0x7f0a0000;

  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int CTRL = 0x7f0a0003;

  public static final int FUNCTION = 0x7f0a0004;

  public static final int META = 0x7f0a0005;

  public static final int NO_DEBUG = 0x7f0a0006;

  public static final int SHIFT = 0x7f0a0007;

  public static final int SHOW_ALL = 0x7f0a0008;

  public static final int SHOW_PATH = 0x7f0a0009;

  public static final int SHOW_PROGRESS = 0x7f0a000a;

  public static final int SYM = 0x7f0a000b;

  public static final int TOP_END = 0x7f0a000c;

  public static final int TOP_START = 0x7f0a000d;

  /**
   * The sequence runs on without a gap across the change from upper-case to lower-case names.
   * SHOW_PROGRESS is 0x7f0a000a, SYM 0x7f0a000b, TOP_END 0x7f0a000c and TOP_START 0x7f0a000d, so
   * accelerate follows at 0x7f0a000e.
   */
  public static final int accelerate = 0x7f0a000e;

  public static final int accessibility_action_clickable_span = 0x7f0a000f;

  public static final int accessibility_actions = 0x7f0a0010;

  public static final int accessibility_custom_action_0 = 0x7f0a0011;

  public static final int accessibility_custom_action_1 = 0x7f0a0012;

  /**
   * Numbered names appear in string order, not numeric order, and the values follow the
   * declaration order. So accessibility_custom_action_10 (0x7f0a0013) comes right after
   * accessibility_custom_action_1 (0x7f0a0012), and accessibility_custom_action_2 sits later at
   * 0x7f0a001d.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0013;

  public static final int accessibility_custom_action_11 = 0x7f0a0014;

  public static final int accessibility_custom_action_12 = 0x7f0a0015;

  public static final int accessibility_custom_action_13 = 0x7f0a0016;

  public static final int accessibility_custom_action_14 = 0x7f0a0017;

  public static final int accessibility_custom_action_15 = 0x7f0a0018;

  public static final int accessibility_custom_action_16 = 0x7f0a0019;

  public static final int accessibility_custom_action_17 = 0x7f0a001a;

  public static final int accessibility_custom_action_18 = 0x7f0a001b;

  public static final int accessibility_custom_action_19 = 0x7f0a001c;

  public static final int accessibility_custom_action_2 = 0x7f0a001d;

  public static final int accessibility_custom_action_20 = 0x7f0a001e;

  public static final int accessibility_custom_action_21 = 0x7f0a001f;

  public static final int accessibility_custom_action_22 = 0x7f0a0020;

  public static final int accessibility_custom_action_23 = 0x7f0a0021;

  public static final int accessibility_custom_action_24 = 0x7f0a0022;

  public static final int accessibility_custom_action_25 = 0x7f0a0023;

  public static final int accessibility_custom_action_26 = 0x7f0a0024;

  public static final int accessibility_custom_action_27 = 0x7f0a0025;

  public static final int accessibility_custom_action_28 = 0x7f0a0026;

  public static final int accessibility_custom_action_29 = 0x7f0a0027;

  public static final int accessibility_custom_action_3 = 0x7f0a0028;

  public static final int accessibility_custom_action_30 = 0x7f0a0029;

  public static final int accessibility_custom_action_31 = 0x7f0a002a;

  public static final int accessibility_custom_action_4 = 0x7f0a002b;

  public static final int accessibility_custom_action_5 = 0x7f0a002c;

  public static final int accessibility_custom_action_6 = 0x7f0a002d;

  public static final int accessibility_custom_action_7 = 0x7f0a002e;

  public static final int accessibility_custom_action_8 = 0x7f0a002f;

  public static final int accessibility_custom_action_9 = 0x7f0a0030;

  public static final int accessibility_hint = 0x7f0a0031;

  public static final int accessibility_label = 0x7f0a0032;

  public static final int accessibility_role = 0x7f0a0033;

  public static final int accessibility_state = 0x7f0a0034;

  public static final int accessibility_value = 0x7f0a0035;

  public static final int accountSettingsSectionTitle = 0x7f0a0036;

  public static final int account_details_container = 0x7f0a0037;

  public static final int account_icon = 0x7f0a0038;

  public static final int account_item_switch = 0x7f0a0039;

  public static final int account_item_text = 0x7f0a003a;

  public static final int account_item_title = 0x7f0a003b;

  public static final int account_mail_text_view = 0x7f0a003c;

  public static final int account_name_container = 0x7f0a003d;

  public static final int account_name_text_view = 0x7f0a003e;

  public static final int accurateDDDescriptionText = 0x7f0a003f;

  public static final int accurateDDImage = 0x7f0a0040;

  public static final int accurateDDTitleText = 0x7f0a0041;

  public static final int action0 = 0x7f0a0042;

  public static final int actionDown = 0x7f0a0043;

  public static final int actionDownUp = 0x7f0a0044;

  public static final int actionUp = 0x7f0a0045;

  public static final int action_app_settings_refresh = 0x7f0a0046;

  public static final int action_bar = 0x7f0a0047;

  public static final int action_bar_activity_content = 0x7f0a0048;

  public static final int action_bar_container = 0x7f0a0049;

  public static final int action_bar_root = 0x7f0a004a;

  public static final int action_bar_spinner = 0x7f0a004b;

  public static final int action_bar_subtitle = 0x7f0a004c;

  public static final int action_bar_title = 0x7f0a004d;

  public static final int action_container = 0x7f0a004e;

  public static final int action_context_bar = 0x7f0a004f;

  public static final int action_custom_report = 0x7f0a0050;

  public static final int action_delete_vehicle = 0x7f0a0051;

  public static final int action_discard_changes = 0x7f0a0052;

  public static final int action_divider = 0x7f0a0053;

  public static final int action_flag = 0x7f0a0054;

  public static final int action_image = 0x7f0a0055;

  public static final int action_menu_divider = 0x7f0a0056;

  public static final int action_menu_presenter = 0x7f0a0057;

  public static final int action_mode_bar = 0x7f0a0058;

  public static final int action_mode_bar_stub = 0x7f0a0059;

  public static final int action_mode_close_button = 0x7f0a005a;

  public static final int action_send_monthly_report1 = 0x7f0a005b;

  public static final int action_send_monthly_report2 = 0x7f0a005c;

  public static final int action_send_monthly_report3 = 0x7f0a005d;

  public static final int action_send_monthly_report4 = 0x7f0a005e;

  public static final int action_send_yearly_report1 = 0x7f0a005f;

  public static final int action_send_yearly_report2 = 0x7f0a0060;

  public static final int action_text = 0x7f0a0061;

  public static final int action_year = 0x7f0a0062;

  public static final int actions = 0x7f0a0063;

  public static final int activityNotificationsPermissionButton = 0x7f0a0064;

  public static final int activityNotificationsPermissionDetail = 0x7f0a0065;

  public static final int activityNotificationsPermissionIcon = 0x7f0a0066;

  public static final int activityNotificationsPermissionText = 0x7f0a0067;

  public static final int activity_chooser_view_content = 0x7f0a0068;

  public static final int activity_debug_calendar = 0x7f0a0069;

  public static final int activity_recognition_permission_allow_button = 0x7f0a006a;

  public static final int activity_recognition_permission_detail = 0x7f0a006b;

  public static final int activity_recognition_permission_icon = 0x7f0a006c;

  public static final int activity_recognition_permission_text = 0x7f0a006d;

  public static final int activity_request = 0x7f0a006e;

  public static final int activity_request_appbar = 0x7f0a006f;

  public static final int activity_request_compat_toolbar_shadow = 0x7f0a0070;

  public static final int activity_request_conversation = 0x7f0a0071;

  public static final int activity_request_conversation_disabled = 0x7f0a0072;

  public static final int activity_request_loading = 0x7f0a0073;

  public static final int activity_request_message_composer = 0x7f0a0074;

  public static final int activity_request_progressbar = 0x7f0a0075;

  public static final int activity_request_recycler_view = 0x7f0a0076;

  public static final int activity_request_root = 0x7f0a0077;

  public static final int activity_request_toolbar = 0x7f0a0078;

  public static final int activity_request_toolbar_avatar_holder = 0x7f0a0079;

  public static final int activity_request_toolbar_container = 0x7f0a007a;

  public static final int activity_request_toolbar_custom_sub_title = 0x7f0a007b;

  public static final int activity_request_toolbar_custom_title = 0x7f0a007c;

  public static final int add = 0x7f0a007d;

  public static final int addPreviousYearText = 0x7f0a007e;

  public static final int addVehicleButton = 0x7f0a007f;

  public static final int add_named_location_card_view = 0x7f0a0080;

  public static final int add_named_location_layout = 0x7f0a0081;

  public static final int add_new_location_text = 0x7f0a0082;

  public static final int add_purpose_edittext = 0x7f0a0083;

  public static final int add_purpose_icon = 0x7f0a0084;

  public static final int add_purpose_relativeLayout = 0x7f0a0085;

  public static final int add_vehicle_text = 0x7f0a0086;

  public static final int additionalNotesEditTex = 0x7f0a0087;

  public static final int additionalNotesText = 0x7f0a0088;

  public static final int address_edit_layout = 0x7f0a0089;

  public static final int address_edit_text = 0x7f0a008a;

  public static final int address_extra_text = 0x7f0a008b;

  public static final int address_layout = 0x7f0a008c;

  public static final int address_text = 0x7f0a008d;

  public static final int addressesBackground = 0x7f0a008e;

  public static final int adjust_height = 0x7f0a008f;

  public static final int adjust_width = 0x7f0a0090;

  public static final int alertTitle = 0x7f0a0091;

  public static final int aligned = 0x7f0a0092;

  public static final int all = 0x7f0a0093;

  public static final int allDrivesClassifiedView = 0x7f0a0094;

  public static final int allReportsSentButton = 0x7f0a0095;

  public static final int allStates = 0x7f0a0096;

  public static final int all_done_img = 0x7f0a0097;

  public static final int all_done_label = 0x7f0a0098;

  public static final int all_reports_sent = 0x7f0a0099;

  public static final int allowAllTime = 0x7f0a009a;

  public static final int always = 0x7f0a009b;

  public static final int amountText = 0x7f0a009c;

  public static final int androidx_compose_ui_view_composition_context = 0x7f0a009d;

  public static final int androidx_window_activity_scope = 0x7f0a009e;

  public static final int animateToEnd = 0x7f0a009f;

  public static final int animateToStart = 0x7f0a00a0;

  public static final int annual = 0x7f0a00a1;

  public static final int antiClockwise = 0x7f0a00a2;

  public static final int anticipate = 0x7f0a00a3;

  public static final int api_error_rate = 0x7f0a00a4;

  public static final int appBarLayout = 0x7f0a00a5;

  public static final int app_bar = 0x7f0a00a6;

  public static final int app_settings_recyler_view = 0x7f0a00a7;

  public static final int app_settings_row_text_line_one = 0x7f0a00a8;

  public static final int app_settings_row_text_line_two = 0x7f0a00a9;

  public static final int app_settings_toolbar = 0x7f0a00aa;

  public static final int appbar_layout = 0x7f0a00ab;

  public static final int appbar_separator = 0x7f0a00ac;

  public static final int arc = 0x7f0a00ad;

  public static final int arrivalMarker = 0x7f0a00ae;

  public static final int arrow = 0x7f0a00af;

  public static final int arrowImageView = 0x7f0a00b0;

  public static final int article_attachment_row_filename_text = 0x7f0a00b1;

  public static final int article_attachment_row_filesize_text = 0x7f0a00b2;

  public static final int article_title = 0x7f0a00b3;

  public static final int article_voting_container = 0x7f0a00b4;

  public static final int asConfigured = 0x7f0a00b5;

  public static final int async = 0x7f0a00b6;

  public static final int attachments_indicator_bottom_border = 0x7f0a00b7;

  public static final int attachments_indicator_counter = 0x7f0a00b8;

  public static final int attachments_indicator_icon = 0x7f0a00b9;

  public static final int auto = 0x7f0a00ba;

  /**
   * Values keep rising by one here, even where a name breaks the alphabetical run of its
   * neighbours. This entry is 0x7f0a00bb, one above auto at 0x7f0a00ba. The value depends only on
   * where the field is declared, not on how its name sorts.
   */
  public static final int syleDorIcon = 0x7f0a00bb;

  public static final int syleDorImage = 0x7f0a00bc;

  public static final int syleDorTitle = 0x7f0a00bd;

  public static final int autoClassifyButton = 0x7f0a00be;

  public static final int autoClassifyCheckBox = 0x7f0a00bf;

  public static final int autoClassifyImage = 0x7f0a00c0;

  public static final int autoClassifyText = 0x7f0a00c1;

  public static final int autoComplete = 0x7f0a00c2;

  public static final int autoCompleteToEnd = 0x7f0a00c3;

  public static final int autoCompleteToStart = 0x7f0a00c4;

  public static final int autoTrackingDescriptionText = 0x7f0a00c5;

  public static final int autoTrackingTitleText = 0x7f0a00c6;

  public static final int auto_report_switch = 0x7f0a00c7;

  public static final int auto_reports_description = 0x7f0a00c8;

  public static final int auto_reports_info = 0x7f0a00c9;

  public static final int syledor_category_drives_count = 0x7f0a00ca;

  public static final int syledor_category_name = 0x7f0a00cb;

  public static final int automatic = 0x7f0a00cc;

  public static final int barrier = 0x7f0a00cd;

  public static final int baseline = 0x7f0a00ce;

  public static final int basicInformationText = 0x7f0a00cf;

  public static final int batteryImpactDescriptionText = 0x7f0a00d0;

  public static final int batteryImpactImage = 0x7f0a00d1;

  public static final int batteryImpactTitleText = 0x7f0a00d2;

  public static final int batteryOptimizationLoader = 0x7f0a00d3;

  public static final int beginOnFirstDraw = 0x7f0a00d4;

  public static final int beginning = 0x7f0a00d5;

  public static final int belvedere_bottom_sheet_actions_text = 0x7f0a00d6;

  public static final int belvedere_bottom_sheet_message_text = 0x7f0a00d7;

  public static final int belvedere_dialog_listview = 0x7f0a00d8;

  public static final int belvedere_dialog_row_image = 0x7f0a00d9;

  public static final int belvedere_dialog_row_text = 0x7f0a00da;

  public static final int belvedere_fam_item_documents = 0x7f0a00db;

  public static final int belvedere_fam_item_google_photos = 0x7f0a00dc;

  public static final int belvedere_selectable_view_checkbox = 0x7f0a00dd;

  public static final int bestChoice = 0x7f0a00de;

  public static final int bestValueLabel = 0x7f0a00df;

  public static final int bikeRunReasonCheckedText = 0x7f0a00e0;

  public static final int blocking = 0x7f0a00e1;

  public static final int bottom = 0x7f0a00e2;

  public static final int bottomDivider = 0x7f0a00e3;

  public static final int bottomSheet = 0x7f0a00e4;

  public static final int bottomSheetContainer = 0x7f0a00e5;

  public static final int bottomTabsBackground = 0x7f0a00e6;

  public static final int bottomTabsLayout = 0x7f0a00e7;

  public static final int bottom_sheet = 0x7f0a00e8;

  public static final int bounce = 0x7f0a00e9;

  public static final int bounceBoth = 0x7f0a00ea;

  public static final int bounceEnd = 0x7f0a00eb;

  public static final int bounceStart = 0x7f0a00ec;

  public static final int box_count = 0x7f0a00ed;

  public static final int braze_content_cards_swipe_container = 0x7f0a00ee;

  public static final int braze_feed_swipe_container = 0x7f0a00ef;

  public static final int browser_actions_header_text = 0x7f0a00f0;

  public static final int browser_actions_menu_item_icon = 0x7f0a00f1;

  public static final int browser_actions_menu_item_text = 0x7f0a00f2;

  public static final int browser_actions_menu_items = 0x7f0a00f3;

  public static final int browser_actions_menu_view = 0x7f0a00f4;

  public static final int btFreeDrives = 0x7f0a00f5;

  public static final int btLogin = 0x7f0a00f6;

  public static final int btnContinue = 0x7f0a00f7;

  public static final int btnCreateAccount = 0x7f0a00f8;

  public static final int btnLogin = 0x7f0a00f9;

  public static final int btnSignUp = 0x7f0a00fa;

  public static final int bulk_classify_text_view = 0x7f0a00fb;

  public static final int businessArrowImage = 0x7f0a00fc;

  public static final int businessClassifyHintView = 0x7f0a00fd;

  public static final int businessDrivesCountText = 0x7f0a00fe;

  public static final int businessDrivesValueText = 0x7f0a00ff;

  public static final int businessHoursExpandableContainer = 0x7f0a0100;

  public static final int businessIconImage = 0x7f0a0101;

  public static final int businessImage = 0x7f0a0102;

  public static final int businessPlusImage = 0x7f0a0103;

  public static final int businessPurposeImage = 0x7f0a0104;

  public static final int businessRecyclerView = 0x7f0a0105;

  public static final int businessSectionTitle = 0x7f0a0106;

  public static final int businessSwipeImage = 0x7f0a0107;

  public static final int businessSwipeText = 0x7f0a0108;

  public static final int businessText = 0x7f0a0109;

  public static final int business_fragment = 0x7f0a010a;

  public static final int button = 0x7f0a010b;

  public static final int buttonPanel = 0x7f0a010c;

  public static final int button_background = 0x7f0a010d;

  public static final int button_icon_end = 0x7f0a010e;

  public static final int button_icon_start = 0x7f0a010f;

  public static final int button_label = 0x7f0a0110;

  public static final int button_label_left = 0x7f0a0111;

  public static final int button_label_right = 0x7f0a0112;

  public static final int button_parent = 0x7f0a0113;

  public static final int cache_measures = 0x7f0a0114;

  public static final int calendar_acct_name_text = 0x7f0a0115;

  public static final int calendar_checkbox = 0x7f0a0116;

  public static final int calendar_configure_container = 0x7f0a0117;

  public static final int calendar_configure_error_text = 0x7f0a0118;

  public static final int calendar_configure_text = 0x7f0a0119;

  public static final int calendar_enable_switch = 0x7f0a011a;

  public static final int calendar_event_time = 0x7f0a011b;

  public static final int calendar_event_title = 0x7f0a011c;

  public static final int calendar_header_text = 0x7f0a011d;

  public static final int calendar_list = 0x7f0a011e;

  public static final int calendar_setting_permission_header = 0x7f0a011f;

  public static final int calendar_setting_permission_warning_image = 0x7f0a0120;

  public static final int calendar_setting_view_separator = 0x7f0a0121;

  public static final int calendar_view_separator = 0x7f0a0122;

  public static final int callMeasure = 0x7f0a0123;

  public static final int calligraphy_tag_id = 0x7f0a0124;

  public static final int cancelText = 0x7f0a0125;

  public static final int cancelTextView = 0x7f0a0126;

  public static final int cancel_action = 0x7f0a0127;

  public static final int cancel_button = 0x7f0a0128;

  public static final int cancel_id = 0x7f0a0129;

  public static final int cancel_personal_subscription_button = 0x7f0a012a;

  public static final int cancel_subscription_button = 0x7f0a012b;

  public static final int car_van = 0x7f0a012c;

  public static final int carryVelocity = 0x7f0a012d;

  public static final int catalyst_redbox_title = 0x7f0a012e;

  public static final int category_title = 0x7f0a012f;

  public static final int center = 0x7f0a0130;

  public static final int centerCrop = 0x7f0a0131;

  public static final int centerInside = 0x7f0a0132;

  public static final int center_horizontal = 0x7f0a0133;

  public static final int center_vertical = 0x7f0a0134;

  public static final int chain = 0x7f0a0135;

  public static final int chain2 = 0x7f0a0136;

  public static final int chains = 0x7f0a0137;

  public static final int chat_fragment_container = 0x7f0a0138;

  public static final int check_action_btn = 0x7f0a0139;

  public static final int check_description_label = 0x7f0a013a;

  public static final int check_device_settings_toolbar = 0x7f0a013b;

  public static final int check_name_label = 0x7f0a013c;

  public static final int check_num_label = 0x7f0a013d;

  public static final int check_verification_status = 0x7f0a013e;

  public static final int checkbox = 0x7f0a013f;

  public static final int checked = 0x7f0a0140;

  public static final int checks_container_linear_layout = 0x7f0a0141;

  public static final int chevronImage = 0x7f0a0142;

  public static final int child_fragment_container = 0x7f0a0143;

  public static final int chip = 0x7f0a0144;

  public static final int chip1 = 0x7f0a0145;

  public static final int chip2 = 0x7f0a0146;

  public static final int chip3 = 0x7f0a0147;

  public static final int chip_group = 0x7f0a0148;

  public static final int chronometer = 0x7f0a0149;

  public static final int circle_center = 0x7f0a014a;

  public static final int clarification = 0x7f0a014b;

  public static final int classificationFooterRootFrame = 0x7f0a014c;

  public static final int classificationFooterView = 0x7f0a014d;

  public static final int classificationGradientView = 0x7f0a014e;

  public static final int classifyHintText = 0x7f0a014f;

  public static final int classifyHintView = 0x7f0a0150;

  public static final int classifyMonthDrivesButton = 0x7f0a0151;

  public static final int clear_text = 0x7f0a0152;

  public static final int clip_horizontal = 0x7f0a0153;

  public static final int clip_vertical = 0x7f0a0154;

  public static final int clockwise = 0x7f0a0155;

  public static final int closeButton = 0x7f0a0156;

  public static final int closeImage = 0x7f0a0157;

  public static final int closeImageButton = 0x7f0a0158;

  public static final int closeImageView = 0x7f0a0159;

  public static final int closest = 0x7f0a015a;

  public static final int collapseActionView = 0x7f0a015b;

  public static final int collapsingToolbar = 0x7f0a015c;

  public static final int column = 0x7f0a015d;

  public static final int column_reverse = 0x7f0a015e;

  public static final int com_braze_banner_image_card_imageview_stub = 0x7f0a015f;

  public static final int com_braze_captioned_image_card_domain = 0x7f0a0160;

  public static final int com_braze_captioned_image_card_image = 0x7f0a0161;

  public static final int com_braze_captioned_image_card_imageview_stub = 0x7f0a0162;

  public static final int com_braze_captioned_image_card_title_container = 0x7f0a0163;

  public static final int com_braze_captioned_image_description = 0x7f0a0164;

  public static final int com_braze_captioned_image_title = 0x7f0a0165;

  public static final int com_braze_content_cards = 0x7f0a0166;

  public static final int com_braze_content_cards_action_hint = 0x7f0a0167;

  public static final int com_braze_content_cards_banner_image_card_image = 0x7f0a0168;

  public static final int com_braze_content_cards_captioned_image_card_image = 0x7f0a0169;

  public static final int com_braze_content_cards_captioned_image_card_image_container = 0x7f0a016a;

  public static final int com_braze_content_cards_captioned_image_description = 0x7f0a016b;

  public static final int com_braze_content_cards_captioned_image_title = 0x7f0a016c;

  public static final int com_braze_content_cards_network_unavailable = 0x7f0a016d;

  public static final int com_braze_content_cards_pinned_icon = 0x7f0a016e;

  public static final int com_braze_content_cards_recycler = 0x7f0a016f;

  public static final int com_braze_content_cards_short_news_card_description = 0x7f0a0170;

  public static final int com_braze_content_cards_short_news_card_image = 0x7f0a0171;

  public static final int com_braze_content_cards_short_news_card_image_container = 0x7f0a0172;

  public static final int com_braze_content_cards_short_news_card_title = 0x7f0a0173;

  public static final int com_braze_content_cards_text_announcement_card_description = 0x7f0a0174;

  public static final int com_braze_content_cards_text_announcement_card_title = 0x7f0a0175;

  public static final int com_braze_content_cards_unread_bar = 0x7f0a0176;

  public static final int com_braze_feed = 0x7f0a0177;

  public static final int com_braze_feed_empty_feed = 0x7f0a0178;

  public static final int com_braze_feed_loading_spinner = 0x7f0a0179;

  public static final int com_braze_feed_network_error = 0x7f0a017a;

  public static final int com_braze_feed_root = 0x7f0a017b;

  public static final int com_braze_feed_transparent_full_bounds_container_view = 0x7f0a017c;

  public static final int com_braze_inappmessage_button_background_ripple_internal_gradient = 0x7f0a017d;

  public static final int com_braze_inappmessage_full = 0x7f0a017e;

  public static final int com_braze_inappmessage_full_all_content_parent = 0x7f0a017f;

  public static final int com_braze_inappmessage_full_button_dual_one = 0x7f0a0180;

  public static final int com_braze_inappmessage_full_button_dual_two = 0x7f0a0181;

  public static final int com_braze_inappmessage_full_button_layout_dual = 0x7f0a0182;

  public static final int com_braze_inappmessage_full_button_layout_single = 0x7f0a0183;

  public static final int com_braze_inappmessage_full_button_single_one = 0x7f0a0184;

  public static final int com_braze_inappmessage_full_close_button = 0x7f0a0185;

  public static final int com_braze_inappmessage_full_frame = 0x7f0a0186;

  public static final int com_braze_inappmessage_full_header_text = 0x7f0a0187;

  public static final int com_braze_inappmessage_full_imageview = 0x7f0a0188;

  public static final int com_braze_inappmessage_full_message = 0x7f0a0189;

  public static final int com_braze_inappmessage_full_scrollview = 0x7f0a018a;

  public static final int com_braze_inappmessage_full_text_and_button_content_parent = 0x7f0a018b;

  public static final int com_braze_inappmessage_full_text_layout = 0x7f0a018c;

  public static final int com_braze_inappmessage_html = 0x7f0a018d;

  public static final int com_braze_inappmessage_html_full = 0x7f0a018e;

  public static final int com_braze_inappmessage_html_full_webview = 0x7f0a018f;

  public static final int com_braze_inappmessage_html_webview = 0x7f0a0190;

  public static final int com_braze_inappmessage_modal = 0x7f0a0191;

  public static final int com_braze_inappmessage_modal_button_dual_one = 0x7f0a0192;

  public static final int com_braze_inappmessage_modal_button_dual_two = 0x7f0a0193;

  public static final int com_braze_inappmessage_modal_button_layout_dual = 0x7f0a0194;

  public static final int com_braze_inappmessage_modal_button_layout_single = 0x7f0a0195;

  public static final int com_braze_inappmessage_modal_button_single_one = 0x7f0a0196;

  public static final int com_braze_inappmessage_modal_close_button = 0x7f0a0197;

  public static final int com_braze_inappmessage_modal_container = 0x7f0a0198;

  public static final int com_braze_inappmessage_modal_frame = 0x7f0a0199;

  public static final int com_braze_inappmessage_modal_graphic_bound = 0x7f0a019a;

  public static final int com_braze_inappmessage_modal_header_text = 0x7f0a019b;

  public static final int com_braze_inappmessage_modal_icon = 0x7f0a019c;

  public static final int com_braze_inappmessage_modal_image_layout = 0x7f0a019d;

  public static final int com_braze_inappmessage_modal_imageview = 0x7f0a019e;

  public static final int com_braze_inappmessage_modal_message = 0x7f0a019f;

  public static final int com_braze_inappmessage_modal_scrollview = 0x7f0a01a0;

  public static final int com_braze_inappmessage_modal_text_and_button_layout = 0x7f0a01a1;

  public static final int com_braze_inappmessage_modal_text_layout = 0x7f0a01a2;

  public static final int com_braze_inappmessage_slideup = 0x7f0a01a3;

  public static final int com_braze_inappmessage_slideup_chevron = 0x7f0a01a4;

  public static final int com_braze_inappmessage_slideup_container = 0x7f0a01a5;

  public static final int com_braze_inappmessage_slideup_icon = 0x7f0a01a6;

  public static final int com_braze_inappmessage_slideup_image_layout = 0x7f0a01a7;

  public static final int com_braze_inappmessage_slideup_imageview = 0x7f0a01a8;

  public static final int com_braze_inappmessage_slideup_message = 0x7f0a01a9;

  public static final int com_braze_inline_image_push_app_icon = 0x7f0a01aa;

  public static final int com_braze_inline_image_push_app_name_text = 0x7f0a01ab;

  public static final int com_braze_inline_image_push_content_text = 0x7f0a01ac;

  public static final int com_braze_inline_image_push_header_text_divider = 0x7f0a01ad;

  public static final int com_braze_inline_image_push_layout = 0x7f0a01ae;

  public static final int com_braze_inline_image_push_side_image = 0x7f0a01af;

  public static final int com_braze_inline_image_push_text_area = 0x7f0a01b0;

  public static final int com_braze_inline_image_push_text_area_header_layout = 0x7f0a01b1;

  public static final int com_braze_inline_image_push_time_text = 0x7f0a01b2;

  public static final int com_braze_inline_image_push_title_text = 0x7f0a01b3;

  public static final int com_braze_inline_image_title_content_layout = 0x7f0a01b4;

  public static final int com_braze_newsfeed_item_read_indicator_image_switcher = 0x7f0a01b5;

  public static final int com_braze_short_news_card_description = 0x7f0a01b6;

  public static final int com_braze_short_news_card_domain = 0x7f0a01b7;

  public static final int com_braze_short_news_card_image = 0x7f0a01b8;

  public static final int com_braze_short_news_card_imageview_stub = 0x7f0a01b9;

  public static final int com_braze_short_news_card_title = 0x7f0a01ba;

  public static final int com_braze_story_button_next = 0x7f0a01bb;

  public static final int com_braze_story_button_previous = 0x7f0a01bc;

  public static final int com_braze_story_full_layout = 0x7f0a01bd;

  public static final int com_braze_story_image_view = 0x7f0a01be;

  public static final int com_braze_story_relative_layout = 0x7f0a01bf;

  public static final int com_braze_story_text_view = 0x7f0a01c0;

  public static final int com_braze_story_text_view_container = 0x7f0a01c1;

  public static final int com_braze_story_text_view_small = 0x7f0a01c2;

  public static final int com_braze_story_text_view_small_container = 0x7f0a01c3;

  public static final int com_braze_stubbed_feed_image_view = 0x7f0a01c4;

  public static final int com_braze_stubbed_feed_image_view_parent = 0x7f0a01c5;

  public static final int com_braze_text_announcement_card_description = 0x7f0a01c6;

  public static final int com_braze_text_announcement_card_domain = 0x7f0a01c7;

  public static final int com_braze_text_announcement_card_title = 0x7f0a01c8;

  public static final int com_braze_webview_activity_webview = 0x7f0a01c9;

  public static final int com_facebook_body_frame = 0x7f0a01ca;

  public static final int com_facebook_button_xout = 0x7f0a01cb;

  public static final int com_facebook_device_auth_instructions = 0x7f0a01cc;

  public static final int com_facebook_fragment_container = 0x7f0a01cd;

  public static final int com_facebook_login_fragment_progress_bar = 0x7f0a01ce;

  public static final int com_facebook_smart_instructions_0 = 0x7f0a01cf;

  public static final int com_facebook_smart_instructions_or = 0x7f0a01d0;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a01d1;

  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a01d2;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a01d3;

  public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0a01d4;

  public static final int com_mixpanel_android_image_close = 0x7f0a01d5;

  public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0a01d6;

  public static final int com_mixpanel_android_notification_button = 0x7f0a01d7;

  public static final int com_mixpanel_android_notification_gradient = 0x7f0a01d8;

  public static final int com_mixpanel_android_notification_image = 0x7f0a01d9;

  public static final int com_mixpanel_android_notification_second_button = 0x7f0a01da;

  public static final int com_mixpanel_android_notification_subtext = 0x7f0a01db;

  public static final int com_mixpanel_android_notification_title = 0x7f0a01dc;

  public static final int common_appbar_layout = 0x7f0a01dd;

  public static final int common_toolbar = 0x7f0a01de;

  public static final int compose_view_saveable_id_tag = 0x7f0a01df;

  public static final int compress = 0x7f0a01e0;

  public static final int confettiAnimationView = 0x7f0a01e1;

  public static final int confirmJoinDrivesDescriptionText = 0x7f0a01e2;

  public static final int confirmJoinDrivesTitleText = 0x7f0a01e3;

  public static final int confirmTextView = 0x7f0a01e4;

  public static final int confirm_button = 0x7f0a01e5;

  public static final int confirmation_code = 0x7f0a01e6;

  public static final int constraint = 0x7f0a01e7;

  public static final int consume_window_insets_tag = 0x7f0a01e8;

  public static final int contact_us_button = 0x7f0a01e9;

  public static final int container = 0x7f0a01ea;

  public static final int content = 0x7f0a01eb;

  public static final int contentPanel = 0x7f0a01ec;

  public static final int contiguous = 0x7f0a01ed;

  public static final int continueButton = 0x7f0a01ee;

  public static final int continuousVelocity = 0x7f0a01ef;

  public static final int coordinator = 0x7f0a01f0;

  public static final int cos = 0x7f0a01f1;

  public static final int counterclockwise = 0x7f0a01f2;

  public static final int createBusinessPurposeEditText = 0x7f0a01f3;

  public static final int createBusinessPurposeIcon = 0x7f0a01f4;

  public static final int createBusinessPurposeViewsBackground = 0x7f0a01f5;

  public static final int createBusinessPurposeViewsGroup = 0x7f0a01f6;

  /**
   * Two fields whose names differ only slightly still get distinct values.
   * createBusinessPurposesButton is 0x7f0a01f7 and createBusinessPurposeEditText is 0x7f0a01f3, so
   * mixing up similar names yields a different identifier rather than an error.
   */
  public static final int createBusinessPurposesButton = 0x7f0a01f7;

  public static final int createPersonalPurposeEditText = 0x7f0a01f8;

  public static final int createPersonalPurposeIcon = 0x7f0a01f9;

  public static final int createPersonalPurposeViewsBackground = 0x7f0a01fa;

  public static final int createPersonalPurposeViewsGroup = 0x7f0a01fb;

  public static final int createPersonalPurposesButton = 0x7f0a01fc;

  public static final int createText = 0x7f0a01fd;

  public static final int currencyParkingText = 0x7f0a01fe;

  public static final int currencyTollsText = 0x7f0a01ff;

  public static final int currentState = 0x7f0a0200;

  public static final int custom = 0x7f0a0201;

  public static final int customPanel = 0x7f0a0202;

  public static final int customPurposesView = 0x7f0a0203;

  public static final int custom_report_dashboard_button = 0x7f0a0204;

  public static final int custom_report_dashboard_link = 0x7f0a0205;

  public static final int custom_report_image_view = 0x7f0a0206;

  public static final int custom_report_toolbar = 0x7f0a0207;

  public static final int cut = 0x7f0a0208;

  public static final int cx_email_support_fab = 0x7f0a0209;

  public static final int cx_live_chat_end_img = 0x7f0a020a;

  public static final int cx_live_chat_end_text = 0x7f0a020b;

  public static final int cx_live_chat_end_title = 0x7f0a020c;

  public static final int cx_live_chat_enter_your_name_field = 0x7f0a020d;

  public static final int cx_live_chat_fab = 0x7f0a020e;

  public static final int cx_live_chat_image = 0x7f0a020f;

  public static final int cx_live_chat_message_footer = 0x7f0a0210;

  public static final int cx_live_chat_message_parent_layout = 0x7f0a0211;

  public static final int cx_live_chat_message_sent_image = 0x7f0a0212;

  public static final int cx_live_chat_message_sent_layout = 0x7f0a0213;

  public static final int cx_live_chat_message_sent_text = 0x7f0a0214;

  public static final int cx_live_chat_message_sent_title = 0x7f0a0215;

  public static final int cx_live_chat_send_email_button = 0x7f0a0216;

  public static final int cx_live_chat_start_button = 0x7f0a0217;

  public static final int cx_live_chat_start_new_chat_layout = 0x7f0a0218;

  public static final int cx_live_chat_start_over_button = 0x7f0a0219;

  public static final int cx_live_chat_to_email = 0x7f0a021a;

  public static final int cx_live_chat_type_email_field = 0x7f0a021b;

  public static final int cx_live_pre_chat_message_text = 0x7f0a021c;

  public static final int cx_live_pre_chat_title = 0x7f0a021d;

  public static final int cycle = 0x7f0a021e;

  public static final int daily_drive_radioButton = 0x7f0a021f;

  public static final int dark = 0x7f0a0220;

  public static final int dataImageView = 0x7f0a0221;

  public static final int dataIsSafeDescriptionText = 0x7f0a0222;

  public static final int dataIsSafeImage = 0x7f0a0223;

  public static final int dataIsSafeTitleText = 0x7f0a0224;

  public static final int dataViewedDescription = 0x7f0a0225;

  public static final int date_picker_actions = 0x7f0a0226;

  public static final int dayDriveTitle = 0x7f0a0227;

  public static final int daySelectionCheckbox = 0x7f0a0228;

  public static final int dayText = 0x7f0a0229;

  public static final int dayTextLayout = 0x7f0a022a;

  public static final int day_drive_summary_day_title = 0x7f0a022b;

  public static final int day_drive_summary_drives_count = 0x7f0a022c;

  public static final int day_drive_summary_value = 0x7f0a022d;

  public static final int day_drive_work_hours = 0x7f0a022e;

  public static final int dd_pause_resume_date = 0x7f0a022f;

  public static final int dd_pause_resume_time = 0x7f0a0230;

  public static final int debug_calendar_all_day_event = 0x7f0a0231;

  public static final int debug_calendar_arrival_event = 0x7f0a0232;

  public static final int debug_calendar_container = 0x7f0a0233;

  public static final int debug_calendar_departure_event = 0x7f0a0234;

  public static final int debug_calendar_end_date = 0x7f0a0235;

  public static final int debug_calendar_end_label = 0x7f0a0236;

  public static final int debug_calendar_end_time = 0x7f0a0237;

  public static final int debug_calendar_find_events_button = 0x7f0a0238;

  public static final int debug_calendar_list = 0x7f0a0239;

  public static final int debug_calendar_list_label = 0x7f0a023a;

  public static final int debug_calendar_list_separator = 0x7f0a023b;

  public static final int debug_calendar_permission_container = 0x7f0a023c;

  public static final int debug_calendar_start_date = 0x7f0a023d;

  public static final int debug_calendar_start_label = 0x7f0a023e;

  public static final int debug_calendar_start_time = 0x7f0a023f;

  public static final int debug_calendar_time_separator = 0x7f0a0240;

  public static final int debug_info = 0x7f0a0241;

  public static final int debug_survey_choices = 0x7f0a0242;

  public static final int debug_survey_settings_close = 0x7f0a0243;

  public static final int debug_survey_variant_faces = 0x7f0a0244;

  public static final int debug_survey_variant_random = 0x7f0a0245;

  public static final int debug_survey_variant_stars = 0x7f0a0246;

  public static final int debug_survey_variant_thumbs = 0x7f0a0247;

  public static final int decelerate = 0x7f0a0248;

  public static final int decelerateAndComplete = 0x7f0a0249;

  public static final int decor_content_parent = 0x7f0a024a;

  public static final int default_activity_button = 0x7f0a024b;

  public static final int deleteAccountButton = 0x7f0a024c;

  public static final int deleteDriveDescription = 0x7f0a024d;

  public static final int deleteDriveImage = 0x7f0a024e;

  public static final int deleteDriveText = 0x7f0a024f;

  public static final int delete_location_id = 0x7f0a0250;

  public static final int delete_purpose_icon = 0x7f0a0251;

  public static final int deltaRelative = 0x7f0a0252;

  public static final int departureMarker = 0x7f0a0253;

  public static final int dependency_ordering = 0x7f0a0254;

  public static final int description = 0x7f0a0255;

  public static final int descriptionText = 0x7f0a0256;

  public static final int descriptionTextView = 0x7f0a0257;

  public static final int design_bottom_sheet = 0x7f0a0258;

  public static final int design_menu_item_action_area = 0x7f0a0259;

  public static final int design_menu_item_action_area_stub = 0x7f0a025a;

  public static final int design_menu_item_text = 0x7f0a025b;

  public static final int design_navigation_view = 0x7f0a025c;

  public static final int dialogDeviceSettingsCard = 0x7f0a025d;

  public static final int dialog_button = 0x7f0a025e;

  public static final int dialog_fragment_named_location_msg_layout = 0x7f0a025f;

  public static final int dialog_msg_id = 0x7f0a0260;

  public static final int dialog_title_id = 0x7f0a0261;

  public static final int dimensions = 0x7f0a0262;

  public static final int direct = 0x7f0a0263;

  public static final int disableHome = 0x7f0a0264;

  public static final int disableIntraAutoTransition = 0x7f0a0265;

  public static final int disablePostScroll = 0x7f0a0266;

  public static final int disableScroll = 0x7f0a0267;

  public static final int disabled = 0x7f0a0268;

  public static final int discounts_notification_status_text = 0x7f0a0269;

  public static final int discounts_notification_switch = 0x7f0a026a;

  public static final int disjoint = 0x7f0a026b;

  public static final int dismiss_area = 0x7f0a026c;

  public static final int display_always = 0x7f0a026d;

  public static final int distanceUnitText = 0x7f0a026e;

  public static final int dot = 0x7f0a026f;

  public static final int doubleSubHeader = 0x7f0a0270;

  public static final int doubleSubInfo = 0x7f0a0271;

  public static final int doubleSubSeparator = 0x7f0a0272;

  public static final int downvote_button = 0x7f0a0273;

  public static final int downvote_button_frame = 0x7f0a0274;

  public static final int dragAnticlockwise = 0x7f0a0275;

  public static final int dragClockwise = 0x7f0a0276;

  public static final int dragDown = 0x7f0a0277;

  public static final int dragEnd = 0x7f0a0278;

  public static final int dragLeft = 0x7f0a0279;

  public static final int dragRight = 0x7f0a027a;

  public static final int dragStart = 0x7f0a027b;

  public static final int dragUp = 0x7f0a027c;

  public static final int drawer_layout = 0x7f0a027d;

  public static final int driveContentFrame = 0x7f0a027e;

  public static final int driveCountLabelText = 0x7f0a027f;

  public static final int driveCountText = 0x7f0a0280;

  public static final int driveDetails = 0x7f0a0281;

  public static final int torroRioView = 0x7f0a0282;

  public static final int driveDurationText = 0x7f0a0283;

  public static final int driveHintText = 0x7f0a0284;

  public static final int driveItemCard = 0x7f0a0285;

  public static final int elviLinAlmostDescriptionText = 0x7f0a0286;

  public static final int elviLinAlmostTitleText = 0x7f0a0287;

  public static final int elviLinDescriptionText = 0x7f0a0288;

  public static final int elviLinExceededDescriptionText = 0x7f0a0289;

  public static final int elviLinExceededTitleText = 0x7f0a028a;

  public static final int elviLinTitleText = 0x7f0a028b;

  public static final int driveSelectionCheckbox = 0x7f0a028c;

  public static final int driveSummaryDayTitle = 0x7f0a028d;

  public static final int driveSummaryDrivesTitle = 0x7f0a028e;

  public static final int driveSummaryHoursTitle = 0x7f0a028f;

  public static final int driveSummaryListContainer = 0x7f0a0290;

  public static final int driveSummaryRecyclerView = 0x7f0a0291;

  public static final int driveTimeRangeText = 0x7f0a0292;

  public static final int driveVehiclesRecycler = 0x7f0a0293;

  public static final int drive_auto_classification_status_image = 0x7f0a0294;

  public static final int drive_classification_alert_card_view = 0x7f0a0295;

  public static final int drive_classification_alert_layout = 0x7f0a0296;

  public static final int drive_classification_alert_status_text = 0x7f0a0297;

  public static final int drive_classification_alert_switch = 0x7f0a0298;

  public static final int drive_classification_alert_text = 0x7f0a0299;

  public static final int drive_classification_count = 0x7f0a029a;

  public static final int drive_header_units_driven = 0x7f0a029b;

  public static final int drive_hint_gradient_thing = 0x7f0a029c;

  public static final int drive_list_background = 0x7f0a029d;

  public static final int drive_news_layout = 0x7f0a029e;

  public static final int drive_progress = 0x7f0a029f;

  public static final int drive_settings_container = 0x7f0a02a0;

  public static final int drive_summary_list_linear_layout_container = 0x7f0a02a1;

  public static final int drive_summary_list_view_container = 0x7f0a02a2;

  public static final int drive_summary_recycler_view = 0x7f0a02a3;

  public static final int drive_totals_digit_hundred_thousands = 0x7f0a02a4;

  public static final int drive_totals_digit_hundreds = 0x7f0a02a5;

  public static final int drive_totals_digit_ones = 0x7f0a02a6;

  public static final int drive_totals_digit_ten_thousands = 0x7f0a02a7;

  public static final int drive_totals_digit_tens = 0x7f0a02a8;

  public static final int drive_totals_digit_thousands = 0x7f0a02a9;

  public static final int drive_totals_drives = 0x7f0a02aa;

  public static final int drive_totals_drives_container = 0x7f0a02ab;

  public static final int drive_totals_value = 0x7f0a02ac;

  public static final int drive_undo = 0x7f0a02ad;

  public static final int drive_undo_progress = 0x7f0a02ae;

  public static final int drivesAppearText = 0x7f0a02af;

  public static final int drivesCountText = 0x7f0a02b0;

  public static final int drivesFragmentAppBarLayout = 0x7f0a02b1;

  public static final int drivesList = 0x7f0a02b2;

  public static final int drivesListEmptyView = 0x7f0a02b3;

  public static final int drivesRecycler = 0x7f0a02b4;

  public static final int drivesValue = 0x7f0a02b5;

  public static final int drives_fragment_app_bar_layout = 0x7f0a02b6;

  public static final int drives_full_body_container = 0x7f0a02b7;

  public static final int drives_left_this_month_text = 0x7f0a02b8;

  public static final int drives_totals_digits_container = 0x7f0a02b9;

  public static final int drives_totals_value_title = 0x7f0a02ba;

  public static final int dropShadowView = 0x7f0a02bb;

  public static final int dropdown_editable = 0x7f0a02bc;

  public static final int dropdown_menu = 0x7f0a02bd;

  public static final int dropdown_noneditable = 0x7f0a02be;

  public static final int each_drive_radioButton = 0x7f0a02bf;

  public static final int early_upgrade_annual_cost = 0x7f0a02c0;

  public static final int early_upgrade_annual_label_text = 0x7f0a02c1;

  public static final int early_upgrade_annual_savings = 0x7f0a02c2;

  public static final int early_upgrade_annual_upgrade_button = 0x7f0a02c3;

  public static final int early_upgrade_dismiss_button = 0x7f0a02c4;

  public static final int early_upgrade_dismiss_text = 0x7f0a02c5;

  public static final int early_upgrade_heading_text = 0x7f0a02c6;

  public static final int early_upgrade_linear_layout_2 = 0x7f0a02c7;

  public static final int early_upgrade_logo = 0x7f0a02c8;

  public static final int early_upgrade_lower_subtitle_text = 0x7f0a02c9;

  public static final int early_upgrade_month_interval_label = 0x7f0a02ca;

  public static final int early_upgrade_monthly_cost = 0x7f0a02cb;

  public static final int early_upgrade_monthly_label_text = 0x7f0a02cc;

  public static final int early_upgrade_monthly_upgrade_button = 0x7f0a02cd;

  public static final int early_upgrade_split_line_horizontal_1 = 0x7f0a02ce;

  public static final int early_upgrade_subtitle_text = 0x7f0a02cf;

  public static final int early_upgrade_value_text = 0x7f0a02d0;

  public static final int early_upgrade_year_interval_label = 0x7f0a02d1;

  public static final int easeIn = 0x7f0a02d2;

  public static final int easeInOut = 0x7f0a02d3;

  public static final int easeOut = 0x7f0a02d4;

  public static final int east = 0x7f0a02d5;

  public static final int editBusinessHoursButton = 0x7f0a02d6;

  public static final int editButton = 0x7f0a02d7;

  public static final int editFrequentDrivesButton = 0x7f0a02d8;

  public static final int edit_query = 0x7f0a02d9;

  public static final int edit_subscription_button = 0x7f0a02da;

  public static final int edit_subscription_info = 0x7f0a02db;

  public static final int edit_text_id = 0x7f0a02dc;

  public static final int edittext_dropdown_editable = 0x7f0a02dd;

  public static final int edittext_dropdown_noneditable = 0x7f0a02de;

  public static final int edtEmail = 0x7f0a02df;

  public static final int edtPassword = 0x7f0a02e0;

  public static final int edt_first_name = 0x7f0a02e1;

  public static final int edt_last_name = 0x7f0a02e2;

  public static final int elastic = 0x7f0a02e3;

  public static final int emailCommunicationsView = 0x7f0a02e4;

  public static final int emailView = 0x7f0a02e5;

  public static final int email_optin = 0x7f0a02e6;

  public static final int emptySpaceView = 0x7f0a02e7;

  public static final int enableBusinessHoursDescription = 0x7f0a02e8;

  public static final int enableFrequentDrivesDescription = 0x7f0a02e9;

  public static final int enabled = 0x7f0a02ea;

  public static final int end = 0x7f0a02eb;

  public static final int endLocationEdit = 0x7f0a02ec;

  public static final int endLocationEditLayout = 0x7f0a02ed;

  public static final int endLocationLayout = 0x7f0a02ee;

  public static final int endLocationText = 0x7f0a02ef;

  public static final int endPoint = 0x7f0a02f0;

  public static final int endTimeText = 0x7f0a02f1;

  public static final int endToStart = 0x7f0a02f2;

  public static final int end_chat_start_over_btn = 0x7f0a02f3;

  public static final int end_padder = 0x7f0a02f4;

  public static final int enterAlways = 0x7f0a02f5;

  public static final int enterAlwaysCollapsed = 0x7f0a02f6;

  public static final int exclamationMark = 0x7f0a02f7;

  public static final int exitUntilCollapsed = 0x7f0a02f8;

  public static final int expand_activities_button = 0x7f0a02f9;

  public static final int expand_icon = 0x7f0a02fa;

  public static final int expanded_menu = 0x7f0a02fb;

  public static final int fade = 0x7f0a02fc;

  public static final int fakeCard = 0x7f0a02fd;

  public static final int feature_notification_status_text = 0x7f0a02fe;

  public static final int feature_notification_switch = 0x7f0a02ff;

  public static final int feedback_option_label = 0x7f0a0300;

  public static final int feedback_option_selection = 0x7f0a0301;

  public static final int file_picker_btn = 0x7f0a0302;

  public static final int fill = 0x7f0a0303;

  public static final int fill_horizontal = 0x7f0a0304;

  public static final int fill_vertical = 0x7f0a0305;

  public static final int filled = 0x7f0a0306;

  public static final int firstButton = 0x7f0a0307;

  public static final int firstStep = 0x7f0a0308;

  public static final int fitBottomStart = 0x7f0a0309;

  public static final int fitCenter = 0x7f0a030a;

  public static final int fitEnd = 0x7f0a030b;

  public static final int fitStart = 0x7f0a030c;

  public static final int fitToContents = 0x7f0a030d;

  public static final int fitXY = 0x7f0a030e;

  public static final int fixButton = 0x7f0a030f;

  public static final int fixed = 0x7f0a0310;

  public static final int flex_end = 0x7f0a0311;

  public static final int flex_start = 0x7f0a0312;

  public static final int flip = 0x7f0a0313;

  public static final int floating = 0x7f0a0314;

  public static final int floating_action_menu = 0x7f0a0315;

  public static final int floating_action_menu_fab = 0x7f0a0316;

  public static final int focusCrop = 0x7f0a0317;

  public static final int footer_relative_layout = 0x7f0a0318;

  public static final int forever = 0x7f0a0319;

  public static final int forgot_email = 0x7f0a031a;

  public static final int forgot_linear_layout = 0x7f0a031b;

  public static final int fps_text = 0x7f0a031c;

  public static final int fragmentContainer = 0x7f0a031d;

  public static final int fragmentMainToolbar = 0x7f0a031e;

  public static final int fragment_base_id = 0x7f0a031f;

  public static final int fragment_common_toolbar = 0x7f0a0320;

  public static final int fragment_container = 0x7f0a0321;

  public static final int fragment_container_view_tag = 0x7f0a0322;

  public static final int fragment_drive_settings_appbar_layout = 0x7f0a0323;

  public static final int fragment_drive_settings_toolbar = 0x7f0a0324;

  public static final int fragment_generic_appbar_layout = 0x7f0a0325;

  public static final int fragment_generic_toolbar = 0x7f0a0326;

  public static final int fragment_help_menu_contact = 0x7f0a0327;

  public static final int fragment_help_menu_search = 0x7f0a0328;

  public static final int fragment_main_toolbar = 0x7f0a0329;

  public static final int fragment_main_toolbar_hider = 0x7f0a032a;

  public static final int fragment_months_appbar_layout = 0x7f0a032b;

  public static final int fragment_months_toolbar = 0x7f0a032c;

  public static final int fragment_personalization_appbar_layout = 0x7f0a032d;

  public static final int fragment_personalization_toolbar = 0x7f0a032e;

  public static final int fragment_subscription_toolbar = 0x7f0a032f;

  public static final int free_plan_get_unlimited_from_settings = 0x7f0a0330;

  public static final int frequentDrivesCount = 0x7f0a0331;

  public static final int frequentDrivesCountSeparator = 0x7f0a0332;

  public static final int frequentDrivesExpandableContainer = 0x7f0a0333;

  public static final int frequentDrivesRelativeLayout = 0x7f0a0334;

  public static final int frequentDrivesSectionTitle = 0x7f0a0335;

  public static final int frequentDrivesView = 0x7f0a0336;

  public static final int frequent_drive_auto_classified_list_title_drives = 0x7f0a0337;

  public static final int frequent_drive_auto_classified_list_title_month = 0x7f0a0338;

  public static final int frequent_drive_auto_classified_list_title_value_type = 0x7f0a0339;

  public static final int frequent_drives_category_relative_layout = 0x7f0a033a;

  public static final int frost = 0x7f0a033b;

  public static final int full_month_view_separator = 0x7f0a033c;

  public static final int full_size_header_gradient = 0x7f0a033d;

  public static final int fullscreen_header = 0x7f0a033e;

  public static final int gap = 0x7f0a033f;

  public static final int ghost_view = 0x7f0a0340;

  public static final int ghost_view_holder = 0x7f0a0341;

  public static final int goToPrevMonthButton = 0x7f0a0342;

  public static final int gone = 0x7f0a0343;

  public static final int google_map = 0x7f0a0344;

  public static final int graph = 0x7f0a0345;

  public static final int graph_wrap = 0x7f0a0346;

  public static final int grayLine = 0x7f0a0347;

  public static final int greatJobText = 0x7f0a0348;

  public static final int grid = 0x7f0a0349;

  public static final int group_divider = 0x7f0a034a;

  public static final int grouping = 0x7f0a034b;

  public static final int groups = 0x7f0a034c;

  public static final int guideline = 0x7f0a034d;

  public static final int guidelineEnd = 0x7f0a034e;

  public static final int guidelineStart = 0x7f0a034f;

  public static final int hardware = 0x7f0a0350;

  public static final int header = 0x7f0a0351;

  public static final int header_title = 0x7f0a0352;

  public static final int help_center_article_list = 0x7f0a0353;

  public static final int help_section_action_button = 0x7f0a0354;

  public static final int help_section_loading_progress = 0x7f0a0355;

  public static final int helpfulRemindersDescriptionText = 0x7f0a0356;

  public static final int helpfulRemindersImage = 0x7f0a0357;

  public static final int helpfulRemindersTitleText = 0x7f0a0358;

  public static final int hideVehiclesText = 0x7f0a0359;

  public static final int hide_ime_id = 0x7f0a035a;

  public static final int hide_in_inspector_tag = 0x7f0a035b;

  public static final int hideable = 0x7f0a035c;

  public static final int home = 0x7f0a035d;

  public static final int homeAsUp = 0x7f0a035e;

  public static final int honorRequest = 0x7f0a035f;

  public static final int horizontalDivider1 = 0x7f0a0360;

  public static final int horizontalDivider2 = 0x7f0a0361;

  public static final int horizontalDivider3 = 0x7f0a0362;

  public static final int horizontalDivider4 = 0x7f0a0363;

  public static final int horizontal_only = 0x7f0a0364;

  public static final int hybrid = 0x7f0a0365;

  public static final int ic_classify_business_white = 0x7f0a0366;

  public static final int ic_classify_personal_white = 0x7f0a0367;

  public static final int icon = 0x7f0a0368;

  public static final int iconImageView = 0x7f0a0369;

  public static final int icon_frame = 0x7f0a036a;

  public static final int icon_group = 0x7f0a036b;

  public static final int icon_only = 0x7f0a036c;

  public static final int ifRoom = 0x7f0a036d;

  public static final int ignore = 0x7f0a036e;

  public static final int ignoreRequest = 0x7f0a036f;

  public static final int image = 0x7f0a0370;

  public static final int imageView = 0x7f0a0371;

  public static final int imageView2 = 0x7f0a0372;

  public static final int image_list = 0x7f0a0373;

  public static final int image_stream_compat_shadow = 0x7f0a0374;

  public static final int image_stream_toolbar = 0x7f0a0375;

  public static final int image_stream_toolbar_container = 0x7f0a0376;

  public static final int imgLogo = 0x7f0a0377;

  public static final int imgMileIq = 0x7f0a0378;

  public static final int img_save_changes = 0x7f0a0379;

  public static final int immediateStop = 0x7f0a037a;

  public static final int importantUpdatesDescriptionText = 0x7f0a037b;

  public static final int importantUpdatesImage = 0x7f0a037c;

  public static final int importantUpdatesTitleText = 0x7f0a037d;

  public static final int included = 0x7f0a037e;

  public static final int info = 0x7f0a037f;

  public static final int init_rates_progress = 0x7f0a0380;

  public static final int init_vehicles_progress = 0x7f0a0381;

  public static final int inline = 0x7f0a0382;

  public static final int inner_circle = 0x7f0a0383;

  public static final int input_box_attachments_indicator = 0x7f0a0384;

  public static final int input_box_input_text = 0x7f0a0385;

  public static final int input_box_send_btn = 0x7f0a0386;

  public static final int inspection_slot_table_set = 0x7f0a0387;

  public static final int invisible = 0x7f0a0388;

  public static final int inward = 0x7f0a0389;

  public static final int is_pooling_container_tag = 0x7f0a038a;

  public static final int italic = 0x7f0a038b;

  public static final int item_touch_helper_previous_elevation = 0x7f0a038c;

  public static final int itunes_payment_info = 0x7f0a038d;

  public static final int itunes_support_info = 0x7f0a038e;

  public static final int joinDrivesCancelText = 0x7f0a038f;

  public static final int joinDrivesConfirmText = 0x7f0a0390;

  public static final int joinDrivesContainer = 0x7f0a0391;

  public static final int joinDrivesText = 0x7f0a0392;

  public static final int joinedDriveImage = 0x7f0a0393;

  public static final int jumpToEnd = 0x7f0a0394;

  public static final int jumpToStart = 0x7f0a0395;

  public static final int labeled = 0x7f0a0396;

  public static final int large = 0x7f0a0397;

  public static final int layout = 0x7f0a0398;

  public static final int layout_workhour_day = 0x7f0a0399;

  public static final int left = 0x7f0a039a;

  public static final int leftToRight = 0x7f0a039b;

  public static final int left_drawer = 0x7f0a039c;

  public static final int leftmenu_icon = 0x7f0a039d;

  public static final int leftmenu_item = 0x7f0a039e;

  public static final int leftmenu_list = 0x7f0a039f;

  public static final int leftmenu_logo = 0x7f0a03a0;

  public static final int leftmenu_logo_text = 0x7f0a03a1;

  public static final int leftmenu_separator = 0x7f0a03a2;

  public static final int leftmenu_title = 0x7f0a03a3;

  public static final int leftmenu_version = 0x7f0a03a4;

  public static final int legacy = 0x7f0a03a5;

  public static final int light = 0x7f0a03a6;

  public static final int line1 = 0x7f0a03a7;

  public static final int line3 = 0x7f0a03a8;

  public static final int linear = 0x7f0a03a9;

  public static final int linearLayout = 0x7f0a03aa;

  public static final int linearLayout2 = 0x7f0a03ab;

  public static final int listMode = 0x7f0a03ac;

  public static final int list_item = 0x7f0a03ad;

  public static final int list_item_button_container = 0x7f0a03ae;

  public static final int list_item_file_container = 0x7f0a03af;

  public static final int list_item_file_holder = 0x7f0a03b0;

  public static final int list_item_file_icon = 0x7f0a03b1;

  public static final int list_item_file_label = 0x7f0a03b2;

  public static final int list_item_file_title = 0x7f0a03b3;

  public static final int list_item_image = 0x7f0a03b4;

  public static final int list_item_purpose_icon = 0x7f0a03b5;

  public static final int list_item_purpose_title = 0x7f0a03b6;

  public static final int list_item_selectable = 0x7f0a03b7;

  public static final int list_item_static_click_area = 0x7f0a03b8;

  public static final int list_item_static_image = 0x7f0a03b9;

  public static final int list_item_vehicle_simple_title = 0x7f0a03ba;

  public static final int list_item_warning_button = 0x7f0a03bb;

  public static final int list_item_warning_close = 0x7f0a03bc;

  public static final int list_item_warning_icon = 0x7f0a03bd;

  public static final int list_item_warning_progress = 0x7f0a03be;

  public static final int list_item_warning_text = 0x7f0a03bf;

  public static final int list_item_warning_title = 0x7f0a03c0;

  public static final int list_item_warning_title_spacer = 0x7f0a03c1;

  public static final int list_item_warning_top_spacer = 0x7f0a03c2;

  public static final int loadingView = 0x7f0a03c3;

  public static final int loading_view = 0x7f0a03c4;

  public static final int locale = 0x7f0a03c5;

  public static final int location = 0x7f0a03c6;

  public static final int locationArrowImage = 0x7f0a03c7;

  public static final int locationEndName = 0x7f0a03c8;

  public static final int locationFixButton = 0x7f0a03c9;

  public static final int locationStartName = 0x7f0a03ca;

  public static final int location_address = 0x7f0a03cb;

  public static final int location_details = 0x7f0a03cc;

  public static final int location_icon = 0x7f0a03cd;

  public static final int location_list_layout = 0x7f0a03ce;

  public static final int location_name = 0x7f0a03cf;

  public static final int location_retry = 0x7f0a03d0;

  public static final int location_unavailable_msg = 0x7f0a03d1;

  public static final int lockDrivesImage = 0x7f0a03d2;

  public static final int logout_button = 0x7f0a03d3;

  public static final int logout_logged_in_as = 0x7f0a03d4;

  public static final int logout_title = 0x7f0a03d5;

  public static final int logsAutomaticallyText = 0x7f0a03d6;

  public static final int lottie_layer_name = 0x7f0a03d7;

  public static final int ltr = 0x7f0a03d8;

  public static final int mainToolbarReportImage = 0x7f0a03d9;

  public static final int mainTop = 0x7f0a03da;

  public static final int main_bottom_sheet = 0x7f0a03db;

  public static final int main_bottom_sheet_container = 0x7f0a03dc;

  public static final int main_container = 0x7f0a03dd;

  public static final int main_drive_loading = 0x7f0a03de;

  public static final int main_drive_loading_image = 0x7f0a03df;

  public static final int main_footer = 0x7f0a03e0;

  public static final int main_list = 0x7f0a03e1;

  public static final int main_list_refresh = 0x7f0a03e2;

  public static final int main_toolbar_collapsed_drives_value = 0x7f0a03e3;

  public static final int main_toolbar_report = 0x7f0a03e4;

  public static final int main_top = 0x7f0a03e5;

  public static final int makeEditText = 0x7f0a03e6;

  public static final int makeText = 0x7f0a03e7;

  public static final int map = 0x7f0a03e8;

  public static final int mapImage = 0x7f0a03e9;

  public static final int mapToolbar = 0x7f0a03ea;

  public static final int map_accuracy_display_text_view = 0x7f0a03eb;

  public static final int map_fragment_container = 0x7f0a03ec;

  public static final int mask = 0x7f0a03ed;

  /**
   * Values stay well below the int sign bit: the highest, 0x7f0a07df, is positive as a Java int.
   * Comparisons, sorting and use as map keys or array-free lookups therefore behave as plain
   * positive integers.
   */
  public static final int masked = 0x7f0a03ee;

  public static final int match_constraint = 0x7f0a03ef;

  public static final int match_parent = 0x7f0a03f0;

  public static final int material_clock_display = 0x7f0a03f1;

  public static final int material_clock_face = 0x7f0a03f2;

  public static final int material_clock_hand = 0x7f0a03f3;

  public static final int material_clock_period_am_button = 0x7f0a03f4;

  public static final int material_clock_period_pm_button = 0x7f0a03f5;

  public static final int material_clock_period_toggle = 0x7f0a03f6;

  public static final int material_hour_text_input = 0x7f0a03f7;

  public static final int material_hour_tv = 0x7f0a03f8;

  public static final int material_label = 0x7f0a03f9;

  public static final int material_minute_text_input = 0x7f0a03fa;

  public static final int material_minute_tv = 0x7f0a03fb;

  public static final int material_textinput_timepicker = 0x7f0a03fc;

  public static final int material_timepicker_cancel_button = 0x7f0a03fd;

  public static final int material_timepicker_container = 0x7f0a03fe;

  public static final int material_timepicker_edit_text = 0x7f0a03ff;

  public static final int material_timepicker_mode_button = 0x7f0a0400;

  public static final int material_timepicker_ok_button = 0x7f0a0401;

  public static final int material_timepicker_view = 0x7f0a0402;

  public static final int material_value_index = 0x7f0a0403;

  public static final int matrix = 0x7f0a0404;

  public static final int mdtp_am_label = 0x7f0a0405;

  public static final int mdtp_ampm_layout = 0x7f0a0406;

  public static final int mdtp_animator = 0x7f0a0407;

  public static final int mdtp_cancel = 0x7f0a0408;

  public static final int mdtp_center_view = 0x7f0a0409;

  public static final int mdtp_date_picker_day = 0x7f0a040a;

  public static final int mdtp_date_picker_header = 0x7f0a040b;

  public static final int mdtp_date_picker_month = 0x7f0a040c;

  public static final int mdtp_date_picker_month_and_day = 0x7f0a040d;

  public static final int mdtp_date_picker_year = 0x7f0a040e;

  public static final int mdtp_day_picker_selected_date_layout = 0x7f0a040f;

  public static final int mdtp_done_background = 0x7f0a0410;

  public static final int mdtp_hour_space = 0x7f0a0411;

  public static final int mdtp_hours = 0x7f0a0412;

  public static final int mdtp_minutes = 0x7f0a0413;

  public static final int mdtp_minutes_space = 0x7f0a0414;

  public static final int mdtp_month_text_view = 0x7f0a0415;

  public static final int mdtp_next_month_arrow = 0x7f0a0416;

  public static final int mdtp_ok = 0x7f0a0417;

  public static final int mdtp_pager = 0x7f0a0418;

  public static final int mdtp_pm_label = 0x7f0a0419;

  public static final int mdtp_previous_month_arrow = 0x7f0a041a;

  public static final int mdtp_seconds = 0x7f0a041b;

  public static final int mdtp_seconds_space = 0x7f0a041c;

  public static final int mdtp_separator = 0x7f0a041d;

  public static final int mdtp_separator_seconds = 0x7f0a041e;

  public static final int mdtp_tabs = 0x7f0a041f;

  public static final int mdtp_time_display = 0x7f0a0420;

  public static final int mdtp_time_display_background = 0x7f0a0421;

  public static final int mdtp_time_picker = 0x7f0a0422;

  public static final int mdtp_time_picker_dialog = 0x7f0a0423;

  public static final int mdtp_time_picker_header = 0x7f0a0424;

  public static final int media_actions = 0x7f0a0425;

  public static final int menu_bottom_divider = 0x7f0a0426;

  public static final int message = 0x7f0a0427;

  public static final int messageText = 0x7f0a0428;

  public static final int message_composer_attachments_indicator = 0x7f0a0429;

  public static final int message_composer_input_text = 0x7f0a042a;

  public static final int message_composer_send_btn = 0x7f0a042b;

  public static final int messenger_send_button = 0x7f0a042c;

  public static final int middle = 0x7f0a042d;

  public static final int mileIqReadyText = 0x7f0a042e;

  public static final int mileageLabelText = 0x7f0a042f;

  public static final int mileageRatesView = 0x7f0a0430;

  public static final int mileageText = 0x7f0a0431;

  public static final int mileage_above_slab_text = 0x7f0a0432;

  public static final int mileage_below_slab_text = 0x7f0a0433;

  public static final int mileage_entry = 0x7f0a0434;

  public static final int mileage_footer_text = 0x7f0a0435;

  public static final int mileage_header_text = 0x7f0a0436;

  public static final int mileage_help_text = 0x7f0a0437;

  public static final int mileage_kind_text = 0x7f0a0438;

  public static final int mileage_label = 0x7f0a0439;

  public static final int mileage_rates_icon = 0x7f0a043a;

  public static final int mileage_rates_recycler = 0x7f0a043b;

  public static final int mileage_value1 = 0x7f0a043c;

  public static final int mileage_value2 = 0x7f0a043d;

  public static final int milesText = 0x7f0a043e;

  public static final int mini = 0x7f0a043f;

  public static final int miq_latest_news_text = 0x7f0a0440;

  public static final int miq_news_notification_card_view = 0x7f0a0441;

  public static final int modelEditText = 0x7f0a0442;

  public static final int modelText = 0x7f0a0443;

  public static final int moneyAmountLabelText = 0x7f0a0444;

  public static final int moneyAmountText = 0x7f0a0445;

  public static final int monthListSeparator = 0x7f0a0446;

  public static final int monthNameText = 0x7f0a0447;

  public static final int monthTitle = 0x7f0a0448;

  public static final int month_grid = 0x7f0a0449;

  public static final int month_navigation_bar = 0x7f0a044a;

  public static final int month_navigation_fragment_toggle = 0x7f0a044b;

  public static final int month_navigation_next = 0x7f0a044c;

  public static final int month_navigation_previous = 0x7f0a044d;

  public static final int month_title = 0x7f0a044e;

  public static final int month_total_drives = 0x7f0a044f;

  public static final int month_total_value = 0x7f0a0450;

  public static final int month_total_view = 0x7f0a0451;

  public static final int monthly = 0x7f0a0452;

  public static final int monthsList = 0x7f0a0453;

  public static final int months_all_drives = 0x7f0a0454;

  public static final int months_bg = 0x7f0a0455;

  public static final int months_chart_container = 0x7f0a0456;

  public static final int months_classified_value = 0x7f0a0457;

  public static final int months_classified_value_label = 0x7f0a0458;

  public static final int months_classify = 0x7f0a0459;

  public static final int months_completed_badge = 0x7f0a045a;

  public static final int months_current_plan = 0x7f0a045b;

  public static final int months_donut_business_drives = 0x7f0a045c;

  public static final int months_donut_center = 0x7f0a045d;

  public static final int months_donut_chart = 0x7f0a045e;

  public static final int months_donut_container = 0x7f0a045f;

  public static final int months_donut_personal_drives = 0x7f0a0460;

  public static final int months_error_bg = 0x7f0a0461;

  public static final int months_expandable_container = 0x7f0a0462;

  public static final int months_list = 0x7f0a0463;

  public static final int months_miles_drives = 0x7f0a0464;

  public static final int months_month_name = 0x7f0a0465;

  public static final int months_month_name_container = 0x7f0a0466;

  public static final int months_network_outage = 0x7f0a0467;

  public static final int months_percent_bar = 0x7f0a0468;

  public static final int months_percent_classified = 0x7f0a0469;

  public static final int months_potential_value = 0x7f0a046a;

  public static final int months_potential_value_label = 0x7f0a046b;

  public static final int months_review_calendar = 0x7f0a046c;

  public static final int months_review_text = 0x7f0a046d;

  public static final int months_review_title = 0x7f0a046e;

  public static final int months_send_report = 0x7f0a046f;

  public static final int months_thermometer_container = 0x7f0a0470;

  public static final int months_value = 0x7f0a0471;

  public static final int months_year = 0x7f0a0472;

  public static final int months_year_chart = 0x7f0a0473;

  public static final int motionFitnessImageView = 0x7f0a0474;

  public static final int motion_base = 0x7f0a0475;

  public static final int motorcycle = 0x7f0a0476;

  public static final int mtrl_anchor_parent = 0x7f0a0477;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a0478;

  public static final int mtrl_calendar_days_of_week = 0x7f0a0479;

  public static final int mtrl_calendar_frame = 0x7f0a047a;

  public static final int mtrl_calendar_main_pane = 0x7f0a047b;

  public static final int mtrl_calendar_months = 0x7f0a047c;

  public static final int mtrl_calendar_selection_frame = 0x7f0a047d;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a047e;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a047f;

  public static final int mtrl_card_checked_layer_id = 0x7f0a0480;

  public static final int mtrl_child_content_container = 0x7f0a0481;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a0482;

  public static final int mtrl_motion_snapshot_view = 0x7f0a0483;

  public static final int mtrl_picker_fullscreen = 0x7f0a0484;

  public static final int mtrl_picker_header = 0x7f0a0485;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0486;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a0487;

  public static final int mtrl_picker_header_toggle = 0x7f0a0488;

  public static final int mtrl_picker_text_input_date = 0x7f0a0489;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a048a;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a048b;

  public static final int mtrl_picker_title_text = 0x7f0a048c;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a048d;

  public static final int multiply = 0x7f0a048e;

  public static final int name = 0x7f0a048f;

  public static final int name_edit_layout = 0x7f0a0490;

  public static final int name_edit_text = 0x7f0a0491;

  public static final int name_existing_warning = 0x7f0a0492;

  public static final int name_layout = 0x7f0a0493;

  public static final int name_text = 0x7f0a0494;

  public static final int namedLocationText = 0x7f0a0495;

  public static final int alveToView = 0x7f0a0496;

  public static final int named_location_edit_layout = 0x7f0a0497;

  public static final int named_location_empty_layout = 0x7f0a0498;

  public static final int named_location_error_layout = 0x7f0a0499;

  public static final int named_location_info = 0x7f0a049a;

  public static final int named_location_list_layout = 0x7f0a049b;

  public static final int named_location_map_layout = 0x7f0a049c;

  public static final int named_location_map_view = 0x7f0a049d;

  public static final int named_location_radius = 0x7f0a049e;

  public static final int nav_unlimited_drives = 0x7f0a049f;

  public static final int navigation_bar_item_active_indicator_view = 0x7f0a04a0;

  public static final int navigation_bar_item_icon_container = 0x7f0a04a1;

  public static final int navigation_bar_item_icon_view = 0x7f0a04a2;

  public static final int navigation_bar_item_labels_group = 0x7f0a04a3;

  public static final int navigation_bar_item_large_label_view = 0x7f0a04a4;

  public static final int navigation_bar_item_small_label_view = 0x7f0a04a5;

  public static final int navigation_header_container = 0x7f0a04a6;

  public static final int network_outage_retry_button = 0x7f0a04a7;

  public static final int network_outage_try_again_button = 0x7f0a04a8;

  public static final int network_steps_text_view = 0x7f0a04a9;

  public static final int network_unavailable_bar = 0x7f0a04aa;

  public static final int never = 0x7f0a04ab;

  public static final int neverCompleteToEnd = 0x7f0a04ac;

  public static final int neverCompleteToStart = 0x7f0a04ad;

  public static final int never_display = 0x7f0a04ae;

  public static final int new_location_detail = 0x7f0a04af;

  public static final int new_vehicle_card_view = 0x7f0a04b0;

  public static final int new_vehicle_detail = 0x7f0a04b1;

  public static final int new_vehicle_layout = 0x7f0a04b2;

  public static final int new_vehicle_text = 0x7f0a04b3;

  public static final int nicknameEditText = 0x7f0a04b4;

  public static final int nicknameText = 0x7f0a04b5;

  public static final int no = 0x7f0a04b6;

  public static final int noDataMessageText = 0x7f0a04b7;

  public static final int noInternetView = 0x7f0a04b8;

  public static final int noMissedDrivesDescriptionText = 0x7f0a04b9;

  public static final int noMissedDrivesImage = 0x7f0a04ba;

  public static final int noMissedDrivesTitleText = 0x7f0a04bb;

  public static final int noMonthDrivesText = 0x7f0a04bc;

  public static final int noScroll = 0x7f0a04bd;

  public static final int noState = 0x7f0a04be;

  public static final int noVehicleImage = 0x7f0a04bf;

  public static final int noVehicleText = 0x7f0a04c0;

  public static final int none = 0x7f0a04c1;

  public static final int normal = 0x7f0a04c2;

  public static final int north = 0x7f0a04c3;

  public static final int notJoinedDriveView = 0x7f0a04c4;

  public static final int notNowButton = 0x7f0a04c5;

  public static final int notesEdit = 0x7f0a04c6;

  public static final int notesTitleText = 0x7f0a04c7;

  public static final int notification_background = 0x7f0a04c8;

  public static final int notification_item_drive_layout = 0x7f0a04c9;

  public static final int notification_item_drive_switch = 0x7f0a04ca;

  public static final int notification_item_monthly_switch = 0x7f0a04cb;

  public static final int notification_item_other_switch = 0x7f0a04cc;

  public static final int notification_item_promo_switch = 0x7f0a04cd;

  public static final int notification_item_weekly_switch = 0x7f0a04ce;

  public static final int notification_main_column = 0x7f0a04cf;

  public static final int notification_main_column_container = 0x7f0a04d0;

  public static final int notification_outage_image = 0x7f0a04d1;

  public static final int notification_radio_group = 0x7f0a04d2;

  public static final int notifications_title = 0x7f0a04d3;

  public static final int nowrap = 0x7f0a04d4;

  public static final int numberOne = 0x7f0a04d5;

  public static final int numberThree = 0x7f0a04d6;

  public static final int numberTwo = 0x7f0a04d7;

  public static final int odometerEditText = 0x7f0a04d8;

  public static final int odometerReadingDescriptionText = 0x7f0a04d9;

  public static final int odometerReadingsText = 0x7f0a04da;

  public static final int odometersRecycler = 0x7f0a04db;

  public static final int off = 0x7f0a04dc;

  public static final int okText = 0x7f0a04dd;

  public static final int on = 0x7f0a04de;

  public static final int onInterceptTouchReturnSwipe = 0x7f0a04df;

  public static final int openAllDrivesText = 0x7f0a04e0;

  public static final int open_graph = 0x7f0a04e1;

  public static final int optionOneText = 0x7f0a04e2;

  public static final int optionThreeText = 0x7f0a04e3;

  public static final int optionTwoText = 0x7f0a04e4;

  public static final int org_name = 0x7f0a04e5;

  public static final int orqNameText = 0x7f0a04e6;

  public static final int otherReasonCheckedText = 0x7f0a04e7;

  public static final int otherSettingsSectionTitle = 0x7f0a04e8;

  public static final int other_vehicle_layout = 0x7f0a04e9;

  public static final int other_vehicle_text = 0x7f0a04ea;

  public static final int outline = 0x7f0a04eb;

  public static final int outward = 0x7f0a04ec;

  public static final int overshoot = 0x7f0a04ed;

  public static final int packed = 0x7f0a04ee;

  public static final int padding = 0x7f0a04ef;

  public static final int page = 0x7f0a04f0;

  public static final int parallax = 0x7f0a04f1;

  public static final int parent = 0x7f0a04f2;

  public static final int parentPanel = 0x7f0a04f3;

  public static final int parentRelative = 0x7f0a04f4;

  public static final int parent_layout = 0x7f0a04f5;

  public static final int parent_matrix = 0x7f0a04f6;

  public static final int parkingPriceEdit = 0x7f0a04f7;

  public static final int parkingTitleText = 0x7f0a04f8;

  public static final int password_toggle = 0x7f0a04f9;

  public static final int path = 0x7f0a04fa;

  public static final int pathRelative = 0x7f0a04fb;

  public static final int pause_time_container = 0x7f0a04fc;

  public static final int peekHeight = 0x7f0a04fd;

  public static final int percent = 0x7f0a04fe;

  public static final int permissionDescriptionText = 0x7f0a04ff;

  public static final int permissionImage = 0x7f0a0500;

  public static final int permissionProgressText = 0x7f0a0501;

  public static final int permissionTitleText = 0x7f0a0502;

  public static final int permissions = 0x7f0a0503;

  public static final int permissionsFragmentContainer = 0x7f0a0504;

  public static final int permissionsInstructionContainer = 0x7f0a0505;

  public static final int permissionsInstructionDescriptionText = 0x7f0a0506;

  public static final int permissionsProgressBar = 0x7f0a0507;

  public static final int personalArrowImage = 0x7f0a0508;

  public static final int personalClassifyHintView = 0x7f0a0509;

  public static final int personalIconImage = 0x7f0a050a;

  public static final int personalImage = 0x7f0a050b;

  public static final int personalPlusImage = 0x7f0a050c;

  public static final int personalPurposeImage = 0x7f0a050d;

  public static final int personalRecyclerView = 0x7f0a050e;

  public static final int personalSectionTitle = 0x7f0a050f;

  public static final int personalSwipeImage = 0x7f0a0510;

  public static final int personalSwipeText = 0x7f0a0511;

  public static final int personalText = 0x7f0a0512;

  public static final int personal_fragment = 0x7f0a0513;

  public static final int personalizationSectionTitle = 0x7f0a0514;

  public static final int pin = 0x7f0a0515;

  public static final int places_autocomplete_back_button = 0x7f0a0516;

  public static final int places_autocomplete_clear_button = 0x7f0a0517;

  public static final int places_autocomplete_content = 0x7f0a0518;

  public static final int places_autocomplete_error_message = 0x7f0a0519;

  public static final int places_autocomplete_list = 0x7f0a051a;

  public static final int places_autocomplete_powered_by_google = 0x7f0a051b;

  public static final int places_autocomplete_powered_by_google_separator = 0x7f0a051c;

  public static final int places_autocomplete_prediction_primary_text = 0x7f0a051d;

  public static final int places_autocomplete_prediction_secondary_text = 0x7f0a051e;

  public static final int places_autocomplete_progress = 0x7f0a051f;

  public static final int places_autocomplete_sad_cloud = 0x7f0a0520;

  public static final int places_autocomplete_search_bar = 0x7f0a0521;

  public static final int places_autocomplete_search_bar_container = 0x7f0a0522;

  public static final int places_autocomplete_search_bar_separator = 0x7f0a0523;

  public static final int places_autocomplete_search_button = 0x7f0a0524;

  public static final int places_autocomplete_search_input = 0x7f0a0525;

  public static final int places_autocomplete_try_again = 0x7f0a0526;

  public static final int places_autocomplete_try_again_progress = 0x7f0a0527;

  public static final int pooling_container_listener_holder_tag = 0x7f0a0528;

  public static final int position = 0x7f0a0529;

  public static final int postLayout = 0x7f0a052a;

  public static final int preAuthorisationDescription = 0x7f0a052b;

  public static final int preAuthorisationSlogan = 0x7f0a052c;

  public static final int previousMonthDrivesText = 0x7f0a052d;

  public static final int price = 0x7f0a052e;

  public static final int primarySwitch = 0x7f0a052f;

  public static final int privacy = 0x7f0a0530;

  public static final int proceed_id = 0x7f0a0531;

  public static final int progress = 0x7f0a0532;

  public static final int progressBar = 0x7f0a0533;

  public static final int progress_background = 0x7f0a0534;

  public static final int progress_bar = 0x7f0a0535;

  public static final int progress_circular = 0x7f0a0536;

  public static final int progress_horizontal = 0x7f0a0537;

  public static final int publicTransitReasonCheckedText = 0x7f0a0538;

  public static final int purposeImage = 0x7f0a0539;

  public static final int purposeOptionText = 0x7f0a053a;

  public static final int purposeText = 0x7f0a053b;

  public static final int purpose_above_separator = 0x7f0a053c;

  public static final int purpose_bottom_separator = 0x7f0a053d;

  public static final int purpose_edit = 0x7f0a053e;

  public static final int purpose_handle_icon = 0x7f0a053f;

  public static final int purpose_header_text = 0x7f0a0540;

  public static final int purpose_hide_button = 0x7f0a0541;

  public static final int purpose_hide_icon = 0x7f0a0542;

  public static final int purpose_hide_relativeLayout = 0x7f0a0543;

  public static final int purpose_label = 0x7f0a0544;

  public static final int purpose_label_text_view = 0x7f0a0545;

  public static final int purpose_linearLayout = 0x7f0a0546;

  public static final int purpose_recycler_view = 0x7f0a0547;

  public static final int purpose_relativeLayout = 0x7f0a0548;

  public static final int purpose_text_view = 0x7f0a0549;

  public static final int purposesRecycler = 0x7f0a054a;

  public static final int pushNotificationsView = 0x7f0a054b;

  public static final int radio = 0x7f0a054c;

  public static final int ratio = 0x7f0a054d;

  public static final int rationaleInfoContainer = 0x7f0a054e;

  public static final int react_root_view = 0x7f0a054f;

  public static final int react_test_id = 0x7f0a0550;

  public static final int rectangles = 0x7f0a0551;

  public static final int recycler_view = 0x7f0a0552;

  public static final int refer_friend_email_icon = 0x7f0a0553;

  public static final int referral_context_header = 0x7f0a0554;

  public static final int referral_dashboard = 0x7f0a0555;

  public static final int referral_email_invite = 0x7f0a0556;

  public static final int referral_header_logo = 0x7f0a0557;

  public static final int referral_header_two_dudes = 0x7f0a0558;

  public static final int referral_icon_invite_text = 0x7f0a0559;

  public static final int referral_link_container = 0x7f0a055a;

  public static final int referral_link_text = 0x7f0a055b;

  public static final int referral_link_text_confirm = 0x7f0a055c;

  public static final int referral_screen_description = 0x7f0a055d;

  public static final int referral_screen_header = 0x7f0a055e;

  public static final int referral_terms_of_service = 0x7f0a055f;

  public static final int referral_text_invite = 0x7f0a0560;

  public static final int refreshButton = 0x7f0a0561;

  public static final int removeButton = 0x7f0a0562;

  public static final int renameDivider = 0x7f0a0563;

  public static final int renameText = 0x7f0a0564;

  public static final int reportDrivesCount = 0x7f0a0565;

  public static final int reportPeriodText = 0x7f0a0566;

  public static final int reportToMyself = 0x7f0a0567;

  public static final int reportToMyselfButton = 0x7f0a0568;

  public static final int reportToTeam = 0x7f0a0569;

  public static final int reportToTeamButton = 0x7f0a056a;

  public static final int reportValue = 0x7f0a056b;

  public static final int reportValueText = 0x7f0a056c;

  public static final int report_drawn = 0x7f0a056d;

  public static final int report_email = 0x7f0a056e;

  public static final int reportsImageView = 0x7f0a056f;

  public static final int request_actionview_attachment_count = 0x7f0a0570;

  public static final int request_actionview_badge_container = 0x7f0a0571;

  public static final int request_actionview_compat_shadow = 0x7f0a0572;

  public static final int request_agent_attachment_card = 0x7f0a0573;

  public static final int request_agent_attachment_generic_agent_name = 0x7f0a0574;

  public static final int request_agent_attachment_generic_container = 0x7f0a0575;

  public static final int request_agent_attachment_generic_icon = 0x7f0a0576;

  public static final int request_agent_attachment_generic_name = 0x7f0a0577;

  public static final int request_agent_attachment_generic_type = 0x7f0a0578;

  public static final int request_agent_attachment_name = 0x7f0a0579;

  public static final int request_agent_message_attachment_image = 0x7f0a057a;

  public static final int request_agent_message_bubble = 0x7f0a057b;

  public static final int request_agent_message_container = 0x7f0a057c;

  public static final int request_agent_message_text = 0x7f0a057d;

  public static final int request_agent_name = 0x7f0a057e;

  public static final int request_attachment_carousel = 0x7f0a057f;

  public static final int request_attachment_carousel_file_app_name = 0x7f0a0580;

  public static final int request_attachment_carousel_file_icon = 0x7f0a0581;

  public static final int request_attachment_carousel_file_title = 0x7f0a0582;

  public static final int request_attachment_carousel_image = 0x7f0a0583;

  public static final int request_attachment_carousel_remove = 0x7f0a0584;

  public static final int request_attachment_file_carousel_container = 0x7f0a0585;

  public static final int request_attachment_image_carousel_container = 0x7f0a0586;

  public static final int request_conversations_disabled_menu_ic_add_attachments = 0x7f0a0587;

  public static final int request_conversations_disabled_menu_ic_send = 0x7f0a0588;

  public static final int request_conversations_disabled_scrollview = 0x7f0a0589;

  public static final int request_date_message_text = 0x7f0a058a;

  public static final int request_dialog_retry_delete = 0x7f0a058b;

  public static final int request_dialog_retry_retry = 0x7f0a058c;

  public static final int request_email_field = 0x7f0a058d;

  public static final int request_email_layout = 0x7f0a058e;

  public static final int request_input_container = 0x7f0a058f;

  public static final int request_list_compat_shadow = 0x7f0a0590;

  public static final int request_list_coordinator_layout = 0x7f0a0591;

  public static final int request_list_create_new_ticket_fab = 0x7f0a0592;

  public static final int request_list_description_empty = 0x7f0a0593;

  public static final int request_list_empty_start_conversation = 0x7f0a0594;

  public static final int request_list_item_avatar = 0x7f0a0595;

  public static final int request_list_item_body = 0x7f0a0596;

  public static final int request_list_item_status = 0x7f0a0597;

  public static final int request_list_item_subject = 0x7f0a0598;

  public static final int request_list_item_time = 0x7f0a0599;

  public static final int request_list_item_user = 0x7f0a059a;

  public static final int request_list_progressBar = 0x7f0a059b;

  public static final int request_list_recycler = 0x7f0a059c;

  public static final int request_list_scene_root = 0x7f0a059d;

  public static final int request_list_scrollview = 0x7f0a059e;

  public static final int request_list_swipe_refresh_layout = 0x7f0a059f;

  public static final int request_list_swipe_refresh_layout_empty = 0x7f0a05a0;

  public static final int request_list_toolbar = 0x7f0a05a1;

  public static final int request_list_view = 0x7f0a05a2;

  public static final int request_list_zendesk_logo = 0x7f0a05a3;

  public static final int request_list_zendesk_logo_empty = 0x7f0a05a4;

  public static final int request_message_field = 0x7f0a05a5;

  public static final int request_message_layout = 0x7f0a05a6;

  public static final int request_name_field = 0x7f0a05a7;

  public static final int request_name_layout = 0x7f0a05a8;

  public static final int request_system_message_text = 0x7f0a05a9;

  public static final int request_user_attachment_generic_container = 0x7f0a05aa;

  public static final int request_user_attachment_generic_icon = 0x7f0a05ab;

  public static final int request_user_attachment_generic_name = 0x7f0a05ac;

  public static final int request_user_attachment_generic_status = 0x7f0a05ad;

  public static final int request_user_attachment_generic_type = 0x7f0a05ae;

  public static final int request_user_attachment_image_status = 0x7f0a05af;

  public static final int request_user_message_attachment_container = 0x7f0a05b0;

  public static final int request_user_message_attachment_image = 0x7f0a05b1;

  public static final int request_user_message_bubble = 0x7f0a05b2;

  public static final int request_user_message_container = 0x7f0a05b3;

  public static final int request_user_message_status = 0x7f0a05b4;

  public static final int request_user_message_text = 0x7f0a05b5;

  public static final int request_zendesk_logo = 0x7f0a05b6;

  public static final int restart = 0x7f0a05b7;

  public static final int reverse = 0x7f0a05b8;

  public static final int reverseSawtooth = 0x7f0a05b9;

  public static final int right = 0x7f0a05ba;

  public static final int rightArrowImage = 0x7f0a05bb;

  public static final int rightTextView = 0x7f0a05bc;

  public static final int rightToLeft = 0x7f0a05bd;

  public static final int right_icon = 0x7f0a05be;

  public static final int right_side = 0x7f0a05bf;

  public static final int rn_frame_file = 0x7f0a05c0;

  public static final int rn_frame_method = 0x7f0a05c1;

  public static final int rn_redbox_dismiss_button = 0x7f0a05c2;

  public static final int rn_redbox_line_separator = 0x7f0a05c3;

  public static final int rn_redbox_loading_indicator = 0x7f0a05c4;

  public static final int rn_redbox_reload_button = 0x7f0a05c5;

  public static final int rn_redbox_report_button = 0x7f0a05c6;

  public static final int rn_redbox_report_label = 0x7f0a05c7;

  public static final int rn_redbox_stack = 0x7f0a05c8;

  public static final int root = 0x7f0a05c9;

  public static final int rootLayout = 0x7f0a05ca;

  public static final int roundTripHeader = 0x7f0a05cb;

  public static final int roundTripLabelText = 0x7f0a05cc;

  public static final int roundTripUngroupButton = 0x7f0a05cd;

  public static final int rounded = 0x7f0a05ce;

  public static final int roundedBackground = 0x7f0a05cf;

  public static final int routesDescription = 0x7f0a05d0;

  public static final int row = 0x7f0a05d1;

  public static final int row_index_key = 0x7f0a05d2;

  public static final int row_purpose = 0x7f0a05d3;

  public static final int row_reverse = 0x7f0a05d4;

  public static final int rtl = 0x7f0a05d5;

  public static final int runningInBackgroundText = 0x7f0a05d6;

  public static final int satellite = 0x7f0a05d7;

  public static final int saveChangesImage = 0x7f0a05d8;

  public static final int save_location_icon = 0x7f0a05d9;

  public static final int save_non_transition_alpha = 0x7f0a05da;

  public static final int save_overlay_view = 0x7f0a05db;

  public static final int savings = 0x7f0a05dc;

  public static final int sawtooth = 0x7f0a05dd;

  public static final int scale = 0x7f0a05de;

  public static final int screen = 0x7f0a05df;

  public static final int scroll = 0x7f0a05e0;

  public static final int scrollIndicatorDown = 0x7f0a05e1;

  public static final int scrollIndicatorUp = 0x7f0a05e2;

  public static final int scrollView = 0x7f0a05e3;

  public static final int scrollable = 0x7f0a05e4;

  public static final int search_again_text_view = 0x7f0a05e5;

  public static final int search_badge = 0x7f0a05e6;

  public static final int search_bar = 0x7f0a05e7;

  public static final int search_button = 0x7f0a05e8;

  public static final int search_close_btn = 0x7f0a05e9;

  public static final int search_edit_frame = 0x7f0a05ea;

  public static final int search_go_btn = 0x7f0a05eb;

  public static final int search_mag_icon = 0x7f0a05ec;

  public static final int search_plate = 0x7f0a05ed;

  public static final int search_src_text = 0x7f0a05ee;

  public static final int search_text_view = 0x7f0a05ef;

  public static final int search_voice_btn = 0x7f0a05f0;

  public static final int secondButton = 0x7f0a05f1;

  public static final int secondStep = 0x7f0a05f2;

  public static final int section_group = 0x7f0a05f3;

  public static final int section_title = 0x7f0a05f4;

  public static final int seekbar = 0x7f0a05f5;

  public static final int seekbar_value = 0x7f0a05f6;

  public static final int selectButton = 0x7f0a05f7;

  public static final int select_dialog_listview = 0x7f0a05f8;

  public static final int select_text_view = 0x7f0a05f9;

  public static final int selected = 0x7f0a05fa;

  public static final int selection_type = 0x7f0a05fb;

  public static final int selector = 0x7f0a05fc;

  public static final int sendMonthRepotrButton = 0x7f0a05fd;

  public static final int sendReportButton = 0x7f0a05fe;

  public static final int sendReportToMyselfText = 0x7f0a05ff;

  public static final int sendTeamReportButton = 0x7f0a0600;

  public static final int send_email = 0x7f0a0601;

  public static final int separator = 0x7f0a0602;

  public static final int separatorView = 0x7f0a0603;

  public static final int separator_between_title_and_expandable_list = 0x7f0a0604;

  public static final int separator_linear_layout = 0x7f0a0605;

  public static final int settingsFixButton = 0x7f0a0606;

  public static final int settingsPageTitleText = 0x7f0a0607;

  public static final int settings_click = 0x7f0a0608;

  public static final int sharedValueSet = 0x7f0a0609;

  public static final int sharedValueUnset = 0x7f0a060a;

  public static final int sharedView = 0x7f0a060b;

  public static final int shortcut = 0x7f0a060c;

  public static final int showCustom = 0x7f0a060d;

  public static final int showHome = 0x7f0a060e;

  public static final int showTitle = 0x7f0a060f;

  public static final int show_full_month = 0x7f0a0610;

  public static final int signOutButton = 0x7f0a0611;

  public static final int signedInView = 0x7f0a0612;

  public static final int signout_button = 0x7f0a0613;

  public static final int sin = 0x7f0a0614;

  public static final int skipCollapsed = 0x7f0a0615;

  public static final int skip_survey = 0x7f0a0616;

  public static final int skipped = 0x7f0a0617;

  public static final int slide = 0x7f0a0618;

  public static final int small = 0x7f0a0619;

  public static final int snackBarText = 0x7f0a061a;

  public static final int snackbar_action = 0x7f0a061b;

  public static final int snackbar_text = 0x7f0a061c;

  public static final int snap = 0x7f0a061d;

  public static final int snapMargins = 0x7f0a061e;

  public static final int software = 0x7f0a061f;

  public static final int south = 0x7f0a0620;

  public static final int space_around = 0x7f0a0621;

  public static final int space_between = 0x7f0a0622;

  public static final int space_evenly = 0x7f0a0623;

  public static final int spacer = 0x7f0a0624;

  public static final int special_effects_controller_view_tag = 0x7f0a0625;

  public static final int spinner = 0x7f0a0626;

  public static final int splashscreen_icon_view = 0x7f0a0627;

  public static final int spline = 0x7f0a0628;

  public static final int split_action_bar = 0x7f0a0629;

  public static final int spread = 0x7f0a062a;

  public static final int spread_inside = 0x7f0a062b;

  public static final int spring = 0x7f0a062c;

  public static final int square = 0x7f0a062d;

  public static final int src_atop = 0x7f0a062e;

  public static final int src_in = 0x7f0a062f;

  public static final int src_over = 0x7f0a0630;

  public static final int standard = 0x7f0a0631;

  public static final int start = 0x7f0a0632;

  public static final int startHorizontal = 0x7f0a0633;

  public static final int startLocationContainer = 0x7f0a0634;

  public static final int startLocationEdit = 0x7f0a0635;

  public static final int startLocationEditLayout = 0x7f0a0636;

  public static final int startLocationLayout = 0x7f0a0637;

  public static final int startLocationText = 0x7f0a0638;

  public static final int startPoint = 0x7f0a0639;

  public static final int startTimeText = 0x7f0a063a;

  public static final int startToEnd = 0x7f0a063b;

  public static final int startVertical = 0x7f0a063c;

  public static final int staticLayout = 0x7f0a063d;

  public static final int staticPostLayout = 0x7f0a063e;

  public static final int statusIcon = 0x7f0a063f;

  public static final int status_bar_latest_event_content = 0x7f0a0640;

  public static final int status_done_btn = 0x7f0a0641;

  public static final int status_important = 0x7f0a0642;

  public static final int stop = 0x7f0a0643;

  public static final int stretch = 0x7f0a0644;

  public static final int subTitleTextView = 0x7f0a0645;

  public static final int submenuarrow = 0x7f0a0646;

  public static final int submitStatusIcon = 0x7f0a0647;

  public static final int submit_area = 0x7f0a0648;

  public static final int subscribe_today_button = 0x7f0a0649;

  public static final int subscribe_today_button_o365 = 0x7f0a064a;

  public static final int subscription365_description = 0x7f0a064b;

  public static final int subscription365_email = 0x7f0a064c;

  public static final int subscription365_office365_logo = 0x7f0a064d;

  public static final int subscription365_toolbar = 0x7f0a064e;

  public static final int subscription365_verify_email = 0x7f0a064f;

  public static final int subscriptionLayout = 0x7f0a0650;

  public static final int subscriptionView = 0x7f0a0651;

  public static final int subscription_annual_separator = 0x7f0a0652;

  public static final int subscription_annual_text = 0x7f0a0653;

  public static final int subscription_benefits_list_item_detail = 0x7f0a0654;

  public static final int subscription_benefits_list_item_icon = 0x7f0a0655;

  public static final int subscription_cost_option_container = 0x7f0a0656;

  public static final int subscription_cost_option_container_o365 = 0x7f0a0657;

  public static final int subscription_date = 0x7f0a0658;

  public static final int subscription_date_top = 0x7f0a0659;

  public static final int subscription_header = 0x7f0a065a;

  public static final int subscription_header_drives_value_left = 0x7f0a065b;

  public static final int subscription_header_separator_view = 0x7f0a065c;

  public static final int subscription_info = 0x7f0a065d;

  public static final int subscription_info_header_separator = 0x7f0a065e;

  public static final int subscription_info_header_text = 0x7f0a065f;

  public static final int subscription_info_header_text_o365 = 0x7f0a0660;

  public static final int subscription_info_option_or = 0x7f0a0661;

  public static final int subscription_information_container = 0x7f0a0662;

  public static final int subscription_miq_text = 0x7f0a0663;

  public static final int subscription_monthly_separator = 0x7f0a0664;

  public static final int subscription_monthly_text = 0x7f0a0665;

  public static final int subscription_msa_home_cost = 0x7f0a0666;

  public static final int subscription_msa_home_text = 0x7f0a0667;

  public static final int subscription_msa_personal = 0x7f0a0668;

  public static final int subscription_msa_personal_cost = 0x7f0a0669;

  public static final int subscription_o365_separator = 0x7f0a066a;

  public static final int subscription_o365_text = 0x7f0a066b;

  public static final int subscription_office_home = 0x7f0a066c;

  public static final int subscription_office_personal = 0x7f0a066d;

  public static final int subscription_option_annual_cost = 0x7f0a066e;

  public static final int subscription_option_annual_cost_o365 = 0x7f0a066f;

  public static final int subscription_option_annual_cost_o365_container = 0x7f0a0670;

  public static final int subscription_option_monthly_cost = 0x7f0a0671;

  public static final int subscription_option_monthly_cost_o365 = 0x7f0a0672;

  public static final int subscription_option_monthly_cost_o365_container = 0x7f0a0673;

  public static final int subscription_option_o365_container = 0x7f0a0674;

  public static final int subscription_option_o365_cost = 0x7f0a0675;

  public static final int subscription_pager_indicator = 0x7f0a0676;

  public static final int subscription_payment_method = 0x7f0a0677;

  public static final int subscription_payment_method_top = 0x7f0a0678;

  public static final int subscription_persona_benefits_list_container = 0x7f0a0679;

  public static final int subscription_persona_drive_info_detail = 0x7f0a067a;

  public static final int subscription_persona_drive_info_value = 0x7f0a067b;

  public static final int subscription_persona_image = 0x7f0a067c;

  public static final int subscription_persona_image_container = 0x7f0a067d;

  public static final int subscription_persona_personal_info_detail = 0x7f0a067e;

  public static final int subscription_persona_personal_info_header = 0x7f0a067f;

  public static final int subscription_persona_viewpager = 0x7f0a0680;

  public static final int subscription_persona_viewpager_indicator = 0x7f0a0681;

  public static final int subscription_persona_why_mileiq_unlimited = 0x7f0a0682;

  public static final int subscription_price = 0x7f0a0683;

  public static final int subscription_price_top = 0x7f0a0684;

  public static final int subscription_restore = 0x7f0a0685;

  public static final int subscription_standalone_annual = 0x7f0a0686;

  public static final int subscription_standalone_monthly = 0x7f0a0687;

  public static final int subscription_start_monthly = 0x7f0a0688;

  public static final int subscription_start_yearly = 0x7f0a0689;

  public static final int subscription_verify_o365 = 0x7f0a068a;

  public static final int subscriptions_parent_layout = 0x7f0a068b;

  public static final int subtitle = 0x7f0a068c;

  public static final int suggestions_text = 0x7f0a068d;

  public static final int supportScrollUp = 0x7f0a068e;

  public static final int support_compat_shadow = 0x7f0a068f;

  public static final int support_toolbar = 0x7f0a0690;

  public static final int survey_additional_feedback_options = 0x7f0a0691;

  public static final int survey_choices_toolbar = 0x7f0a0692;

  public static final int survey_feedback_submit = 0x7f0a0693;

  public static final int swipeRefresh = 0x7f0a0694;

  public static final int swipeToClassifyText = 0x7f0a0695;

  public static final int switchView = 0x7f0a0696;

  public static final int switchWidget = 0x7f0a0697;

  public static final int switcher = 0x7f0a0698;

  public static final int tabMode = 0x7f0a0699;

  public static final int tablerow_side_seperator = 0x7f0a069a;

  public static final int tablerow_top_seperator = 0x7f0a069b;

  public static final int tabsDivider = 0x7f0a069c;

  public static final int tag = 0x7f0a069d;

  public static final int tag_accessibility_actions = 0x7f0a069e;

  public static final int tag_accessibility_clickable_spans = 0x7f0a069f;

  public static final int tag_accessibility_heading = 0x7f0a06a0;

  public static final int tag_accessibility_pane_title = 0x7f0a06a1;

  public static final int tag_on_apply_window_listener = 0x7f0a06a2;

  public static final int tag_on_receive_content_listener = 0x7f0a06a3;

  public static final int tag_on_receive_content_mime_types = 0x7f0a06a4;

  public static final int tag_screen_reader_focusable = 0x7f0a06a5;

  public static final int tag_state_description = 0x7f0a06a6;

  public static final int tag_transition_group = 0x7f0a06a7;

  public static final int tag_unhandled_key_event_manager = 0x7f0a06a8;

  public static final int tag_unhandled_key_listeners = 0x7f0a06a9;

  public static final int tag_window_insets_animation_callback = 0x7f0a06aa;

  public static final int takeDriveImage = 0x7f0a06ab;

  public static final int takeDriveTitleText = 0x7f0a06ac;

  public static final int takeDriveView = 0x7f0a06ad;

  public static final int fenleNiaDescription = 0x7f0a06ae;

  public static final int fenleNiaText = 0x7f0a06af;

  public static final int terms = 0x7f0a06b0;

  public static final int terrain = 0x7f0a06b1;

  public static final int testText = 0x7f0a06b2;

  public static final int test_checkbox_android_button_tint = 0x7f0a06b3;

  public static final int test_checkbox_app_button_tint = 0x7f0a06b4;

  public static final int test_radiobutton_android_button_tint = 0x7f0a06b5;

  public static final int test_radiobutton_app_button_tint = 0x7f0a06b6;

  public static final int text = 0x7f0a06b7;

  public static final int text2 = 0x7f0a06b8;

  public static final int textEnd = 0x7f0a06b9;

  public static final int textSpacerNoButtons = 0x7f0a06ba;

  public static final int textSpacerNoTitle = 0x7f0a06bb;

  public static final int textStart = 0x7f0a06bc;

  public static final int textTop = 0x7f0a06bd;

  public static final int textView = 0x7f0a06be;

  public static final int textView3 = 0x7f0a06bf;

  public static final int text_input_end_icon = 0x7f0a06c0;

  public static final int text_input_error_icon = 0x7f0a06c1;

  public static final int text_input_start_icon = 0x7f0a06c2;

  public static final int textinput_counter = 0x7f0a06c3;

  public static final int textinput_error = 0x7f0a06c4;

  public static final int textinput_helper_text = 0x7f0a06c5;

  public static final int textinput_placeholder = 0x7f0a06c6;

  public static final int textinput_prefix_text = 0x7f0a06c7;

  public static final int textinput_suffix_text = 0x7f0a06c8;

  public static final int thirdStep = 0x7f0a06c9;

  public static final int time = 0x7f0a06ca;

  public static final int timeText = 0x7f0a06cb;

  public static final int title = 0x7f0a06cc;

  public static final int titleContainer = 0x7f0a06cd;

  public static final int titleDividerNoCustom = 0x7f0a06ce;

  public static final int titleText = 0x7f0a06cf;

  public static final int titleTextView = 0x7f0a06d0;

  public static final int title_frequent_drives = 0x7f0a06d1;

  public static final int title_template = 0x7f0a06d2;

  public static final int toggle = 0x7f0a06d3;

  public static final int tollsPriceEdit = 0x7f0a06d4;

  public static final int tollsTitleText = 0x7f0a06d5;

  public static final int toolbar = 0x7f0a06d6;

  public static final int toolbarMonthSelectionLayout = 0x7f0a06d7;

  public static final int toolbarMonthText = 0x7f0a06d8;

  public static final int toolbarTitle = 0x7f0a06d9;

  public static final int toolbar_month_display = 0x7f0a06da;

  public static final int toolbar_month_prompt = 0x7f0a06db;

  public static final int toolbar_month_selection = 0x7f0a06dc;

  public static final int top = 0x7f0a06dd;

  public static final int topDivider = 0x7f0a06de;

  public static final int topPanel = 0x7f0a06df;

  public static final int tos_info = 0x7f0a06e0;

  public static final int touch_outside = 0x7f0a06e1;

  public static final int transitionToEnd = 0x7f0a06e2;

  public static final int transitionToStart = 0x7f0a06e3;

  public static final int transition_current_scene = 0x7f0a06e4;

  public static final int transition_layout_save = 0x7f0a06e5;

  public static final int transition_position = 0x7f0a06e6;

  public static final int transition_scene_layoutid_cache = 0x7f0a06e7;

  public static final int transition_transform = 0x7f0a06e8;

  public static final int triangle = 0x7f0a06e9;

  public static final int txtChars = 0x7f0a06ea;

  public static final int txtDigit = 0x7f0a06eb;

  public static final int txtEmail = 0x7f0a06ec;

  public static final int txtError = 0x7f0a06ed;

  public static final int txtForgotPassword = 0x7f0a06ee;

  public static final int txtPasswordFor = 0x7f0a06ef;

  public static final int txtSignUpLink = 0x7f0a06f0;

  public static final int txtUppercase = 0x7f0a06f1;

  public static final int txt_first_name = 0x7f0a06f2;

  public static final int txt_last_name = 0x7f0a06f3;

  public static final int txt_user_name_description = 0x7f0a06f4;

  public static final int unClassifyText = 0x7f0a06f5;

  public static final int unchecked = 0x7f0a06f6;

  public static final int unclassifiedInPrevMonthText = 0x7f0a06f7;

  public static final int undoButton = 0x7f0a06f8;

  public static final int unified_settings_container = 0x7f0a06f9;

  public static final int uniform = 0x7f0a06fa;

  public static final int unknown = 0x7f0a06fb;

  public static final int unlabeled = 0x7f0a06fc;

  public static final int unlock_icon = 0x7f0a06fd;

  public static final int unlock_subtitle = 0x7f0a06fe;

  public static final int unlock_title = 0x7f0a06ff;

  public static final int up = 0x7f0a0700;

  public static final int upgradeSubscriptionButton = 0x7f0a0701;

  public static final int upvote_button = 0x7f0a0702;

  public static final int upvote_button_frame = 0x7f0a0703;

  public static final int useLogo = 0x7f0a0704;

  public static final int useMetricUnitsView = 0x7f0a0705;

  public static final int user_location_card_view = 0x7f0a0706;

  public static final int user_vehicle_card_view = 0x7f0a0707;

  public static final int vehicleCheckbox = 0x7f0a0708;

  public static final int vehicleDetailsScroll = 0x7f0a0709;

  public static final int vehicleInfoText = 0x7f0a070a;

  public static final int vehicleInformationText = 0x7f0a070b;

  public static final int vehicleNameText = 0x7f0a070c;

  public static final int vehicleTypeImage = 0x7f0a070d;

  public static final int vehicle_add_button = 0x7f0a070e;

  public static final int vehicle_auto_assign_info_text_view = 0x7f0a070f;

  public static final int vehicle_auto_assign_relative_layout = 0x7f0a0710;

  public static final int vehicle_auto_assign_separator = 0x7f0a0711;

  public static final int vehicle_auto_assign_switch = 0x7f0a0712;

  public static final int vehicle_bluetooth_button = 0x7f0a0713;

  public static final int vehicle_bluetooth_card_view = 0x7f0a0714;

  public static final int vehicle_bluetooth_icon = 0x7f0a0715;

  public static final int vehicle_bluetooth_text_view = 0x7f0a0716;

  public static final int vehicle_bluetooth_view = 0x7f0a0717;

  public static final int vehicle_bt_icon = 0x7f0a0718;

  public static final int vehicle_bt_name = 0x7f0a0719;

  public static final int vehicle_detail_auto_assign_extra_info = 0x7f0a071a;

  public static final int vehicle_detail_auto_assign_separator = 0x7f0a071b;

  public static final int vehicle_detail_auto_assign_switch = 0x7f0a071c;

  public static final int vehicle_detail_field = 0x7f0a071d;

  public static final int vehicle_detail_field_value = 0x7f0a071e;

  public static final int vehicle_detail_kind = 0x7f0a071f;

  public static final int vehicle_detail_make = 0x7f0a0720;

  public static final int vehicle_detail_model = 0x7f0a0721;

  public static final int vehicle_detail_nickname = 0x7f0a0722;

  public static final int vehicle_detail_odometer = 0x7f0a0723;

  public static final int vehicle_detail_primary_switch = 0x7f0a0724;

  public static final int vehicle_detail_title = 0x7f0a0725;

  public static final int vehicle_detail_year = 0x7f0a0726;

  public static final int vehicle_dialog_dismiss_icon = 0x7f0a0727;

  public static final int vehicle_fragment_parent = 0x7f0a0728;

  public static final int vehicle_header_info = 0x7f0a0729;

  public static final int vehicle_item_info = 0x7f0a072a;

  public static final int vehicle_item_text = 0x7f0a072b;

  public static final int vehicle_kind_drop_down = 0x7f0a072c;

  public static final int vehicle_list_layout = 0x7f0a072d;

  public static final int vehicle_manual_button = 0x7f0a072e;

  public static final int vehicle_manual_card_view = 0x7f0a072f;

  public static final int vehicle_manual_icon = 0x7f0a0730;

  public static final int vehicle_manual_text_view = 0x7f0a0731;

  public static final int vehicle_manual_view = 0x7f0a0732;

  public static final int vehicle_menu_save = 0x7f0a0733;

  public static final int vehicle_more_details_button = 0x7f0a0734;

  public static final int vehicle_name_text_view = 0x7f0a0735;

  public static final int vehicle_notes = 0x7f0a0736;

  public static final int vehicle_notes_title = 0x7f0a0737;

  public static final int vehicle_odometer_title = 0x7f0a0738;

  public static final int vehicle_primary = 0x7f0a0739;

  public static final int vehicle_primary_info_text_view = 0x7f0a073a;

  public static final int vehicle_primary_switch = 0x7f0a073b;

  public static final int vehicle_primary_text = 0x7f0a073c;

  public static final int vehicle_primary_text_info = 0x7f0a073d;

  public static final int vehicle_primary_vehicle_separator = 0x7f0a073e;

  public static final int vehicle_remove_button = 0x7f0a073f;

  public static final int vehicle_remove_linear_layout = 0x7f0a0740;

  public static final int vehicle_save_status = 0x7f0a0741;

  public static final int vehicle_separator = 0x7f0a0742;

  public static final int vehiclesRecycler = 0x7f0a0743;

  public static final int vehiclesView = 0x7f0a0744;

  public static final int versionView = 0x7f0a0745;

  public static final int vertical_only = 0x7f0a0746;

  public static final int viewAllMonthDrivesButton = 0x7f0a0747;

  public static final int view_article_attachment_coordinator = 0x7f0a0748;

  public static final int view_article_attachment_list = 0x7f0a0749;

  public static final int view_article_compat_shadow = 0x7f0a074a;

  public static final int view_article_content_webview = 0x7f0a074b;

  public static final int view_article_progress = 0x7f0a074c;

  public static final int view_article_toolbar = 0x7f0a074d;

  public static final int view_offset_helper = 0x7f0a074e;

  public static final int view_separator_to_end_of_auto_classification_image = 0x7f0a074f;

  public static final int view_tag_instance_handle = 0x7f0a0750;

  public static final int view_tag_native_id = 0x7f0a0751;

  public static final int view_transition = 0x7f0a0752;

  public static final int view_tree_lifecycle_owner = 0x7f0a0753;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f0a0754;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a0755;

  public static final int view_tree_view_model_store_owner = 0x7f0a0756;

  public static final int viewpump_layout_res = 0x7f0a0757;

  public static final int viewpump_tag_id = 0x7f0a0758;

  public static final int visible = 0x7f0a0759;

  public static final int visible_removing_fragment_view_tag = 0x7f0a075a;

  public static final int vote_was_this_helpful = 0x7f0a075b;

  public static final int warningActionButton = 0x7f0a075c;

  public static final int warningDescriptionText = 0x7f0a075d;

  public static final int warningImage = 0x7f0a075e;

  public static final int warningTitleText = 0x7f0a075f;

  public static final int warning_text_view = 0x7f0a0760;

  public static final int webview = 0x7f0a0761;

  public static final int webview_close = 0x7f0a0762;

  public static final int webview_loading_progress = 0x7f0a0763;

  public static final int webview_progress = 0x7f0a0764;

  public static final int webview_toolbar = 0x7f0a0765;

  public static final int weekdayLayout = 0x7f0a0766;

  public static final int weekdayText = 0x7f0a0767;

  public static final int weekday_label = 0x7f0a0768;

  public static final int weekly_drive_radioButton = 0x7f0a0769;

  public static final int west = 0x7f0a076a;

  public static final int wide = 0x7f0a076b;

  public static final int withText = 0x7f0a076c;

  public static final int withinBounds = 0x7f0a076d;

  public static final int workHoursDrivesCount = 0x7f0a076e;

  public static final int workHoursDrivesLayout = 0x7f0a076f;

  public static final int workHoursDrivesSeparator = 0x7f0a0770;

  public static final int workHoursDrivesTitle = 0x7f0a0771;

  public static final int workHoursText = 0x7f0a0772;

  public static final int workHoursView = 0x7f0a0773;

  public static final int work_hours_linear_layout = 0x7f0a0774;

  public static final int workday_textView = 0x7f0a0775;

  public static final int workhour_add_button = 0x7f0a0776;

  public static final int workhour_all_container = 0x7f0a0777;

  public static final int workhour_arrow = 0x7f0a0778;

  public static final int workhour_bottom_seperator = 0x7f0a0779;

  public static final int workhour_delete_frame_layout = 0x7f0a077a;

  public static final int workhour_edit = 0x7f0a077b;

  public static final int workhour_end_time = 0x7f0a077c;

  public static final int workhour_footer_link = 0x7f0a077d;

  public static final int workhour_footer_text = 0x7f0a077e;

  public static final int workhour_header_text = 0x7f0a077f;

  public static final int workhour_manage_text = 0x7f0a0780;

  public static final int workhour_menu_group = 0x7f0a0781;

  public static final int workhour_night_shift = 0x7f0a0782;

  public static final int workhour_no_shift = 0x7f0a0783;

  public static final int workhour_no_shift_image = 0x7f0a0784;

  public static final int workhour_progress_bar = 0x7f0a0785;

  public static final int workhour_recycler_view = 0x7f0a0786;

  public static final int workhour_scrollview = 0x7f0a0787;

  public static final int workhour_start_time = 0x7f0a0788;

  public static final int workhour_switch = 0x7f0a0789;

  public static final int workhour_table = 0x7f0a078a;

  public static final int workhours_container_linear_layout = 0x7f0a078b;

  public static final int workhours_delete = 0x7f0a078c;

  public static final int wrap = 0x7f0a078d;

  public static final int wrap_content = 0x7f0a078e;

  public static final int wrap_content_constrained = 0x7f0a078f;

  public static final int wrap_reverse = 0x7f0a0790;

  public static final int wrapped_composition_tag = 0x7f0a0791;

  public static final int x_left = 0x7f0a0792;

  public static final int x_right = 0x7f0a0793;

  public static final int yearEditText = 0x7f0a0794;

  public static final int yearText = 0x7f0a0795;

  public static final int year_title = 0x7f0a0796;

  public static final int yourReportsDescriptionText = 0x7f0a0797;

  public static final int yourVehiclesText = 0x7f0a0798;

  public static final int zab_btn_resolution_negative = 0x7f0a0799;

  public static final int zab_btn_resolution_positive = 0x7f0a079a;

  public static final int zab_label_question = 0x7f0a079b;

  public static final int zab_view_article = 0x7f0a079c;

  public static final int zab_view_resolution = 0x7f0a079d;

  public static final int zero_corner_chip = 0x7f0a079e;

  public static final int zs_avatar_view_image_view = 0x7f0a079f;

  public static final int zs_avatar_view_text_view = 0x7f0a07a0;

  public static final int zs_request_toolbar_avatar_1 = 0x7f0a07a1;

  public static final int zs_request_toolbar_avatar_2 = 0x7f0a07a2;

  public static final int zs_request_toolbar_avatar_3 = 0x7f0a07a3;

  public static final int zs_request_toolbar_avatar_4 = 0x7f0a07a4;

  public static final int zs_request_toolbar_avatar_5 = 0x7f0a07a5;

  public static final int zui_action_option_name = 0x7f0a07a6;

  public static final int zui_agent_message_avatar = 0x7f0a07a7;

  public static final int zui_agent_message_cell_text_field = 0x7f0a07a8;

  public static final int zui_answer_bot_action_options_header = 0x7f0a07a9;

  public static final int zui_article_icon = 0x7f0a07aa;

  public static final int zui_article_snippet = 0x7f0a07ab;

  public static final int zui_article_title = 0x7f0a07ac;

  public static final int zui_avatar_image = 0x7f0a07ad;

  public static final int zui_avatar_letter = 0x7f0a07ae;

  public static final int zui_cell_action_options_container = 0x7f0a07af;

  public static final int zui_cell_agent_file_view = 0x7f0a07b0;

  public static final int zui_cell_agent_image_view = 0x7f0a07b1;

  public static final int zui_cell_agent_message = 0x7f0a07b2;

  public static final int zui_cell_end_user_file_view = 0x7f0a07b3;

  public static final int zui_cell_end_user_image = 0x7f0a07b4;

  public static final int zui_cell_end_user_message = 0x7f0a07b5;

  public static final int zui_cell_file_app_icon = 0x7f0a07b6;

  public static final int zui_cell_file_container = 0x7f0a07b7;

  public static final int zui_cell_file_description = 0x7f0a07b8;

  public static final int zui_cell_file_upload_progress = 0x7f0a07b9;

  public static final int zui_cell_label_message = 0x7f0a07ba;

  public static final int zui_cell_label_supplementary_label = 0x7f0a07bb;

  public static final int zui_cell_label_text_field = 0x7f0a07bc;

  public static final int zui_cell_status_view = 0x7f0a07bd;

  public static final int zui_cell_typing_indicator_image = 0x7f0a07be;

  public static final int zui_container_web_view = 0x7f0a07bf;

  public static final int zui_dialog_input = 0x7f0a07c0;

  public static final int zui_dialog_input_layout = 0x7f0a07c1;

  public static final int zui_dialog_message = 0x7f0a07c2;

  public static final int zui_dialog_negative_button = 0x7f0a07c3;

  public static final int zui_dialog_positive_button = 0x7f0a07c4;

  public static final int zui_dialog_title = 0x7f0a07c5;

  public static final int zui_end_user_message_cell_text_field = 0x7f0a07c6;

  public static final int zui_failed_message_delete = 0x7f0a07c7;

  public static final int zui_failed_message_retry = 0x7f0a07c8;

  public static final int zui_file_cell_name = 0x7f0a07c9;

  public static final int zui_first_article_suggestion = 0x7f0a07ca;

  public static final int zui_header_article_suggestions = 0x7f0a07cb;

  public static final int zui_image_cell_image = 0x7f0a07cc;

  public static final int zui_input_box = 0x7f0a07cd;

  public static final int zui_lost_connection_button = 0x7f0a07ce;

  public static final int zui_lost_connection_label = 0x7f0a07cf;

  public static final int zui_lost_connection_view = 0x7f0a07d0;

  public static final int zui_message_copy = 0x7f0a07d1;

  public static final int zui_navbar = 0x7f0a07d2;

  public static final int zui_progressBar = 0x7f0a07d3;

  public static final int zui_progressbar = 0x7f0a07d4;

  public static final int zui_recycler_view = 0x7f0a07d5;

  public static final int zui_response_option_text = 0x7f0a07d6;

  public static final int zui_response_options_recycler = 0x7f0a07d7;

  public static final int zui_second_article_suggestion = 0x7f0a07d8;

  public static final int zui_system_message_text = 0x7f0a07d9;

  public static final int zui_third_article_suggestion = 0x7f0a07da;

  public static final int zui_toolbar = 0x7f0a07db;

  public static final int zui_view_input_box = 0x7f0a07dc;

  public static final int zui_view_messaging = 0x7f0a07dd;

  public static final int zui_webview = 0x7f0a07de;

  /**
   * Last and highest value, 0x7f0a07df. It is 0x7df, or 2015, above the first value, which matches
   * the 2016 declarations counted from zero. A new constant placed after it without renumbering
   * would continue at 0x7f0a07e0.
   */
  public static final int zuia_bottom_sheet_container = 0x7f0a07df;

  /**
   * The private no-argument constructor is never called within the class. It stops Java from
   * adding the default public constructor, so the class works only as a holder of static
   * constants.
   */
  private R$id() {}
}
