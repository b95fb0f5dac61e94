/*
 * Hosts a JavaScript-enabled WebView that loads the url extra, optionally titled by the title
 * extra; the contact_us and about extras instead swap in static layouts.
 */
package com.cq.xxsw.qhdj.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cq.xxsw.qhdj.R;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            setTitle(title);
        }

        String url = getIntent().getStringExtra("url");
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        String contact_us = getIntent().getStringExtra("contact_us");
        if (contact_us != null && contact_us.equals("contact_us")) {
            // Set the content view to the contact us layout
            setContentView(R.layout.activity_contact_us);
        }
        // This check runs last, so when both extras match, the about layout replaces the contact
        // layout.
        String about = getIntent().getStringExtra("about");
        if (about != null && about.equals("about")) {
            // Set the content view to the about layout
            setContentView(R.layout.activity_about);
        }
    }
}
