/*
 * Builds one list row for each saved doll in activity.dolls, stacking part images over a character
 * base to preview each outfit. Each call to getView inflates a new row instead of reusing
 * recycledView. It calls activity.loadItemLists and then reads the static
 * DollListActivity.itemsType lists at indexes from findPositionInType. The view button's tag
 * carries the doll id, which DollSelectClickListener, DollItemClickListener and DollTouchListener
 * parse back. editMode decides whether that button shows.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaro.Player;
import com.raldaro.SaveData;

/**
 * Lists activity.dolls. Each row layers the part images of one saved doll.
 */
public class DollListAdapter extends BaseAdapter {
	
	/**
	 * Created from the constructor's context and used to inflate save_list_item for every row.
	 */
	private LayoutInflater inflater;
	
	final DollListActivity activity;

	public DollListAdapter(DollListActivity activity, Context context) {
		
		this.activity = activity;
		
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		// Reads the current size on each call. DollSelectClickListener refills dolls and then
		// calls notifyDataSetChanged so this count is read again.
		return activity.dolls.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position; rows read their data straight from activity.dolls
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View recycledView, ViewGroup parent) {
		
		// Runs for every row, before the static itemsType lists below are indexed.
		activity.loadItemLists();
		
		// The holder only collects this row's views and is stored as its tag. It is never read
		// back, because recycledView is not used.
		ViewHolder holder = new ViewHolder(activity);

		// Inflated with a null parent, so the layout params of the row's root are not resolved
		// against the ListView.
		View convertView = inflater.inflate(R.layout.save_list_item, null);
		
		holder.img2Back = (ImageView) convertView.findViewById(R.id.img2_back);
		holder.img = (ImageView) convertView.findViewById(R.id.img);		
		holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
		holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
		holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
		holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
		holder.img5 = (ImageView) convertView.findViewById(R.id.img5);
		holder.img6 = (ImageView) convertView.findViewById(R.id.img6);
		holder.img6Back = (ImageView) convertView.findViewById(R.id.img6_back);
		holder.img7 = (ImageView) convertView.findViewById(R.id.img7);
		holder.img7Back = (ImageView) convertView.findViewById(R.id.img7_back);
		holder.img8 = (ImageView) convertView.findViewById(R.id.img8);
		holder.img9 = (ImageView) convertView.findViewById(R.id.img9);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.webStatus = (TextView) convertView.findViewById(R.id.webStatus);
		holder.viewBtn = (Button) convertView.findViewById(R.id.view_btn);
		
		// convertView にセットしてあるタグにデータをセット
		convertView.setTag(holder);
		// The doll id goes on the button, not the row. All three listeners find it through
		// view_btn and parse it with Integer.parseInt on its string form.
		holder.viewBtn.setTag(((SaveData)activity.dolls.get(position)).getId());
		
		// The characters at indexes 4 and 5 of the character code pick the base image. A code with
		// "01" there takes case 1; any other number leaves img1 and img as the layout has them. A
		// code shorter than six characters, or with non-digits there, throws.
		switch(Integer.parseInt(((SaveData)activity.dolls.get(position)).getCharacterCode().substring(4, 6))){
			
			case 1:
				holder.img1.setImageBitmap(activity.loadBitmap(R.drawable.char01_01,null,activity.imageWidth,activity.imageHeight));
				holder.img.setImageDrawable(activity.getResources().getDrawable(R.drawable.list_background01));
			break;
		}
		
		// "-1" means the slot has no part. Otherwise the part value goes through findPositionInType
		// with the image number minus one (img9 uses 8).
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg9Part()))
			holder.img9.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType8.get(activity.findPositionInType(8, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg9Part())))).getCharm(), ((Player)DollListActivity.itemsType8.get(activity.findPositionInType(8, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg9Part())))).getName(), activity.imageWidth, activity.imageHeight));
		
		// img2 has a back layer, so the index is computed once and used twice: getMorale with
		// getTitle fill img2Back, and getCharm with getName fill img2.
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg2Part())){
			
			int index = activity.findPositionInType(1, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg2Part()));
			
			holder.img2Back.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType1.get(index)).getMorale(), ((Player)DollListActivity.itemsType1.get(index)).getTitle(), activity.imageWidth, activity.imageHeight));
			
			holder.img2.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType1.get(index)).getCharm(), ((Player)DollListActivity.itemsType1.get(index)).getName(), activity.imageWidth, activity.imageHeight));
		}
		
		// img8 is filled from itemsType7 using getCharm and getName, like the other single-layer
		// slots.
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg8Part()))
			holder.img8.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType7.get(activity.findPositionInType(7, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg8Part())))).getCharm(), ((Player)DollListActivity.itemsType7.get(activity.findPositionInType(7, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg8Part())))).getName(), activity.imageWidth, activity.imageHeight));
		
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg4Part()))
			holder.img4.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType3.get(activity.findPositionInType(3, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg4Part())))).getCharm(), ((Player)DollListActivity.itemsType3.get(activity.findPositionInType(3, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg4Part())))).getName(), activity.imageWidth, activity.imageHeight));
		
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg3Part()))
			holder.img3.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType2.get(activity.findPositionInType(2, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg3Part())))).getCharm(), ((Player)DollListActivity.itemsType2.get(activity.findPositionInType(2, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg3Part())))).getName(), activity.imageWidth, activity.imageHeight));
		
		// img6 and img7 are two-layer slots like img2, but they repeat the findPositionInType
		// lookup for each layer instead of keeping the index.
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg6Part())){
			
			holder.img6.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType5.get(activity.findPositionInType(5, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg6Part())))).getCharm(), ((Player)DollListActivity.itemsType5.get(activity.findPositionInType(5, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg6Part())))).getName(), activity.imageWidth, activity.imageHeight));
			
			holder.img6Back.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType5.get(activity.findPositionInType(5, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg6Part())))).getMorale(), ((Player)DollListActivity.itemsType5.get(activity.findPositionInType(5, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg6Part())))).getTitle(), activity.imageWidth, activity.imageHeight));
		}
		
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg7Part())){
			
			holder.img7.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType6.get(activity.findPositionInType(6, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg7Part())))).getCharm(), ((Player)DollListActivity.itemsType6.get(activity.findPositionInType(6, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg7Part())))).getName(), activity.imageWidth, activity.imageHeight));
			
			holder.img7Back.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType6.get(activity.findPositionInType(6, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg7Part())))).getMorale(), ((Player)DollListActivity.itemsType6.get(activity.findPositionInType(6, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg7Part())))).getTitle(), activity.imageWidth, activity.imageHeight));
		}
		
		if(!"-1".equals(((SaveData)activity.dolls.get(position)).getImg5Part()))
			holder.img5.setImageBitmap(activity.loadBitmap(((Player)DollListActivity.itemsType4.get(activity.findPositionInType(4, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg5Part())))).getCharm(), ((Player)DollListActivity.itemsType4.get(activity.findPositionInType(4, Integer.parseInt(((SaveData)activity.dolls.get(position)).getImg5Part())))).getName(), activity.imageWidth, activity.imageHeight));
		
		// The chan string resource is appended to the name. The padding values are raw pixels, not
		// dp.
		holder.date.setText(((SaveData)activity.dolls.get(position)).getDate());
		holder.name.setText(((SaveData)activity.dolls.get(position)).getName() + activity.getString(R.string.chan));
		holder.date.setPadding(15, 25, 5, 5);
		holder.name.setPadding(15, 0, 5, 5);
		convertView.setBackgroundColor(Color.WHITE);
		
		// INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout in
		// edit mode.
		if(activity.editMode)
			holder.viewBtn.setVisibility(View.INVISIBLE);
		else
			holder.viewBtn.setVisibility(View.VISIBLE);
		
		// The view button deletes the doll through DollSelectClickListener.
		holder.viewBtn.setOnClickListener(new DollSelectClickListener(this));
		
		// A tap on the row and a touch-up on middlePanel both open the doll in DressUpActivity.
		convertView.setOnClickListener(new DollItemClickListener(this));
		
		convertView.findViewById(R.id.middlePanel).setOnTouchListener(new DollTouchListener(this));
		
		return convertView;
	}
	
}
