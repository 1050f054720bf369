/*
 * AsyncTask that runs PointSaver.sendPointData on a background thread and hands the integer code
 * to its callback on the main thread; a cancellation calls the callback's onCancel instead.
 */
package com.fensafen.halcon.ragazza3;

import android.content.Context;
import android.os.AsyncTask;

class PointSaveTask extends AsyncTask<Void,Integer,Integer> {
	final PointSaver owner;
    private PointSaveCallback callback = null;
    private Context context = null;

    public PointSaveTask(PointSaver owner,PointSaveCallback callback,Context context) {
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }

	@Override
	protected Integer doInBackground(Void... params) {
		return saveInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

	protected Integer saveInBackground(Void... params) {
		 return owner.sendPointData(context);
	}

	protected void deliverResult(Integer result) {
		// Runs on the main thread through onPostExecute, so the callback's reset of
		// PointSaver.pendingTask happens there.
		super.onPostExecute(result);
		callback.onResult(result);
	}
    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onCancel();
    }
}
