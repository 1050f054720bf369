/*
 * Shows the ads screen with the action bar hidden and wires up its buttons. A ContactsDbHelper
 * check decides whether the update-bonus button is shown and clickable. The ragazza13 button
 * always gets an AdsClickListener bound to this activity, and the store button gets an
 * AdsStoreClickListener. openTitleView is the way out: it opens the title screen with NewPeopleFlg
 * set to true and closes this one.
 */
package com.fensafen.halcon.ragazza3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.database.ContactsDbHelper;

public class AdsActivity extends BaseActivity {

    /** キー:HTML内容 */
    private static String ADS_HTML_KEY = "ADS_HTML";

    private static String AD_URL = "https://game-studio.example/apl/RagazzA3/public_android.html";

    /** 広告呼出判定 */
    private static boolean adShown = false;

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBarを隠す
        if (Build.VERSION.SDK_INT > 10) {
            if (getActionBar() != null) getActionBar().hide();
        }

        // レイアウトの設置
        setContentView(R.layout.ads);

        // 更新回数ボタンの表示制御
        ContactsDbHelper dbh = new ContactsDbHelper(this, "personal_contacts", null, 3);
        // The count view stays invisible in both branches. The bonus button gets a click listener
        // only when a bonus exists.
        if (dbh.hasUpdateUserBonus()) {
            findViewById(R.id.updateUserBonus).setVisibility(View.VISIBLE);
            findViewById(R.id.count).setVisibility(View.INVISIBLE);
            findViewById(R.id.updateUserBonus)
                    .setOnClickListener(new AdsClickListener(this));
        } else {
            // GONE rather than INVISIBLE, so the absent bonus button also takes no layout space.
            findViewById(R.id.updateUserBonus).setVisibility(View.GONE);
            findViewById(R.id.count).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.button_ragazza13).setOnClickListener(new AdsClickListener(this));

        // 店舗リンク
        findViewById(R.id.button_ragazza13dx).setOnClickListener(new AdsStoreClickListener(this));
    }

    /**
     * タイトルへ遷移させる。
     */
    final void openTitleView(){
        Intent i = new Intent(getApplicationContext(), TitleViewActivity.class);

        i.putExtra("NewPeopleFlg", true);
        startActivity(i);
        // Finishing takes this screen off the back stack, so going back from the title screen does
        // not return here.
        finish();
    }

    /**
     * The BGM is stopped before the base class pause handling runs.
     */
    @Override
    protected void onPause() {
        // BGMの終了
        stopBgm();
        // 終了処理
        super.onPause();
    }
}
