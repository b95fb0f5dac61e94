/*
 * Gates the first launch on a privacy consent dialog, then moves on to MainActivity after a fixed
 * delay. Consent is a boolean in the private app_prefs file. When it is already true, onCreate
 * goes straight to the delayed jump. Otherwise a non-cancelable dialog offers two choices:
 * agreement stores the flag and continues, and exit finishes the activity. Two linked phrases in
 * the message open WebViewActivity with a policy URL.
 */
package com.cq.xxsw.qhdj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cq.xxsw.qhdj.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds passed to postDelayed, applied both on the returning-user path and after
     * agreement.
     */
    private static final int SPLASH_DISPLAY_TIME = 2000; // 2 seconds
    private static final String PREF_PRIVACY_AGREED = "privacy_agreed";
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        if (!sharedPreferences.getBoolean(PREF_PRIVACY_AGREED, false)) {
            showPrivacyPolicyDialog();
        } else {
            goToMainActivity();
        }
    }

    private void showPrivacyPolicyDialog() {
        SpannableString message = createClickableMessage();

        // The dialog is not cancelable, so back presses and outside taps cannot close it without
        // one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意并继续", (dialog, which) -> {
                    // apply writes the flag asynchronously, but the in-memory preferences already
                    // read true, so a relaunch skips the dialog.
                    sharedPreferences.edit().putBoolean(PREF_PRIVACY_AGREED, true).apply();
                    dialog.dismiss();
                    goToMainActivity();
                })
                .setNegativeButton("退出", (dialog, which) -> finish());

        AlertDialog dialog = builder.create();
        dialog.show();

        // Make the message TextView support clickable links
        TextView dialogMessageView = dialog.findViewById(android.R.id.message);
        // The message view is looked up after show(), when the dialog's views exist; without a
        // movement method, the clickable spans would not receive taps.
        if (dialogMessageView != null) {
            dialogMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private SpannableString createClickableMessage() {
        // The span offsets used below are fixed character indices into this text, so any edit to
        // the wording must move them too.
        SpannableString spannableString = new SpannableString("    请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于:为了更好的向你提供服务我们需要收集你的设备标识、操作日志等信息用于分析、优化应用性能。\n" +
                "    你可阅读《服务协议》和《隐私政策》了解详细信息。如果你同意，请点击下面按钮开始接受我们的服务。");

        // Set up clickable spans for "服务协议" and "隐私政策"
        addClickableSpan(spannableString, 93, 99, "http://privacy.example/user.html");
        addClickableSpan(spannableString, 100, 106, "http://privacy.example/bdys/yinsi_bd.html?software=%E5%B2%90%E9%BB%84%E5%85%B8%E7%B1%8D&company=Example%20Company");

        return spannableString;
    }

    private void addClickableSpan(SpannableString spannableString, int start, int end, String url) {
        // Each range gets three spans: the ClickableSpan opens WebViewActivity with the given URL
        // in the url extra, and the color and underline spans style the same characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.BLUE);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Add ForegroundColorSpan to make the text blue
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Add UnderlineSpan to make the text underlined
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void goToMainActivity() {
        // The Handler is bound to the main looper here, so the jump runs on the UI thread;
        // finish() removes the splash from the back stack.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }, SPLASH_DISPLAY_TIME);
    }
}
