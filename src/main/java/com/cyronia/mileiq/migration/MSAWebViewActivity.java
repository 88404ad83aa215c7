/*
 * Hosts a WebView that is configured entirely by intent extras read in onCreate. onStart loads the
 * url once, sending locale headers and, optionally, auth headers. For each later navigation, the
 * WebViewClient either keeps it in the WebView or hands it to another app. In the non-override
 * mode it instead loads every link itself and watches for the oauth20_desktop.srf redirect to
 * report login success or failure. Page loads drive two progress bars, an intercepted auth ajax
 * request ends the activity through an error dialog, and a JavaScript bridge can let the page
 * close the activity.
 */
package com.cyronia.mileiq.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyronia.iqauthentication.AuthError;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.BaseActivity;
import app.prefs.AppUtils;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.util.AppLogger;
import com.cyronia.mileiq.service.util.DateHelper;
import com.cyronia.mileiq.service.managers.UserManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * Webview that makes a VIEW intent when <code>shouldOverrideUrlLoading</code> is called
 * Optionally allows javascript via the EXTRA_ENABLE_JAVASCRIPT intent extra.
 */
public class MSAWebViewActivity extends BaseActivity {
  /**
   * Found in onCreate and destroyed in onDestroy.
   */
  protected WebView webView;
  protected ProgressBar progressBar;
  protected ProgressBar loadingProgressBar;
  protected ImageButton closeButton;
  /**
   * Loaded once by onStart and logged as originalUrl on every navigation.
   */
  protected String url;
  private int titleResId;
  /**
   * The WebViewClient reads this before launching intents or running the login handlers, and a
   * null result skips the intent launch.
   */
  private WeakReference<MSAWebViewActivity> activityRef;

  @BindView(R.id.fragment_common_toolbar)
  Toolbar toolbar;

  /**
   * Set from EXTRA_SHOULD_OVERRIDE_URL, which defaults to true. When true, non-internal links go
   * to other apps. When false, every link stays in the WebView and the OAuth redirect is watched
   * for.
   */
  private boolean shouldOverrideUrl;

  @Override
  protected void onDestroy() {
    // The null check covers an activity that is destroyed before onCreate assigned the WebView.
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityRef = new WeakReference<>(this);
    setContentView(R.layout.activity_webview);
    // ButterKnife.bind fills only toolbar, and the remaining views are looked up by hand below.
    ButterKnife.bind(this);

    webView = findViewById(R.id.webview);
    progressBar = findViewById(R.id.webview_progress);
    loadingProgressBar = findViewById(R.id.webview_loading_progress);
    closeButton = findViewById(R.id.webview_close);

    final Intent intent = getIntent();
    url = intent.getStringExtra("url");
    shouldOverrideUrl = intent.getBooleanExtra("EXTRA_SHOULD_OVERRIDE_URL", true);
    titleResId = intent.getIntExtra("EXTRA_TITLE_RES_ID", 0);

    // Pages that DateHelper.isInternalUrl does not accept lock the screen to portrait, while
    // internal pages keep the default orientation.
    if (!DateHelper.isInternalUrl(url)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    boolean enableJavascript = intent.getBooleanExtra("EXTRA_ENABLE_JAVASCRIPT", true);

    // A zero id, which is the default when the extra is absent, leaves the toolbar without a
    // title.
    if (titleResId != 0) {
      setUpToolbarWithTitle(toolbar, titleResId);
    }

    boolean javascriptCloseOnCall = intent.getBooleanExtra("EXTRA_JAVASCRIPT_CLOSE", false);

    // The close button is always hidden, and nothing in this class shows it again.
    closeButton.setVisibility(View.GONE);
    // The close bridge needs JavaScript, so EXTRA_JAVASCRIPT_CLOSE turns it on even when
    // EXTRA_ENABLE_JAVASCRIPT is false.
    if (javascriptCloseOnCall) enableJavascript = true;

    if (enableJavascript) {
      webView.getSettings().setJavaScriptEnabled(enableJavascript);
    }
    if (javascriptCloseOnCall) {
      // Page scripts call window.webViewCloser.closeActivity() to end this activity.
      webView.addJavascriptInterface(new WebViewCloser(), "webViewCloser");
    }

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String request) {
        // This may be null once the activity is gone. Intent launches are then skipped, but the
        // returned navigation decision is the same.
        final Activity activity = activityRef.get();
        Logger.info("MSAWebView: url %s originalUrl:%s", request, url);
        if (!shouldOverrideUrl) {
          view.loadUrl(request);
          Uri uri = Uri.parse(request);
          if (request != null && request.contains("oauth20_desktop.srf?code=")) {
            handleMSALoginSuccessCallback(activity, uri);
          } else if (request != null && request.contains("oauth20_desktop.srf?error=")) {
            handleMSALoginFailureCallback(activity, uri);
          }
          return false;
        } else {
          // Internal URLs stay in this WebView because false lets it navigate.
          if (DateHelper.isInternalUrl(request)) {
            Logger.info("MSAWebView handle internal redirect in webView %s", request);
            return false;
          }
          //make a view intent to whatever was clicked
          if (activity != null) {
            final Uri requestUri = Uri.parse(request);
            // A mailto link becomes an email compose intent built from its parsed recipient,
            // subject, body and cc.
            if (requestUri.getScheme().equals("mailto")) {
              final MailTo mt = MailTo.parse(request);
              activity.startActivity(
                  createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc()));
            } else {
              final Intent action =
                  new Intent(Intent.ACTION_VIEW, requestUri);

              // If no installed app can handle the VIEW intent, the link is dropped without any
              // message.
              if (action.resolveActivity(getPackageManager()) != null) {
                activity.startActivity(action);
              }
            }
          }
          // Returning true stops the WebView from navigating, whether or not another app was
          // started.
          return true;
        }
      }

      // When the activity is still alive, the error and error_description query parameters are
      // wrapped in an AuthError with status 400 and passed to MigratedFlavorResolver, and then the
      // activity finishes. For example, ?error=x&error_description=y yields AuthError(400, x, y).
      // When the activity is not alive, the failure is only logged.
      private void handleMSALoginFailureCallback(Activity activity, Uri uri) {
        if (Utilities.isActivityAlive(activity)) {
          Logger.info(
              "MSAWebViewActivity.handleMSALoginFailureCallback in error block with error %s",
              uri.getQueryParameter("error_description"));
          String errorCode = uri.getQueryParameter("error");
          String errorDescription = uri.getQueryParameter("error_description");
          MigratedFlavorResolver.handleLoginFailure(
              new AuthError(HttpURLConnection.HTTP_BAD_REQUEST, errorCode, errorDescription));
          activity.finish();
        } else {
          Logger.info("MSAWebViewActivity.handleMSALoginFailureCallback not completed as the"
              + " webView has got killed in error block");
        }
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String request) {
        Logger.info("MSAWebView: request %s", request);
        // Returning null in this branch still lets the WebView perform the request itself, so the
        // page continues while the dialog is shown.
        if (request != null && request.contains("/login/authAjax")) {
          // shouldInterceptRequest may run off the main thread, so the dialog is posted to the
          // UI thread.
          runOnUiThread(() -> new AlertDialog.Builder(MSAWebViewActivity.this)
              .setTitle(R.string.sorry_title)
              .setMessage(R.string.unexpected_error)
              .setPositiveButton(R.string.ok,
                  (dialog, which) -> onUnexpectedErrorDismissed(dialog, which))
              .show());
          return null;
        } else {
          return super.shouldInterceptRequest(view, request);
        }
      }

      // Only the OK button reaches this method, so dismissing the dialog any other way leaves the
      // activity open.
      private void onUnexpectedErrorDismissed(DialogInterface dialogInterface, int which) {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The WebView stays invisible until onPageFinished, so partly loaded pages are hidden
        // while the progress bar runs.
        view.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // A new WebChromeClient is installed on every page start. It advances progressBar and
        // hides both bars once progress reaches 100, which can happen before onPageFinished.
        MSAWebViewActivity.this.webView.setWebChromeClient(new WebChromeClient(){
          @Override public void onProgressChanged(WebView view, int newProgress) {
            if (AppLogger.isDebugEnabled()) {
              Logger.debug("Load progress %s", newProgress);
            }
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
              progressBar.setVisibility(View.GONE);
              loadingProgressBar.setVisibility(View.GONE);
            }
          }
        });
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // Shows the page and hides both bars regardless of what the chrome client already did.
        view.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);

        super.onPageFinished(view, url);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        // webview_error_toast is used as a format string, and its placeholder receives the error
        // description.
        String message = getString(R.string.webview_error_toast);
        final String finalMessage = String.format(message, description);
        Logger.error("MSAWebViewClient:onReceivedError error occurred %s code:%d for url:%s",
            finalMessage, errorCode, failingUrl);
        Toast.makeText(MSAWebViewActivity.this, finalMessage, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Coupled with the javascript interface, allows the page to close the activity
   */
  private class WebViewCloser {
    /**
     * Page JavaScript calls this on a thread other than the UI thread, so finish is posted to the
     * UI thread.
     */
    @JavascriptInterface
    public void closeActivity() {
      Logger.info("MSAWebView closeActivity");
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          finish();
        }
      });
    }
  }

  /**
   * If the activity is no longer alive, this only logs. Otherwise it shows a non-cancelable,
   * indeterminate progress dialog and hands that dialog, together with the redirect uri, to
   * MSALoginCallbackHandler.
   */
  private void handleMSALoginSuccessCallback(Activity activity, Uri uri) {
    if (Utilities.isActivityAlive(activity)) {
      Logger.info("MSAWebViewActivity.handleMSALoginSuccessCallback is called");
      MSALoginCallbackHandler.handleCallback(activity, uri, ProgressDialog.show(this, getString(
              R.string.progress_title_wait),
          getString(R.string.fetching_details_progress_text), true));
    } else {
      Logger.info("MSAWebViewActivity.handleMSALoginSuccessCallback not completed"
          + " as the webView has got killed in success block");
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A null current URL means nothing has been loaded yet, so coming back from the background
    // does not reload the page.
    if (webView.getUrl() == null) {
      Map<String, String> headers = new HashMap<>();
      final Intent intent = getIntent();

      // When EXTRA_HEADER_AUTH is true, which is the default, the path, user id and SSO flag are
      // sent and all WebView cookies are removed before loading.
      boolean shouldAddHeaders = intent.getBooleanExtra("EXTRA_HEADER_AUTH", true);
      if (shouldAddHeaders) {
        String path = intent.getStringExtra("EXTRA_MILEIQ_PATH");
        headers.put("X-MileIQ-Path", path);
        headers.put("X-MileIQ-User-ID", UserManager.getUserId());
        headers.put("X-MileIQ-Allow-SSO", "true");
        CookieManager.getInstance().removeAllCookies(null);
      }

      // Locale headers go on every initial load. Only this first load carries any of these
      // headers, because later navigations are loaded by URL alone.
      headers.put("X-MileIQ-Locale-Country", AppUtils.getLocale(this).getCountry());
      headers.put("X-MileIQ-Locale-Language", AppUtils.getLocale(this).getLanguage());

      webView.loadUrl(url, headers);
    }
  }

  private Intent createEmailIntent(String address, String subject, String body, String cc) {
    // The message/rfc822 type marks the content as an email, so mail apps are offered to handle
    // it.
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
    intent.putExtra(Intent.EXTRA_TEXT, body);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_CC, cc);
    intent.setType("message/rfc822");
    return intent;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's home arrow closes the activity.
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
