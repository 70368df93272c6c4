/*
 * Runs a listener's work on a background thread and relays its progress and completion through
 * AsyncTask callbacks. With a null listener the task does nothing and reports nothing.
 */
package com.GarriRa.TongKai.async;

import android.os.AsyncTask;

import com.GarriRa.TongKai.interfaces.OnAsyncTaskListener;
import com.GarriRa.TongKai.interfaces.PublishProgress;

public class DownLoadTsAsy extends AsyncTask<Object, Object, Void> {

    private OnAsyncTaskListener listener;

    public DownLoadTsAsy(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Object... objects) {
        if (listener != null) {
            listener.doInBackground(new PublishProgress() {
                @Override
                public void publishProgress(String videoId, int progress, int totalNumber, long length, long cutLength) {
                    // AsyncTask sends these values to onProgressUpdate on the main thread, so the
                    // listener receives them there as one Object array in this order: videoId,
                    // progress, totalNumber, length, cutLength.
                    DownLoadTsAsy.this.publishProgress(videoId, progress, totalNumber, length, cutLength);
                }
            });
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onPostExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
           listener.onProgressUpdate(values);
        }
    }


}
