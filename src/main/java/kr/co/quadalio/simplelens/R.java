package kr.co.quadalio.simplelens;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int ads_test_devices = 0x7f030000;

    public static final int use_guide = 0x7f030001;
  }

  public static final class attr {
    private attr() {}

    public static final int metaButtonBarButtonStyle = 0x7f040316;

    public static final int metaButtonBarStyle = 0x7f040317;
  }

  public static final class bool {
    private bool() {}

    public static final int config_materialPreferenceIconSpaceReserved = 0x7f050002;
  }

  public static final class color {
    private color() {}

    public static final int colorAccent = 0x7f060033;

    public static final int colorGrayLight = 0x7f060034;

    public static final int colorGreenAccent = 0x7f060035;

    public static final int colorPrimary = 0x7f060036;

    public static final int colorPrimaryDark = 0x7f060037;
  }

  public static final class dimen {
    private dimen() {}

    public static final int control_btn_margin = 0x7f07005f;

    public static final int control_btn_padding = 0x7f070060;

    public static final int control_btn_size = 0x7f070061;

    public static final int control_btn_small_size = 0x7f070062;
  }

  public static final class drawable {
    private drawable() {}

    public static final int circle_border = 0x7f080085;

    public static final int circle_border_active = 0x7f080086;

    public static final int circle_border_inactive = 0x7f080087;

    public static final int custom_seekbar_progress = 0x7f08009b;

    public static final int ic_flash_off = 0x7f0800ad;

    public static final int ic_flash_on = 0x7f0800ae;

    public static final int ic_focus = 0x7f0800af;

    public static final int ic_fullscreen = 0x7f0800b0;

    public static final int ic_fullscreen_off = 0x7f0800b1;

    public static final int ic_gallery = 0x7f0800b2;

    public static final int ic_pause = 0x7f0800bb;

    public static final int ic_play = 0x7f0800bc;

    public static final int ic_rotation = 0x7f0800bd;

    public static final int ic_rotation_lock = 0x7f0800be;

    public static final int ic_save = 0x7f0800bf;

    public static final int ic_settings = 0x7f0800c1;

    public static final int ic_zoom_in = 0x7f0800c2;

    public static final int ic_zoom_out = 0x7f0800c3;

    public static final int seekbar_thumb = 0x7f080110;
  }

  public static final class id {
    private id() {}

    public static final int ad_view_container = 0x7f090043;

    public static final int btn_capture = 0x7f090069;

    public static final int btn_flash = 0x7f09006a;

    public static final int btn_focus = 0x7f09006b;

    public static final int btn_full_screen = 0x7f09006c;

    public static final int btn_gallery = 0x7f09006d;

    public static final int btn_play = 0x7f09006e;

    public static final int btn_rotation = 0x7f09006f;

    public static final int btn_settings = 0x7f090070;

    public static final int btn_zoom_in = 0x7f090071;

    public static final int btn_zoom_out = 0x7f090072;

    public static final int guide_item = 0x7f0900d5;

    public static final int guide_view_pager = 0x7f0900d6;

    public static final int iv_desc = 0x7f0900ee;

    public static final int layout_body = 0x7f0900f3;

    public static final int layout_bottom = 0x7f0900f4;

    public static final int layout_control = 0x7f0900f5;

    public static final int layout_default_button = 0x7f0900f6;

    public static final int layout_desc = 0x7f0900f7;

    public static final int layout_footer = 0x7f0900f8;

    public static final int layout_guide = 0x7f0900f9;

    public static final int layout_root = 0x7f0900fa;

    public static final int layout_size_switch = 0x7f0900fb;

    public static final int layout_top = 0x7f0900fc;

    public static final int layout_top_right = 0x7f0900fd;

    public static final int linear_zoom = 0x7f090105;

    public static final int middle_view = 0x7f090125;

    public static final int seek_button_size = 0x7f0901a1;

    public static final int seek_zoom = 0x7f0901a2;

    public static final int settings_fragment = 0x7f0901a8;

    public static final int surface_view = 0x7f0901ca;

    public static final int switch_same_size = 0x7f0901cc;

    public static final int texture_view = 0x7f0901ec;

    public static final int tv_desc = 0x7f090200;

    public static final int tv_zoom = 0x7f090201;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_scan = 0x7f0c001c;

    public static final int activity_settings = 0x7f0c001d;

    public static final int activity_settings_control = 0x7f0c001e;

    public static final int guide_item = 0x7f0c0035;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_round = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    public static final int acc_common_flash_off = 0x7f10001b;

    public static final int acc_common_flash_on = 0x7f10001c;

    public static final int acc_common_focus = 0x7f10001d;

    public static final int acc_common_gallery = 0x7f10001e;

    public static final int acc_common_hide_button = 0x7f10001f;

    public static final int acc_common_pause = 0x7f100020;

    public static final int acc_common_screen_save = 0x7f100021;

    public static final int acc_common_show_button = 0x7f100022;

    public static final int acc_common_zoom_in = 0x7f100023;

    public static final int acc_common_zoom_out = 0x7f100024;

    public static final int acc_common_zoom_progress = 0x7f100025;

    public static final int acc_setting_flash_active = 0x7f100026;

    public static final int acc_setting_flash_inactive = 0x7f100027;

    public static final int acc_setting_focus_active = 0x7f100028;

    public static final int acc_setting_focus_inactive = 0x7f100029;

    public static final int acc_setting_full_screen_inactive = 0x7f10002a;

    public static final int acc_setting_gallery_active = 0x7f10002b;

    public static final int acc_setting_gallery_inactive = 0x7f10002c;

    public static final int acc_setting_hide_active = 0x7f10002d;

    public static final int acc_setting_hide_inactive = 0x7f10002e;

    public static final int acc_setting_play_active = 0x7f10002f;

    public static final int acc_setting_rotate_active = 0x7f100030;

    public static final int acc_setting_rotate_inactive = 0x7f100031;

    public static final int acc_setting_save_active = 0x7f100032;

    public static final int acc_setting_save_inactive = 0x7f100033;

    public static final int acc_setting_setting_button = 0x7f100034;

    public static final int acc_setting_size_down = 0x7f100035;

    public static final int acc_setting_size_progress = 0x7f100036;

    public static final int acc_setting_size_up = 0x7f100037;

    public static final int acc_setting_unsupport_flash = 0x7f100038;

    public static final int acc_setting_unsupport_focus = 0x7f100039;

    public static final int admob_app_id = 0x7f10003a;

    public static final int app_name = 0x7f10003c;

    public static final int banner_ad_unit_id = 0x7f10003e;

    public static final int common_cancel = 0x7f100052;

    public static final int desc_pause = 0x7f100068;

    public static final int desc_play = 0x7f100069;

    public static final int desc_rotation_off = 0x7f10006a;

    public static final int desc_rotation_on = 0x7f10006b;

    public static final int error_app_crash = 0x7f10006d;

    public static final int error_camera_open = 0x7f10006e;

    public static final int error_camera_preview = 0x7f10006f;

    public static final int finish_app = 0x7f100078;

    public static final int key_pro_version_summary = 0x7f10007e;

    public static final int key_pro_version_title = 0x7f10007f;

    public static final int key_review_summary = 0x7f100080;

    public static final int key_review_title = 0x7f100081;

    public static final int key_screen_summary = 0x7f100082;

    public static final int key_screen_title = 0x7f100083;

    public static final int key_share_summary = 0x7f100084;

    public static final int key_share_title = 0x7f100085;

    public static final int key_version_title = 0x7f100086;

    public static final int move_permission_settings = 0x7f1000ad;

    public static final int permission_button = 0x7f100104;

    public static final int permission_camera_deny_msg = 0x7f100105;

    public static final int permission_camera_request = 0x7f100106;

    public static final int permission_storage_request = 0x7f100107;

    public static final int saved_file = 0x7f100110;

    public static final int setting_ads = 0x7f100116;

    public static final int setting_default = 0x7f100117;

    public static final int setting_info = 0x7f100118;

    public static final int setting_same_size_button = 0x7f100119;

    public static final int setting_screen = 0x7f10011a;

    public static final int settings = 0x7f10011b;

    public static final int tooltip_capture = 0x7f100122;

    public static final int tooltip_flash = 0x7f100123;

    public static final int tooltip_focus = 0x7f100124;

    public static final int tooltip_full_screen = 0x7f100125;

    public static final int tooltip_gallery = 0x7f100126;

    public static final int tooltip_pause = 0x7f100127;

    public static final int tooltip_pinch = 0x7f100128;

    public static final int tooltip_rotate = 0x7f100129;

    public static final int tooltip_setting = 0x7f10012a;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 0x7f11000b;

    public static final int FullscreenTheme = 0x7f11012b;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ButtonBarContainerTheme = { 0x7f040316, 0x7f040317 };

    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;

    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
  }

  public static final class xml {
    private xml() {}

    public static final int settings_pref = 0x7f130002;
  }
}
