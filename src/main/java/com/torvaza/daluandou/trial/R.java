package com.torvaza.daluandou.trial;

public final class R {
  private R() {}

  public static final class color {
    public static final int staticSplashScreenBackgroundColor = 0x7f010000;

    private color() {}
  }

  public static final class id {
    public static final int privacy_accept = 0x7f020000;

    public static final int privacy_back = 0x7f020001;

    public static final int privacy_body = 0x7f020002;

    public static final int privacy_decline = 0x7f020003;

    public static final int privacy_permissions = 0x7f020004;

    public static final int privacy_read = 0x7f020005;

    public static final int privacy_scroll = 0x7f020006;

    public static final int privacy_sdk = 0x7f020007;

    public static final int privacy_summary = 0x7f020008;

    public static final int privacy_title = 0x7f020009;

    public static final int privacy_withdraw = 0x7f02000a;

    public static final int unitySurfaceView = 0x7f02000b;

    private id() {}
  }

  public static final class layout {
    public static final int torvaza_privacy_consent = 0x7f030000;

    public static final int torvaza_privacy_policy = 0x7f030001;

    private layout() {}
  }

  public static final class mipmap {
    public static final int app_icon = 0x7f040000;

    public static final int app_icon_round = 0x7f040001;

    private mipmap() {}
  }

  public static final class string {
    public static final int FreeformWindowOrientation_landscape = 0x7f050000;

    public static final int FreeformWindowOrientation_portrait = 0x7f050001;

    public static final int FreeformWindowSize_maximize = 0x7f050002;

    public static final int FreeformWindowSize_phone = 0x7f050003;

    public static final int FreeformWindowSize_tablet = 0x7f050004;

    public static final int app_name = 0x7f050005;

    public static final int game_view_content_description = 0x7f050006;

    private string() {}
  }

  public static final class style {
    public static final int BaseUnityTheme = 0x7f060000;

    public static final int TorvazaPrivacyTheme = 0x7f060001;

    public static final int UnityThemeSelector = 0x7f060002;

    public static final int UnityThemeSelector_Translucent = 0x7f060003;

    private style() {}
  }
}
