/*
 * Button handler of the campaign code dialog that reads the EditText it was built with when the
 * button is clicked. A blank field goes to showMessageThen with a null follow-up; any other text
 * goes unchanged to submitCampaignCode.
 */
package com.fensafen.halcon.ragazza3;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends the entered campaign code; an empty field is refused with a message before sending.
 */
class CampaignSendListener implements DialogInterface.OnClickListener {

	final DressUpSetting activity;

	final EditText editText;

	CampaignSendListener(DressUpSetting activity, EditText editText) {

		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String code = editText.getText().toString();
		// Only an empty string is refused; a code of spaces is sent as typed.
		if (code.length() == 0) activity.showMessageThen(R.string.warning_campaign_code_nothing, null);
		else activity.submitCampaignCode(code);
	}
}
