/*
 * Dress-up screen built on the contacts table. Row -1 holds the outfit being edited, every change
 * is written there first, and drawOutfit redraws all layers from it through
 * ContactsDbHelper.getWornItems. onCreate copies an opened doll's row into -1, putOnNext rewrites
 * one part column of -1, and saveDoll copies -1 out as a new row or over the opened doll. Dialogs
 * are built by id through the managed showDialog and onCreateDialog pair. DressUpHandler runs the
 * timed steps after a save, and enablePending tells EnableButtonRunnable whether to turn the save
 * button back on.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.database.ContactsDbHelper;
import com.raldaro.ItemStore;
import com.raldaro.Player;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dress-up screen: the outfit worn now (contacts row -1) drawn in layers, a button per item type
 * that puts on the next owned item of that type, and saving the outfit as a doll.
 * Managed dialogs: 1 saved as a new doll, 2 save failed, 3 saved over the opened doll,
 * 4 no item of the type owned (promotion), 5 how to save, 6 back to the title.
 */
public class DressUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Size of the doll's layers, read in onCreate; DressUpHandler draws the character at it.
     */
    static int imageWidth = 311;
    /**
     * Being static, the values read by the most recently created screen apply to every instance.
     */
    static int imageHeight = 554;

    /**
     * Part columns of contacts for the types 1 hair … 8 underwear, then the character.
     */
    private static final String[] partColumns = { "headflg", "shirtflg", "pantsflg", "bagflg",
            "dressflg", "jacketflg", "shoesflg", "underwear", "character" };

    /**
     * Buttons of the types 1 … 8.
     */
    private static final int[] typeButtonIds = { R.id.hairBtn, R.id.shirtBtn, R.id.bottomsBtn,
            R.id.accessoryBtn, R.id.dressBtn, R.id.jacketBtn, R.id.shoesBtn, R.id.underwearBtn };

    /**
     * Layer view of each getWornItems slot; 0 is the base girl, 10 is not used.
     */
    private static final int[] layerIds = { R.id.characterImage, R.id.hairstyle_foregrand,
            R.id.hairstyle_back, R.id.shirt, R.id.bottoms, R.id.accessorie, R.id.dress, R.id.jacket,
            R.id.shoes, R.id.underItem, 0, R.id.dress_back, R.id.jacket_back };

    /**
     * The save button's listener calls controller.target.handleClick(); both are this screen.
     */
    DressUpActivity controller = this;
    DressUpActivity target = this;

    ImageView characterImage = null;
    /**
     * Indexed by getWornItems slot, so imgIds[i] and itemNames[i] belong to layers[i].
     */
    private ImageView[] layers = new ImageView[layerIds.length];

    Button actionButton = null;

    /**
     * Covers the screen while a save is shown, so no other tap gets through.
     */
    View overlayView = null;

    /**
     * EnableButtonRunnable turns the save button back on only while this is set.
     */
    boolean enablePending = false;

    /**
     * Receives message 4 or the delayed messages 0 to 3 from selectOption, then the
     * EnableButtonRunnable posted after them.
     */
    private DressUpHandler handler;

    /**
     * Each method opens and closes its own database through this helper.
     */
    private ContactsDbHelper dbHelper;

    /**
     * contacts _id of the doll opened from the list, -1 for a new doll.
     */
    private int dollId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same name and version as in BaseActivity.getUserKey; raising the version here runs
        // onUpgrade, which replays the seed script.
        dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);
        handler = new DressUpHandler(this);

        // Read before drawOutfit, so the first draw already uses this device's size.
        imageWidth = getResources().getDimensionPixelSize(R.dimen.GIRL_WIDTH_HALF_SCREEN);
        imageHeight = getResources().getDimensionPixelSize(R.dimen.GIRL_HEIGHT_HALF_SCREEN);

        setContentView(R.layout.dress_up);
        setupWindow(getWindow(), true);

        for (int i = 0; i < layerIds.length; i++) {
            // layerIds holds 0 at slot 10, which matches no view, so that slot stays null and
            // drawOutfit skips it.
            if (layerIds[i] != 0) layers[i] = (ImageView) findViewById(layerIds[i]);
        }
        characterImage = layers[0];

        for (int i = 0; i < typeButtonIds.length; i++) {
            findViewById(typeButtonIds[i]).setOnClickListener(this);
        }
        findViewById(R.id.shopBtn).setOnClickListener(this);
        findViewById(R.id.shrineBtn).setOnClickListener(this);
        findViewById(R.id.helpBtn).setOnClickListener(this);

        actionButton = (Button) findViewById(R.id.saveBtn);
        // The save button has its own listener; every other button shares this screen's onClick.
        actionButton.setOnClickListener(new DressUpClickListener(this));

        overlayView = findViewById(R.id.overlay);

        // A doll opened from the list is put on first.
        Intent intent = getIntent();
        // NewPeopleFlg defaults to true, so an intent without it shows row -1 as it was left.
        if (!intent.getBooleanExtra("NewPeopleFlg", true)) {
            dollId = intent.getIntExtra("ID", -1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Copying the doll into row -1 makes later changes edit a scratch copy; the doll's own
            // row changes only when it is saved over.
            ContentValues parts = readParts(db, dollId);
            // An id with no contacts row gives null, and row -1 stays as it was while dollId keeps
            // that id.
            if (parts != null) {
                // The character column is copied too, so the base girl changes along with the
                // doll.
                db.update("contacts", parts, "_id=-1", null);
            }
            db.close();
        }

        drawOutfit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after BaseActivity.onResume has resumed the current BGM, so the dress-up track
        // replaces it.
        switchBgm(MusicApplication.BGM_KISEKAE);
    }

    /**
     * Draws every layer of the outfit in row -1; a layer with nothing worn is left empty.
     */
    private void drawOutfit() {
        // The database is closed before bitmaps are decoded; getWornItems has already copied the
        // ids and names out.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List worn = dbHelper.getWornItems(db);
        db.close();
        int[] imgIds = (int[]) worn.get(0);
        String[] itemNames = (String[]) worn.get(1);

        for (int i = 0; i < layers.length; i++) {
            if (layers[i] == null) continue;
            // Each old bitmap is freed before a new one is set, so a slot at -1 ends up empty. For
            // example, with no jacket worn, slots 7 and 12 are cleared.
            releaseImage(layers[i]);
            // The test lets id 0 through, so an item image with no drawable is loaded from
            // filesDir by its name.
            if (imgIds[i] >= 0) {
                layers[i].setImageBitmap(loadBitmap(imgIds[i], itemNames[i], imageWidth, imageHeight));
            }
        }
    }

    /**
     * The parts and character of a contacts row, or null when there is no such row.
     */
    private ContentValues readParts(SQLiteDatabase db, int id) {
        ContentValues parts = null;
        // Columns come back in partColumns order with the character last, and every value is kept
        // as a string.
        Cursor c = db.query("contacts", partColumns, "_id=?", new String[] { String.valueOf(id) },
                null, null, null);
        if (c.moveToFirst()) {
            parts = new ContentValues();
            for (int i = 0; i < partColumns.length; i++) {
                parts.put(partColumns[i], c.getString(i));
            }
        }
        c.close();
        return parts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shopBtn:
            playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
            startActivity(new Intent(this, ShopActivity.class));
            break;
        case R.id.shrineBtn:
            playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
            startActivity(new Intent(this, FashinShrineActivity.class));
            break;
        case R.id.helpBtn:
            playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
            startActivity(new Intent(this, InterpretActivity.class));
            break;
        default:
            // Button i stands for type i + 1, so the hair button at index 0 calls putOnNext(1).
            for (int i = 0; i < typeButtonIds.length; i++) {
                if (v.getId() == typeButtonIds[i]) putOnNext(i + 1);
            }
        }
    }

    /**
     * Puts on the owned item of the type that follows the one worn, in item order, and starts
     * again at the first. With none owned, shows the promotion dialog.
     */
    final void putOnNext(int type) {
        // ItemStore's list for the type sets the cycling order, and only entries whose getBonus()
        // is 1 are candidates.
        List items = ItemStore.getInstance(getApplicationContext()).getItems(type);
        String column = partColumns[type - 1];

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query("contacts", new String[] { column }, "_id=-1", null, null, null, null);
        // Without row -1 the worn value is "-1", so nothing counts as worn unless an item's
        // getMoney() is -1, and the first candidate is taken.
        String worn = c.moveToFirst() ? c.getString(0) : "-1";
        c.close();

        Player first = null;
        Player next = null;
        boolean afterWorn = false;
        // afterWorn is set only after the worn item's own turn, so the worn item itself can't
        // become next. Example: candidates 10, 12 and 15 with 12 worn give first 10 and next 15.
        // With 15 worn nothing follows, so next falls back to 10.
        for (int i = 0; i < items.size(); i++) {
            Player item = (Player) items.get(i);
            if (item.getBonus() == 1) {
                if (first == null) first = item;
                if (afterWorn && next == null) next = item;
            }
            if (String.valueOf(item.getMoney()).equals(worn)) afterWorn = true;
        }

        // The database is closed before the early return, since the write below is skipped.
        if (first == null) {
            db.close();
            playSound(MusicApplication.SOUND_BACK_OR_ALERT);
            showDialog(4);
            return;
        }
        if (next == null) next = first;

        // The column name is spliced in from partColumns because a placeholder can't stand for a
        // column; only the item value is bound.
        db.execSQL("update contacts set " + column + " = ? where _id = -1",
                new Object[] { String.valueOf(next.getMoney()) });
        db.close();

        playSound(MusicApplication.SOUND_ITEM_SELECTED);
        // The whole outfit is redrawn, so a type's front and back images change together.
        drawOutfit();
    }

    /**
     * The save button: it stays off until the save is cancelled or fails.
     */
    final void handleClick() {
        playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
        // Disabled before dialog 5 opens, so further taps can't ask to save again while it is up.
        actionButton.setEnabled(false);
        showDialog(5);
    }

    /**
     * 0 saves the outfit as a new doll, 1 over the opened one. A saved doll blinks and the doll
     * list opens; after a failure the save button comes back.
     */
    final void selectOption(int option) {
        // onKeyDown reads this visibility to tell a save in progress from a normal back press.
        overlayView.setVisibility(View.VISIBLE);

        boolean saved = saveDoll(option);
        // Set before the handler work is queued, so EnableButtonRunnable sees whether the save
        // failed.
        enablePending = !saved;
        if (saved) {
            playSound(MusicApplication.SOUND_SAVE);
            showDialog(option == 0 ? 1 : 3);
            // Message 0 runs at 300 ms, 1 at 600, 2 at 900 and 3 at 1500, while dialog 1 or 3 is
            // showing.
            handler.sendEmptyMessageDelayed(0, 300);
            handler.sendEmptyMessageDelayed(1, 600);
            handler.sendEmptyMessageDelayed(2, 900);
            handler.sendEmptyMessageDelayed(3, 1500);
        } else {
            showDialog(2);
            handler.sendEmptyMessage(4);
        }
        // Queued after message 4 and with no delay, so it runs after that message and before the
        // delayed 0 to 3.
        handler.post(new EnableButtonRunnable(this));
    }

    /**
     * Writes the outfit of row -1 into a new contacts row (0) or the opened doll's row (1).
     */
    private boolean saveDoll(int option) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Needs row -1 to exist, as readParts gives null without it.
        ContentValues values = readParts(db, -1);
        values.put("peoplename", getString(R.string.dressup_doll_name));
        // Locale.US keeps the digits and separators of the stored date the same whatever the
        // device language.
        values.put("createdate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));

        boolean saved;
        if (option == 0) {
            // insert returns -1 on failure, so any other row id counts as saved.
            saved = db.insert("contacts", null, values) != -1;
        } else {
            // update returns the changed row count, so 0, meaning no row with dollId, is a
            // failure. Dialog 5 adds the save-over button only when dollId is not -1.
            saved = db.update("contacts", values, "_id=?", new String[] { String.valueOf(dollId) }) > 0;
        }
        db.close();
        return saved;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Runs once per id through the managed dialog calls, and later showDialog calls reuse the
        // built dialog. Content fixed here, such as the save-over button, therefore follows dollId
        // as it was at the first showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        case 1:
            builder.setMessage(R.string.dressup_saved);
            builder.setPositiveButton(R.string.ok, new DressUpDialog1Listener(this));
            break;
        case 2:
            builder.setMessage(R.string.dressup_save_failed);
            builder.setPositiveButton(R.string.ok, new DressUpDialog2Listener(this));
            break;
        case 3:
            builder.setMessage(R.string.dressup_overwritten);
            builder.setPositiveButton(R.string.ok, new DressUpDialog3Listener(this));
            break;
        case 4:
            builder.setMessage(R.string.dressup_no_item);
            builder.setPositiveButton(R.string.dressup_promotion, new PromoClickListener(this));
            builder.setNegativeButton(R.string.close, new DismissDialogFourListener(this));
            break;
        case 5:
            // Only the buttons close it, so the save button always comes back on a cancel.
            builder.setMessage(R.string.dressup_save_how);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dressup_save_new, new SelectOptionZeroListener(this));
            if (dollId != -1) {
                builder.setNeutralButton(R.string.dressup_save_over, new SelectOptionOneListener(this));
            }
            builder.setNegativeButton(R.string.btn_cancel, new EnableButtonListener(this));
            break;
        case 6:
            builder.setMessage(R.string.dressup_to_title);
            builder.setPositiveButton(android.R.string.yes, new GoToTitleListener(this));
            builder.setNegativeButton(android.R.string.no, new DismissDialogSixListener(this));
            break;
        default:
            return null;
        }

        return builder.create();
    }

    /**
     * Back asks before going to the title. While a saved doll is on its way to the list, it only
     * says so.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playSound(MusicApplication.SOUND_BACK_OR_ALERT);
            if (overlayView.getVisibility() == View.VISIBLE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dressup_saving);
                builder.setPositiveButton(R.string.ok, new NoopDialogListener(this));
                // Built and shown directly rather than through showDialog, so this message is not
                // cached by id.
                builder.show();
            } else {
                showDialog(6);
            }
            // Back is consumed in both branches, so the system never finishes this screen on its
            // own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
