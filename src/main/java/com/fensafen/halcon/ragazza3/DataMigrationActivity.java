/*
 * Shows the data-transfer web page in a WebView and keeps that view in step with the activity
 * lifecycle. onCreate enables JavaScript, fits the page to the screen width and loads a URL built
 * from the locale and a device identifier. onPause and onResume forward to the WebView's own pause
 * and resume, found by reflection, and stop or restart its timers. onDestroy detaches and destroys
 * the view and clears both fields, and dispatchKeyEvent checks for that null before using the view
 * for back navigation.
 */
package com.fensafen.halcon.ragazza3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Locale;

public class DataMigrationActivity extends BaseActivity {
    WebView webView;
    private DataMigrationWebViewClient webViewClient;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBarを隠す
        if (Build.VERSION.SDK_INT > 10) {
            if (getActionBar() != null) getActionBar().hide();
        }

        // セットアップ
        setContentView(R.layout.data_migration);
        findViewById(R.id.closeButton).setOnClickListener(new FinishOnClickListener(this));

        // Webviewの設定
        webView = (WebView)findViewById(R.id.WebView);
        // Javascript を使用できるようにする
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // With the wide viewport above, this zooms out so the whole page width fits the screen on
        // first load.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        // 機種IDを取得
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final String uuid = telephonyManager.getDeviceId();

        // getDeviceId may return null, and then Build.SERIAL is used as the model id.
        final String modelId = (uuid == null) ? Build.SERIAL : uuid;

        // データ移行URL
        final String transferUrl = "https://game-studio.example/cgi-bin/RagazzA3/datashift/index.cgi?LANG="
                + ((Locale.getDefault().equals(Locale.JAPAN)) ? "ja" : "en") + "&MODELID=" + modelId + "0S&APPVERSION=Free";

        // Cacheモード
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webViewClient = new DataMigrationWebViewClient(this);
        webView.setWebViewClient(this.webViewClient);
        webView.setVerticalScrollbarOverlay(true);
        webView.loadUrl(transferUrl);
    }


    @Override
    public void onPause(){
        super.onPause();
        try {
            // A failed lookup or call is ignored, so pauseTimers below still runs.
            Method pause = WebView.class.getMethod("onPause");
            pause.invoke(webView);
        } catch (Exception e) {

        }

        // pauseTimers acts on every WebView in the process, not only this one.
        webView.pauseTimers();

    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            // Looked up by reflection, as in onPause.
            Method resume = WebView.class.getMethod("onResume");
            resume.invoke(webView);
        } catch (Exception e) {

        }

        // Undoes the pauseTimers of onPause.
        webView.resumeTimers();
    }

    /**
     * Web画面の解放。
     */
     @Override
     public void onDestroy() {

        if( webView != null )
        {
            // Timers are process-wide, so they are restarted here instead of being left paused by
            // onPause after this view is gone.
            webView.resumeTimers();

            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();

            this.webViewClient = null;
            this.webView = null;
        }

        super.onDestroy();
        Thread.interrupted();
    }

    /**
     * メニューキーを無効にし、戻るキーでWeb画面の履歴を戻る。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
                webView.goBack();
                // super is not called for this key-down. With history, a back press only steps the
                // page back. With no history it falls through to the default handling below.
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
