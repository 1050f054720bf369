/*
 * Lets the player page through every shop item and open a try-on for one. onStart reloads
 * ItemStore and lays the items out shop by shop, type by type, keeping position. Paging wraps over
 * the whole street, and the background and name follow the current item's shop. The try-on button
 * is off once every item of that shop is owned, the item list dialog hides the shop while open,
 * and the shop's music replaces the app's BGM while the screen is in front.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldaro.ItemStore;
import com.raldaro.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shops of the street: the items of all shops one by one (shop 1's, then shop 2's …) over
 * the picture of the current item's shop. The try-on button opens TryOnActivity with the item.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

	/** Name pictures of shops 1..6. */
	private static final int[] shopNames = {R.drawable.shopname_lolita, R.drawable.shopname_bandfashion,
			R.drawable.shopname_costume, R.drawable.shopname_casual, R.drawable.shopname_sf,
			R.drawable.shopname_gorgeous};

	Button leftButton;
	Button rightButton;
	Button purchaseButton;
	LinearLayout shopLayout;

	/** The shop's own music, played once; playing is true until it ends or is stopped. */
	MediaPlayer mediaPlayer;
	boolean playing;

	/**
	 * Ordered by shop 1..6, then type 1..8, then the store's item id order; rebuilt on every
	 * onStart.
	 */
	private final List items = new ArrayList();
	/**
	 * Index into items, kept across onStart, so a return from a try-on shows the same item as long
	 * as the list keeps its length.
	 */
	private int position = 0;
	private ImageView shopImage;
	private ImageView shopNameView;
	private ImageView itemImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		setupWindow(getWindow(), true);

		shopLayout = (LinearLayout) findViewById(R.id.shopLayout);
		shopImage = (ImageView) findViewById(R.id.shopImage);
		shopNameView = (ImageView) findViewById(R.id.shopName);
		itemImage = (ImageView) findViewById(R.id.shopItem);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setOnClickListener(this);
		purchaseButton = (Button) findViewById(R.id.purchaseButton);
		purchaseButton.setOnClickListener(this);
		findViewById(R.id.itemListButton).setOnClickListener(this);
		findViewById(R.id.stopButton).setOnClickListener(new ShopStopListener(this));
		findViewById(R.id.closeShopButton).setOnClickListener(new ShopCloseListener(this));

		// MediaPlayer.create returns a prepared player, so onResume can call start without
		// prepare.
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.street_world_bgm);
		mediaPlayer.setOnCompletionListener(new ShopCompletionListener(this));
		playing = true;

		if (isPurchaseLocked()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.shop_locked);
			builder.setPositiveButton(android.R.string.ok, new ShopAlertOkListener(this));
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Reads the items again each time the shop shows, so that what was bought or drawn meanwhile
	 * counts as owned.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ItemStore store = ItemStore.getInstance(getApplicationContext());
		store.load();
		items.clear();
		// The outer loop runs over shops, so shop 1's items come first; e.g. a shop-2 item of type
		// 1 follows every shop-1 item of all eight types.
		for (int shop = 1; shop <= 6; shop++) {
			for (int type = 1; type <= 8; type++) {
				List ofType = store.getItems(type);
				for (int i = 0; i < ofType.size(); i++) {
					// An item whose shop is outside 1..6 or whose type is outside 1..8 is left
					// out.
					if (((Player) ofType.get(i)).getKarma() == shop) items.add(ofType.get(i));
				}
			}
		}
		// Needs at least one item, since showCurrentItem reads items.get(position).
		showCurrentItem();
	}

	/**
	 * The shop's music sounds only while the shop is in front, in place of the app's BGM.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (playing) {
			// When playing is false the music has finished or was stopped, and it is not restarted
			// on return.
			mediaPlayer.start();
			stopShopBgm();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playing) mediaPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
			playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
			// Adding the size before subtracting keeps the result non-negative: with 10 items,
			// position 0 becomes (0+10-1)%10 = 9.
			position = (position + items.size() - 1) % items.size();
			showCurrentItem();
			break;
		case R.id.rightButton:
			playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
			// Wraps from the last item to the first, e.g. 9 to 0 with 10 items.
			position = (position + 1) % items.size();
			showCurrentItem();
			break;
		case R.id.purchaseButton:
			playSound(MusicApplication.SOUND_SHOW_FITTING_ROOM);
			Intent intent = new Intent(this, TryOnActivity.class);
			// The item goes as a Serializable extra under itemKey, and its type goes as the
			// category.
			intent.putExtra(itemKey, (Player) items.get(position));
			intent.putExtra(categoryKey, ((Player) items.get(position)).getLevel());
			startActivity(intent);
			break;
		case R.id.itemListButton:
			playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
			showItemList();
			break;
		}
	}

	/**
	 * Pauses the app's BGM: while the shop's music plays, and after the stop button, when neither
	 * sounds until the screen shows again (BaseActivity.onResume resumes the BGM).
	 */
	void stopShopBgm() {
		stopBgm();
	}

	/**
	 * Whether every item of the current item's shop is owned.
	 */
	boolean isAllOwned() {
		List shopItems = getShopItems();
		for (int i = 0; i < shopItems.size(); i++) {
			if (((Player) shopItems.get(i)).getBonus() != 1) return false;
		}
		return true;
	}

	void closeShop() {
		finish();
	}

	/**
	 * The items of the current item's shop.
	 */
	private List getShopItems() {
		int shop = ((Player) items.get(position)).getKarma();
		List shopItems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			if (((Player) items.get(i)).getKarma() == shop) shopItems.add(items.get(i));
		}
		return shopItems;
	}

	private void showCurrentItem() {
		Player item = (Player) items.get(position);
		// The picture name carries the shop in two digits, e.g. shop 3 gives shop03_02.
		shopImage.setBackgroundResource(getDrawableId("shop" + String.format(Locale.US, "%02d", item.getKarma()) + "_02"));
		// Shops are 1-based and the array 0-based; onStart keeps only shops 1..6, so the index
		// stays in 0..5.
		shopNameView.setBackgroundResource(shopNames[item.getKarma() - 1]);
		showItem(itemImage, item);
		// Enabled while any item of this shop is still unowned, even when the current item itself
		// is owned.
		purchaseButton.setEnabled(!isAllOwned());
	}

	/**
	 * Shows the shop's items in a list; the shop's buttons are off until it closes
	 * (ShopDismissListener).
	 */
	private void showItemList() {
		ItemConfDialog dialog = new ItemConfDialog(this, getShopItems());
		dialog.findViewById(R.id.closeButton).setOnClickListener(new ShopDialogDismissListener(this, dialog));
		dialog.setOnDismissListener(new ShopDismissListener(this));
		// Hiding the layout and turning off the three buttons stops paging and try-on while the
		// list is open.
		shopLayout.setVisibility(View.INVISIBLE);
		leftButton.setEnabled(false);
		rightButton.setEnabled(false);
		purchaseButton.setEnabled(false);
		dialog.show();
	}
}
