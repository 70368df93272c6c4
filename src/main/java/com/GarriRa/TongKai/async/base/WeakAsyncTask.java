/*
 * Base AsyncTask that holds its target only through a WeakReference and passes it to subclass
 * hooks. Each callback fetches the target first; if it has been collected, the pre and post hooks
 * are skipped and doInBackground returns null without running the subclass work.
 */
package com.GarriRa.TongKai.async.base;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {

    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget weatTarget){
        mTarget = new WeakReference<WeakTarget>(weatTarget);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        return target != null ? doInBackground(target, params) : null;
    }

    /**
     * Not final, so a subclass may override it and run without the target check.
     */
    @Override
    protected void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPreExecute(WeakTarget target) {}
    protected abstract Result doInBackground(WeakTarget target, Params... params);
    protected void onPostExecute(WeakTarget target, Result ret) {}
}
