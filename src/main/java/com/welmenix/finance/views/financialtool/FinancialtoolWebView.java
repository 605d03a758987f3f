/*
 * Shows a web page in a WebView, with a title bar and a progress bar; the address comes from the
 * intent's "url" extra. onCreate binds views and WebView settings (initView), wires the close
 * button (setListener), then attaches the chrome client that drives progress and title (initData).
 * Only after that does it load the page (setURL). initView must run first because the later steps
 * use the fields it fills. Links tapped in the page load in the same WebView, and either Back or
 * the close button ends the activity.
 */
package com.welmenix.finance.views.financialtool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;

public class FinancialtoolWebView extends BaseActivity {
    private WebView webView;
    private ProgressBar progressbar;
    private TextView titleTv;
    private Button closeBtn;
    /**
     * Taken from the intent, then replaced by setURL with a fallback address when blank.
     */
    private String webUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web);
        webUrl = getIntent().getStringExtra("url");
        initView();
        // 点击监听
        setListener();
        // 设置进度与标题的处理
        initData();
        // Loaded after both clients are attached, so progress and title for the first page reach
        // the bar and the title view.
        setURL(webUrl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity instead of going back in web history. The event is still
        // passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        titleTv = (TextView) findViewById(R.id.tv_dialog_title);
        closeBtn = (Button) findViewById(R.id.btn_web_close);
        progressbar = (ProgressBar) findViewById(R.id.progressbar_dialog_web);

        webView = (WebView) findViewById(R.id.webview_dialog_web);
        webView.setWebViewClient(new MyCilent());/** 设置WebViewClient */

        WebSettings webSettings = webView.getSettings();
        // 设置是否支持变焦
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Every load ignores the cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(false);

        webView.setDrawingCacheEnabled(false);
    }

    /**
     * 定义WebViewClient类，处理各种通知与请求事件。
     */
    private final class MyCilent extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Empty body: a load error changes no view and shows no message.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

        }
    }

    /**
     * 设置自定义链接
     *
     * @param url
     */
    public void setURL(String url) {
        this.webUrl = url;
        // Null, empty, whitespace-only text, or "null" in any case, falls back to the built-in
        // default address.
        if (isEmpty(url)) {
            this.webUrl = "http://www.bank.example/";
        }
        webView.loadUrl(webUrl);
    }

    /**
     * 判断字符串是否为空或无值。为空或无值时，返回true，否则返回false
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Examples: "  " and "NULL" return true, while " null " and " x " return false, because
        // only the untrimmed text is compared with "null".
        return null == str || "".equals(str.trim()) || 0 == str.length()
                || "null".equalsIgnoreCase(str);
    }

    /**
     * 设置WebChromeClient，显示加载进度与标题
     */
    protected void initData() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any later lower value, such as from a newly started page,
                // makes it visible again before the value is set.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);//设置进度值

                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header shows the title reported by the loaded page.
                titleTv.setText(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
    }

    /**
     * 点击监听
     */
    protected void setListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
