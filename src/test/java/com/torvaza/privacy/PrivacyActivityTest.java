/*
 * Checks PrivacyActivity, the launch gate that stands before the game. It shows a summary built
 * from ConsentStore.settings and starts nothing until the current policyVersion is accepted.
 * Accepting stores that version as "accepted_version" in the "torvaza_privacy" preferences, then
 * starts UnityPlayerActivity once with single-top and clear-top. A stored version that differs
 * from the current one counts as no consent. Declining finishes with neither consent nor game, and
 * the three document buttons each open PolicyActivity with the matching extra.
 */
package com.torvaza.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private Intent nextStarted() {
    // Removes one intent per call and gives null once none is left, so a null assertion means
    // nothing more was started.
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void firstLaunchShowsNoticeWithBundledSettingsAndStartsNoGame() throws Exception {
    PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
    String summary = ((TextView) activity.findViewById(R.id.privacy_summary)).getText().toString();
    org.json.JSONObject settings = ConsentStore.settings(app);
    // Each summary line pairs a fixed label with the matching bundled setting, so changing the
    // settings file needs no change here.
    assertTrue(summary.contains("运营主体：" + settings.getString("operatorName")));
    assertTrue(summary.contains("隐私联系：" + settings.getString("contactEmail")));
    assertTrue(summary.contains("政策版本：" + settings.getString("policyVersion")));
    assertFalse(activity.isFinishing());
    assertNull(nextStarted());
  }

  @Test
  public void acceptRecordsConsentAndStartsGameOnce() throws Exception {
    PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
    activity.findViewById(R.id.privacy_accept).performClick();
    // A second click must neither start a second game nor record anything else; the final
    // nextStarted check proves one start.
    activity.findViewById(R.id.privacy_accept).performClick();
    assertEquals(ConsentStore.settings(app).getString("policyVersion"),
        app.getSharedPreferences("torvaza_privacy", Context.MODE_PRIVATE)
            .getString("accepted_version", null));
    Intent game = nextStarted();
    assertEquals(app.getPackageName(), game.getComponent().getPackageName());
    assertEquals("com.unity3d.player.UnityPlayerActivity", game.getComponent().getClassName());
    // Exact equality means no flag beyond these two is set.
    assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
        game.getFlags());
    assertTrue(activity.isFinishing());
    assertNull(nextStarted());
  }

  @Test
  public void laterLaunchSkipsNoticeOnlyForCurrentVersion() {
    assertTrue(ConsentStore.accept(app));
    PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
    // A null view shows the notice layout was never built when consent is current.
    assertNull(activity.findViewById(R.id.privacy_summary));
    assertEquals("com.unity3d.player.UnityPlayerActivity",
        nextStarted().getComponent().getClassName());
    assertTrue(activity.isFinishing());

    // commit() writes at once, so the activity built next reads the mismatched version and shows
    // the notice.
    app.getSharedPreferences("torvaza_privacy", Context.MODE_PRIVATE).edit()
        .putString("accepted_version", "older").commit();
    activity = Robolectric.setupActivity(PrivacyActivity.class);
    assertTrue(activity.findViewById(R.id.privacy_summary).isShown());
    assertNull(nextStarted());
  }

  @Test
  public void declineClosesTaskWithoutGame() {
    PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
    activity.findViewById(R.id.privacy_decline).performClick();
    assertTrue(activity.isFinishing());
    // Declining records no consent.
    assertFalse(ConsentStore.accepted(app));
    assertNull(nextStarted());
  }

  @Test
  public void noticeButtonsOpenEachDocument() {
    PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
    int[] buttons = {R.id.privacy_read, R.id.privacy_sdk, R.id.privacy_permissions};
    String[] documents = {"privacy", "sdk", "permissions"};
    // Buttons and documents pair by index, and each click must start exactly one PolicyActivity.
    for (int i = 0; i < buttons.length; i++) {
      activity.findViewById(buttons[i]).performClick();
      Intent policy = nextStarted();
      assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
      assertEquals(documents[i], policy.getStringExtra("document"));
    }
  }
}
