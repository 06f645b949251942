/*
 * Shows one web page with a toolbar, a progress bar and an error panel, taking its address and
 * title from the webview_url and webview_title intent extras. onCreate reads the extras, wires the
 * toolbar, then finds the views and configures and loads the WebView. Main-frame load errors set
 * loadFailed, onPageStarted clears it for each new load, and at progress 100 the flag decides
 * whether the page or the error panel is shown. The back key and the left toolbar button go back
 * in history, and close the screen once there is no history left.
 */
package net.quamebex.android.ui.pub;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.quamebex.scsygov.R;

public class X6WebViewActivity extends AppCompatActivity {

    private RelativeLayout errorLayout, resultLayout;
    private TextView errorText, resultText, titleView;
    private ProgressBar progressBar;
    private WebView webView;
    private ImageView leftButton, closeButton;

    private String url = "";
    private String title = "";

    /**
     * Shared by both clients: either error callback sets it, each page start clears it, and it is
     * read when progress reaches 100.
     */
    boolean loadFailed = false;

    private void bindToolbar() {
        leftButton = findViewById(R.id.toolbar_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first, and only finishes the activity when
                // there is nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        closeButton = findViewById(R.id.toolbar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once, whatever the history holds.
                finish();
            }
        });

        titleView = findViewById(R.id.toolbar_title);
        // title has to come from initData before this runs; with no title extra, the toolbar stays
        // blank.
        titleView.setText(title);
    }

    private void bindViews() {
        errorLayout = findViewById(R.id.rlError);
        errorText = findViewById(R.id.tvError);
        resultLayout = findViewById(R.id.rlResult);
        resultText = findViewById(R.id.tvResult);
        progressBar = findViewById(R.id.progress);
        // The bar shows from the start and is hidden at progress 100 or on a main-frame error.
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        setupWebView();
    }

    private void setupWebView() {
        webView.getSettings().setSupportZoom(true);//是否支持页面缩小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);//页面大小以手机屏幕为准
        webView.getSettings().setUseWideViewPort(true);

        webView.setInitialScale(100);//默认的缩放比例为100%

        // Settings are applied before loadUrl, so the first load already has JavaScript and DOM
        // storage enabled.
        configureSettings();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting here lets a new navigation recover from an earlier failed one.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0及以上由另一个回调处理
                    return;
                }
                errorLayout.setVisibility(View.VISIBLE);
                // On older versions this callback only reports main-frame failures, so it hides
                // the page unconditionally.
                view.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                loadFailed = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback also fires for subresources; only main-frame failures switch to
                // the error panel, and a failing image or script leaves the page visible.
                if (request.isForMainFrame()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadFailed = true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    //加载完成
                    if (loadFailed) {
                        errorLayout.setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Values below 100 move the bar; for example, 45 sets it to 45.
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    private void initData() {
        String data = getIntent().getStringExtra("webview_url");
        // A missing or empty extra keeps the current value, which starts as an empty string.
        url = TextUtils.isEmpty(data) ? url : data;
        data = getIntent().getStringExtra("webview_title");
        title = TextUtils.isEmpty(data) ? title : data;
    }

    private void configureSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical cap on the application cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // With mixed content never allowed, an HTTPS page will not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_x6webview);
        // initData must come first: bindToolbar needs the title, and bindViews loads the url.
        initData();
        bindToolbar();
        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
