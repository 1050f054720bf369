package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.raldaro.ItemStore;

public class CompanyLogoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBarを隠す
        if (Build.VERSION.SDK_INT > 10) {
            if (getActionBar() != null) getActionBar().hide();
        }

        // 効果音削除
        setSoundEffect(0);

        // 再起動フラグチェック
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the activity is brought to the front again, it closes without setting the
            // layout or starting a second load.
            finish();
        } else {
            // レイアウトの設置
            setContentView(R.layout.company_logo);

            // 再起動チェック用フラグ設定
            preferences.edit().putBoolean(DressUpSetting.restartKey, false).commit();

            // 初回ローディング
            new Thread(new CompanyLogoRunner(this)).start();
        }
    }

    /**
     * This runs on every focus change, gained or lost, so the animation background is reassigned
     * and restarted each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // アニメーション
        ImageView imageView = (ImageView) findViewById(R.id.MainDisp);
        imageView.setBackgroundResource(R.anim.logo_anime);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
    }

    /**
     * ゲーム情報をロードし、広告画面を起動する。
     */
    final void loadAndOpenAds() {
        // ゲーム情報のロード
        try {
            // This runs on the CompanyLogoRunner thread. After loading finishes, the logo stays up
            // for a further 2000 ms. An interrupt cuts the wait short, but the ads screen still
            // opens, unless this screen has been destroyed meanwhile.
            ItemStore.getInstance(getApplicationContext()).load();
            // ロゴ画面表示の為スリープ
            Thread.sleep(2000);
        // CHECKSTYLE:OFF
        } catch (InterruptedException ex) {
        // CHECKSTYLE:ON
        }

        if (!running) return;
        // 広告アクティビティ起動
        Intent i = new Intent(getApplicationContext(), AdsActivity.class);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes
        // any activities above an existing AdsActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the interrupted status of the current thread only. The loading thread is left
        // running, and opens no ads screen for this destroyed one.
        Thread.interrupted();
        running = false;
   }

    /**
     * メニューキーと戻るキーを無効にする。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of menu and back is consumed. Their ACTION_UP still reaches super.
        return ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK)) ? true : super.dispatchKeyEvent(event);
    }
}
