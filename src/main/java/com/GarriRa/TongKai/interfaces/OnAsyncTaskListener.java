/*
 * Hooks for background work: it runs with a PublishProgress to report through, then progress
 * updates and completion follow.
 */
package com.GarriRa.TongKai.interfaces;

public interface OnAsyncTaskListener {
    void doInBackground(PublishProgress publishProgress);

    void onProgressUpdate(Object... values);

    void onPostExecute();
}
