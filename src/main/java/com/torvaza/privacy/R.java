package com.torvaza.privacy;

public final class R {
  private R() {}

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

    private id() {}
  }

  public static final class layout {
    public static final int torvaza_privacy_consent = 0x7f030000;

    public static final int torvaza_privacy_policy = 0x7f030001;

    private layout() {}
  }

  public static final class style {
    public static final int TorvazaPrivacyTheme = 0x7f060001;

    private style() {}
  }
}
