/*
 * Shows a web page in a CustomWebView that is created in code. start puts the title and URL into
 * the intent extras. onCreate reads them back, sets the toolbar title, adds the web view to the
 * container and loads the URL. The Back key reloads the starting URL on a second press within 1.5
 * seconds; otherwise it goes back in the page history or closes the screen. onDestroy empties and
 * destroys the web view.
 */
package com.drameto.chat.component.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.component.ui.base.BaseToolBarActivity;

/**
 * 浏览器
 */
public class WebActivity extends BaseToolBarActivity {


    /**
     * start and loadIntentExtras use the same keys, so changing one means changing both.
     */
    private final static String WEB_TITLE_KEY = "web_title";
    private final static String WEB_URL_KEY = "web_url";

    @Bind(R.id.fl_web_container)
    public FrameLayout mFlContainer;
    private CustomWebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_TITLE_KEY, title);
        intent.putExtra(WEB_URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    private String title;
    private String url;

    public void loadIntentExtras() {
        // If there is no intent, title and url stay null.
        if (getIntent() != null) {
            title = getIntent().getStringExtra(WEB_TITLE_KEY);
            url = getIntent().getStringExtra(WEB_URL_KEY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setToolBarTitle and loadUrl, because both of them read the fields
        // it sets.
        loadIntentExtras();

        setToolBarTitle(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view is built with the application context, so it holds no reference to this
        // activity.
        webView = new CustomWebView(getApplicationContext());
        // A transparent background lets the container background show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(params);

        //将WebView添加到视图中
        mFlContainer.addView(webView);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(url);
    }

    /**
     * The time of the last Back press. It starts at 0, so the first press can never count as a
     * double press.
     */
    private long lastBackTime;

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears the history, then detaches the view before destroy. The
            // field is nulled so onKeyDown can no longer reach the destroyed view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10000 ms and then 11000 ms differ by 1000, which is under 1500,
            // so the second press reloads the URL. lastBackTime is updated after every branch.
            if (System.currentTimeMillis() - lastBackTime < 1500) {
                // 返回主地址
                webView.clearHistory();
                webView.loadUrl(url);
            } // 判断是否可以返回
            else if (webView.canGoBack()) {
                webView.goBack();
            }
            // 退出
            else {
                finish();
            }

            lastBackTime = System.currentTimeMillis();
            return true;
        }
        // Every key other than Back goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only calls the base progress handling; it adds no behaviour of its own.
     */
    private class ProgressChromeClient extends CustomWebView.BaseChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
