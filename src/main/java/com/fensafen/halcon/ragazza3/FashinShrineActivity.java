/*
 * Runs a paid random-item draw screen. onCreate binds the buttons to listener objects, builds the
 * reusable confirmation dialog and decodes the frame animation, and onStart reloads the lira
 * balance from the database. showPurchaseDialog either warns that the balance is below
 * Constants.gachaPrice or shows the confirmation dialog. playAnimation disables the controls,
 * starts a one-shot animation and posts a FashinShrineRunnable timed to the animation's total
 * length. showGachaResult picks a category and item from ItemStore, shows the result and re-reads
 * the balance; the animating flag set between those two steps keeps the back key from reaching the
 * default handling, and resetViews returns the screen to its idle layout.
 */
package com.fensafen.halcon.ragazza3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.ContactsDbHelper;
import com.fensafen.halcon.ragazza3.widget.PointView;
import com.raldaro.ItemStore;
import com.raldaro.Player;

import java.text.NumberFormat;

public class FashinShrineActivity extends BaseActivity {
    /**
     * Shows the shrine background while idle and a per-category result background after a draw.
     */
    private ImageView backgroundView = null;
    private ImageView animationView = null;

    private FrameLayout itemLayout;
    private ImageView gachaItemView;
    
    /**
     * Frames decoded by loadFrames; playAnimation depends on this being non-null, and onDestroy
     * drops it.
     */
    private AnimationDrawable animation;
    
    /**
     * True from playAnimation until showGachaResult; onKeyDown reads it to swallow the back key
     * mid-animation.
     */
    private boolean animating;
    
    /**
     * Replaced with a new Handler on each playAnimation call, so it only holds the latest delayed
     * result task.
     */
    private Handler handler;
    
    private Button outOfShopButton = null;
    private Button buyLiraButton = null;
    private Button omikujiButton = null;
    private Button returnButton = null;
    TextView omikujiText = null;
    private LinearLayout omikujiLayout;
    
    /**
     * Cached balance, read in onStart and after each result; showPurchaseDialog compares this
     * copy, not the database, against the price.
     */
    int liraCount = 0;
    /**
     * Read once in onCreate; resetViews reapplies it, so the draw button keeps this state across
     * draws.
     */
    private boolean omikujiEnabled;
    private ContactsDbHelper databaseHelper;
    
    /**
     * Built once in onCreate and reused, so each purchase attempt reshows the same dialog.
     */
    private Dialog confirmDialog;
    
    PointView pointView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Same database name and version that MusicApplication.isMusicEnabled opens.
        databaseHelper = new ContactsDbHelper(
                getApplicationContext(), "personal_contacts", null, 3
                );
        
        setContentView(R.layout.fashin_shrine);
        setupWindow(getWindow(), true);
        
        // 商店街に戻るボタンの処理
        outOfShopButton = (Button) findViewById(R.id.outOfShop);
        outOfShopButton.setOnClickListener(new OutOfShopListener(this));
        // リラをチャージするボタンの処理
        buyLiraButton = (Button) findViewById(R.id.buyliraBtn);
        buyLiraButton.setOnClickListener(new BuyLiraListener(this));
        
        
        // Whether the draw button can be pressed depends on the item store's answer for the
        // current user key.
        omikujiEnabled = ItemStore.getInstance(getApplicationContext())
        	.isOmikujiAvailable(getUserKey());
        
        backgroundView = (ImageView) findViewById(R.id.imageBack);
        animationView = (ImageView) findViewById(R.id.imageAnimation);
        
        itemLayout = (FrameLayout) findViewById(R.id.itemLayout);
        gachaItemView = (ImageView) findViewById(R.id.gachaItem);
        
        NumberFormat formatter = NumberFormat.getNumberInstance();
        omikujiText = (TextView) findViewById(R.id.omikujiText);
        // Shows Constants.gachaPrice, the same amount showPurchaseDialog requires liraCount to
        // reach, formatted with the locale's grouping separators.
        omikujiText.setText(formatter.format(Constants.gachaPrice));
        
        omikujiLayout = (LinearLayout) findViewById(R.id.omikujiLayout);
        omikujiButton = (Button) findViewById(R.id.omikuji);
        omikujiButton.setOnClickListener(new OmikujiClickListener(FashinShrineActivity.this));
        // The button has both a click listener and a touch listener; onDestroy clears only the
        // touch one from it.
        omikujiButton.setOnTouchListener(new OmikujiTouchListener(this));
        omikujiButton.setEnabled(omikujiEnabled);
        
        returnButton = (Button) findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(new ShrineReturnListener(this));

        
        pointView = (PointView) findViewById(R.id.pointLayout);
        
        // Puts every view into its idle state before the first draw.
        resetViews();
        
        switchBgm(MusicApplication.BGM_JINJYA);
        
        // ガチャ確認ダイアログの構築
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(R.string.try_gacha);
    	// Yes goes to TryGachaYesListener, No to FashinShrineOkListener.
    	builder.setPositiveButton(android.R.string.yes, new TryGachaYesListener(this));
    	builder.setNegativeButton(android.R.string.no, new FashinShrineOkListener(this));
    	confirmDialog = builder.create();

		// Decodes at full size first; on OutOfMemoryError the partial animation is dropped, a
		// collection is requested, and frames are decoded again with inSampleSize 2, which halves
		// width and height (a quarter of the pixels). A second OutOfMemoryError is not caught
		// here.
		try {
			loadFrames(1);
		} catch (OutOfMemoryError e) {
			animation = null;
			System.gc();
			
			loadFrames(2);
		}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    public void onDestroy() {
    	outOfShopButton.setOnClickListener(null);
    	buyLiraButton.setOnClickListener(null);
    	omikujiButton.setOnTouchListener(null);
    	
    	animation = null;
    	
    	super.onDestroy();
    }
    
    
    @Override
	protected void onStart() {
    	super.onStart();
    	
        // Re-evaluated on every start, so a lock state or balance changed while the activity was
        // stopped is picked up.
        buyLiraButton.setEnabled(!isPurchaseLocked());
        liraCount = databaseHelper.getLiraCount();
	}
    
    /**
     * Idle layout: shrine background, first animation frame, draw button and price visible, result
     * item and return button hidden.
     */
    final void resetViews() {
    	backgroundView.setBackgroundResource(R.drawable.fashion_shrine_background);
    	
        returnButton.setVisibility(View.INVISIBLE);
        omikujiLayout.setVisibility(View.VISIBLE);
        omikujiButton.setVisibility(View.VISIBLE);
        omikujiButton.setEnabled(omikujiEnabled);
        omikujiText.setVisibility(View.VISIBLE);
        
        animationView.setVisibility(View.VISIBLE);
        animationView.setImageResource(R.drawable.gacha_anim1);
        
        itemLayout.setVisibility(View.INVISIBLE);
        gachaItemView.setVisibility(View.INVISIBLE);
    }
    
    final void showPurchaseDialog() {
        // The test is strictly less-than, so a balance exactly equal to Constants.gachaPrice is
        // enough to draw.
        if (liraCount < Constants.gachaPrice) {
    		// リラが足りないのでリラ購入を促すダイアログを表示
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(R.string.no_lira);
    		builder.setPositiveButton(android.R.string.ok, null);
    		builder.show();
        } else {
        	// ガチャ購入確認ダイアログ
	        if (!confirmDialog.isShowing()) {
	        	confirmDialog.show();
	        }
	        // button1 is the dialog's positive button; it is looked up only after show(), because
	        // an AlertDialog creates its button views when first shown.
	        Button okButton = (Button) confirmDialog.findViewById(android.R.id.button1);
	        okButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }
    
    /**
     * Requires animation to be non-null, so loadFrames must have succeeded.
     */
    final void playAnimation() {
    	outOfShopButton.setEnabled(false);
        buyLiraButton.setEnabled(false);
        omikujiButton.setEnabled(false);
        
        omikujiButton.setVisibility(View.INVISIBLE);
        omikujiText.setVisibility(View.INVISIBLE);
        omikujiText.setAnimation(null);
        omikujiLayout.setVisibility(View.INVISIBLE);
        
        // Clearing first matters because ImageView ignores setImageDrawable with the drawable it
        // already holds; passing null forces the animation to be attached again.
        animationView.setImageDrawable(null);
        animationView.setImageDrawable(animation);
        
		// One-shot leaves the last frame on screen until the result replaces it.
		animation.setOneShot(true);
        
        handler = new Handler();
        // The result task fires after the summed frame durations, so it lines up with the end of
        // the one-shot run.
        handler.postDelayed(
        		new FashinShrineRunnable(this), getAnimationDuration());
        
        // start() does nothing on a drawable that is still running; stopping first makes every
        // draw restart from the first frame.
        animation.stop();
        animation.start();
        animating = true;
    }
    
    /**
     * Sums the per-frame durations; with the fourteen frames from loadFrames that is 12 × 100 + 2
     * × 500 = 2200 ms.
     */
    public int getAnimationDuration() {
        int duration = 0;
        
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
        	duration += animation.getDuration(i);
        }
        
        return duration;
    }
    
    final void showGachaResult() {
    	// The category drives both the item pick and the sound and background chosen below.
    	int category = ItemStore.getInstance(getApplicationContext()).pickCategory();
    	Log.d("RagazzA3", "gacha_category=" + category);
		Player player = ItemStore.getInstance(getApplicationContext())
			.pickItem(category, getApplicationContext());

    	animationView.setVisibility(View.INVISIBLE);

    	// Categories 1–2 play sound A, 3–5 sound B, 6–7 sound C; any other value plays no sound.
    	switch (category) {
		case 1:
		case 2:
			playSound(MusicApplication.SOUND_GACHA_A);
			break;
		case 3:
		case 4:
		case 5:
			playSound(MusicApplication.SOUND_GACHA_B);
			break;
		case 6:
		case 7:
			playSound(MusicApplication.SOUND_GACHA_C);
			break;
		}

		// Agility 7 overrides the category background with the rare one; otherwise the name is
		// built from the category, e.g. category 4 gives omikuji_result4.
		if (player.getAgility() == 7) {
			backgroundView.setBackgroundResource(R.drawable.omikuji_result_rare);
		} else {
			backgroundView.setBackgroundResource(
					getDrawableId("omikuji_result" + category));
		}
		showItem(gachaItemView, player);
		
		itemLayout.setVisibility(View.VISIBLE);
    	gachaItemView.setVisibility(View.VISIBLE);
    	
        // Only the exit and lira buttons come back here; the draw button stays hidden and disabled
        // until resetViews restores it.
        outOfShopButton.setEnabled(true);
        buyLiraButton.setEnabled(true);

        omikujiLayout.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);
        
        omikujiText.setVisibility(View.INVISIBLE);
        
        animating = false;
    	pointView.refresh();
    	
    	// Refreshes the cached balance so the next showPurchaseDialog check uses the value stored
    	// after this draw.
    	liraCount = databaseHelper.getLiraCount();
    }
    
    // 戻るボタンのイベントを制御
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning false without calling super keeps the back key from reaching the default
    	// handling while a draw is animating; other keys, and back when idle, go to BaseActivity.
    	if (keyCode == KeyEvent.KEYCODE_BACK && animating) {
    		return false;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    /**
     * Builds a new AnimationDrawable of fourteen frames with the given sample size. Above SDK 18
     * the frames decode as ARGB_8888. Otherwise they use ARGB_4444, and below SDK 16 the sample
     * size is forced to 2 whatever the caller passed.
     */
    private void loadFrames(int sampleSize) {
    	animation = new AnimationDrawable();
    	
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inSampleSize = sampleSize;

		if (Build.VERSION.SDK_INT > 18) {
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			option.inPreferredConfig = Bitmap.Config.ARGB_4444;
			
			if (Build.VERSION.SDK_INT < 16) {
				option.inSampleSize = 2;
			}
		}

		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim1, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim2, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim3, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim4, option)), 100);
		
		// This frame is held 500 ms, five times as long as its neighbours.
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim5, option)), 500);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim8, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim9, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim10, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim11, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim12, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim13, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim14, option)), 100);
		
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim15, option)), 100);
		
		// The final frame is also held 500 ms; with one-shot play it then stays visible until
		// showGachaResult hides the view.
		animation.addFrame(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.gacha_anim16, option)), 500);
    }
}
