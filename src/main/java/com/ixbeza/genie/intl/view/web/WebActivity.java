/*
 * Shows a web page inside the app. startWebActivity packs a title and URL into intent extras under
 * private keys, and onCreate reads them back, sets the header, configures the WebView and loads
 * the URL. Launching through startWebActivity keeps the keys matched.
 */
package com.ixbeza.genie.intl.view.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.AppBaseActivity;

import irs.TinView.R;

public class WebActivity extends AppBaseActivity {
    /**
     * These keys are shared by startWebActivity, which writes the extras, and onCreate, which
     * reads them.
     */
    private static final String TAG_WEB_TITLE = "tag_web_title";
    private static final String TAG_WEB_URL = "tag_web_url";

    public String loadUrl;
    public String title;
    WebView mWebView;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mWebView = findViewById(R.id.mWebView);
        tvTitle = findViewById(R.id.tv_title);
        String titleExtra = getIntent().getStringExtra(TAG_WEB_TITLE);
        loadUrl = getIntent().getStringExtra(TAG_WEB_URL);

        // An empty or absent title leaves the layout's own header text in place.
        if (!TextUtils.isEmpty(titleExtra)) {
            tvTitle.setText(titleExtra);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        // The wide viewport together with overview mode fits wide pages to the screen width;
        // JavaScript and DOM storage are enabled for pages that need them.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setJavaScriptEnabled(true); // Web使用Js
        webSettings.setDomStorageEnabled(true); // 打开本地缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否允许允许启动窗口
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //允许加载http和https混合的页面
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片

        mWebView.setWebViewClient(new WebViewClient() { //解决跳转新的网页不打开系统浏览器的问题

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 重载地址
                return true;
            }
        });
        mWebView.loadUrl(loadUrl);
        findViewById(R.id.rl_back).setOnClickListener(e -> finish());
    }

    /**
     * This is the intended entry point; it starts the activity from any Context with the given
     * title and URL.
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(TAG_WEB_TITLE, title);
        intent.putExtra(TAG_WEB_URL, url);
        context.startActivity(intent);
    }
}
