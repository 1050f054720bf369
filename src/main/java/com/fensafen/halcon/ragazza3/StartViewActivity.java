/*
 * Shows the start screen with one button. The click sets userEntryKey, opens DressUpActivity with
 * NewPeopleFlg true and finishes, so backing out of dress-up does not land here again.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start screen of a new player, opened by the title's "new" button before userEntryKey is set.
 */
public class StartViewActivity extends BaseActivity implements View.OnClickListener {

    Button startButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_view);
        setupWindow(getWindow(), true);

        startButton = (Button) findViewById(R.id.startBtn);
        startButton.setOnClickListener(this);
    }

    /**
     * Marks the player as entered, so the title's "new" button goes straight to dress-up next
     * time, and opens dress-up for a new doll.
     */
    @Override
    public void onClick(View v) {
        playSound(MusicApplication.SOUND_VARIOUS_BUTTON);
        // commit rather than apply writes the flag synchronously, before the next activity starts.
        preferences.edit().putBoolean(userEntryKey, true).commit();

        Intent intent = new Intent(getApplicationContext(), DressUpActivity.class);
        intent.putExtra("NewPeopleFlg", true);
        startActivity(intent);
        finish();
    }
}
