package com.GarriRa.TongKai.async;

import android.os.AsyncTask;

import com.GarriRa.TongKai.interfaces.OnDeleteListener;

/**
 * Runs the listener's onStart (the deleting) in the background, then its onEnd on the main
 * thread.
 */
public class DeleteAsy extends AsyncTask<Void, Void, Void> {

    private final OnDeleteListener listener;

    public DeleteAsy(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        listener.onStart();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        listener.onEnd();
    }
}
