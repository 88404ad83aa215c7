/*
 * Builds one WebView page from intent extras. onCreate picks the URL, configures the toolbar,
 * close button, loading views and JavaScript, and installs a client that keeps internal links in
 * the view and hands others to the system. onStart loads the page once, adding dashboard headers
 * when asked, so later starts keep the current page. When enabled, a JavaScript bridge lets the
 * page close the activity, and onDestroy releases the WebView.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.mileiq.service.util.DateHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows one web page: the "url" extra, or a dashboard page named by EXTRA_MILEIQ_PATH.
 * Extras: EXTRA_TITLE_RES_ID (toolbar title), EXTRA_ENABLE_JAVASCRIPT, EXTRA_JAVASCRIPT_CLOSE
 * (the page may close the screen), EXTRA_SHOW_PROGRESS, EXTRA_USE_CLOSE_BUTTON, EXTRA_HEADER_AUTH
 * (dashboard headers), EXTRA_CANCELLATION_FLOW with EXTRA_CANCELLATION_FLOW_TOKEN (the dashboard's
 * subscription cancellation page). Links to other sites open outside the app.
 */
public class WebViewActivity extends AppCompatActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected View loadingView;
    protected ImageButton closeButton;
    /**
     * The page to load: onCreate sets it and onStart reads it, and null means nothing is loaded.
     */
    protected String url;

    /** A dashboard page ("rates", "refer", ...) with the dashboard's headers; source names the caller. */
    public static Intent createIntent(Context context, String path, int titleResId, String source) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // For example, path "rates" gives the base URL plus "/rates". The path is also kept for
        // the path header.
        intent.putExtra("url", ServerConfig.getBaseUrl() + "/" + path);
        intent.putExtra("EXTRA_MILEIQ_PATH", path);
        intent.putExtra("EXTRA_TITLE_RES_ID", titleResId);
        intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
        intent.putExtra("EXTRA_HEADER_AUTH", true);
        intent.putExtra("EXTRA_SHOW_PROGRESS", true);
        intent.putExtra("EXTRA_SOURCE", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress);
        loadingView = findViewById(R.id.webview_loading_progress);
        closeButton = findViewById(R.id.webview_close);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The cancellation flow replaces any url extra with the cancel page. The token is
        // percent-encoded, so characters such as & or = cannot break the query.
        if (intent.getBooleanExtra("EXTRA_CANCELLATION_FLOW", false)) {
            url = ServerConfig.getBaseUrl() + "/account/cancel?token="
                    + Uri.encode(intent.getStringExtra("EXTRA_CANCELLATION_FLOW_TOKEN"));
        }

        Toolbar toolbar = findViewById(R.id.fragment_common_toolbar);
        setSupportActionBar(toolbar);
        // 0 means no title extra was given, and the toolbar keeps its default title.
        int titleResId = intent.getIntExtra("EXTRA_TITLE_RES_ID", 0);
        boolean useCloseButton = intent.getBooleanExtra("EXTRA_USE_CLOSE_BUTTON", false);
        if (getSupportActionBar() != null) {
            // The up arrow and the close button exclude each other: exactly one of them is shown.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!useCloseButton);
            if (titleResId != 0) {
                getSupportActionBar().setTitle(titleResId);
            }
        }
        closeButton.setVisibility(useCloseButton ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(v -> finish());

        boolean showProgress = intent.getBooleanExtra("EXTRA_SHOW_PROGRESS", false);
        loadingView.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        boolean javascriptClose = intent.getBooleanExtra("EXTRA_JAVASCRIPT_CLOSE", false);
        // Closing from the page needs JavaScript, so asking for it turns JavaScript on even
        // without EXTRA_ENABLE_JAVASCRIPT.
        boolean enableJavascript = intent.getBooleanExtra("EXTRA_ENABLE_JAVASCRIPT", false) || javascriptClose;
        webView.getSettings().setJavaScriptEnabled(enableJavascript);
        if (javascriptClose) {
            webView.addJavascriptInterface(new WebViewCloser(), "webViewCloser");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                // Returning false lets the WebView load internal URLs itself.
                if (DateHelper.isInternalUrl(request)) {
                    return false;
                }
                Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
                // When no app can open the link, nothing happens, and returning true still stops
                // the WebView from loading it.
                if (action.resolveActivity(getPackageManager()) != null) {
                    startActivity(action);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view stays hidden while a page loads, and the progress bar takes its place
                // until onPageFinished.
                view.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // A new chrome client is set on each page start. It moves the bar and hides both
                // progress views once progress reaches 100.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        progressBar.setProgress(newProgress);
                        if (newProgress >= 100) {
                            progressBar.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while the WebView has no URL, so returning from the background neither
        // reloads the page nor loses it.
        if (webView.getUrl() == null && url != null) {
            Map<String, String> headers = new HashMap<>();
            Intent intent = getIntent();
            if (intent.getBooleanExtra("EXTRA_HEADER_AUTH", false)) {
                // Dashboard headers are sent only when EXTRA_HEADER_AUTH is set, as createIntent
                // does.
                headers.put("X-MileIQ-Path", intent.getStringExtra("EXTRA_MILEIQ_PATH"));
                headers.put("X-MileIQ-User-ID", UserManager.getUserId());
                headers.put("X-MileIQ-Allow-SSO", "true");
            }
            // Locale headers go with every load; for example, an en-US device sends country "US"
            // and language "en".
            headers.put("X-MileIQ-Locale-Country", Locale.getDefault().getCountry());
            headers.put("X-MileIQ-Locale-Language", Locale.getDefault().getLanguage());
            webView.loadUrl(url, headers);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources as the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The page calls window.webViewCloser.closeActivity() to close this screen. */
    private class WebViewCloser {
        @JavascriptInterface
        public void closeActivity() {
            // JavaScript interface calls arrive on a background thread, so finish is posted to the
            // UI thread.
            runOnUiThread(WebViewActivity.this::finish);
        }
    }
}
