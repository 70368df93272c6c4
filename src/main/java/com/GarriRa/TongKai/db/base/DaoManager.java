package com.GarriRa.TongKai.db.base;

import android.content.Context;

import com.GarriRa.TongKai.gen.DaoMaster;
import com.GarriRa.TongKai.gen.DaoSession;
import com.ixrovia.common.CommonApplication;

/**
 * Opens the download database of the running application and hands out its one session.
 */
public class DaoManager {
    private static final String DB_NAME = "download.db";

    private static DaoManager instance;

    private Context openedWith;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * The session of the application's database, opened (tables created) on first use. It is
     * opened again only when the application context is another one than it was opened with.
     */
    public synchronized DaoSession getDaoSession() {
        Context context = CommonApplication.getAppContext();
        if (daoSession == null || context != openedWith) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedWith = context;
        }
        return daoSession;
    }
}
