/*
 * Gathers the player's points, experience, flags, purchased items and quest clear counts from the
 * local SQLite database and posts them as a multipart form to a remote save script. savePoints
 * runs this either on the calling thread or through a single PointSaveTask kept in pendingTask,
 * whose listener clears that field once the result arrives. sendPointData returns 0 only when the
 * database read and an HTTP 200 response both succeed, and -1 otherwise.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import com.database.ContactsDbHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class PointSaver {

	/**
	 * Shared instance, built on the first getInstance call.
	 */
	private static PointSaver instance;
	/**
	 * Asynchronous save in progress; while non-null it blocks a second async request until
	 * PointSaveListener.onResult resets it.
	 */
	PointSaveTask pendingTask;

	public static PointSaver getInstance() {
		if (instance == null) instance = new PointSaver();
        return instance;
	}

	/**
	 * ポイントデータを保存する
	 *
	 * @return 登録結果
	 * @param	context Context
	 * @param	sync 同期
	 */
	public int savePoints(Context context,boolean sync) {
		// In async mode the method returns 0 at once; the real outcome arrives later through
		// PointSaveListener.
		int recResult = 0;
		 // ポイントデータを送信する。
		if (sync) {
			recResult = sendPointData(context);
		} else if (pendingTask == null) {
			pendingTask = new PointSaveTask(this,new PointSaveListener(this,context),context);
			pendingTask.execute();
		}
		return recResult;
	}

	final int sendPointData(Context context) {
		int recResult = 0;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = telephonyManager.getDeviceId();
		// Falls back to the build serial when the telephony service reports no device id.
		if (deviceid == null) deviceid = Build.SERIAL;



		// POST build
		String type = "Android";
		// Defaults sent when shop_point_info has no row: point 100, the other values 0 or empty.
		String point = "100";
		String exp = "0";
		String facebookFlg = "0";
		String twitterFlg = "0";
		String memberFlg = "0";
		String itemlist = "";
		String questlist = "";


		SQLiteDatabase db = null;
		try {
			ContactsDbHelper dbHelper = new ContactsDbHelper(context,"personal_contacts",null,3);
			db = dbHelper.getReadableDatabase();
			String sql = "";
			Cursor cursor = null;
			// データ取得
			sql = "select shop_point, ex_point, facebookFlag, twitterFlag, MemberFlag from shop_point_info ";
			cursor = db.rawQuery(sql,null);
			cursor.moveToFirst();
			// On an empty result moveToFirst leaves the position equal to the count, so the loop
			// never runs; with several rows the last one wins.
			while (cursor.getPosition() != cursor.getCount()) {
				point = String.valueOf(cursor.getInt(0));
				exp = String.valueOf(cursor.getInt(1));
				facebookFlg = String.valueOf(cursor.getInt(2));
				twitterFlg = String.valueOf(cursor.getInt(3));
				// The member flag is read as text, unlike the other columns.
				memberFlg = cursor.getString(4);
				cursor.moveToNext();
			}
			cursor.close();

			// データ取得
			sql = "select item_id, gatya_cnt from item_data where buy_flag = 1 order by item_id ";
			cursor = db.rawQuery(sql,null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {
				// Each bought item appends "id$count#" and the trailing '#' is kept, so items 3
				// (count 2) and 5 (count 0) give "3$2#5$0#".
				itemlist = itemlist + cursor.getInt(0) + "$" + cursor.getInt(1) + "#";
				cursor.moveToNext();
			}
			cursor.close();

			StringBuffer questBuffer = new StringBuffer();
			sql = "select quest_id, s_clear_cnt, a_clear_cnt, b_clear_cnt, c_clear_cnt, d_clear_cnt from quest_data order by quest_id ";
			cursor = db.rawQuery(sql,null);
			cursor.moveToFirst();
			while (cursor.getPosition() != cursor.getCount()) {
				questBuffer.append(cursor.getInt(0)).append('$').append(cursor.getInt(1)).append('$').append(cursor.getInt(2)).append('$').append(cursor.getInt(3)).append('$').append(cursor.getInt(4)).append('$').append(cursor.getInt(5)).append('#');
				cursor.moveToNext();
			}
			cursor.close();
			// Quest rows join as "id$s$a$b$c$d" separated by '#', with the last '#' removed. For
			// example, two rows give "1$2$0$0$0$0#2$1$1$0$0$0", and no rows give "".
			if (questBuffer.length() > 0) questBuffer.deleteCharAt(questBuffer.lastIndexOf("#"));
			questlist = questBuffer.toString();
		} catch (SQLException e1) {
			e1.printStackTrace();
			// A database failure skips the upload and yields -1.
			recResult = -1;
		} finally {
			if (db != null) db.close();
		}
		if (recResult==0) {
			// 経験値情報送付
	        try {
	            // リクエスト送信
	            HttpResponse httpResp = null;
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	    		HttpClient httpClient = new DefaultHttpClient();
	    		HttpPost httppost = new HttpPost("https://points.example/cgi-bin/RagazzA3/nph-savepoint.cgi");

        		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        		entity.addPart("ID",new StringBody("YOUR_ACCOUNT_ID"));
        		entity.addPart("PASS",new StringBody("YOUR_PASSWORD"));
        		// The device id is sent with "0S" appended.
        		entity.addPart("IPATH",new StringBody(deviceid + "0S"));
        		entity.addPart("TYPE",new StringBody(type));
        		entity.addPart("POINT",new StringBody(point));
        		entity.addPart("EXP",new StringBody(exp));
        		entity.addPart("FACEBOOK",new StringBody(facebookFlg));
        		entity.addPart("TWITTER",new StringBody(twitterFlg));
        		entity.addPart("MEMBER",new StringBody(memberFlg));
        		entity.addPart("ITEMLIST",new StringBody(itemlist));
        		entity.addPart("QUEST",new StringBody(questlist));
        		httppost.setEntity(entity);
        		httpResp = httpClient.execute(httppost);

    			// Only status 200 counts as success; any other status, or any exception while
    			// sending, yields -1.
    			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    				recResult = 0;
    			} else {
    				recResult = -1;
    			}
	        } catch (Exception e) {
	            e.printStackTrace();
	            recResult = -1;
			}
		}
		return recResult;
	}
}
