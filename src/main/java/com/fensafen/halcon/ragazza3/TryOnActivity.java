/*
 * Try-on screen that layers a shop item over the outfit the girl is already wearing. onCreate
 * reads the item (a Player extra) and its category from the intent. It draws the base girl, then
 * fills each clothing layer from the item when the category matches that layer, or otherwise from
 * the stored worn items returned by getWornItems. The item's getKarma value is the shop number,
 * which selects the shop background, the name image and the members-card quest. Purchase passes
 * the same intent on to PurchaseActivity and back finishes. Each query helper opens and closes its
 * own database.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.database.ContactsDbHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.raldaro.Player;

import java.util.List;
import java.util.Locale;

public class TryOnActivity extends BaseActivity implements View.OnClickListener {

    Player shopItem = null;
    /**
     * Stays -1 when the intent has no category extra. Values 1 to 8 choose which layer shows the
     * shop item, and 4 also makes getBaseImageId read handleFlag.
     */
    int category = -1;
    /**
     * Stays -1 unless category is 4 and item_data has a row whose item_id equals the item's
     * getMoney value.
     */
    int handleFlag = -1;
    Button goBackButton = null;
    Button purchaseButton = null;
    Button buyLiraButton = null;
    Button purchaseLinkButton = null;
    Button backButton = null;
    ContactsDbHelper dbHelper;
    private ImageView shopNameView; // 店名
    private ImageView membersCardView; // 会員カード
    
    /**
     * 着こなしレイヤーの横幅
     */
    public int girlWidth = 311;
    
    /**
     * 着こなしレイヤーの高さ
     */
    public int girlHeight = 554;

    /**
     * 着こなし用ショップエリア
     */
    ImageView shopImage = null;

    /**
     * 着こなし用モデルの女の子
     */
    ImageView girlImage = null;

    /**
     * 着こなし用女の子の髪型
     */
    ImageView hairstyleBackImage = null;
    /**
     * Front hair layer. Category 1 fills both hair layers from the shop item: getCharm is used for
     * the front and getMorale for the back.
     */
    ImageView hairstyleFrontImage = null;

    /**
     * アンダーウエア
     */
    ImageView underItemImage = null;

    /**
     * 着こなし用女の子のアクセサリー
     */
    ImageView accessoryImage = null;

    /**
     * ジャケット
     */
    ImageView jacketImage = null;
    /**
     * Back half of the jacket, drawn with jacketImage from worn slot 12 or from the item's
     * getMorale image.
     */
    ImageView jacketBackImage = null;

    /**
     * ドレス
     */
    ImageView dressImage = null;
    /**
     * Back half of the dress, drawn with dressImage from worn slot 11 or from the item's getMorale
     * image.
     */
    ImageView dressBackImage = null;

    /**
     * シャツ
     */
    ImageView shirtImage = null;

    /**
     * ボトム
     */
    ImageView bottomsImage = null;

    /**
     * シューズ
     */
    ImageView shoesImage = null;

    /**
     * ショップメニューのベースレイアウト
     */
    LinearLayout shopLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        dbHelper = new ContactsDbHelper(getApplicationContext(), "personal_contacts", null, 3);

        Intent intent = getIntent();
        // shopItem is used later without a null check (shop number, layers, analytics), so the
        // launching intent must carry itemKey.
        shopItem = (Player)intent.getSerializableExtra( itemKey );
        category = intent.getIntExtra( categoryKey, -1 );

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
        // Every layer is decoded at these half-screen pixel sizes, which replace the 311 by 554
        // field defaults.
        girlWidth = getResources().getDimensionPixelSize( R.dimen.GIRL_WIDTH_HALF_SCREEN );
        girlHeight = getResources().getDimensionPixelSize( R.dimen.GIRL_HEIGHT_HALF_SCREEN );

        setContentView(R.layout.tryon);
        setupWindow(getWindow(), true);

        shopLayout =(LinearLayout)findViewById(R.id.ll_shop);

        //メインエリア
        int imgShopId = getResources().getIdentifier( "shop" + String.format(Locale.US, "%1$02d", getShopNumber()) + "_02", "drawable", getPackageName() );
        shopImage = (ImageView)findViewById(R.id.imageShop3);
        shopImage.setBackgroundResource( imgShopId );
        shopImage.setOnClickListener(this);

        // 着こなし用ベース女の子
        girlImage = (ImageView)findViewById(R.id.girlPic);
        //試着した商品
        underItemImage = (ImageView)findViewById(R.id.underItem);

        hairstyleBackImage = (ImageView)findViewById(R.id.hairstyle_back);
        hairstyleFrontImage = (ImageView)findViewById(R.id.hairstyle_foregrand);

        accessoryImage = (ImageView)findViewById(R.id.accessorie);

        jacketImage = (ImageView)findViewById(R.id.jacket);
        jacketBackImage = (ImageView)findViewById(R.id.jacket_back);

        dressImage = (ImageView)findViewById(R.id.dress);
        dressBackImage = (ImageView)findViewById(R.id.dress_back);

        shirtImage = (ImageView)findViewById(R.id.shirt);

        bottomsImage = (ImageView)findViewById(R.id.bottoms);

        shoesImage = (ImageView)findViewById(R.id.shoes);

        int baseImgId = getBaseImageId();
        girlImage.setImageBitmap( loadBitmap( baseImgId, null, girlWidth, girlHeight ) );

        SQLiteDatabase curdb = dbHelper.getReadableDatabase();
        // Returns a two-element list: an int[] of image ids and a parallel String[] of names, both
        // indexed by slot. The slots are 1 front hair, 2 back hair, 3 shirt, 4 bottoms, 5
        // accessory, 6 dress, 7 jacket, 8 shoes, 9 underwear, 11 dress back and 12 jacket back. A
        // negative id means nothing is worn in that slot.
        List res = dbHelper.getWornItems( curdb );
        int[] imgIds = (int[]) res.get( 0 );
        String[] itemNames = (String[]) res.get( 1 );
        // For each layer the shop item takes priority when its category matches; otherwise the
        // worn item for that slot is drawn, after releaseImage frees the view's previous bitmap.
        if ( category == 1 ) {
            hairstyleBackImage.setImageBitmap( loadBitmap( shopItem.getMorale(), shopItem.getTitle(), girlWidth, girlHeight ) ); // ★
            hairstyleFrontImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else {
            // 着せ替え用ベース女の子
            if ( imgIds[1] >= 0 ) {
        	    // 前髪をつける
    	        releaseImage( hairstyleFrontImage );
                hairstyleFrontImage.setImageBitmap( loadBitmap( imgIds[1], itemNames[1], girlWidth, girlHeight ) ); // ★
            }
	        if ( imgIds[2] >= 0 && category != 1 ) {
                // 後ろ髪をつける
    	        releaseImage( hairstyleBackImage );
                hairstyleBackImage.setImageBitmap( loadBitmap( imgIds[2], itemNames[2], girlWidth, girlHeight ) ); // ★
	        }
        }

        // Trying on a dress (5) hides the worn shirt and bottoms, and trying on a shirt or bottoms
        // (2 or 3) hides the worn dress, so the two never overlap. For example, category 3 shows
        // the worn shirt, the new bottoms and no dress.
        if ( category == 2 ) {
            shirtImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else if ( category != 5 ) {
	        if ( imgIds[3] >= 0 ) {
    	    	// Tシャツをつける
    	        releaseImage( shirtImage );
                shirtImage.setImageBitmap( loadBitmap( imgIds[3], itemNames[3], girlWidth, girlHeight ) ); // ★
	        }
        }

        if ( category == 3 ) {
            bottomsImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else if ( category != 5 ) {
	        if ( imgIds[4] >= 0 ) {
    	        releaseImage( bottomsImage );
                bottomsImage.setImageBitmap( loadBitmap( imgIds[4], itemNames[4], girlWidth, girlHeight ) ); // ★
	        }
        }

        if ( category == 4 ) {
            accessoryImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else if ( imgIds[5] >= 0 ) {
        	// アクセサリをつける
	        releaseImage( accessoryImage );
            accessoryImage.setImageBitmap( loadBitmap( imgIds[5], itemNames[5], girlWidth, girlHeight ) ); // ★
        }

        if ( category == 5 ) {
            dressImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
            dressBackImage.setImageBitmap( loadBitmap( shopItem.getMorale(), shopItem.getTitle(), girlWidth, girlHeight ) ); // ★
        }
        else if ( category != 2 &&
    		      category != 3 ) {
	        // Only slot 6 is checked; the back layer from slot 11 is drawn together with it.
	        if ( imgIds[6] >= 0 ) {
        		// ドレスをつける
		        releaseImage( dressImage );
                dressImage.setImageBitmap( loadBitmap( imgIds[6], itemNames[6], girlWidth, girlHeight ) ); // ★
 		        releaseImage( dressBackImage );
                dressBackImage.setImageBitmap( loadBitmap( imgIds[11], itemNames[11], girlWidth, girlHeight ) ); // ★
	        }
        }

        if ( category == 6 ) {
            jacketImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
            jacketBackImage.setImageBitmap( loadBitmap( shopItem.getMorale(), shopItem.getTitle(), girlWidth, girlHeight ) ); // ★
        }
        else if ( imgIds[7] >= 0 ) {
        	// ジャケットをつける
            releaseImage( jacketImage );
            // Only slot 7 is checked; the back layer from slot 12 is drawn together with it.
            jacketImage.setImageBitmap( loadBitmap( imgIds[7], itemNames[7], girlWidth, girlHeight ) ); // ★
            releaseImage( jacketBackImage );
            jacketBackImage.setImageBitmap( loadBitmap( imgIds[12], itemNames[12], girlWidth, girlHeight ) ); // ★
        }

        if ( category == 7 ) {
            shoesImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else if ( imgIds[8] >= 0 ) {
        	// 靴をつける
	        releaseImage( shoesImage );
            shoesImage.setImageBitmap( loadBitmap( imgIds[8], itemNames[8], girlWidth, girlHeight ) ); // ★
        }

        if ( category == 8 ) {
        	// アンダーウエアをつける
            underItemImage.setImageBitmap( loadBitmap( shopItem.getCharm(), shopItem.getName(), girlWidth, girlHeight ) ); // ★
        }
        else if ( imgIds[9] >= 0 ) {
	        releaseImage( underItemImage );
            underItemImage.setImageBitmap( loadBitmap( imgIds[9], itemNames[9], girlWidth, girlHeight ) ); // ★
        }

        buyLiraButton = (Button)findViewById(R.id.buyliraBtn);
        buyLiraButton.setOnClickListener(this);

        goBackButton= (Button)findViewById(R.id.goBack);
        goBackButton.setOnClickListener(this);

        backButton= (Button)findViewById( R.id.backBtn );
        backButton.setOnClickListener(this);

        purchaseLinkButton= (Button)findViewById(R.id.purchase);
        purchaseLinkButton.setOnClickListener(this);

        purchaseButton= (Button)findViewById(R.id.purchaseBtn);
        purchaseButton.setOnClickListener(this);

        // Mode 1 hides the shop menu so the whole outfit is visible first; tapping the shop image
        // in onClick shows the menu again.
        setDisplayMode( 1 );

        shopNameView = (ImageView)findViewById( R.id.shop_name );
        setShopName();

        membersCardView = (ImageView)findViewById( R.id.members_card );
        // If this shop's card quest has no S-rank clears, the card image is hidden; any positive
        // count leaves it shown.
        if ( getMembersCardStatus() == 0 ) {
        	membersCardView.setVisibility( View.INVISIBLE );
        }

        // Analytics
		((MusicApplication) getApplication()).getTracker().send( new HitBuilders.EventBuilder()
		.setCategory( "shopping" )
		.setAction( "tryon" )
		.setLabel( "" + shopItem.getAgility() + "," + shopItem.getKarma() + "," + shopItem.getMoney() )
		.build() );
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.purchase:
            case R.id.purchaseBtn:
                playSound(MusicApplication.SOUND_ITEM_SELECTED);
                Intent intent = getIntent();
                // The incoming intent is reused, so its other extras go to PurchaseActivity as
                // well, with itemKey and categoryKey set again.
                intent.setClassName(getPackageName(), PurchaseActivity.class.getName());
                intent.putExtra( itemKey, shopItem );
                intent.putExtra( categoryKey, category );
                startActivityForResult(intent, 0);
                finish();
                break;
            case R.id.backBtn:
            case R.id.goBack:
                playSound(MusicApplication.SOUND_BACK_OR_ALERT);
                finish();
                break;
            case R.id.imageShop3:
	            // This only shows the menu; setDisplayMode(1) in onCreate is the only place that
	            // hides it.
	            if( shopLayout.getVisibility() == View.INVISIBLE ) {
	                shopLayout.setVisibility( View.VISIBLE );
	            }
            	break;
            case R.id.buyliraBtn:
                playSound(MusicApplication.SOUND_TOOLBAR_BUTTON);
                openLiraShop();
            default:
                break;
        }
    }

    /**
     * ベースとなる女の子画像のリソースIDを返す。
     * アクセサリの試着時は商品の handle_flag も読み込む。
     *
     * @return 
     */
    private int getBaseImageId() 
    {
        if ( category == 4 ) {
            SQLiteDatabase curdb = dbHelper.getReadableDatabase();
            
            try {
                // The item id comes from the item's getMoney value. Calling moveToFirst on an
                // empty result does no harm here, because getCount is checked before the column is
                // read.
                Cursor c = curdb.rawQuery("select handle_flag from item_data where item_id="+shopItem.getMoney(), null);
                c.moveToFirst();

                if (c.getCount() != 0) {
                    handleFlag = c.getInt( 0 );
                }

                c.close();
                curdb.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Takes the first six characters of the worn girl's image name and appends _01, so
        // abcdefgh gives abcdef_01. A name shorter than six characters, including the empty name
        // returned when no row exists, throws StringIndexOutOfBoundsException.
        return getResources().getIdentifier( getGirlImageName().substring( 0, 6 ) + "_01", "drawable", getPackageName());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Checked on every start, so the lira button follows isPurchaseLocked again after the user
        // returns from another screen.
        buyLiraButton.setEnabled( !isPurchaseLocked() );

    }

    private void setShopName() {
        // Shops 1 to 6 each map to a name image; any other number leaves the name view's
        // background unchanged.
        switch( getShopNumber() ) {
	        case 1:
	            shopNameView.setBackgroundResource( R.drawable.shopname_lolita );
	            break;
		    case 2:
	            shopNameView.setBackgroundResource( R.drawable.shopname_bandfashion );
		        break;
		    case 3:
	            shopNameView.setBackgroundResource( R.drawable.shopname_costume );
		        break;
		    case 4:
	            shopNameView.setBackgroundResource( R.drawable.shopname_casual );
		        break;
		    case 5:
	            shopNameView.setBackgroundResource( R.drawable.shopname_sf );
		        break;
		    case 6:
	            shopNameView.setBackgroundResource( R.drawable.shopname_gorgeous );
		    	break;
        }
    }

    /**
     * 試着した商品のショップ番号(1..6)。
     */
    private int getShopNumber() {
        return shopItem.getKarma();
    }

    /**
     * 着ている女の子の画像名(contacts の _id=-1 の character)。
     */
    private String getGirlImageName() {
        // Returns the empty string when contacts has no row with _id -1.
        String name = "";
        SQLiteDatabase curdb = dbHelper.getReadableDatabase();
        Cursor c = curdb.query( "contacts", new String[] { "character" }, "_id=?", new String[] { "-1" }, null, null, null );
        if ( c.moveToFirst() ) {
            name = c.getString( 0 );
        }
        c.close();
        curdb.close();
        return name;
    }

    /**
     * ショップ1..6の会員カードが QuestManager.titleIds の何番目か。
     */
    private static final int[] memberCardQuests = { 5, 2, 1, 0, 4, 3 };

    /**
     * ショップの会員カードのクエストをSランクでクリアした回数。0 ならカードを出さない。
     */
    private int getMembersCardStatus() {
        int clears = 0;
        SQLiteDatabase curdb = dbHelper.getReadableDatabase();
        // Skips rows of quest_data, ordered by quest_id, by this shop's table entry: shop 1 reads
        // the sixth row (offset 5) and shop 4 reads the first. A shop number outside 1 to 6 throws
        // ArrayIndexOutOfBoundsException, and a missing row gives 0.
        Cursor c = curdb.rawQuery( "select s_clear_cnt from quest_data order by quest_id limit 1 offset ?",
                new String[] { String.valueOf( memberCardQuests[getShopNumber() - 1] ) } );
        if ( c.moveToFirst() ) {
            clears = c.getInt( 0 );
        }
        c.close();
        curdb.close();
        return clears;
    }

    /**
     * 1 はショップメニューを隠して着こなし全体を見せる。ショップ画像のタップで戻る。
     */
    private void setDisplayMode(int mode) {
        // Any mode other than 1 shows the menu.
        shopLayout.setVisibility( mode == 1 ? View.INVISIBLE : View.VISIBLE );
    }
}
