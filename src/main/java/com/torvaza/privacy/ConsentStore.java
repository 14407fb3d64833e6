/*
 * Records and checks whether the user accepted the bundled privacy policy, stored in private
 * shared preferences and tied to the policyVersion in a JSON settings asset. settings re-reads and
 * parses that asset on every call. Acceptance counts only while the stored version equals the
 * bundled one, so shipping a new policyVersion makes earlier acceptance lapse.
 */
package com.torvaza.privacy;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

final class ConsentStore {
  private static final String PREFS = "torvaza_privacy";

  /**
   * Throws IllegalStateException instead of returning null when the asset is missing or is not
   * valid JSON.
   */
  static JSONObject settings(Context context) {
    try {
      return new JSONObject(readAsset(context, "privacy/settings.json"));
    } catch (Exception error) {
      throw new IllegalStateException("Missing bundled privacy settings", error);
    }
  }

  static boolean accepted(Context context) {
    String expected = settings(context).optString("policyVersion", "");
    // An empty or absent policyVersion never counts as accepted, even if an empty string was
    // stored.
    return !expected.isEmpty() && expected.equals(
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("accepted_version", ""));
  }

  static boolean accept(Context context) {
    String version = settings(context).optString("policyVersion", "");
    // commit writes synchronously and returns false on failure, which callers report to the user.
    return !version.isEmpty() && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .edit()
        .putString("accepted_version", version)
        .putLong("accepted_at", System.currentTimeMillis())
        .commit();
  }

  static boolean withdraw(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .edit()
        .remove("accepted_version")
        .remove("accepted_at")
        .commit();
  }

  static String readAsset(Context context, String path) throws Exception {
    try (InputStream input = context.getAssets().open(path);
         ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      byte[] buffer = new byte[4096];
      for (int read; (read = input.read(buffer)) != -1;) {
        output.write(buffer, 0, read);
      }
      return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
  }
}
