/*
 * Title screen that sets up local storage, first-run device registration, ads and navigation.
 * onCreate inflates the layout, wires the three buttons, makes sure the tables exist and seeds the
 * music status row. When dbHelper reports no records, it posts device details to the server,
 * stores the reply's credentials and member flag, and writes the registration flags to
 * preferences. The ad sources are started in onCreate, resumed in onResume, paused in onPause and
 * ended in onDestroy. Each database method opens the database itself and closes it before
 * returning.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.database.ContactsDbHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class TitleViewActivity extends BaseActivity implements View.OnClickListener {

    private Button newButton = null;
    private Button goOnButton = null;
    private Button urlButton = null;
    /**
     * Set the first time the back-key banner is shown, so onKeyDown shows it at most once for each
     * instance of this activity.
     */
    private boolean adShown = false;
	/**
	 * Built in onCreate and used later by onResume, onKeyDown and finish, so those calls assume
	 * onCreate has already assigned it.
	 */
	private net.app_c.cloud.sdk.n pushClient;
    /**
     * Reassigned by onCreate, prepareDatabase and the URL button; ensureMusicStatus, saveUserData
     * and saveCredentials use whichever instance is current at the time.
     */
    ContactsDbHelper dbHelper;
     
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        System.gc();
        setContentView(R.layout.main);
        setupWindow(getWindow(), true);
        initButtons();

        // prepareDatabase is what first assigns dbHelper, and ensureMusicStatus on the next call
        // reads it, so swapping these two calls would leave the helper null.
        prepareDatabase();

        ensureMusicStatus();

        TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tMgr.getDeviceId();
        if( deviceId == null ) {
        	// とりあえず Serial No にしておく
        	deviceId = Build.SERIAL;
        }
        if ( isRandomIdEnabled() ) {
	        String randomId = String.valueOf( new Random().nextInt(Integer.MAX_VALUE) );
        }

        dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);
        SQLiteDatabase curdb = dbHelper.getWritableDatabase();
        // A record count of 0 is treated as a first run: only then is registration tried and are
        // the preference flags written. registerDevice returns false on network or parse failure
        // instead of throwing, so the flags are written either way.
        if(dbHelper.getRecordCount(curdb) == 0) {
            boolean registered = false;
            try {
                //端末をメインサーバに登録
                registered = registerDevice();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // registered is false when the request failed or the server answered with a status
            // other than 200, but firstLaunchDoneKey is set to true regardless.
            SharedPreferences.Editor prefe = preferences.edit();
            prefe.putBoolean(deviceRegisteredKey, registered);
            prefe.putBoolean(firstLaunchDoneKey, true);
            prefe.commit();
        }

        curdb.close();

		// App_C の SDK 初期化 ----- ここから
		pushClient = new net.app_c.cloud.sdk.n(this)
				.a( net.app_c.cloud.sdk.v.PUSH )
				.a();
		// App_C の SDK 初期化 ----- ここまで

        // ads
		FrameLayout lay = (FrameLayout)findViewById( R.id.layout_ad );
        // nextInt(2) returns 0 or 1, so each launch picks one of the two banner sources with
        // roughly even odds.
        if ( new Random().nextInt(2) == 1 ) {
    		// SO ADS 初期化 ----- ここから
    		a.a.a.a.a.c.c(this, "YOUR_MEDIA_ID", "YOUR_SITE_ID", "YOUR_SPOT_ID");
    		a.a.a.a.a.c.a( "YOUR_SPOT_ID" );
    		a.a.a.a.a.c.a(this, "YOUR_SPOT_ID", lay);
    		// SO ADS 初期化 ----- ここまで
        }
        else {
    		// App_C バナー表示
            lay.addView( pushClient.b.d() );
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// While the DressUpSetting restart flag is true, both ad SDKs stay paused after the
    	// activity resumes.
    	if ( ! preferences.getBoolean( DressUpSetting.restartKey, false ) ) {
            // SO ADS 再開 ----- ここから
            a.a.a.a.a.c.a();
            // SO ADS 再開 ----- ここまで

    		// App_C の SDK 再開 ----- ここから
    		pushClient.b.a();
    		// App_C の SDK 再開 ----- ここまで
    	}
    }

    /**
     * Pausing always happens, even in cases where onResume skipped the matching resume because of
     * the restart flag.
     */
    @Override
    protected void onPause() {
    	super.onPause();

        // SO ADS 一時停止 ----- ここから
        a.a.a.a.a.c.c();
        // SO ADS 一時停止 ----- ここまで
    }
    /**
     * Must run after setContentView, because findViewById searches the inflated main layout;
     * onRestart and onDestroy later use these three fields without null checks.
     */
    private void initButtons()
    {
        newButton = (Button)findViewById( R.id.fromNewBtn );
        newButton.setOnClickListener(this);

        goOnButton = (Button)findViewById( R.id.goonBtn );
        goOnButton.setOnClickListener(this);

        urlButton = (Button)findViewById( R.id.openUrl );
        urlButton.setOnClickListener(this);
    }

    /**
     * Routes the three buttons. The URL button opens the web login, and the other two disable
     * themselves, play a sound, start the next screen and finish this one.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.openUrl) {
            dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);
            SQLiteDatabase curdb = dbHelper.getReadableDatabase();

            String userId = "";
            String passWord = "";
            try {
                // Reads the first row of exclusive, which saveCredentials keeps to at most one
                // row; if the table is empty, userId stays empty.
                Cursor c = curdb.query("exclusive", new String[]{"_userId", "passWord" }, null, null, null, null, null);
                if (c != null && c.getCount() != 0) {
                    c.moveToFirst();
                    userId = c.getString(0);
                    passWord = c.getString(1);
                }
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }finally{
                curdb.close();
            }

            String url = "https://studio.example/ragazza3/login/login.php?MODE=LOGIN&USERID=" + Uri.encode(userId) + "&PASSWORD=" + Uri.encode(passWord);
            // With no stored user id, the site's top page opens instead of the login URL.
            // Uri.encode keeps characters such as & or = in the id or password from splitting the
            // query string.
            Uri uri = Uri.parse(!"".equals(userId) ? url : "https://studio.example/ragazza3/");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);

        } else if( v.getId() == R.id.fromNewBtn ) {
        	// The button is disabled before navigating so that a second tap during the transition
        	// does nothing; onRestart enables it again if this instance is shown again.
        	synchronized( newButton ) {
	            newButton.setEnabled( false );
	            playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
	            if( preferences.getBoolean( userEntryKey, false ) ) {
	                // ユーザ登録済みなので... ドレスアップに飛ぶ
	                Intent intent = new Intent( getApplicationContext(), DressUpActivity.class );
	                intent.putExtra( "NewPeopleFlg", true );
	            	startActivity( intent );
	            	finish();
	            } else {
	                // ユーザ未登録なのでいきなりワウリシテオコウ！！
	                Intent intent = new Intent( getApplicationContext(), StartViewActivity.class );
	                startActivity( intent );
	            	finish();
	            }
        	}
        } else if( v.getId() == R.id.goonBtn ) {
        	synchronized( goOnButton ) {
	            goOnButton.setEnabled( false );
	            playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
	            Intent intent = new Intent(getApplicationContext(), DollListActivity.class);
	            startActivity(intent);
            	finish();
        	}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The default handling runs first. On back, handleBackKey runs and then a random check:
        // nextInt(5) gives 0 to 4 and only 1 matches, so about one press in five shows the one-off
        // banner and returns false instead of the default result.
        boolean rc = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();

	        if ( new Random().nextInt(5) == 1 ) {
				if ( ! adShown ) {
		            pushClient.b.c();
		            adShown = true;
		            rc = false;
				}
			}
        }
        return rc;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * DBを準備する。
     *
     * 　 各テーブルが存在しなければ作る。
     */
    private void prepareDatabase()
    {
        dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);
        SQLiteDatabase curdb = dbHelper.getWritableDatabase();
        // onCreate is called directly on the open database so that any missing table is created,
        // as the method comment says. The contacts query that follows only moves to its first row
        // and discards it.
        dbHelper.onCreate(curdb);
        try {
            Cursor c = curdb.query( "contacts", new String[] { "_userId" }, null, null, null, null, null );
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
            }
            c.close();
            curdb.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder;

        // Only id 4 gets a dialog, an alert with an OK button handled by UrlWarningOkListener; any
        // other id returns null.
        switch (id) {
        case 4:
            builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.urlwarningInfo);
            builder.setPositiveButton( android.R.string.ok , new UrlWarningOkListener(this));
            dialog = builder.create();
            break;
        default:
            dialog = null;
        }

        return dialog;
    }

    /**
     * Music Status Table を読み込んで初期化する。
     */
    public void ensureMusicStatus() {
        // If musiccontroller has no rows, a single ('1','1') row is inserted so later reads find a
        // status; an existing row is left unchanged.
        SQLiteDatabase curdb = dbHelper.getWritableDatabase();

        Cursor c = null;
        try {
            c = curdb.query("musiccontroller", new String[] { "musicstatus" }, null, null, null, null, null);
            if (c.getCount() == 0 || c == null) {
                curdb.execSQL("insert  into musiccontroller values ( '1','1')");
            } else {
                c.moveToFirst();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
            curdb.close();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Re-enables the two navigation buttons that onClick disabled, for when this same instance
        // comes back into view.
        newButton.setEnabled( true );
        goOnButton.setEnabled( true );
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // SO ADS 終了 ----- ここから
        a.a.a.a.a.c.b();
        // SO ADS 終了 ----- ここまで

        newButton.setOnClickListener( null );
        goOnButton.setOnClickListener( null );

        urlButton.setOnClickListener( null );

        running = false;

        super.onDestroy();
    }

    /**
     * 端末情報をサーバに送り、返されたユーザ情報を保存する。
     *
     * @return 登録に成功したら true
     */
    private boolean registerDevice()
    {
        // Posts the device description as UTF-8 multipart fields. On HTTP 200 it reads the body as
        // comma-separated values: field 0 becomes the user id, field 1 the password and field 2
        // the member flag. For example, a body of u1,pw,1 stores u1 and pw and sets MemberFlag to
        // 1. A body with fewer than three fields throws before anything is saved, the catch logs
        // it, and the method returns false.
        boolean rc = false;

        //HttpClient を生成する
        HttpClient httpClient = new DefaultHttpClient();
        try {

            //postするURLを生成
            String urlAdrs = "https://studio.example/cgi-bin/RagazzA3/uploader.cgi";
            // Relaxes the thread policy so that the blocking request below can run on the calling
            // thread, which is the UI thread when called from onCreate. Without it, newer
            // platforms throw NetworkOnMainThreadException.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            //HttpPost を生成する
            HttpPost httpPost = new HttpPost(urlAdrs);
            //送信パラメータを付加する
            String CHARSET_NAME_UTF_8 = "UTF-8";
            MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(CHARSET_NAME_UTF_8)); 
            multi.addPart("ID", new StringBody("YOUR_UPLOADER_ID") );
            multi.addPart("PASSWD", new StringBody("YOUR_UPLOADER_PASSWORD") );
            multi.addPart("TYPE", new StringBody("android") );
            multi.addPart("USERID", new StringBody("") );
            multi.addPart("NUMBER", new StringBody("") );
            multi.addPart("NAME", new StringBody("") );
            multi.addPart("COUNTRY", new StringBody(Locale.getDefault().getCountry() ) );
            multi.addPart("MANUFACTURER", new StringBody(Build.MANUFACTURER) );
            multi.addPart("MODEL", new StringBody(Build.MODEL) );
            multi.addPart("VERSION", new StringBody(Build.VERSION.RELEASE) );

            TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tMgr.getDeviceId();
            if( deviceId == null ) {
            	// とりあえず Serial No にしておく
            	deviceId = Build.SERIAL;
            }
            multi.addPart("IPATH", new StringBody(deviceId + "0S") );

            httpPost.setEntity(multi);

            //HttpPost を送信し、HttpResponse を取得する
            HttpResponse response = httpClient.execute(httpPost);

            int httpStatusCode = response.getStatusLine().getStatusCode();
            if (httpStatusCode == HttpStatus.SC_OK) {
                // readLine drops line breaks, so a body spread over several lines is joined
                // without separators before it is split on commas.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();

                String[] userinfo = builder.toString().split(",");
                saveUserData(userinfo[2]);
                saveCredentials(userinfo[0], userinfo[1]);

                rc = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions and non-200 replies, so the client's
            // connections are always released.
            httpClient.getConnectionManager().shutdown();
        }

        return rc;
    }

    /**
     * 端末IDの代わりに乱数のIDを使うか。使わない。
     */
    private boolean isRandomIdEnabled()
    {
        return false;
    }

    /**
     * 登録応答の会員フラグを shop_point_info に保存する。PointSaver がサーバに送り返す。
     */
    private void saveUserData(String memberFlag)
    {
        SQLiteDatabase curdb = dbHelper.getWritableDatabase();
        curdb.execSQL("Update shop_point_info Set MemberFlag = ?", new Object[] { memberFlag });
        curdb.close();
    }

    /**
     * exclusive テーブルの内容を指定のユーザIDとパスワードで置き換える。
     *
     * @param userId 
     * @param passWord 
     */
    private void saveCredentials(String userId, String passWord)
    {
        SQLiteDatabase curdb = dbHelper.getWritableDatabase();

        try {
            curdb.execSQL("Delete from exclusive");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        try {
            curdb.execSQL("Insert into exclusive ( _userId,passWord )  values ( ?,? ) ;", new Object[] { userId, passWord });
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        curdb.close();
    }

    @Override
	public void finish() {
    	// Thread.interrupted clears the calling thread's interrupt flag. pushClient is used after
    	// super.finish, so this override depends on onCreate having built it.
    	Thread.interrupted();
		super.finish();
		pushClient.b();
	}
}
