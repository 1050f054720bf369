package com.fensafen.halcon.ragazza3;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.util.List;

/**
 * ショップアイテム配置ダイアログ.
 */
public class ItemConfDialog extends Dialog {
	/**
	 * Set when the keyguard was up or a close-system-dialogs broadcast arrived. It is read and
	 * overwritten on the next focus change.
	 */
	boolean wasKeyguardLocked = false;
	private final DialogCloseReceiver closeSystemDialogsReceiver = new DialogCloseReceiver(this);
	private final Handler handler = new Handler();
	private final Runnable showDecorRunnable = new DialogShowRunnable(this);
	private ListView itemList = null;

	/**
	 * コンストラクタ.
	 * @param context Context
	 * @param items List
	 */
	public ItemConfDialog(Context context,List items) {
		// Uses the shop dialog theme. The list shows one row per entry in items, and every entry
		// is cast to com.raldaro.Player by the adapter.
		super(context,R.style.Theme_ShopDialog);

		this.setContentView(R.layout.item_conf_dialog);
		itemList = (ListView)findViewById(R.id.itemList);
		// A zero divider height makes the rows sit flush.
		itemList.setDividerHeight(0);
		itemList.setAdapter(new ItemListAdapter(this,context,items));
	}

	/**
	 * After dismissing, the close receiver is unregistered, the images of every view in the window
	 * are released and the adapter is detached. itemList is null afterwards.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		getContext().unregisterReceiver(closeSystemDialogsReceiver);
		this.clearViewDrawables(this.getWindow().getDecorView());
		itemList.setAdapter(null);
		itemList = null;
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		boolean iskeyguardlocked = ((KeyguardManager)getContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
		// Fires only on the change from locked (or after a system-dialog close) to unlocked. The
		// window is hidden, then shown again 700 ms later by DialogShowRunnable.
		if (wasKeyguardLocked && !iskeyguardlocked) {
			this.getWindow().getDecorView().setVisibility(View.INVISIBLE);
			handler.postDelayed(showDecorRunnable,700);
		}
		// Storing the current state makes the hide happen once per unlock, not on every focus
		// change.
		wasKeyguardLocked = iskeyguardlocked;
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * ビューとその子ビューの画像を解放する.
	 * @param view View
	 */
	protected final void clearViewDrawables(View view) {
		// Walks the view tree depth-first. Image, progress and thumb drawables are set to null,
		// and so is the background of every view.
		if (view instanceof ImageButton) {
			((ImageButton)view).setImageDrawable(null);
		} else if (view instanceof ImageView) {
			((ImageView)view).setImageDrawable(null);
		} else if (view instanceof SeekBar) {
			((SeekBar)view).setProgressDrawable(null);
			((SeekBar)view).setThumb(null);
		}
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			int len = ((ViewGroup)view).getChildCount();
			for (int ii=0;ii<len;ii++) {
				clearViewDrawables(((ViewGroup)view).getChildAt(ii));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Home and recent-apps presses send ACTION_CLOSE_SYSTEM_DIALOGS. The receiver then marks
		// wasKeyguardLocked.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getContext().registerReceiver(closeSystemDialogsReceiver,filter);
	}
}
