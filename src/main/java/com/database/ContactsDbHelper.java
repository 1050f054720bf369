/*
 * Opens the personal_contacts SQLite database, builds and seeds it from a raw SQL script, and
 * reads or writes the rows the game screens use. onCreate and onUpgrade run the same script, so
 * creating tables and seeding only empty ones must stay repeatable. readInt and the no-argument
 * readers open and close their own database. getRecordCount, getWornItems and the data_shift
 * methods use a database the caller passes in and leave it open. getWornItems joins the outfit row
 * with item_data through partColumns and wornSlots, which must stay the same length and order.
 */
package com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.fensafen.halcon.ragazza3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "personal_contacts" database. Its schema and first data are in raw/contacts_seed.sql.
 */
public class ContactsDbHelper extends SQLiteOpenHelper {

	/**
	 * Part columns of contacts; index + 1 is the item type (1 hair … 8 underwear).
	 */
	private static final String[] partColumns = {"headflg", "shirtflg", "pantsflg", "bagflg",
			"dressflg", "jacketflg", "shoesflg", "underwear"};

	/**
	 * Per item type, the getWornItems slots of its front and back image; -1 where it has no back.
	 */
	private static final int[][] wornSlots = {{1, 2}, {3, -1}, {4, -1}, {5, -1},
			{6, 11}, {7, 12}, {8, -1}, {9, -1}};

	private final Context context;

	public ContactsDbHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Creates each table that does not exist and seeds only empty tables, so it may run on every start.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Per table, whether it had no rows when its first INSERT line was seen. The answer is
		// cached so that later inserts into the same table still run after the first one has
		// filled it; recounting each time would keep only the first seed row.
		Map<String, Boolean> empty = new HashMap<String, Boolean>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.contacts_seed), "UTF-8"));
			// The script is read one statement per line. A line starting with CREATE runs as is, a
			// line starting with "INSERT INTO " runs only for an empty table, and every other line
			// is skipped, so a statement must not span lines.
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("CREATE")) {
					db.execSQL(line);
				} else if (line.startsWith("INSERT INTO ")) {
					// Splitting "INSERT INTO contacts VALUES ..." on spaces gives contacts at
					// index 2, so the table name must be followed by a space, not directly by a
					// parenthesis.
					String table = line.split(" ")[2];
					if (!empty.containsKey(table)) {
						empty.put(table, count(db, table) == 0);
					}
					if (empty.get(table)) db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot declare IOException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Replays the whole script, so upgrading relies on onCreate being repeatable; seed rows
		// still go only into tables that are empty.
		onCreate(db);
	}

	/**
	 * The table name is spliced into the SQL text because a placeholder can't stand for a table;
	 * callers here pass "exclusive" or a name taken from the seed script.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Rows in exclusive; 0 means the device is not registered yet.
	 */
	public int getRecordCount(SQLiteDatabase db) {
		return count(db, "exclusive");
	}

	/**
	 * Whether an update-user bonus is waiting.
	 */
	public boolean hasUpdateUserBonus() {
		return readInt("select update_bonus from shop_point_info") > 0;
	}

	/**
	 * Lira the player holds.
	 */
	public int getLiraCount() {
		return readInt("select shop_point from shop_point_info");
	}

	/**
	 * Runs a one-value query on its own readable database and closes it in finally. No row gives
	 * 0, so a missing shop_point_info row reads as no lira and no bonus.
	 */
	private int readInt(String sql) {
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor c = db.rawQuery(sql, null);
			int value = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			return value;
		} finally {
			db.close();
		}
	}

	/**
	 * Images of the outfit worn now (contacts row -1): element 0 is an int[13] of drawable ids,
	 * element 1 a String[13] of file names. 0 base girl, 1/2 hair front/back, 3 shirt, 4 bottoms,
	 * 5 accessory, 6 dress, 7 jacket, 8 shoes, 9 underwear, 11 dress back, 12 jacket back; -1
	 * where none.
	 */
	public List getWornItems(SQLiteDatabase db) {
		// Every slot starts at -1, so an empty part, an item id with no item_data row, or the
		// unused slot 10 reads as nothing worn; names stay null there.
		int[] ids = new int[13];
		String[] names = new String[13];
		java.util.Arrays.fill(ids, -1);
		Cursor c = db.query("contacts", new String[] {"character", "headflg", "shirtflg", "pantsflg",
				"bagflg", "dressflg", "jacketflg", "shoesflg", "underwear"}, "_id=?", new String[] {"-1"},
				null, null, null);
		if (c.moveToFirst()) {
			names[0] = c.getString(0);
			ids[0] = drawableId(names[0]);
			// Cursor column i + 1 is partColumns[i] because column 0 is the character. For
			// example, i = 4 reads dressflg, whose front goes to slot 6 and back to slot 11.
			for (int i = 0; i < partColumns.length; i++) {
				Cursor item = db.rawQuery("select image, back_image from item_data where item_id=?",
						new String[] {c.getString(i + 1)});
				if (item.moveToFirst()) {
					names[wornSlots[i][0]] = item.getString(0);
					ids[wornSlots[i][0]] = drawableId(item.getString(0));
					if (wornSlots[i][1] >= 0) {
						names[wornSlots[i][1]] = item.getString(1);
						ids[wornSlots[i][1]] = drawableId(item.getString(1));
					}
				}
				item.close();
			}
		}
		c.close();
		List worn = new ArrayList();
		worn.add(ids);
		worn.add(names);
		return worn;
	}

	/**
	 * An unknown name gives 0, not -1, and loadBitmap then reads 0 as a request for the PNG in
	 * filesDir.
	 */
	private int drawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Whether the device has registered a data transfer (status 1).
	 */
	public boolean isDataShiftRegistered(SQLiteDatabase db, String deviceId) {
		return getDataShiftStatus(db, deviceId) == 1;
	}

	/**
	 * Data-transfer status: 0 none, 1 registered, 2 waiting for a restart.
	 */
	public int getDataShiftStatus(SQLiteDatabase db, String deviceId) {
		Cursor c = db.rawQuery("select status from data_shift where device_id=?", new String[] {deviceId});
		int status = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return status;
	}

	public void setDataShiftStatus(SQLiteDatabase db, String deviceId, int status) {
		// With insert or replace, one call both creates and overwrites; which row it replaces
		// depends on the data_shift key in the seed script.
		db.execSQL("insert or replace into data_shift (device_id, status) values (?, ?)",
				new Object[] {deviceId, status});
	}
}
