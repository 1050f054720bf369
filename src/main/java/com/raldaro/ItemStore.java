/*
 * Keeps one process-wide, in-memory copy of item_data and serves it by type, by gacha rank and for
 * draws. load replaces the whole list in a single assignment. getItems, load and pickItem
 * synchronize on the same instance, so a reader sees either the old list or the new one. pickItem
 * writes the owned flag and draw count to the database and also sets the flag on the cached item,
 * so the list stays current until the next load.
 */
package com.raldaro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.ContactsDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The game's items, read from item_data. Each item is a Player: money is the item id, level its
 * type 1..8, karma its shop 1..6, agility its gacha rank 1..7 (7 is rare), gold its price in lira
 * and bonus 1 when owned; charm/name are the front image (drawable id, file name), morale/title
 * the back image and stamina/nickname the icon.
 */
public class ItemStore {

	private static ItemStore instance;

	private Context context;

	/**
	 * Empty until the first load, so getItems returns empty lists before then.
	 */
	private List items = new ArrayList();

	private final Random random = new Random();

	public static synchronized ItemStore getInstance(Context context) {
		if (instance == null) instance = new ItemStore();
		// Every call points the stored context at the application context, so an activity passed
		// in is not retained.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * Reads the whole item table, in item id order.
	 */
	public synchronized void load() {
		List loaded = new ArrayList();
		SQLiteDatabase db = new ContactsDbHelper(context, "personal_contacts", null, 3).getReadableDatabase();
		try {
			// The column indexes read below follow this select list, e.g. index 4 is price.
			Cursor c = db.rawQuery("select item_id, item_type, shop, gacha_rank, price, image, back_image, icon, buy_flag from item_data order by item_id", null);
			while (c.moveToNext()) {
				Player item = new Player();
				item.setMoney(c.getInt(0));
				item.setLevel(c.getInt(1));
				item.setKarma(c.getInt(2));
				item.setAgility(c.getInt(3));
				item.setGold(c.getInt(4));
				item.setName(c.getString(5));
				// When no drawable has that name, getIdentifier returns id 0.
				item.setCharm(drawableId(c.getString(5)));
				item.setTitle(c.getString(6));
				item.setMorale(drawableId(c.getString(6)));
				item.setNickname(c.getString(7));
				item.setStamina(drawableId(c.getString(7)));
				item.setBonus(c.getInt(8));
				loaded.add(item);
			}
			c.close();
		} finally {
			db.close();
		}
		items = loaded;
	}

	/**
	 * Reads the item table again; PurchaseActivity calls it before a payment.
	 */
	public void reset() {
		load();
	}

	private int drawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * All items of one type, 1 hair … 8 underwear.
	 */
	public synchronized List getItems(int type) {
		List result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			if (((Player) items.get(i)).getLevel() == type) result.add(items.get(i));
		}
		return result;
	}

	/**
	 * The shrine draws only for a registered user.
	 */
	public boolean isOmikujiAvailable(String userKey) {
		return !"".equals(userKey);
	}

	/**
	 * A random gacha rank, 1 to 7.
	 */
	public int pickCategory() {
		// nextInt(7) gives 0..6, so the result is 1..7, each equally likely.
		return random.nextInt(7) + 1;
	}

	/**
	 * Draws a random item of the rank and marks it owned, counting the draw.
	 */
	public synchronized Player pickItem(int rank, Context context) {
		List candidates = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			if (((Player) items.get(i)).getAgility() == rank) candidates.add(items.get(i));
		}
		// At least one item must have the rank, since nextInt(0) throws IllegalArgumentException.
		Player item = (Player) candidates.get(random.nextInt(candidates.size()));
		SQLiteDatabase db = new ContactsDbHelper(context.getApplicationContext(), "personal_contacts", null, 3).getWritableDatabase();
		try {
			db.execSQL("update item_data set buy_flag = 1, gatya_cnt = gatya_cnt + 1 where item_id = ?",
					new Object[] {item.getMoney()});
		} finally {
			db.close();
		}
		// The returned object is the list's own element, so this also marks the cached copy as
		// owned.
		item.setBonus(1);
		return item;
	}
}
