/*
 * A WebView that runs page scripts with DOM storage on and keeps navigation inside itself;
 * BaseChromeClient adds nothing to WebChromeClient and serves only as a type for callers to
 * extend.
 */
package com.drameto.chat.component.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内浏览器：页面和页面内的链接都在本视图中打开
 */
public class CustomWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Installing any WebViewClient, even this default one, makes the view load clicked links
        // itself instead of handing them to another app.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Base for the screens' chrome clients (progress and title callbacks).
     */
    public static class BaseChromeClient extends WebChromeClient {
    }
}
