/*
 * Builds the dress-up settings screen from an XML preference resource and reacts to clicks and
 * value changes on its entries. onCreate inflates the preferences, creates a looping theme-music
 * player and calls loadPreferenceValues, which wires the listeners, fills the web login summary
 * from the "exclusive" table and ends by calling loadMusicStatus to show the stored auto-update
 * flag. The lock and password entries open a chain of four-digit numeric password dialogs. Their
 * watcher and listener objects are handed this activity, which exposes package-level steps such as
 * confirmNewPassword and disableLockAndShow. Data transfer, the back key and the restart prompt
 * share a per-device transfer status read through the database helper.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * 着せ替えシミュレーションの設定画面
 */
public class DressUpSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener,CampaignCallback {

	/**
	 * Assigned in loadPreferenceValues, so every lock, password and onDestroy path depends on
	 * onCreate having run that method first.
	 */
	SharedPreferences sharedPrefs;
	/**
	 * Resolved from a string resource in loadPreferenceValues; until then it is null and no key
	 * matches it in onPreferenceTreeClick.
	 */
	private String autoUpdateKey;
	private CheckBoxPreference autoUpdatePreference;
	private ListPreference urlPreference;
	private String urlKey;

	/**
	 * Both helpers open the same database name and version; userDbHelper is also replaced with a
	 * fresh instance in onPreferenceChange and onKeyDown.
	 */
	private ContactsDbHelper userDbHelper;
	private ContactsDbHelper musicDbHelper;


	private CheckBoxPreference lockPreference;
	Preference passwordPreference;
	private Preference dataShiftPreference;
	private Preference campaignPreference;

	/**
	 * Keys of entries in the setting XML; findPreference and the shared preferences look entries
	 * up by exactly these strings, so they must match the resource.
	 */
	public static String rate01Key = "SET_RATE01";
	public static String lockKey = "SET_LOCK";
	public static String simpleKey = "SET_SIMPLE";
	public static String showKey = "SET_SHOW";
	public static String passwordKey = "SET_PASSWORD";
	public static String dataShiftKey = "SET_DATASHIFT";
	public static String campaignKey = "SET_CAMPAIN";
	public static String seKey = "SET_SE";
	public static String themeKey = "thema";

	public static String startKey = "SET_START";
	public static String restartKey = "SET_RESTART";

	/**
	 * Created in onCreate and released in onDestroy; it is null after onDestroy, so no playback
	 * call may follow it.
	 */
	private MediaPlayer themeMusicPlayer;

	/* (非 Javadoc)
	 * @see android.preference.PreferenceActivity#onPreferenceTreeClick(android.preference.PreferenceScreen, android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		// Because onPreferenceClick returns true for the password, data transfer and campaign
		// entries, the framework stops there and those clicks never reach this method. For
		// checkboxes the toggle has already happened, so isChecked gives the new state.
		if(preference.getKey().equals(autoUpdateKey)){

			// 自動更新の状態をデータベースに保存する
            SQLiteDatabase musicDb = musicDbHelper.getWritableDatabase();
			// Writes 0 or 1 into every row of musiccontroller; loadMusicStatus later treats only
			// "1" as checked.
			if(autoUpdatePreference.isChecked() == false) musicDb.execSQL("Update musiccontroller set musicstatus =0");
			else musicDb.execSQL("Update musiccontroller set musicstatus =1");

			// データベースを閉じる
			musicDb.close();
		}
		else if(preference.getKey().equals(urlKey)){}
		else if(preference.getKey().equals(themeKey)){
			// The cast relies on the theme entry being a CheckBoxPreference, which onCreate and
			// onResume also assume.
			if(((CheckBoxPreference) preference).isChecked()){
				themeMusicPlayer.start();
			}else{
				themeMusicPlayer.pause();
			}
		}

		// Returning true marks every tree click as consumed, including keys that match no branch.
		return true;
	}

	/* (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Stays false for any other key so default click handling continues.
		boolean handled = false;

		// パスワード
		if(preference.getKey().equals(passwordKey)){
			handled = true;
			handlePasswordClick();
		}
		// データ引き継ぎ
		else if(preference.getKey().equals(dataShiftKey)){
			handled = true;
			handleDataShiftClick();
		} else if(preference.getKey().equals(campaignKey)){
			handled = true;
			showCampaignDialog();
		}

		return handled;
	}

	/* (非 Javadoc)
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findPreference call, since every lookup below depends on the
		// inflated hierarchy.
		addPreferencesFromResource(R.xml.setting);
		// The campaign entry is a nested PreferenceScreen; its title is shrunk to 80% of normal
		// size through a span covering the whole text.
		PreferenceScreen preferenceScreen = (PreferenceScreen)findPreference(campaignKey);
		SpannableString text = new SpannableString(getResources().getString(R.string.campaign_title));
		text.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), 0);
		preferenceScreen.setTitle(text);
		// Created before loadPreferenceValues because that method ends in loadMusicStatus, which
		// reads through this helper.
		musicDbHelper = new ContactsDbHelper(this, "personal_contacts", null, 3);
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference(themeKey);
		// Cleared on every creation so onResume does not start the music until the user ticks the
		// box again.
		checkBoxPreference.setChecked(false);
		// MediaPlayer.create returns an already prepared player, so start and pause can be called
		// directly later.
		themeMusicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.thema_music);
		themeMusicPlayer.setLooping(true);
		loadPreferenceValues();
	}

	/**
	 * Looks up each entry by key, attaches this activity as change or click listener, and fills in
	 * titles and summaries from the database and shared preferences.
	 */
	public void loadPreferenceValues() {
		// ウェブページの表示先制御
		urlKey = getResources().getString(R.string.urlcontroll);
		urlPreference = (ListPreference) findPreference(urlKey);
		urlPreference.setOnPreferenceChangeListener(this);
		// ウェブログイン
		ListPreference loginPreference = (ListPreference) findPreference("webUserID");
		loginPreference.setOnPreferenceChangeListener(this);
		SpannableString text = new SpannableString(getResources().getString(R.string.login_title));
		text.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), 0);
		loginPreference.setTitle(text);
		// ロック設定
		lockPreference = (CheckBoxPreference) findPreference(lockKey);
		lockPreference.setOnPreferenceChangeListener(this);
		// 更新
		autoUpdateKey = getResources().getString(R.string.auto_update_switch_key);
		// No listener is attached here; clicks on this checkbox are handled in
		// onPreferenceTreeClick.
		autoUpdatePreference = (CheckBoxPreference) findPreference(autoUpdateKey);

	    // パスワード設定
		passwordPreference = findPreference(passwordKey);
		passwordPreference.setOnPreferenceClickListener(this);
		// データ引き継ぎ
		dataShiftPreference = findPreference(dataShiftKey);
		dataShiftPreference.setOnPreferenceClickListener(this);
		// キャンペーン
		campaignPreference = findPreference(campaignKey);
		campaignPreference.setOnPreferenceClickListener(this);
		// ユーザーDB
		userDbHelper = new ContactsDbHelper(this, "personal_contacts", null, 3);
		// データベースを開く
		String userid = "";
		String password = "";
		SQLiteDatabase db = userDbHelper.getReadableDatabase();
		try {
			Cursor c = db.query("exclusive",
					new String[] { "_userId", "passWord" }, null, null, null, null, null);
			// Only the first row of the table is read.
			if ( c != null && c.getCount() != 0) {
				c.moveToFirst();
				userid = c.getString(0);
				password = c.getString(1);
			}
			c.close();
		} catch (SQLException e1) {
			// DB操作失敗時例外をキャッチ
			e1.printStackTrace();
		} finally {
			// データベースを閉じる
			db.close();
		}
		ListPreference userPreference = (ListPreference) getPreferenceScreen().findPreference("webUserID");
		// Two-line summary: the user ID label and value, then the password label and value.
		userPreference.setSummary(getString(R.string.userid_title) + userid + "\n" + getString(R.string.passwd_title) + password);
		// パスワードの状態に合わせてタイトルを変更する
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy, so onSharedPreferenceChanged only fires
		// while this screen exists.
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// パスワードが設定されている
		String passwordValue = sharedPrefs.getString(passwordKey, "");
		// A non-empty stored password appends a fixed masked marker to the existing title; an
		// empty string means no password is set.
		if(!"".equals(passwordValue)){
			passwordPreference.setTitle(passwordPreference.getTitle() + "      [****]");
		}
		// Runs last because it sets autoUpdatePreference, which is assigned just above.
		loadMusicStatus();
	}

	/**
	 * Reads musicstatus from the first row of musiccontroller. An empty table counts as "0" and
	 * leaves the box unchecked, and so does any value other than "1". On an exception the checkbox
	 * keeps whatever state the XML gave it.
	 */
	public void loadMusicStatus(){
		SQLiteDatabase db = musicDbHelper.getReadableDatabase();
		String autoUpdateStatus = null;
		String[] columns = {"musicstatus"};
		try {
			Cursor c = db.query("musiccontroller", columns, null, null, null, null, null);
			if(c.getCount() != 0 && c != null){
				c.moveToFirst();
				autoUpdateStatus = c.getString(0);
			}else{
				autoUpdateStatus = "0";
			}
			boolean initialStatus = "1".equals(autoUpdateStatus);
			autoUpdatePreference.setChecked(initialStatus);
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Undoes the registrations made in loadPreferenceValues and frees the media player.
		super.onDestroy();
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		lockPreference.setOnPreferenceChangeListener(null);
		passwordPreference.setOnPreferenceClickListener(null);
		themeMusicPlayer.release();
		themeMusicPlayer = null;
		System.gc();
	}

	/* (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, final Object value) {
		// Returning false rejects the new value so it is not stored; the list entries keep true,
		// so the chosen item is stored.
		boolean handled = true;

		// ページ表示先制御・ユーザーID変更
		if(preference.getKey().equals(urlKey) || preference.getKey().equals("webUserID")){

			// Values come from the list entries' value arrays: "copy", "open_web" and "cancel".
			if(value.equals("copy")){
				//clipbordにコピーする
				ClipboardManager clipman = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				// Places the web app address on the clipboard through the legacy text clipboard
				// service.
				clipman.setText("http://dressup.example/app/");
			}
			else if(value.equals("open_web")){

				// ウェブaccountID
				userDbHelper = new ContactsDbHelper(this, "personal_contacts", null, 3);
				// ウェブaccountIDを取得
				String userid = "";
				String password = "";
				SQLiteDatabase db = userDbHelper.getReadableDatabase();
				try {
					Cursor c = db.query("exclusive",
							new String[] { "_userId", "passWord" }, null, null, null, null, null);
					if ( c != null && c.getCount() != 0) {
						c.moveToFirst();
						userid = c.getString(0);
						password = c.getString(1);
					}
					c.close();
				} catch (SQLException e1) {
					// DB操作失敗時例外をキャッチ
					e1.printStackTrace();
				} finally {
					// データベースを閉じる
					db.close();
				}

				// accountID加盟時
				if(!TextUtils.isEmpty(userid)){
					// WEPアプリ表示
					String url = "https://dressup.example/app/login/login.php?MODE=LOGIN&USERID=" + Uri.encode(userid) + "&PASSWORD=" + Uri.encode(password) ;
					// Id and password are passed through Uri.encode first, so a space in the ID
					// becomes %20 and characters such as & cannot split the query.
					Intent openPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(openPage);
				}
				// accountID未加盟時
				else{
					// Shown when no user ID is stored, in which case no browser is opened.
					AlertDialog.Builder alert = new AlertDialog.Builder(this);

					alert.setMessage(R.string.web_notsave);

					// OK ボタン
					alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

					alert.create().show();
				}
			}
			else if(value.equals("cancel")){
				// キャンセル処理。まだ未実装
			}
		}
		// ロック
		else if(preference.getKey().equals(lockKey)){

			// oldVal is the stored state before this change. Off with no password: error and
			// reject. On: ask for the password and reject. Off with a password: neither branch
			// runs, handled stays true and the lock turns on.
			boolean oldVal = sharedPrefs.getBoolean(lockKey, false);
			String storedPass = sharedPrefs.getString(passwordKey, "");

			// パスワードが登録されていない場合は何もさせない
			if(oldVal == false && "".equals(storedPass)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.set_lock_on_err);
				// OKボタン
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
				// Rejecting keeps the checkbox off.
				handled = false;
			}
			// ON → OFF
			else if(oldVal == true){
				// パスワード入力フォームを作成
				LinearLayout linearLayout = new LinearLayout(this);
				// Unlock dialog: a centered four-digit field whose watcher receives the field and
				// the dialog to check input as it is typed.
				linearLayout.setGravity(Gravity.CENTER);
				EditText passwordText = createPasswordField();
				linearLayout.addView(passwordText);

				AlertDialog alert = new AlertDialog.Builder(this)
				.setMessage(R.string.set_pass_unlock_msg)
				.setView(linearLayout)
				.setNegativeButton(android.R.string.cancel, new UnlockCancelListener(this))
				.show();

				passwordText.addTextChangedListener(new UnlockPasswordWatcher(this, passwordText, alert));

				// ダイアログ表示と同時にフォーカスがいかない場合への対応
				passwordText.setOnFocusChangeListener(new UnlockFocusListener(this, alert));

				// Rejecting keeps the checkbox on; disableLockAndShow later unchecks it directly
				// through setChecked, which stores the value without calling this listener.
				handled = false;
			}
		}

		return handled;
	}


	/**
	 * Showシンプルメッセージ・ダイアログ
	 */
	private void showMessageResource(int messageId){
		// Plain OK-only dialog whose message text is centered at 16 sp.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(messageId);

		// OK ボタン
		alert.setPositiveButton(android.R.string.ok, null);

		AlertDialog dialog = alert.create();
		dialog.show();
		// The message view exists only after show, which is why this lookup follows the call on
		// the line above.
		final TextView txtMsg = (TextView)dialog.findViewById(android.R.id.message);
		txtMsg.setGravity(Gravity.CENTER);
		txtMsg.setTextSize(16);
	}

	/**
	 * 指定メッセージを表示する
	 * @param messageId メッセージID
	 */
	final void showMessageThen(final int messageId, final String postCode){
		// The OK listener receives postCode along with this activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(messageId);

		// OK ボタン
		alert.setPositiveButton(android.R.string.ok, new MessageOkListener(this, postCode));

		alert.show();
	}

	/**
	 * Switch Off とシンプルメッセージ・ダイアログ
	 */
	final void disableLockAndShow() {
		// setChecked stores false directly, bypassing onPreferenceChange, so the lock-off path is
		// not entered a second time.
		lockPreference.setChecked(false);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(R.string.set_lock_off_msg);

		// OK ボタン
		alert.setPositiveButton(android.R.string.ok, null);

		alert.show();
	}

	/**
	 * パスワード新規設定のダイアログを表示
	 */
	final void showSetPasswordDialog() {
		// パスワード入力フォームを作成
		LinearLayout linearLayout = new LinearLayout(this);
		// First step of setting a new password; the retype step is confirmNewPassword.
		linearLayout.setGravity(Gravity.CENTER);
		EditText passwordText = createPasswordField();
		linearLayout.addView(passwordText);

		AlertDialog alert = new AlertDialog.Builder(this)
		.setMessage(R.string.set_pass_new_setting)
		.setView(linearLayout)
		.setNegativeButton(android.R.string.cancel, new NewPasswordCancelListener(this))
		.show();

		// Watcher and focus listener get the field and dialog, and the focus listener covers the
		// case where the field does not take focus when the dialog appears.
		passwordText.addTextChangedListener(new NewPasswordWatcher(this, passwordText, alert));
		// ダイアログ表示と同時にフォーカスがいかない場合への対応
		passwordText.setOnFocusChangeListener(new NewPasswordFocusListener(this, alert));
	}

	/**
	 * An empty stored password opens the new-password dialog; otherwise the current one must be
	 * entered first.
	 */
	private void handlePasswordClick() {
		// 未設定の場合は、設定ダイアログを表示
		String storedPass = sharedPrefs.getString(passwordKey, "");
		if("".equals(storedPass)){
			showSetPasswordDialog();
		}
		// 設定済みの場合は現物認証ダイアログを表示
		else{
			// パスワード入力フォームを作成
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER);
			EditText passwordText = createPasswordField();
			linearLayout.addView(passwordText);

			AlertDialog alert = new AlertDialog.Builder(this)
			.setMessage(R.string.set_pass_unlock_msg)
			.setView(linearLayout)
			.setNegativeButton(android.R.string.cancel, new CheckPasswordCancelListener(this))
			.show();

			// リスナー処理
			passwordText.addTextChangedListener(new CheckPasswordWatcher(this, passwordText, alert));

			// ダイアログ表示と同時にフォーカスがいかない場合への対応
			passwordText.setOnFocusChangeListener(new CheckPasswordFocusListener(this, alert));
		}
	}

	// データ引き継ぎ
	private void handleDataShiftClick() {
		// The client ID is the device ID, and Build.SERIAL is used when that returns null.
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// クライアントIDをIMEIから詠み取る.
		String deviceId = manager.getDeviceId();
		// IMEIがnullの場合はシリアルを取得する
		if(deviceId == null) deviceId = Build.SERIAL;

		// In the registered branch this helper and the open database are passed to the dialog
		// listeners.
		final ContactsDbHelper helper = new ContactsDbHelper(this, "personal_contacts", null, 3);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Checks run in order: already registered, then status 2 (awaiting restart), then a fresh
		// transfer.
		if(helper.isDataShiftRegistered(db, deviceId))
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.datashift_exists);

			// ×ボタン
			alert.setNegativeButton(android.R.string.cancel, new DataShiftCancelListener(this));

			// 中間ボタン
			alert.setNeutralButton(R.string.datashift_recive, new DataShiftReceiveListener(this, helper, db, deviceId));

			// OKボタン　送る
			alert.setPositiveButton(R.string.datashift_resend, new DataShiftResendListener(this, helper, db, deviceId));

			alert.create().show();
			// Returns without closing the database because the three button listeners receive it.
			return;
		}
		// 状態2は再起動待ち
		if (helper.getDataShiftStatus(db, deviceId) == 2) {
			// Status 2 means a restart is pending, so no new transfer starts.
			db.close();
			showRestartDialog();
			return;
		}

		db.close();
		startDataMigration(deviceId);
	}

	/**
	 * データ転送を開始する
	 */
	void startDataMigration(String deviceId) {
		// savePoints returning -1 signals failure. Otherwise status 1 is stored for this device
		// before the migration screen opens.
		ContactsDbHelper helper = new ContactsDbHelper(this, "personal_contacts", null, 3);
		SQLiteDatabase db = helper.getWritableDatabase();

		PointSaver saver = PointSaver.getInstance();
		long returnId = saver.savePoints(this.getApplicationContext(), true);

		if(returnId == -1){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setMessage(R.string.data_transfer_error);

			// OK ボタン
			alert.setPositiveButton(android.R.string.ok, new DataTransferErrorListener(this));

			alert.create().show();
		}else{
			// 移行フラグを設定
			helper.setDataShiftStatus(db, deviceId, 1);
			// データ移行画面に移動
			Intent intent = new Intent(this, DataMigrationActivity.class);
			// The migration screen opens only after status 1 is written, so a later visit sees the
			// transfer in progress.
			startActivity(intent);
		}
		// Closed in both branches, after any status write.
		db.close();
	}

	/**
	 * Second step of a new password: the first entry pass1 is handed to the watcher together with
	 * the retype field and dialog.
	 */
	void confirmNewPassword(final String pass1) {
		// パスワード入力フォームを作成
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		EditText passwordText = createPasswordField();
		linearLayout.addView(passwordText);

		AlertDialog alert = new AlertDialog.Builder(this)
		.setMessage(R.string.set_pass_retype)
		.setView(linearLayout)
		.setNegativeButton(android.R.string.cancel, new RetypeCancelListener(this))
		.show();

		passwordText.addTextChangedListener(new RetypeWatcher(this, passwordText, pass1, alert));
		// ダイアログ表示と同時にフォーカスがいかない場合への対応
		passwordText.setOnFocusChangeListener(new RetypeFocusListener(this, alert));
	}

	/**
	 * パスワード入力フォームを作成する
	 */
	private EditText createPasswordField() {
		EditText field = null;
		// 画面表示のdensity情報取得
		Resources resources = getResources();
		DisplayMetrics disp = resources.getDisplayMetrics();
		float scaleDensity = disp.density;

		field = new EditText(this);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
		field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		// 60 dp converted to pixels with rounding; density 2.0 gives 120.5, truncated to 120, and
		// density 1.5 gives 90.
		int width = (int)((60*scaleDensity)+0.5f);
		field.setWidth(width);
		field.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return field;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Runs after a value is saved; only the simple and show keys produce an on or off message,
		// based on the new value.
		boolean currentValue = false;

		if(simpleKey.equals(key)){
			currentValue = sharedPrefs.getBoolean(simpleKey, false);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(currentValue == true){
				builder.setMessage(R.string.set_simple_on);
			}else{
				builder.setMessage(R.string.set_simple_off);
			}
			// OKボタン
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		}
		else if(showKey.equals(key)){
			currentValue = sharedPrefs.getBoolean(showKey, false);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(currentValue == true){
				builder.setMessage(R.string.set_show_on);
			}else{
				builder.setMessage(R.string.set_show_off);
			}
			// OKボタン
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, a device whose transfer status is 2 gets the restart dialog and the key is
		// consumed; any other status finishes normally.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// クライアントIDをIMEIから詠み取る.
			String deviceId = manager.getDeviceId();
			// IMEIがnullの場合はシリアルを取得する
			if(deviceId == null) deviceId = Build.SERIAL;

			userDbHelper = new ContactsDbHelper(this, "personal_contacts", null, 3);
			// データベースを開く
			SQLiteDatabase db = userDbHelper.getWritableDatabase();
			int flag = userDbHelper.getDataShiftStatus(db, deviceId);
			if (flag == 2) {
				db.close();
				showRestartDialog();
				// The settings stay open under the restart dialog.
				return true;
			} else {
				db.close();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Resumes the theme music only if its box is ticked, then pauses the app-wide background
		// music and mutes system sounds while this screen is shown.
		super.onResume();
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference(themeKey);
		if(checkBoxPreference.isChecked()){
			themeMusicPlayer.start();
		}

		// The cast requires the application class to be MusicApplication.
		MusicApplication application = (MusicApplication)getApplication();
		application.pauseBgm();
		application.setSystemSoundMuted(true);

		// Get tracker.
        Tracker t = application.getTracker();
        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName(getClass().getName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * 音楽の一時停止
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Pauses the theme music and lifts the mute set in onResume, so sounds return when the
		// user leaves the screen.
		super.onPause();
		themeMusicPlayer.pause();
		((MusicApplication)getApplication()).setSystemSoundMuted(false);
	}

	//キャンペーンコードの入力ダイアログ
	private void showCampaignDialog(){
		// レイアウトインスタンス生成
		LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// layout.xml を指定して Viewオブジェクト生成
		View layout = layoutInflater.inflate(R.layout.campain_input, null);
		//キャンペンじコードの入力フィールド
		final EditText editText = (EditText)layout.findViewById(R.id.campainCode);

		// The send listener receives the code field; submitCampaignCode checks the network and
		// runs CampaignCodeTask, which reports back through onCampaignRegistered or
		// onCampaignFailed.
		AlertDialog alert = new AlertDialog.Builder(this)
        .setMessage(R.string.campaign_title)
        .setView(layout)
        .setPositiveButton(R.string.btn_send, new CampaignSendListener(this,editText))
        .setNegativeButton(R.string.btn_cancel, new CampaignCancelListener(this))
        .show();

		editText.setFocusable(true);
		// Requests that the soft keyboard be shown along with the dialog so the code can be typed
		// at once.
		alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	// 通信可能か確認
	private boolean isNetworkAvailable() {
		// ネットワークの接続をチェック
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false; otherwise the network's own availability flag decides.
		if (cm.getActiveNetworkInfo() != null ) {
			return cm.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}

	/** キャンペーンコードの送信
	 * @param code
	 */
	void submitCampaignCode(String code){
		// ネットワーク接続
		if(!this.isNetworkAvailable()) this.showMessageResource(R.string.networkwarningInfo);
		else new CampaignCodeTask(this).execute(new String[]{code});
	}

	@Override
	public void onCampaignRegistered(int num) {
		// The count is placed before the resource text, so 3 gives "3" followed by the success
		// message.
		final String msg = num+this.getString(R.string.info_campain_successful);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		// OK ボタン
		alert.setPositiveButton(android.R.string.ok, null);
		alert.show();
	}

	@Override
	public void onCampaignFailed(int messageID) {
		// Failure reasons arrive as string resource IDs and are shown in the centered message
		// dialog.
		this.showMessageResource(messageID);
	}

	//再起動ダイアログ
	final void showRestartDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.datashift_restart);
		// Not cancelable, so Back cannot dismiss it and only the neutral button continues.
		alert.setCancelable(false);
		// OKボタン
		alert.setNeutralButton(R.string.ok, new RestartOkListener(this));
		alert.show();
	}

}
