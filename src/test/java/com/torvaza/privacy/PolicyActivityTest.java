/*
 * Exercises PolicyActivity under Robolectric: which document the "document" extra selects,
 * switching between the three documents by button or in-text link, keeping the choice across
 * recreation, and closing. Links to a mail or web address first raise a confirmation dialog, and
 * the outside activity starts only once confirm() has clicked its positive button and drained the
 * main looper. A plain http address passed to follow raises no dialog at all. The last test joins
 * PrivacyBridge.openCenter, ConsentStore and PrivacyActivity: withdraw shows only in the centre
 * after consent, and withdrawing brings the notice back.
 */
package com.torvaza.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {
  /**
   * Its shadow records every activity started through this application, and the tests read those
   * back as intents.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  private static ActivityController<PolicyActivity> open(Intent intent) {
    // setup() runs create through resume, so views exist and click listeners are attached before a
    // test touches them.
    return Robolectric.buildActivity(PolicyActivity.class, intent).setup();
  }

  private ActivityController<PolicyActivity> open(String document) {
    return open(new Intent(app, PolicyActivity.class).putExtra("document", document));
  }

  /**
   * Throws ClassCastException if the id is not a TextView.
   */
  private static String text(PolicyActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Taps the link over the given text in the shown document. */
  private static void tapLink(PolicyActivity activity, String label) {
    // Only the span under the label's first character is taken, so the label must lie inside one
    // link; with no span there, the [0] index throws and the test fails.
    TextView body = activity.findViewById(R.id.privacy_body);
    Spanned text = (Spanned) body.getText();
    int start = text.toString().indexOf(label);
    // onClick is called directly rather than through a touch on the text.
    text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(body);
  }

  private void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs whatever the click queued on the main thread, so the next assertion sees the started
    // activity or the finish.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void showsChosenDocumentAndSwitchesKeepsAndCloses() {
    ActivityController<PolicyActivity> controller = open("sdk");
    PolicyActivity activity = controller.get();
    assertEquals("第三方 SDK 与服务", text(activity, R.id.privacy_title));
    assertTrue(text(activity, R.id.privacy_body).contains("Unity3D"));
    assertFalse(text(activity, R.id.privacy_body).contains("第三方 SDK 页面"));

    activity.findViewById(R.id.privacy_permissions).performClick();
    assertEquals("权限使用说明", text(activity, R.id.privacy_title));
    // recreate() rebuilds the activity, and the intent still says "sdk"; the title staying on
    // permissions shows the last choice survives and beats the extra.
    activity = controller.recreate().get();
    assertEquals("权限使用说明", text(activity, R.id.privacy_title));
    activity.findViewById(R.id.privacy_read).performClick();
    assertEquals("隐私政策", text(activity, R.id.privacy_title));
    activity.findViewById(R.id.privacy_sdk).performClick();
    assertEquals("第三方 SDK 与服务", text(activity, R.id.privacy_title));

    activity.findViewById(R.id.privacy_back).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void unknownDocumentShowsPrivacyPolicy() {
    // A path-like name that matches none of the three documents falls back to the privacy policy.
    PolicyActivity activity = open("../settings.json").get();
    assertEquals("隐私政策", text(activity, R.id.privacy_title));
    assertTrue(text(activity, R.id.privacy_body).contains("存档、昵称、游戏进度与偏好"));
  }

  @Test
  public void documentLinksSwitchAndOutsideLinksAskFirst() throws Exception {
    PolicyActivity activity = open("privacy").get();
    tapLink(activity, "权限使用说明");
    assertEquals("权限使用说明", text(activity, R.id.privacy_title));
    // An in-document link switches straight away, with no dialog.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    tapLink(activity, "privacy@example.com");
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    // Nothing starts before the dialog is confirmed.
    assertNull(shadowOf(app).getNextStartedActivity());
    confirm();
    // getNextStartedActivity removes the intent it returns, so each read consumes one start.
    Intent mail = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, mail.getAction());
    assertEquals("mailto:privacy@example.com", mail.getDataString());

    activity.findViewById(R.id.privacy_sdk).performClick();
    tapLink(activity, "Unity 隐私政策");
    confirm();
    assertEquals("https://unity.com/legal/privacy-policy",
        shadowOf(app).getNextStartedActivity().getDataString());

    // Clears the recorded dialog, so the null check below sees only what follow shows.
    ShadowAlertDialog.reset();
    // follow is private, so reflection calls it with an http address.
    java.lang.reflect.Method follow = PolicyActivity.class.getDeclaredMethod("follow", String.class);
    follow.setAccessible(true);
    follow.invoke(activity, "http://example.com/");
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void privacyCentreWithdrawsConsentAndNextLaunchShowsNotice() {
    UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
    // Opening the centre from the game activity starts PolicyActivity, and the returned intent is
    // reused below.
    PrivacyBridge.openCenter(game);
    Intent centre = shadowOf(app).getNextStartedActivity();
    assertEquals(PolicyActivity.class.getName(), centre.getComponent().getClassName());

    // Before any consent, withdraw stays hidden, both in the centre and in an ordinary
    // privacy-policy view.
    assertEquals(View.GONE, open(centre).get().findViewById(R.id.privacy_withdraw).getVisibility());
    assertEquals(View.GONE, open("privacy").get().findViewById(R.id.privacy_withdraw).getVisibility());

    // Records consent, so the centre opened next offers withdraw.
    assertTrue(ConsentStore.accept(app));
    PolicyActivity activity = open(centre).get();
    assertEquals("隐私政策", text(activity, R.id.privacy_title));
    View withdraw = activity.findViewById(R.id.privacy_withdraw);
    assertEquals(View.VISIBLE, withdraw.getVisibility());
    withdraw.performClick();
    confirm();
    // Confirming clears consent and closes the centre.
    assertFalse(ConsentStore.accepted(app));
    assertTrue(activity.isFinishing());

    // With consent gone, the launch gate shows its notice again.
    PrivacyActivity notice = Robolectric.setupActivity(PrivacyActivity.class);
    assertTrue(notice.findViewById(R.id.privacy_summary).isShown());
  }
}
