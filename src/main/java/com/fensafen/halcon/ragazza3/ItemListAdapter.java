/*
 * Adapter for the item placement dialog's list: each row inflates dress_item and shows either a
 * drawable resource or a PNG decoded from the app's files directory, scaled for screen density.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Adapter for the item dialog. Every entry in items is cast to com.raldaro.Player.
 */
public class ItemListAdapter extends BaseAdapter {
	/**
	 * Owning dialog; its context supplies the files directory for the PNG paths.
	 */
	final ItemConfDialog dialog;
	private final LayoutInflater inflater;
	/**
	 * Entries shown by the list; a null list gives a count of 0.
	 */
	private List items = null;

	public ItemListAdapter(ItemConfDialog parent,Context context,List items) {
		super();
		this.dialog = parent;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items != null)? items.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so rows carry no item object
		// or distinct id.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ItemViewHolder holder = null ;

		// A recycled row keeps its holder in the tag, so findViewById runs only when a new row is
		// inflated.
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			convertView = inflater.inflate(R.layout.dress_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.img);
			convertView.setTag(holder) ;
		} else {
			holder = (ItemViewHolder)convertView.getTag() ;
		}
		// A positive getStamina value is used as a drawable resource id; zero or less means the
		// image comes from "<nickname>.png" in the files directory.
		if (((com.raldaro.Player)items.get(position)).getStamina()>0) {
			holder.image.setImageResource(((com.raldaro.Player)items.get(position)).getStamina());
		} else {
			float density = parent.getContext().getResources().getDisplayMetrics().density;
			// Tablets use a fixed density of 2.25, whatever the screen reports.
			if (parent.getContext().getResources().getBoolean(R.bool.is_tablet)) density = 2.25f;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			String path = dialog.getContext().getFilesDir()+"/"+ ((com.raldaro.Player)items.get(position)).getNickname()+".png";
			Bitmap bitmap = BitmapFactory.decodeFile(path,options);
			// The decoded size is scaled by density/1.5. For example, a 100x80 file becomes
			// 200x160 at density 3.0, and 150x120 on a tablet. A missing file shows no image.
			Bitmap destBitmap = (bitmap == null) ? null : Bitmap.createScaledBitmap(bitmap
					,Math.round(options.outWidth*(density/1.5f))
					,Math.round(options.outHeight*(density/1.5f)),true);
			holder.image.setImageBitmap(destBitmap);
		}
		return convertView;
	}
}
