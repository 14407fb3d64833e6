/*
 * Shows one of three bundled HTML documents, which the user can switch with buttons or links
 * inside the text, and can offer to withdraw consent. The current document name is kept in a field
 * and saved across recreation. Links are rewritten so that pages inside the app open in place, and
 * https or mailto targets open only after a confirmation dialog. Withdrawal clears the consent
 * record, then closes the app's tasks and its process.
 */
package com.torvaza.privacy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class PolicyActivity extends Activity {
  private String document = "privacy";

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.torvaza_privacy_policy);
    findViewById(R.id.privacy_back).setOnClickListener(view -> finish());
    findViewById(R.id.privacy_read).setOnClickListener(view -> show("privacy"));
    findViewById(R.id.privacy_sdk).setOnClickListener(view -> show("sdk"));
    findViewById(R.id.privacy_permissions).setOnClickListener(view -> show("permissions"));
    // The withdraw button is enabled only when the caller asked for it and consent is currently
    // recorded.
    if (getIntent().getBooleanExtra("allow_withdraw", false)
        && ConsentStore.accepted(this)) {
      findViewById(R.id.privacy_withdraw).setVisibility(View.VISIBLE);
      findViewById(R.id.privacy_withdraw).setOnClickListener(view -> confirmWithdrawal());
    }
    // On first creation the intent extra picks the document; after recreation the saved name is
    // used. A null from either falls back to privacy in show.
    show(state == null ? getIntent().getStringExtra("document") : state.getString("document"));
  }

  @Override
  protected void onSaveInstanceState(Bundle state) {
    state.putString("document", document);
    super.onSaveInstanceState(state);
  }

  private void show(String name) {
    // Any name other than sdk or permissions, null included, maps to privacy, so the asset path is
    // always one of three files.
    document = "sdk".equals(name) ? "sdk"
        : "permissions".equals(name) ? "permissions" : "privacy";
    ((TextView) findViewById(R.id.privacy_title)).setText("sdk".equals(document) ? "第三方 SDK 与服务"
        : "permissions".equals(document) ? "权限使用说明" : "隐私政策");
    try {
      // Drops everything up to the opening body tag and from the closing body tag on, so
      // Html.fromHtml gets only the body markup; a file without body tags passes through
      // unchanged.
      String html = ConsentStore.readAsset(this, "privacy/" + document + ".html")
          .replaceAll("(?is)^.*?<body[^>]*>", "")
          .replaceAll("(?is)</body>.*$", "");
      Spanned rendered = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
          ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
      SpannableStringBuilder linked = new SpannableStringBuilder(rendered);
      // Each URLSpan is swapped for a ClickableSpan over the same range, so a tap goes through
      // follow instead of opening the URL directly.
      for (URLSpan link : linked.getSpans(0, linked.length(), URLSpan.class)) {
        final String url = link.getURL();
        int start = linked.getSpanStart(link);
        int end = linked.getSpanEnd(link);
        linked.removeSpan(link);
        linked.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View view) {
            follow(url);
          }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      TextView body = findViewById(R.id.privacy_body);
      body.setText(linked);
      body.setMovementMethod(LinkMovementMethod.getInstance());
      // The scroll reset is posted so that it runs after the new text has been laid out.
      findViewById(R.id.privacy_scroll).post(
          () -> findViewById(R.id.privacy_scroll).scrollTo(0, 0));
    } catch (Exception error) {
      ((TextView) findViewById(R.id.privacy_body)).setText("无法读取内置政策，请重新安装游戏后重试。");
    }
  }

  private void follow(String target) {
    // Relative links to the three bundled pages are shown in place; for example, "sdk.html" minus
    // its five-character extension gives "sdk".
    if ("privacy.html".equals(target) || "sdk.html".equals(target)
        || "permissions.html".equals(target)) {
      show(target.substring(0, target.length() - 5));
      return;
    }
    // Any other scheme, http included, is ignored without feedback.
    if (!target.startsWith("https://") && !target.startsWith("mailto:")) return;
    new AlertDialog.Builder(this)
        .setTitle("打开外部应用")
        .setMessage(target.startsWith("mailto:") ? "将打开邮件应用，由你自行编辑和发送。"
            : "将使用浏览器访问外部网站，该网站会按其政策处理网络访问信息。")
        .setNegativeButton("取消", null)
        .setPositiveButton("继续", (dialog, which) -> {
          try {
            // startActivity throws when no app can handle the URI; a toast reports this instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
          } catch (RuntimeException error) {
            Toast.makeText(this, "没有可处理此链接的应用。", Toast.LENGTH_SHORT).show();
          }
        })
        .show();
  }

  private void confirmWithdrawal() {
    new AlertDialog.Builder(this)
        .setTitle("撤回隐私同意")
        .setMessage("撤回后会关闭当前游戏，下次启动重新显示隐私告知；已有本地存档不会被删除。")
        .setNegativeButton("取消", null)
        .setPositiveButton("撤回并关闭", (dialog, which) -> {
          // If the removal fails to commit, nothing is closed and consent stays recorded, so the
          // user can retry.
          if (!ConsentStore.withdraw(this)) {
            Toast.makeText(this, "撤回记录保存失败，请重试。", Toast.LENGTH_LONG).show();
            return;
          }
          ActivityManager manager =
              (ActivityManager) getSystemService(ACTIVITY_SERVICE);
          if (manager != null) {
            // Every task of the app is finished, then this activity, and then the process is
            // killed, so no activity of the app keeps running after withdrawal.
            for (ActivityManager.AppTask task : manager.getAppTasks()) {
              task.finishAndRemoveTask();
            }
          }
          finishAndRemoveTask();
          android.os.Process.killProcess(android.os.Process.myPid());
        })
        .show();
  }
}
