/*
 * Drives DressUpSetting through its preferences and the alert dialogs they open, draining the main
 * looper after each click so that dialogs and posted work have run. The helpers act on the latest
 * AlertDialog to press buttons, pick list items, read messages and type PINs. The database,
 * default shared preferences and StandInServer's handlers and savedPoints are set or read directly
 * around the clicks. Handlers are swapped to cause failures and restored in finally blocks.
 */
package com.fensafen.halcon.ragazza3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.database.ContactsDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The settings screen: preferences, the purchase lock and its PIN, campaign codes, data transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private StandInServer server;
	private Application app;
	private SharedPreferences prefs;
	/**
	 * Set by start, so each test must call start before clicking.
	 */
	private DressUpSetting setting;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The campaign task runs at once; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void start() {
		setting = Robolectric.buildActivity(DressUpSetting.class).setup().get();
	}

	private SQLiteDatabase db() {
		return new ContactsDbHelper(app, "personal_contacts", null, 3).getWritableDatabase();
	}

	private void click(String key) {
		// Clicks the preference as if from the settings screen, which opens its dialog or toggles
		// its value.
		setting.findPreference(key).performClick(setting.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(String key, int item) {
		click(key);
		// Selects a row of the list in the dialog that the click just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message() {
		// Reads only the most recently created alert, so a message must be read before another
		// dialog takes its place.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Types into the PIN field of the latest dialog, after checking its keyboard comes up. */
	private void type(String pin) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The PIN field is the first child of the dialog's custom view.
		EditText field = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// Focus is simulated by calling the listener directly, and the keyboard mode is checked
		// after it.
		field.getOnFocusChangeListener().onFocusChange(field, true);
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
				dialog.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
		// No button is pressed: four digits of text are enough for the dialog to act, while three
		// digits leave it waiting, as the PIN tests show.
		field.setText(pin);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Preferences

	@Test
	public void preferencesStoreSwitchAndPlayAndOpenWhatTheySay() {
		db().execSQL("insert into musiccontroller values ('1','1')");
		start();
		click(app.getString(R.string.auto_update_switch_key));
		// Clicking the switch writes "0" into musicstatus, replacing the '1' inserted above.
		assertEquals("0", musicStatus());

		// themeMusicPlayer is private and is read by reflection; the theme preference starts it on
		// one click and stops it on the next.
		MediaPlayer theme = ReflectionHelpers.getField(setting, "themeMusicPlayer");
		click(DressUpSetting.themeKey);
		assertTrue(theme.isPlaying());
		click(DressUpSetting.themeKey);
		assertFalse(theme.isPlaying());

		// Item 0 of this list copies the app URL to the clipboard.
		choose(app.getString(R.string.urlcontroll), 0);
		assertEquals("http://dressup.example/app/",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// With no exclusive row there is no web login to open, so the screen only shows
		// web_notsave.
		choose("webUserID", 1);
		assertEquals(app.getString(R.string.web_notsave), message());
		db().execSQL("insert into exclusive values ('00000007','43&2 1')");
		choose("webUserID", 1);
		// The stored password 43&2 1 reaches the query percent-encoded: & becomes %26 and the
		// space becomes %20.
		assertEquals("https://dressup.example/app/login/login.php?MODE=LOGIN&USERID=00000007&PASSWORD=43%262%201",
				shadowOf(app).getNextStartedActivity().getDataString());

		click(DressUpSetting.simpleKey);
		assertEquals(app.getString(R.string.set_simple_on), message());
		click(DressUpSetting.showKey);
		assertEquals(app.getString(R.string.set_show_on), message());
	}

	private String musicStatus() {
		Cursor c = db().rawQuery("select musicstatus from musiccontroller", null);
		c.moveToFirst();
		return c.getString(0);
	}

	// Lock and PIN

	@Test
	public void pinIsSetTwiceAndTheLockNeedsIt() {
		start();
		CheckBoxPreference lock = (CheckBoxPreference) setting.findPreference(DressUpSetting.lockKey);
		// With no PIN stored yet, the lock cannot be turned on.
		click(DressUpSetting.lockKey);
		assertEquals(app.getString(R.string.set_lock_on_err), message());
		assertFalse(lock.isChecked());

		click(DressUpSetting.passwordKey);
		assertEquals(app.getString(R.string.set_pass_new_setting), message());
		// A new PIN is entered once and then retyped, and it is stored only after a matching
		// retype.
		type("1234");
		assertEquals(app.getString(R.string.set_pass_retype), message());
		type("1234");
		assertEquals("1234", prefs.getString(DressUpSetting.passwordKey, ""));
		// The title gains six spaces and [****] once a PIN exists; the PIN itself is never shown.
		assertEquals(app.getString(R.string.pref_password_title) + "      [****]", setting.passwordPreference.getTitle().toString());

		click(DressUpSetting.lockKey);
		assertTrue(lock.isChecked());
		// Turning the lock off asks for the stored PIN, and the correct one unchecks it.
		click(DressUpSetting.lockKey);
		assertEquals(app.getString(R.string.set_pass_unlock_msg), message());
		type("1234");
		assertEquals(app.getString(R.string.set_lock_off_msg), message());
		assertFalse(lock.isChecked());
	}

	@Test
	public void pinsThatDoNotMatchCountForNothing() {
		// Starts from a stored PIN of 1234 with the lock already on.
		prefs.edit().putString(DressUpSetting.passwordKey, "1234").putBoolean(DressUpSetting.lockKey, true).commit();
		start();
		click(DressUpSetting.lockKey);
		type("4321");
		assertEquals(app.getString(R.string.set_pass_wrong), message());
		assertTrue(((CheckBoxPreference) setting.findPreference(DressUpSetting.lockKey)).isChecked());

		click(DressUpSetting.passwordKey);
		// Changing the PIN first asks for the current one; three digits are not acted on, so the
		// prompt stays.
		type("123");
		assertEquals(app.getString(R.string.set_pass_unlock_msg), message());
		type("0000");
		assertEquals(app.getString(R.string.set_pass_wrong), message());
		click(DressUpSetting.passwordKey);
		type("1234");
		// The current PIN 1234 is accepted, then 5678 is given as the new PIN and 8765 as a retype
		// that does not match.
		type("5678");
		type("8765");
		assertEquals(app.getString(R.string.set_pass_mismatch), message());
		// A mismatch stores nothing, and its OK button starts the new-PIN prompt again.
		assertEquals("1234", prefs.getString(DressUpSetting.passwordKey, ""));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.set_pass_new_setting), message());
		type("5678");
		type("5678");
		assertEquals("5678", prefs.getString(DressUpSetting.passwordKey, ""));
		assertEquals(app.getString(R.string.pref_password_title) + "      [****]", setting.passwordPreference.getTitle().toString());
	}

	// Campaign code

	private int lira() {
		return new ContactsDbHelper(app, "personal_contacts", null, 3).getLiraCount();
	}

	@Test
	public void campaignCodeAddsItsLiraAndAnEmptyOneIsNotSent() {
		start();
		// The count is taken before the first click so that the 500 added later is measured
		// against it.
		int lira = lira();
		click(DressUpSetting.campaignKey);
		press(AlertDialog.BUTTON_POSITIVE);
		// An empty code is turned down on the device: the warning appears, and no ProgressDialog
		// was ever shown.
		assertEquals(app.getString(R.string.warning_campaign_code_nothing), message());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));

		click(DressUpSetting.campaignKey);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.campainCode)).setText("SPRING500");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("500 lira were added to your wallet.", message());
		assertEquals(lira + 500, lira());
	}

	private String send(String code) {
		// Calls submitCampaignCode directly, skipping the code dialog, and returns the message of
		// the alert it ends with.
		setting.submitCampaignCode(code);
		shadowOf(Looper.getMainLooper()).idle();
		return message();
	}

	@Test
	public void campaignRepliesZeroOneAndPointsAndAFailedOrUnreadableReplyAddsNothing() throws Exception {
		start();
		int lira = lira();
		// An unknown code gives the same warning as an empty one.
		assertEquals(app.getString(R.string.warning_campaign_code_nothing), send("NOSUCHCODE"));

		// A reply that is not a number is a server error.
		server.https.removeContext(StandInServer.CAMPAIGN_POINT);
		server.https.createContext(StandInServer.CAMPAIGN_POINT, ex -> {
			// The content length of 5 matches the five bytes of busy plus a newline.
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("busy\n".getBytes());
			ex.close();
		});
		try {
			assertEquals(app.getString(R.string.error_server), send("WELCOME3000"));
		} finally {
			// The original handler is put back even if the assertion fails, so later sends reach
			// it.
			server.https.removeContext(StandInServer.CAMPAIGN_POINT);
			server.https.createContext(StandInServer.CAMPAIGN_POINT, server::campaignPoint);
		}

		server.https.removeContext(StandInServer.CAMPAIGN_REGISTER);
		try {
			// Without CAMPAIGN_REGISTER the whole submission fails: the error is shown and the
			// lira count read at the start is unchanged.
			assertEquals(app.getString(R.string.error_server), send("WELCOME3000"));
			assertEquals(lira, lira());
		} finally {
			server.https.createContext(StandInServer.CAMPAIGN_REGISTER, server::campaignRegister);
		}
		assertEquals("3000" + app.getString(R.string.info_campain_successful), send("WELCOME3000"));
		// A code counts only once: the second send reports it as already used and the total stays
		// at lira + 3000.
		assertEquals(app.getString(R.string.warning_campaign_code_already_use), send("WELCOME3000"));
		assertEquals(lira + 3000, lira());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(app.getString(R.string.networkwarningInfo), send("WELCOME3000"));
	}

	// Data transfer

	private int shiftStatus() {
		// Reads the data-shift status stored for this device, keyed by Build.SERIAL.
		return new ContactsDbHelper(app, "personal_contacts", null, 3).getDataShiftStatus(db(), Build.SERIAL);
	}

	@Test
	public void transferUploadsAndOpensThePageThenOffersResendReceiveAndRestart() {
		// Under Robolectric the device id is Build.SERIAL.
		server.savedPoints.remove(Build.SERIAL + "0S");
		start();
		click(DressUpSetting.dataShiftKey);
		// The key was removed before start, so its presence proves that the first click ran the
		// upload.
		assertTrue(server.savedPoints.containsKey(Build.SERIAL + "0S"));
		assertEquals(DataMigrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, shiftStatus());

		click(DressUpSetting.dataShiftKey);
		// Once a transfer exists, the click asks first: negative cancels, positive opens the page
		// again, and neutral sets the status to 2.
		assertEquals(app.getString(R.string.datashift_exists), message());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
		click(DressUpSetting.dataShiftKey);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(DataMigrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		click(DressUpSetting.dataShiftKey);
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, shiftStatus());
		assertEquals(app.getString(R.string.datashift_restart), message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Back while the restart is awaited keeps the settings open under the restart dialog.
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(setting.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(app.getString(R.string.datashift_restart), message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// While the status is 2, every click of the transfer preference shows the restart prompt
		// again.
		click(DressUpSetting.dataShiftKey);
		assertEquals(app.getString(R.string.datashift_restart), message());
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(CompanyLogoActivity.class.getName(), restart.getComponent().getClassName());
		// The restart Intent must carry both NEW_TASK and CLEAR_TOP, and the mask ignores any
		// other flags.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
				restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		assertTrue(setting.isFinishing());
		// The restart returns the status to 0 and finishes the settings screen.
		assertEquals(0, shiftStatus());
	}

	@Test
	public void refusedUploadShowsTheTransferError() {
		// The point server refuses a negative count.
		db().execSQL("update quest_data set s_clear_cnt = -1");
		start();
		click(DressUpSetting.dataShiftKey);
		assertEquals(app.getString(R.string.data_transfer_error), message());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, shiftStatus());
	}
}
