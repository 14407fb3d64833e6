/*
 * Opens PolicyActivity with withdrawal allowed, posting to the UI thread so callers on any thread
 * can use it.
 */
package com.torvaza.privacy;

import android.app.Activity;
import android.content.Intent;

public final class PrivacyBridge {
  private PrivacyBridge() {}

  public static void openCenter(Activity activity) {
    activity.runOnUiThread(() -> {
      Intent policy = new Intent(activity, PolicyActivity.class);
      policy.putExtra("allow_withdraw", true);
      activity.startActivity(policy);
    });
  }
}
