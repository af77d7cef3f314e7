package cubi.casa.cubicapture;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int accepted = 0x7f01000c;

        public static int appear = 0x7f01000d;

        public static int from_right = 0x7f010026;

        public static int to_right = 0x7f010058;
    }

    public static final class color {
        private color() {}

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
    }

    public static final class dimen {
        private dimen() {}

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
    }

    public static final class drawable {
        private drawable() {}

        public static int cc_button_capture_photo_background = 0x7f080068;

        public static int cc_button_capture_photo_background_circle = 0x7f080069;

        public static int cc_button_capture_photo_drawable = 0x7f08006a;

        public static int cc_button_capture_photo_icon = 0x7f08006b;

        public static int cc_close_button_background = 0x7f08006c;

        public static int cc_dialog_background = 0x7f08006d;

        public static int cc_dialog_button_negative_background = 0x7f08006e;

        public static int cc_dialog_button_positive_background = 0x7f08006f;

        public static int cc_dialog_negative_button_background = 0x7f080070;

        public static int cc_dialog_positive_button_background = 0x7f080071;

        public static int cc_drawable_not_recording = 0x7f080072;

        public static int cc_drawable_recording = 0x7f080073;

        public static int cc_drawable_timeline_thumb = 0x7f080074;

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

        public static int cc_icon_arrow_left = 0x7f080083;

        public static int cc_icon_camera = 0x7f080084;

        public static int cc_icon_close = 0x7f080085;

        public static int cc_icon_excessive_motion = 0x7f080086;

        public static int cc_icon_fast_rotation = 0x7f080087;

        public static int cc_icon_insufficient_features = 0x7f080088;

        public static int cc_icon_insufficient_lighting = 0x7f080089;

        public static int cc_icon_lower_device = 0x7f08008a;

        public static int cc_icon_raise_device = 0x7f08008b;

        public static int cc_icon_rotate_device = 0x7f08008c;

        public static int cc_icon_start_scanning = 0x7f08008d;

        public static int cc_icon_too_close = 0x7f08008e;

        public static int cc_icon_turn_left = 0x7f08008f;

        public static int cc_icon_turn_right = 0x7f080090;

        public static int cc_info_background = 0x7f080091;

        public static int cc_not_recording = 0x7f080092;

        public static int cc_overlay_default = 0x7f080093;

        public static int cc_overlay_default_drawable = 0x7f080094;

        public static int cc_overlay_start_scanning = 0x7f080095;

        public static int cc_overlay_start_scanning_drawable = 0x7f080096;

        public static int cc_overlay_warning_gradient = 0x7f080097;

        public static int cc_overlay_warning_gradient_180 = 0x7f080098;

        public static int cc_overlay_warning_gradient_drawable = 0x7f080099;

        public static int cc_overlay_warning_solid = 0x7f08009a;

        public static int cc_overlay_warning_solid_drawable = 0x7f08009b;

        public static int cc_permission_camera_icon = 0x7f08009c;

        public static int cc_permission_request_button_background = 0x7f08009d;

        public static int cc_photo_count_non_zero_text_background = 0x7f08009e;

        public static int cc_photo_count_text_background = 0x7f08009f;

        public static int cc_photo_thumbnail_background = 0x7f0800a0;

        public static int cc_playback_back_arrow = 0x7f0800a1;

        public static int cc_processing_background = 0x7f0800a2;

        public static int cc_recording = 0x7f0800a3;

        public static int cc_request_permission_button_background = 0x7f0800a4;

        public static int cc_scan_background = 0x7f0800a5;

        public static int cc_scan_button_close_background = 0x7f0800a6;

        public static int cc_scan_button_close_icon = 0x7f0800a7;

        public static int cc_scan_dialog_background = 0x7f0800a8;

        public static int cc_scan_timer_background = 0x7f0800a9;

        public static int cc_scan_timer_idle_background = 0x7f0800aa;

        public static int cc_timeline_thumb = 0x7f0800ab;

        public static int cc_timer_background = 0x7f0800ac;

        public static int cc_timer_idle_background = 0x7f0800ad;

        public static int cc_tracking_excessive_motion_icon = 0x7f0800ae;

        public static int cc_tracking_insufficient_features_icon = 0x7f0800af;

        public static int cc_tracking_insufficient_lighting_icon = 0x7f0800b0;

        public static int cc_warning_background = 0x7f0800b1;

        public static int cc_warning_corner_bottom_left = 0x7f0800b2;

        public static int cc_warning_corner_bottom_right = 0x7f0800b3;

        public static int cc_warning_corner_top_left = 0x7f0800b4;

        public static int cc_warning_corner_top_right = 0x7f0800b5;

        public static int cc_warning_corners = 0x7f0800b6;

        public static int playback_active_event_background = 0x7f0801ff;

        public static int playback_event_background = 0x7f080200;

        public static int spinner_arrows = 0x7f08021d;
    }

    public static final class id {
        private id() {}

        public static int activeEventsRecyclerView = 0x7f0a0056;

        public static int arrows = 0x7f0a006c;

        public static int backButton = 0x7f0a0077;

        public static int captureLayout = 0x7f0a008c;

        public static int capturePhotoButton = 0x7f0a008d;

        public static int capturedPhotoPreview = 0x7f0a008e;

        public static int closeButton = 0x7f0a00a7;

        public static int controllerLayout = 0x7f0a00b7;

        public static int eventsLayout = 0x7f0a00fd;

        public static int eventsRecyclerView = 0x7f0a00fe;

        public static int eventsText = 0x7f0a00ff;

        public static int forwardButton = 0x7f0a0155;

        public static int frameNumberText = 0x7f0a0158;

        public static int guideFullscreenButton = 0x7f0a0165;

        public static int guideFullscreenContent = 0x7f0a0166;

        public static int guideFullscreenIcon = 0x7f0a0167;

        public static int guideFullscreenInfo = 0x7f0a0168;

        public static int guideFullscreenLayout = 0x7f0a0169;

        public static int guideFullscreenTitle = 0x7f0a016a;

        public static int guideIcon = 0x7f0a016b;

        public static int guideInfo = 0x7f0a016c;

        public static int guideLayout = 0x7f0a016d;

        public static int guideTextContents = 0x7f0a016e;

        public static int guideTitle = 0x7f0a016f;

        public static int infoTextView = 0x7f0a018e;

        public static int nameText = 0x7f0a01ed;

        public static int negativeButton = 0x7f0a01f5;

        public static int nextButton = 0x7f0a01f9;

        public static int overlayView = 0x7f0a020e;

        public static int percentageText = 0x7f0a021b;

        public static int photoCountTextView = 0x7f0a021d;

        public static int photoThumbnail = 0x7f0a021e;

        public static int playButton = 0x7f0a0221;

        public static int pleaseWaitText = 0x7f0a0224;

        public static int positiveButton = 0x7f0a0228;

        public static int previousButton = 0x7f0a022b;

        public static int progressBar = 0x7f0a022c;

        public static int recordButton = 0x7f0a0234;

        public static int rewindButton = 0x7f0a023e;

        public static int savingView = 0x7f0a025b;

        public static int scanTimeline = 0x7f0a0260;

        public static int scanningView = 0x7f0a0261;

        public static int seekBar = 0x7f0a0273;

        public static int speedSpinner = 0x7f0a028d;

        public static int spinnerText = 0x7f0a028f;

        public static int surfaceView = 0x7f0a02ab;

        public static int templateText = 0x7f0a02bb;

        public static int textTimer = 0x7f0a02c8;

        public static int timeText = 0x7f0a02d8;

        public static int titleTextView = 0x7f0a02dd;

        public static int topBarLayout = 0x7f0a02e2;
    }

    public static final class integer {
        private integer() {}

        public static int cc_text_weight_body_1 = 0x7f0b0005;

        public static int cc_text_weight_body_2 = 0x7f0b0006;

        public static int cc_text_weight_heading_1 = 0x7f0b0007;

        public static int cc_text_weight_heading_2 = 0x7f0b0008;

        public static int cc_text_weight_scan_timer = 0x7f0b0009;
    }

    public static final class layout {
        private layout() {}

        public static int active_event_layout = 0x7f0d001e;

        public static int capture_layout = 0x7f0d002a;

        public static int cc_dialog_layout = 0x7f0d002b;

        public static int scan_event_layout = 0x7f0d00a1;

        public static int scan_playback_layout = 0x7f0d00a2;
    }

    public static final class raw {
        private raw() {}

        public static int warning_sound = 0x7f110019;
    }

    public static final class string {
        private string() {}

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
    }
}
