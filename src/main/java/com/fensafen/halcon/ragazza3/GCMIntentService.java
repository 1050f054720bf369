/*
 * Receives push messages through GCMBaseIntentService and turns each into a status-bar
 * notification. onMessage splits the message extra on "%". Field 0 is an optional title suffix,
 * field 2 names a string resource, and every field from index 3 on is a format argument; field 1
 * is not read. showNotification resolves and formats that resource and posts it under notification
 * id 1, replacing any earlier one. The registration and error callbacks are empty.
 */
package com.fensafen.halcon.ragazza3;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * GCMの情報をインテントとして受け取るサービスクラス
 *　プッシュ通知を受け取った時にメッセージを解析して通知を表示
 *　間のセパレータは「%」
 *
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * GCMの送信者IDを設定
	 */
	public GCMIntentService(){
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/*
	 * プッシュ通知受け取り時呼ばれるメソッド。
	 * 内容の解析、表示まで受け持つ
	 */
	@Override
	protected void onMessage(Context context, Intent intent){
		//メッセージ空チェック
		if(TextUtils.isEmpty(intent.getExtras().getString("message"))){
			// A missing or empty message extra produces no notification.
			return;
		    }
		//サーバーから届いたデータを解析
		String[] messageArray
			= intent.getExtras().getString("message").split("%");
		//データ中にセパレータがありデータ数が正しい時のみ解析
		if(messageArray.length >= 3){
			String[] messageValueArray = new String[messageArray.length - 3];
			int i = 0;
			//応答メッセージ内に置換文字列ある場合、値を格納
			if(messageArray.length > 3){
				for(i = 3; i < messageArray.length; i++){
					messageValueArray[i-3] = messageArray[i];
					}
				}
			//メッセージのリソースIDを取得
			int resId = getResources().getIdentifier(messageArray[2],
					"string", getPackageName());
			//通知を表示
			showNotification(messageArray[0], resId, messageValueArray);
		}
	}
	
	/*
	 * プッシュに対してNotificationを表示するメソッド。
	 * セパレータを元に解析された文字列を結合表示する。
	 */
	private void showNotification(String title, int messageId,
								  String[] messageValueArray) {
		try {
			//クラス取得
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(
							Context.NOTIFICATION_SERVICE);
			//キャンセル処理
			notificationManager.cancel(1);
			//インテント取得
			Intent notificationIntent = new Intent(this,
											TitleViewActivity.class);
			//クリア
			notificationIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//ペンディングインテント
			PendingIntent contentIntent =
				PendingIntent.getActivity(this, 0, notificationIntent,
										  android.app.PendingIntent.
										  FLAG_UPDATE_CURRENT);
			//メッセージ文字列取得
			String message = getResources().getString(messageId,
													  messageValueArray);
			//app名の取得
			String appTitle = getString(R.string.app_name);

			String title1 = null;
			// A non-empty title is appended after the app name with a space; otherwise the app
			// name alone is used.
			if (!TextUtils.isEmpty(title)) {
			    title1 = appTitle + " " + title;
			} else {
			    title1 = appTitle;
			}

			Notification notification = new Notification();
			//通知内容の追加
            notification.tickerText = message;
            notification.icon = R.drawable.icon;
            // Auto-cancel removes the notification once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            //通知クリック時の動作の設定
            notification.contentIntent = contentIntent;
            //通知名表示
            notification.setLatestEventInfo(getApplicationContext(), title1,
                    message, notification.contentIntent);
            //通知追加
            notificationManager.notify(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
