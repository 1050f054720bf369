/*
 * Shows a help screen whose link buttons each open a web page in another app through an
 * ACTION_VIEW intent. onClick picks the address by the clicked view's id, from string resources or
 * fixed strings; one button chooses a Japanese or English page from the default locale. onResume
 * pauses the application's background music and asks MusicApplication to mute system click sounds;
 * onPause asks it to restore the saved setting.
 */
package com.fensafen.halcon.ragazza3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

public class InterpretActivity extends Activity implements View.OnClickListener{
	Button returnExplainButton = null;
    /**
     * Set to true in onPause and not set false in this class, so onPause always passes false to
     * setSystemSoundMuted.
     */
    private boolean paused = true;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain);
        
        returnExplainButton = (Button)findViewById(R.id.returnExplainBtn);
        // The return button uses InterpretCloseListener; the link buttons all route to this
        // activity's onClick.
        returnExplainButton.setOnClickListener(
        		new InterpretCloseListener(this));
        
        /* リンクボタン */
        Button linkButton = (Button)findViewById(R.id.linkButton1);
        linkButton.setOnClickListener(this);
        Button linkButton2 = (Button)findViewById(R.id.linkButton2);
        linkButton2.setOnClickListener(this);
        Button linkButton3 = (Button)findViewById(R.id.linkButton3);
        linkButton3.setOnClickListener(this);
        Button linkButton4 = (Button)findViewById(R.id.linkButton4);
        linkButton4.setOnClickListener(this);
        Button linkButton5 = (Button)findViewById(R.id.linkButton5);
        linkButton5.setOnClickListener(this);
        Button linkButton6 = (Button)findViewById(R.id.linkButton6);
        linkButton6.setOnClickListener(this);
        Button linkButton7 = (Button)findViewById(R.id.linkButton7);
        linkButton7.setOnClickListener(this);
        Button linkButton8 = (Button)findViewById(R.id.linkButton8);
        linkButton8.setOnClickListener(this);
        Button linkButton9 = (Button)findViewById(R.id.linkButton9);
        linkButton9.setOnClickListener(this);
        Button linkButton10 = (Button)findViewById(R.id.linkButton10);
        linkButton10.setOnClickListener(this);
        Button linkButton11 = (Button)findViewById(R.id.linkButton11);
        linkButton11.setOnClickListener(this);
        Button linkButton12 = (Button)findViewById(R.id.linkButton12);
        linkButton12.setOnClickListener(this);
        Button linkButton14 = (Button)findViewById(R.id.linkButton14);
        linkButton14.setOnClickListener(this);
    }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linkButton14:
			Uri uri14;
			// Locale.equals needs both language and country to match, so ja_JP gets the Japanese
			// page while plain ja or ja_US get the English one.
			if(Locale.getDefault().equals(Locale.JAPAN)){
				uri14 = Uri.parse("http://maker.example/ragazza3/apl_slide/index.html");
			}else{
				uri14 = Uri.parse("http://maker.example/ragazza3/apl_slide/index_en.html");
			}
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri14));
        	break;

        case R.id.linkButton12:
	        Uri uri12 = Uri.parse("https://maker.example/ragazza3/info/apr/");
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri12));
        	break;

        
        case R.id.linkButton1:
        	// Addresses read from string resources can differ per resource locale.
        	Uri uri1 = Uri.parse(getString(R.string.manual_link1));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri1));
        	break;

        case R.id.linkButton2:
        	Uri uri2 = Uri.parse(getString(R.string.manual_link2));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri2));
        	break;

        case R.id.linkButton3:
        	Uri uri3 = Uri.parse(getString(R.string.manual_link3));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri3));
        	break;

        case R.id.linkButton5:
        	Uri uri5 = Uri.parse(getString(R.string.manual_link5));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri5));
        	break;
        	
        case R.id.linkButton6:
        	Uri uri6 = Uri.parse(getString(R.string.manual_link6));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri6));
        	break;
        	
        case R.id.linkButton7:
        	Uri uri7 = Uri.parse(getString(R.string.manual_link7));
	        startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri7));
        	break;
        	
        case R.id.linkButton8:
            Uri uri8 = Uri.parse("https://maker.example/ragazza3/");
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri8));
            break;
            
        case R.id.linkButton9:
            Uri uri9 = Uri.parse("http://maker.example/");
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri9));
            break;

        case R.id.linkButton10:
            Uri uri10 = Uri.parse("http://www.partner.example/about.htm");
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri10));
            break;
            
        // Any other clicked view id is ignored.
        default:
        }
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
	protected void onResume() {
    	super.onResume();
    	// The cast requires the manifest to declare MusicApplication as the application class.
    	MusicApplication ma = (MusicApplication) getApplication();
    	ma.pauseBgm();
    	// Muting only takes effect when the sound-effect preference is on; see
    	// MusicApplication.setSystemSoundMuted.
    	ma.setSystemSoundMuted(true);
    }
    
    
    /* (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
	protected void onPause() {
    	super.onPause();
    	MusicApplication ma = (MusicApplication) getApplication();
        paused = true;
    	// Passing false makes MusicApplication write back the saved system sound-effects value;
    	// the background music paused in onResume is not restarted here.
    	ma.setSystemSoundMuted(!paused);
    }
}
