package com.mellera.app;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int disappear = 0x7f010024;
    public static int grow_from_bottom = 0x7f010027;
    public static int grow_from_bottomleft_to_topright = 0x7f010028;
    public static int grow_from_bottomright_to_topleft = 0x7f010029;
    public static int grow_from_top = 0x7f01002a;
    public static int grow_from_topleft_to_bottomright = 0x7f01002b;
    public static int grow_from_topright_to_bottomleft = 0x7f01002c;
    public static int popup2_hide = 0x7f010030;
    public static int popup2_show = 0x7f010031;
    public static int popup_hide = 0x7f010032;
    public static int popup_show = 0x7f010033;
    public static int pump_bottom = 0x7f010034;
    public static int pump_top = 0x7f010035;
    public static int rail = 0x7f010036;
    public static int shrink_from_bottom = 0x7f010052;
    public static int shrink_from_bottomleft_to_topright = 0x7f010053;
    public static int shrink_from_bottomright_to_topleft = 0x7f010054;
    public static int shrink_from_top = 0x7f010055;
    public static int shrink_from_topleft_to_bottomright = 0x7f010056;
    public static int shrink_from_topright_to_bottomleft = 0x7f010057;

    private anim() {
    }
  }

  public static final class color {
    public static int ccEventsContainerBackgroundColor = 0x7f060032;
    public static int ccPlaybackBackgroundColor = 0x7f060033;
    public static int ccPlaybackControllerBackgroundColor = 0x7f060034;
    public static int ccPlaybackControllerButtonTint = 0x7f060035;
    public static int ccPlaybackControllerTextColor = 0x7f060036;
    public static int ccPlaybackMainTextColor = 0x7f060037;
    public static int ccPlaybackScrollbarColor = 0x7f060038;
    public static int ccPlaybackSpaceLabelColor = 0x7f060039;
    public static int ccPlaybackTopBarBackgroundColor = 0x7f06003a;
    public static int ccPlaybackWarningColor = 0x7f06003b;
    public static int ccTimelineBackgroundColor = 0x7f06003c;
    public static int ccTimelineSpaceLabelColor = 0x7f06003d;
    public static int ccTimelineThumbColor = 0x7f06003e;
    public static int ccTimelineWarningColor = 0x7f06003f;
    public static int cc_button_capture_photo_background_color = 0x7f060040;
    public static int cc_dialog_background_color = 0x7f060041;
    public static int cc_dialog_button_negative_stroke_color = 0x7f060042;
    public static int cc_dialog_button_negative_text_color = 0x7f060043;
    public static int cc_dialog_button_positive_gradient_end_color = 0x7f060044;
    public static int cc_dialog_button_positive_gradient_start_color = 0x7f060045;
    public static int cc_dialog_button_positive_text_color = 0x7f060046;
    public static int cc_guide_info_solid_color = 0x7f060047;
    public static int cc_guide_info_stroke_color = 0x7f060048;
    public static int cc_guide_info_text_color = 0x7f060049;
    public static int cc_guide_title_text_color = 0x7f06004a;
    public static int cc_guide_warning_corners_solid_color = 0x7f06004b;
    public static int cc_guide_warning_corners_stroke_color = 0x7f06004c;
    public static int cc_guide_warning_solid_color = 0x7f06004d;
    public static int cc_guide_warning_stroke_color = 0x7f06004e;
    public static int cc_overlay_default_stroke_color = 0x7f06004f;
    public static int cc_overlay_start_scanning_solid_color = 0x7f060050;
    public static int cc_overlay_warning_gradient_center_color = 0x7f060051;
    public static int cc_overlay_warning_gradient_end_color = 0x7f060052;
    public static int cc_overlay_warning_gradient_start_color = 0x7f060053;
    public static int cc_overlay_warning_solid_color = 0x7f060054;
    public static int cc_overlay_warning_stroke_color = 0x7f060055;
    public static int cc_permission_request_button_background_color = 0x7f060056;
    public static int cc_permission_request_button_text_color = 0x7f060057;
    public static int cc_photo_count_non_zero_text_color = 0x7f060058;
    public static int cc_processing_progress_bar_color = 0x7f060059;
    public static int cc_processing_text_color = 0x7f06005a;
    public static int cc_record_button_primary_color = 0x7f06005b;
    public static int cc_record_button_recording_fill_color = 0x7f06005c;
    public static int cc_scan_button_close_background_color = 0x7f06005d;
    public static int cc_scan_text_color = 0x7f06005e;
    public static int cc_scan_timer_background_color = 0x7f06005f;
    public static int cc_scan_timer_idle_background_color = 0x7f060060;
    public static int colorAccent = 0x7f060062;
    public static int colorPrimary = 0x7f060063;
    public static int colorPrimaryDark = 0x7f060064;
    public static int color_black = 0x7f060065;
    public static int color_textviewinfo = 0x7f060066;
    public static int color_toast_background = 0x7f060067;
    public static int color_wb_button = 0x7f060068;
    public static int color_wb_button_touched = 0x7f060069;
    public static int color_white = 0x7f06006a;
    public static int iconBackground = 0x7f0600ae;
    public static int notification_icon_color = 0x7f06028a;
    public static int secondaryBlue = 0x7f060299;
    public static int splashscreen_background = 0x7f06029f;

    private color() {
    }
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 0x7f070052;
    public static int activity_vertical_margin = 0x7f070053;
    public static int button_record_margin_end = 0x7f070056;
    public static int button_record_size = 0x7f070057;
    public static int cc_button_capture_photo_button_size = 0x7f07005b;
    public static int cc_button_capture_photo_button_stroke_width = 0x7f07005c;
    public static int cc_button_capture_photo_icon_size = 0x7f07005d;
    public static int cc_button_record_size = 0x7f07005e;
    public static int cc_controller_button_width_percent = 0x7f07005f;
    public static int cc_dialog_background_radius = 0x7f070060;
    public static int cc_dialog_button_negative_margin_top = 0x7f070061;
    public static int cc_dialog_button_negative_stroke_width = 0x7f070062;
    public static int cc_dialog_button_positive_margin_top = 0x7f070063;
    public static int cc_dialog_button_radius = 0x7f070064;
    public static int cc_dialog_info_text_margin_top = 0x7f070065;
    public static int cc_dialog_margin = 0x7f070066;
    public static int cc_dialog_padding = 0x7f070067;
    public static int cc_guide_background_radius = 0x7f070068;
    public static int cc_guide_background_stroke_width = 0x7f070069;
    public static int cc_guide_fullscreen_icon_height = 0x7f07006a;
    public static int cc_guide_fullscreen_info_text_margin_top = 0x7f07006b;
    public static int cc_guide_fullscreen_padding = 0x7f07006c;
    public static int cc_guide_fullscreen_title_text_margin_top = 0x7f07006d;
    public static int cc_guide_icon_height = 0x7f07006e;
    public static int cc_guide_info_text_margin_top = 0x7f07006f;
    public static int cc_guide_info_text_size = 0x7f070070;
    public static int cc_guide_margin = 0x7f070071;
    public static int cc_guide_max_width = 0x7f070072;
    public static int cc_guide_text_contents_padding = 0x7f070073;
    public static int cc_guide_title_text_size = 0x7f070074;
    public static int cc_overlay_stroke_width = 0x7f070075;
    public static int cc_permission_request_button_margin_top = 0x7f070076;
    public static int cc_permission_request_button_padding_horizontal = 0x7f070077;
    public static int cc_permission_request_button_radius = 0x7f070078;
    public static int cc_photo_count_non_zero_text_background_size = 0x7f070079;
    public static int cc_photo_count_text_size = 0x7f07007a;
    public static int cc_photo_thumbnail_size = 0x7f07007b;
    public static int cc_playback_text_size_big = 0x7f07007c;
    public static int cc_playback_text_size_small = 0x7f07007d;
    public static int cc_processing_text_margin = 0x7f07007e;
    public static int cc_progress_bar_size_scale = 0x7f07007f;
    public static int cc_scan_button_close_background_margin = 0x7f070080;
    public static int cc_scan_button_close_background_radius = 0x7f070081;
    public static int cc_scan_button_close_size = 0x7f070082;
    public static int cc_scan_controls_container_padding_bottom = 0x7f070083;
    public static int cc_scan_controls_container_padding_top = 0x7f070084;
    public static int cc_scan_controls_item_margin = 0x7f070085;
    public static int cc_scan_header_container_padding_horizontal = 0x7f070086;
    public static int cc_scan_header_container_padding_vertical = 0x7f070087;
    public static int cc_scan_timer_background_radius = 0x7f070088;
    public static int cc_scan_timer_height = 0x7f070089;
    public static int cc_scan_timer_width = 0x7f07008a;
    public static int cc_text_size_body_1 = 0x7f07008b;
    public static int cc_text_size_body_2 = 0x7f07008c;
    public static int cc_text_size_heading_1 = 0x7f07008d;
    public static int cc_text_size_heading_2 = 0x7f07008e;
    public static int cc_text_size_scan_timer = 0x7f07008f;
    public static int hint_label_height = 0x7f0700fb;
    public static int hint_label_margin_end = 0x7f0700fc;
    public static int hint_label_width = 0x7f0700fd;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int action_item_btn = 0x7f080055;
    public static int action_item_selected = 0x7f080056;
    public static int arrow_down = 0x7f080059;
    public static int arrow_up = 0x7f08005a;
    public static int bubblepix = 0x7f080066;
    public static int button_background = 0x7f080067;
    public static int cc_button_capture_photo_background = 0x7f080068;
    public static int cc_button_capture_photo_icon = 0x7f08006b;
    public static int cc_dialog_background = 0x7f08006d;
    public static int cc_dialog_button_negative_background = 0x7f08006e;
    public static int cc_dialog_button_positive_background = 0x7f08006f;
    public static int cc_guide_fast_rotation_icon = 0x7f080075;
    public static int cc_guide_fullscreen_warning_background = 0x7f080076;
    public static int cc_guide_info_background = 0x7f080077;
    public static int cc_guide_lower_device_icon = 0x7f080078;
    public static int cc_guide_raise_device_icon = 0x7f080079;
    public static int cc_guide_rotate_device_icon = 0x7f08007a;
    public static int cc_guide_sideways_left_icon = 0x7f08007b;
    public static int cc_guide_sideways_right_icon = 0x7f08007c;
    public static int cc_guide_start_scanning_icon = 0x7f08007d;
    public static int cc_guide_too_close_icon = 0x7f08007e;
    public static int cc_guide_warning_background = 0x7f08007f;
    public static int cc_guide_warning_corner_top_left = 0x7f080080;
    public static int cc_guide_warning_corner_top_right = 0x7f080081;
    public static int cc_guide_warning_corners = 0x7f080082;
    public static int cc_not_recording = 0x7f080092;
    public static int cc_overlay_default = 0x7f080093;
    public static int cc_overlay_start_scanning = 0x7f080095;
    public static int cc_overlay_warning_gradient = 0x7f080097;
    public static int cc_overlay_warning_solid = 0x7f08009a;
    public static int cc_permission_camera_icon = 0x7f08009c;
    public static int cc_permission_request_button_background = 0x7f08009d;
    public static int cc_photo_count_non_zero_text_background = 0x7f08009e;
    public static int cc_playback_back_arrow = 0x7f0800a1;
    public static int cc_processing_background = 0x7f0800a2;
    public static int cc_recording = 0x7f0800a3;
    public static int cc_scan_background = 0x7f0800a5;
    public static int cc_scan_button_close_background = 0x7f0800a6;
    public static int cc_scan_button_close_icon = 0x7f0800a7;
    public static int cc_scan_timer_background = 0x7f0800a9;
    public static int cc_scan_timer_idle_background = 0x7f0800aa;
    public static int cc_timeline_thumb = 0x7f0800ab;
    public static int cc_tracking_excessive_motion_icon = 0x7f0800ae;
    public static int cc_tracking_insufficient_features_icon = 0x7f0800af;
    public static int cc_tracking_insufficient_lighting_icon = 0x7f0800b0;
    public static int ce_aqua = 0x7f0800b7;
    public static int ce_blackboard = 0x7f0800b8;
    public static int ce_mono = 0x7f0800b9;
    public static int ce_negative = 0x7f0800ba;
    public static int ce_none = 0x7f0800bb;
    public static int ce_point_blue = 0x7f0800bc;
    public static int ce_point_green = 0x7f0800bd;
    public static int ce_point_red_yellow = 0x7f0800be;
    public static int ce_posterize = 0x7f0800bf;
    public static int ce_sepia = 0x7f0800c0;
    public static int ce_solarize = 0x7f0800c1;
    public static int ce_vintage_cold = 0x7f0800c2;
    public static int ce_vintage_warm = 0x7f0800c3;
    public static int ce_washed = 0x7f0800c4;
    public static int ce_whiteboard = 0x7f0800c5;
    public static int circle = 0x7f0800c6;
    public static int color_effect = 0x7f0800c7;
    public static int dialog_background = 0x7f0800e2;
    public static int edit_text_background = 0x7f0800e3;
    public static int exp_auto = 0x7f080143;
    public static int exp_hdr = 0x7f080144;
    public static int exp_icon = 0x7f080145;
    public static int exp_locked = 0x7f080146;
    public static int exp_locked_start = 0x7f080147;
    public static int flash = 0x7f08014a;
    public static int flash_off = 0x7f08014b;
    public static int flash_on = 0x7f08014c;
    public static int flash_torch = 0x7f08014d;
    public static int funipica = 0x7f08014e;
    public static int gallery = 0x7f08014f;
    public static int greencircle = 0x7f080152;
    public static int handheld = 0x7f080153;
    public static int hd_off = 0x7f080154;
    public static int hd_on = 0x7f080155;
    public static int hdr_off = 0x7f080156;
    public static int hdr_on = 0x7f080157;
    public static int ic_launcher = 0x7f080164;
    public static int ic_launcher_foreground = 0x7f080165;
    public static int ic_menuselect_wb_auto = 0x7f080169;
    public static int ic_menuselect_wb_cloudy = 0x7f08016a;
    public static int ic_menuselect_wb_daylight = 0x7f08016b;
    public static int ic_menuselect_wb_fluorescent = 0x7f08016c;
    public static int ic_menuselect_wb_incandescent = 0x7f08016d;
    public static int ic_menuselect_wb_locked = 0x7f08016e;
    public static int icon_free = 0x7f080177;
    public static int ipros2 = 0x7f080178;
    public static int layout_selector = 0x7f080179;
    public static int lens160m = 0x7f08017a;
    public static int lens180s = 0x7f08017b;
    public static int lens198 = 0x7f08017c;
    public static int logo = 0x7f08017d;
    public static int manfrotto = 0x7f080186;
    public static int minus = 0x7f0801dd;
    public static int moment = 0x7f0801de;
    public static int mpow = 0x7f0801df;
    public static int nodal = 0x7f0801eb;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0801ec;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0801ed;
    public static int notification_icon = 0x7f0801f5;
    public static int olloclip = 0x7f0801fc;
    public static int plus = 0x7f080201;
    public static int popup = 0x7f080202;
    public static int rear_front = 0x7f080203;
    public static int redcircle = 0x7f080205;
    public static int rn_edit_text_material = 0x7f080207;
    public static int rotator_conn = 0x7f080209;
    public static int rotator_disconn = 0x7f08020a;
    public static int rounded_background = 0x7f08020b;
    public static int small_exp_auto = 0x7f080212;
    public static int small_exp_hdr = 0x7f080213;
    public static int small_exp_locked = 0x7f080214;
    public static int small_exp_locked_start = 0x7f080215;
    public static int small_wb_auto = 0x7f080216;
    public static int small_wb_cloudy = 0x7f080217;
    public static int small_wb_daylight = 0x7f080218;
    public static int small_wb_fluorescent = 0x7f080219;
    public static int small_wb_fluprescent = 0x7f08021a;
    public static int small_wb_incandescent = 0x7f08021b;
    public static int small_wb_locked = 0x7f08021c;
    public static int splash = 0x7f08021f;
    public static int splashscreen = 0x7f080220;
    public static int splashscreen_image = 0x7f080221;
    public static int src_assets_images_logo = 0x7f080222;
    public static int src_proxypicsmobilecommon_assets_img_bgcheck = 0x7f080223;
    public static int src_proxypicsmobilecommon_assets_img_helpbackground = 0x7f080224;
    public static int src_proxypicsmobilecommon_assets_img_logo = 0x7f080225;
    public static int src_proxypicsmobilecommon_assets_img_logopinshadow = 0x7f080226;
    public static int src_proxypicsmobilecommon_assets_img_powered_by_google = 0x7f080227;
    public static int src_proxypicsmobilecommon_assets_img_street = 0x7f080228;
    public static int torras = 0x7f08022d;
    public static int wb_auto = 0x7f08022e;
    public static int wb_auto2 = 0x7f08022f;
    public static int wb_cloudy = 0x7f080230;
    public static int wb_cloudy2 = 0x7f080231;
    public static int wb_daylight = 0x7f080232;
    public static int wb_daylight2 = 0x7f080233;
    public static int wb_fluorescent = 0x7f080234;
    public static int wb_fluorescent2 = 0x7f080235;
    public static int wb_fluprescent = 0x7f080236;
    public static int wb_incandescent = 0x7f080237;
    public static int wb_incandescent2 = 0x7f080238;
    public static int wb_locked = 0x7f080239;
    public static int wb_locked2 = 0x7f08023a;
    public static int whitecircle = 0x7f08023b;
    public static int yellowcircle = 0x7f08023c;

    private drawable() {
    }
  }

  public static final class id {
    public static int activityShooter_relativeLayoutRoot = 0x7f0a0057;
    public static int activityViewer_relativeLayoutRoot = 0x7f0a0058;
    public static int activity_lenses = 0x7f0a005a;
    public static int arrow_down = 0x7f0a006a;
    public static int arrow_up = 0x7f0a006b;
    public static int cancel = 0x7f0a0089;
    public static int cityInput = 0x7f0a00a2;
    public static int confirmButton = 0x7f0a00ad;
    public static int countryInput = 0x7f0a00bb;
    public static int cubiFragment = 0x7f0a00be;
    public static int currentLense = 0x7f0a00bf;
    public static int discardButton = 0x7f0a00dc;
    public static int done = 0x7f0a00de;
    public static int header = 0x7f0a0171;
    public static int iv_radio = 0x7f0a019c;
    public static int linearLayout = 0x7f0a01ab;
    public static int mainLayout = 0x7f0a01ae;
    public static int messageTextView = 0x7f0a01ca;
    public static int none = 0x7f0a01fc;
    public static int numberInput = 0x7f0a0202;
    public static int okButton = 0x7f0a0204;
    public static int postalInput = 0x7f0a022a;
    public static int propertyTypeSpinner = 0x7f0a022f;
    public static int relativeLayout = 0x7f0a0239;
    public static int row0 = 0x7f0a0251;
    public static int row1 = 0x7f0a0252;
    public static int safeModeLayout = 0x7f0a0254;
    public static int safeModeSwitch = 0x7f0a0255;
    public static int safeModeText = 0x7f0a0256;
    public static int safeModeTitle = 0x7f0a0257;
    public static int scanInfoConstraintLayout = 0x7f0a025e;
    public static int scanPlayback = 0x7f0a025f;
    public static int scrollView = 0x7f0a0266;
    public static int scroller = 0x7f0a0268;
    public static int sp = 0x7f0a0289;
    public static int sp0 = 0x7f0a028a;
    public static int startScanButton = 0x7f0a029d;
    public static int stateInput = 0x7f0a02a0;
    public static int streetInput = 0x7f0a02a5;
    public static int suiteInput = 0x7f0a02a9;
    public static int thumbnail0 = 0x7f0a02d5;
    public static int thumbnail1 = 0x7f0a02d6;
    public static int title = 0x7f0a02d9;
    public static int title0 = 0x7f0a02da;
    public static int title1 = 0x7f0a02db;
    public static int title_mine = 0x7f0a02de;
    public static int tracks = 0x7f0a02e6;
    public static int ultrawide = 0x7f0a02f1;

    private id() {
    }
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b003c;

    private integer() {
    }
  }

  public static final class layout {
    public static int action_item_vertical = 0x7f0d001d;
    public static int activity_lenses = 0x7f0d001f;
    public static int activity_scan = 0x7f0d0020;
    public static int activity_scan_info = 0x7f0d0021;
    public static int activity_shooter = 0x7f0d0022;
    public static int activity_test = 0x7f0d0023;
    public static int activity_view_scan = 0x7f0d0024;
    public static int activity_viewer = 0x7f0d0025;
    public static int custom_spinner_item = 0x7f0d002f;
    public static int error_dialog = 0x7f0d0040;
    public static int popup_vertical = 0x7f0d009d;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_foreground = 0x7f0f0001;
    public static int ic_launcher_round = 0x7f0f0002;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f110002;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f110003;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f110004;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f110005;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f110006;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f110007;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f110008;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f110009;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f11000a;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f11000b;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f11000c;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f11000d;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f11000e;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f11000f;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f110010;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f110011;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f110012;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f110013;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f110014;
    public static int src_assets_fonts_apercuprobold = 0x7f110015;
    public static int src_assets_fonts_apercuprolight = 0x7f110016;
    public static int src_assets_fonts_apercupromedium = 0x7f110017;
    public static int src_assets_fonts_apercuproregular = 0x7f110018;

    private raw() {
    }
  }

  public static final class string {
    public static int app_name = 0x7f120024;
    public static int camera_error_msg = 0x7f12002f;
    public static int cancel = 0x7f120030;
    public static int cc_dialog_button_negative_text = 0x7f12004b;
    public static int cc_dialog_button_positive_text = 0x7f12004c;
    public static int cc_dialog_cancel_scan_info = 0x7f12004d;
    public static int cc_dialog_cancel_scan_title = 0x7f12004e;
    public static int cc_dialog_finish_scan_info = 0x7f12004f;
    public static int cc_dialog_finish_scan_title = 0x7f120050;
    public static int cc_guide_fast_rotation_info = 0x7f120051;
    public static int cc_guide_fast_rotation_title = 0x7f120052;
    public static int cc_guide_low_storage_info = 0x7f120053;
    public static int cc_guide_low_storage_title = 0x7f120054;
    public static int cc_guide_lower_device_info = 0x7f120055;
    public static int cc_guide_lower_device_title = 0x7f120056;
    public static int cc_guide_raise_device_info = 0x7f120057;
    public static int cc_guide_raise_device_title = 0x7f120058;
    public static int cc_guide_rotate_info = 0x7f120059;
    public static int cc_guide_rotate_title = 0x7f12005a;
    public static int cc_guide_sideways_left_info = 0x7f12005b;
    public static int cc_guide_sideways_left_title = 0x7f12005c;
    public static int cc_guide_sideways_right_info = 0x7f12005d;
    public static int cc_guide_sideways_right_title = 0x7f12005e;
    public static int cc_guide_throttling_info = 0x7f12005f;
    public static int cc_guide_throttling_title = 0x7f120060;
    public static int cc_guide_too_close_info = 0x7f120061;
    public static int cc_guide_too_close_title = 0x7f120062;
    public static int cc_permission_camera_info = 0x7f120063;
    public static int cc_permission_camera_title = 0x7f120064;
    public static int cc_permission_request_button_text = 0x7f120065;
    public static int cc_playback_ceiling = 0x7f120066;
    public static int cc_playback_events_header_text = 0x7f120067;
    public static int cc_playback_excessive_motion = 0x7f120068;
    public static int cc_playback_fast_rotation = 0x7f120069;
    public static int cc_playback_floor = 0x7f12006a;
    public static int cc_playback_frame_text = 0x7f12006b;
    public static int cc_playback_horizontal = 0x7f12006c;
    public static int cc_playback_insufficient = 0x7f12006d;
    public static int cc_playback_normal_speed_text = 0x7f12006e;
    public static int cc_playback_sideways = 0x7f12006f;
    public static int cc_playback_speed_text = 0x7f120070;
    public static int cc_playback_time_text = 0x7f120071;
    public static int cc_playback_too_close = 0x7f120072;
    public static int cc_playback_wrong_orientation = 0x7f120073;
    public static int cc_processing_text = 0x7f120074;
    public static int cc_start_scanning_info = 0x7f120075;
    public static int cc_start_scanning_title = 0x7f120076;
    public static int cc_tracking_excessive_motion_info = 0x7f120077;
    public static int cc_tracking_excessive_motion_title = 0x7f120078;
    public static int cc_tracking_initializing_info = 0x7f120079;
    public static int cc_tracking_initializing_title = 0x7f12007a;
    public static int cc_tracking_insufficient_features_info = 0x7f12007b;
    public static int cc_tracking_insufficient_features_title = 0x7f12007c;
    public static int cc_tracking_insufficient_lighting_info = 0x7f12007d;
    public static int cc_tracking_insufficient_lighting_title = 0x7f12007e;
    public static int ce = 0x7f12007f;
    public static int check_faq = 0x7f120083;
    public static int city = 0x7f120085;
    public static int compass_interference_msg = 0x7f12009c;
    public static int context_menu_delete = 0x7f12009e;
    public static int context_menu_open = 0x7f12009f;
    public static int country = 0x7f1200a0;
    public static int default_web_client_id = 0x7f1200a9;
    public static int delete_conf = 0x7f1200aa;
    public static int deleted_msg = 0x7f1200ab;
    public static int discard_conf = 0x7f1200ac;
    public static int discard_quest = 0x7f1200ad;
    public static int empty = 0x7f1200af;
    public static int empty_folder_msg = 0x7f1200b0;
    public static int exp = 0x7f120102;
    public static int exp_auto = 0x7f120103;
    public static int exp_hdr = 0x7f120104;
    public static int exp_locked = 0x7f120105;
    public static int exp_locked_start = 0x7f120106;
    public static int expo_runtime_version = 0x7f120108;
    public static int expo_splash_screen_resize_mode = 0x7f120109;
    public static int expo_splash_screen_status_bar_translucent = 0x7f12010a;
    public static int firebase_database_url = 0x7f120116;
    public static int flash_auto = 0x7f120117;
    public static int flash_off = 0x7f120118;
    public static int flash_on = 0x7f120119;
    public static int flash_torch = 0x7f12011a;
    public static int gcm_defaultSenderId = 0x7f12011b;
    public static int google_api_key = 0x7f12011f;
    public static int google_app_id = 0x7f120120;
    public static int google_crash_reporting_api_key = 0x7f120121;
    public static int google_storage_bucket = 0x7f120122;
    public static int hold_the_device_vertically = 0x7f120125;
    public static int hold_vertical_looking_forward = 0x7f120126;
    public static int info_step1 = 0x7f120131;
    public static int info_step2 = 0x7f120132;
    public static int info_step3 = 0x7f120133;
    public static int instruction_empty = 0x7f120134;
    public static int instruction_finish_left = 0x7f120135;
    public static int instruction_finish_right = 0x7f120136;
    public static int instruction_first_shot = 0x7f120137;
    public static int instruction_focusing = 0x7f120138;
    public static int instruction_hold_vertically = 0x7f120139;
    public static int instruction_tap_start = 0x7f12013a;
    public static int memory_full_dialog_text = 0x7f12016a;
    public static int number = 0x7f120194;
    public static int ok = 0x7f120195;
    public static int popup_creating_title = 0x7f12019f;
    public static int popup_deleting = 0x7f1201a0;
    public static int popup_loading = 0x7f1201a1;
    public static int postalCode = 0x7f1201a2;
    public static int press_to_start = 0x7f1201a3;
    public static int project_id = 0x7f1201a5;
    public static int rotate_left_or_right_or_tap_to_restart = 0x7f1201aa;
    public static int rotate_right = 0x7f1201ab;
    public static int safe_mode_text = 0x7f1201ac;
    public static int safe_mode_title = 0x7f1201ad;
    public static int screen_error_msg = 0x7f1201ae;
    public static int sdcard_error_dialog_text = 0x7f1201b0;
    public static int start_scanning_text = 0x7f1201b6;
    public static int state = 0x7f1201b7;
    public static int street = 0x7f1201c3;
    public static int suite = 0x7f1201c4;
    public static int tap_anywhere_to_start = 0x7f1201c9;
    public static int tap_to_finish_when_ready_or_continue_rotating = 0x7f1201ca;
    public static int text_saving = 0x7f1201cc;
    public static int toast_preparation_done = 0x7f1201ce;
    public static int warning = 0x7f1201d3;
    public static int wb = 0x7f1201d4;
    public static int wb_auto = 0x7f1201d5;
    public static int wb_cloudy_daylight = 0x7f1201d6;
    public static int wb_daylight = 0x7f1201d7;
    public static int wb_fluorescent = 0x7f1201d8;
    public static int wb_incandescent = 0x7f1201d9;
    public static int wb_locked_start = 0x7f1201da;

    private string() {
    }
  }

  public static final class style {
    public static int Animations = 0x7f13000a;
    public static int Animations_PopDownMenu = 0x7f13000b;
    public static int Animations_PopDownMenu_Center = 0x7f13000c;
    public static int Animations_PopDownMenu_Left = 0x7f13000d;
    public static int Animations_PopDownMenu_Reflect = 0x7f13000e;
    public static int Animations_PopDownMenu_Right = 0x7f13000f;
    public static int Animations_PopUpMenu = 0x7f130010;
    public static int Animations_PopUpMenu_Center = 0x7f130011;
    public static int Animations_PopUpMenu_Left = 0x7f130012;
    public static int Animations_PopUpMenu_Reflect = 0x7f130013;
    public static int Animations_PopUpMenu_Right = 0x7f130014;
    public static int Animations_showhide = 0x7f130015;
    public static int Animations_showhide2 = 0x7f130016;
    public static int AppBaseTheme = 0x7f130017;
    public static int AppTheme = 0x7f130018;
    public static int ResetEditText = 0x7f130174;
    public static int Theme_App_SplashScreen = 0x7f130247;

    private style() {
    }
  }
}
