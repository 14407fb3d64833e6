/*
 * Entry screen that starts the Unity player activity only after consent has been recorded. If
 * consent for the current policy version is already stored, it forwards at once. Otherwise it
 * shows a summary with operator details from the settings, buttons that open each document in
 * PolicyActivity, and accept and decline actions. Accepting must commit the record before launch.
 * Declining ends the task without starting the engine.
 */
package com.torvaza.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public final class PrivacyActivity extends Activity {
  /**
   * Stops launchGame from starting twice, for example after repeated taps on accept.
   */
  private boolean launching;

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    if (ConsentStore.accepted(this)) {
      launchGame();
      return;
    }

    setContentView(R.layout.torvaza_privacy_consent);
    // optString with no fallback gives an empty string for a missing key, so absent details show
    // as blank values after their labels.
    JSONObject settings = ConsentStore.settings(this);
    ((TextView) findViewById(R.id.privacy_summary)).setText(
        "欢迎体验《神人大乱斗杀》。请先阅读隐私政策、第三方及权限说明，再决定是否同意。\n\n"
            + "• 存档、昵称、游戏进度与偏好保存在本机。\n"
            + "• 同意后启动 Unity3D 引擎；引擎可能读取 AndroidID 和设备硬件信息，用于引擎运行与适配。\n"
            + "• 不启用广告、行为统计或个性化推荐；更新仅在你主动点击时联网。\n"
            + "• 同意记录仅保存于本机；可在游戏设置中再次查看并撤回。不同意将离开本页，不启动游戏引擎。\n\n"
            + "运营主体：" + settings.optString("operatorName")
            + "\n隐私联系：" + settings.optString("contactEmail")
            + "\n政策版本：" + settings.optString("policyVersion"));
    findViewById(R.id.privacy_read).setOnClickListener(view -> read("privacy"));
    findViewById(R.id.privacy_sdk).setOnClickListener(view -> read("sdk"));
    findViewById(R.id.privacy_permissions).setOnClickListener(
        view -> read("permissions"));
    findViewById(R.id.privacy_decline).setOnClickListener(view -> {
      Log.i("TorvazaPrivacy", "DECLINED_NO_UNITY");
      finishAndRemoveTask();
    });
    findViewById(R.id.privacy_accept).setOnClickListener(view -> {
      if (ConsentStore.accept(this)) {
        launchGame();
      } else {
        Toast.makeText(this, "无法保存授权记录，请检查设备存储后重试。",
            Toast.LENGTH_LONG).show();
      }
    });
    Log.i("TorvazaPrivacy", "NOTICE_SHOWN_NO_UNITY");
  }

  private void read(String document) {
    Intent policy = new Intent(this, PolicyActivity.class);
    policy.putExtra("document", document);
    startActivity(policy);
  }

  private void launchGame() {
    // Checks consent again so the Unity activity never starts without a committed record.
    if (launching || !ConsentStore.accepted(this)) return;
    launching = true;
    Log.i("TorvazaPrivacy", "CONSENT_VALID_START_UNITY");
    Intent unity = new Intent();
    unity.setClassName(getPackageName(), "com.unity3d.player.UnityPlayerActivity");
    // CLEAR_TOP with SINGLE_TOP reuses an existing Unity activity instance in the task instead of
    // stacking a new one.
    unity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    try {
      startActivity(unity);
      finish();
    } catch (RuntimeException error) {
      // The flag is cleared, but this screen still finishes after showing the toast.
      launching = false;
      Log.e("TorvazaPrivacy", "Game entry unavailable", error);
      Toast.makeText(this, "游戏启动失败，请重新打开游戏。", Toast.LENGTH_LONG).show();
      finish();
    }
  }
}
