/*
 * Redeems a campaign code in the background. It posts the code and a device identifier to a
 * point-lookup endpoint, adds the returned points to the local shop_point_info table, and then
 * confirms with a register endpoint. The database update and the confirmation share one
 * transaction, so the local points are kept only when the register call answers 200. A spinner
 * shown in onPreExecute blocks the screen until onPostExecute dismisses it and reports through
 * CampaignCallback. When the result is null, resultMessage carries a string resource id from the
 * worker thread to onPostExecute.
 */
package com.fensafen.halcon.ragazza3;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import com.database.ContactsDbHelper;

public class CampaignCodeTask extends AsyncTask<String, Integer, Integer> {

    private CampaignCallback callback;

    private Context context;

    private ProgressDialog progressDialog = null;

    private ContactsDbHelper dbHelper;

    private int resultMessage = 0;

    public CampaignCodeTask(Context context) {
        // The hosting context must implement CampaignCallback, or this cast throws
        // ClassCastException at construction.
        this.callback = (CampaignCallback)context;

        this.context = context;

        dbHelper = new ContactsDbHelper(context, "personal_contacts", null, 3);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getText(R.string.info_campain_connecting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is not cancelable, so only showResult can close it once the request finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Returns the granted points, or null with resultMessage set to a string resource id. Example:
     * a body of "250" adds 250 to shop_point and returns 250, while "0" or "1" returns null with a
     * warning and leaves the database alone.
     */
    protected Integer registerCode(String... params) {

        String code = params[0];

        Integer point = null;

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("User Agent");

        final HttpPost postRequest = new HttpPost(getPointUrl());

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {

            String deviceId = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();

            // getDeviceId can return null, so the hardware serial is sent instead.
            if(deviceId == null) {
                deviceId = Build.SERIAL;
            }

            entity.addPart("ID", new StringBody("YOUR_SERVICE_ID"));

            entity.addPart("PASSWD", new StringBody("YOUR_SERVICE_PASSWORD"));

            entity.addPart("service_code", new StringBody(code));

            entity.addPart("service_ipath", new StringBody(deviceId));

            postRequest.setEntity(entity);

            HttpResponse response = httpClient.execute(postRequest);

            StatusLine statusLine = response.getStatusLine();

            int statusCode = statusLine.getStatusCode();

            // Any status other than 200 skips the database entirely and reports a server error.
            if(statusCode == 200){


                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                StringBuilder builder = new StringBuilder();

                for (String line = null; (line = reader.readLine()) != null;) {
                    builder.append(line);
                }

                // The body must be a decimal integer; anything else is a server error.
                point = Integer.valueOf(builder.toString());

                // The server uses 0 and 1 as status codes, not point amounts; every other value
                // falls through and is added.
                switch (point){
                    case 0:
                        resultMessage = R.string.warning_campaign_code_nothing;

                        return null;
                    case 1:
                        resultMessage = R.string.warning_campaign_code_already_use;

                        return null;
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();

                try{

                    db.beginTransaction();

                    // There is no WHERE clause, so every row of shop_point_info receives the
                    // points and the current local time.
                    db.execSQL("Update shop_point_info Set  shop_point=shop_point+" + point + ", " +
                            "last_buy_date=datetime('now','localtime');");

                    final HttpPost registerRequest = new HttpPost(getRegisterUrl());

                    // The same multipart body, carrying the same code and device id, is sent to
                    // the register endpoint.
                    registerRequest.setEntity(entity);

                    response = httpClient.execute(registerRequest);

                    statusLine = response.getStatusLine();

                    statusCode = statusLine.getStatusCode();

                    // Only a 200 marks the transaction successful; otherwise endTransaction in the
                    // finally block rolls back the point update.
                    if(statusCode == 200){
                        db.setTransactionSuccessful();

                    }else{

                        resultMessage = R.string.error_server;

                        point = null;
                    }

                }catch (SQLException ex){

                    ex.printStackTrace();

                    resultMessage = R.string.error_server;

                    point = null;
                }finally {
                    // This also runs when the register request throws IOException, which the
                    // SQLException catch does not take: the update is rolled back and the database
                    // closed before the outer catch reports the error.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }

                    db.close();
                }
            }else{

                resultMessage = R.string.error_server;

                point = null;
            }

        } catch (UnsupportedEncodingException e) {

            // This catch comes before IOException because it is a subclass. StringBody and
            // InputStreamReader declare it for an unknown charset.
            e.printStackTrace();

            resultMessage = R.string.error_server;

            point = null;

        } catch (IOException | NumberFormatException e) {
            // NumberFormatException comes from a body that is not a plain decimal integer,
            // including an empty body.
            e.printStackTrace();
            resultMessage = R.string.error_server;

            point = null;

        } finally {
            // The client is closed on every path, including the early returns for codes 0 and 1.
            httpClient.close();
        }

        return point;
    }

    protected void showResult(Integer result){
        super.onPostExecute(result);

        progressDialog.dismiss();

        // A null result means failure. resultMessage was written in doInBackground, and AsyncTask
        // makes that write visible here on the UI thread.
        if(result != null){

            callback.onCampaignRegistered(result);

        }else{

            callback.onCampaignFailed(resultMessage);
        }

    }


    private String getPointUrl(){
        return "https://service.example/cgi-bin/RagazzA3/service/get_point.cgi";
    }

    private String getRegisterUrl(){
        return "https://service.example/cgi-bin/RagazzA3/service/register.cgi";
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Runs off the UI thread, so registerCode must not touch views.
        return  registerCode(params);
    }

    @Override
    protected void onPostExecute(Integer s) {
        // Runs on the UI thread after doInBackground returns.
        showResult(s);
    }

}
