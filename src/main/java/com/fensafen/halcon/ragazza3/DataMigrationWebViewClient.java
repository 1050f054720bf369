/*
 * Keeps a data-migration WebView on the service host and closes the screen on SSL trouble. Links
 * to any other host are swallowed rather than opened, a load error blanks the page, and any SSL
 * error finishes DataMigrationActivity.
 */
package com.fensafen.halcon.ragazza3;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DataMigrationWebViewClient extends WebViewClient {

    ProgressDialog progressDialog = null;

    final DataMigrationActivity activity;

    public DataMigrationWebViewClient(DataMigrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);

        String host = uri.getHost();

        // Only pages on the service host are loaded inside the WebView
        if (!"service.example".equals(host)) {
            // Returning true cancels the navigation and opens nothing elsewhere. A URL whose
            // getHost is null is dropped too.
            return true;
        }

        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // This blanks the activity's webView field rather than the view argument, so about:blank
        // replaces the error page.
        activity.webView.loadUrl("about:blank");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        activity.finish();
    }

}
