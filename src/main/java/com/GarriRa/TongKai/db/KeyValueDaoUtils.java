/*
 * Keeps string values under string keys in the KeyValue table through the shared DaoManager
 * session. Reading a missing key returns an empty value, and saving either updates the row already
 * stored for that key or creates one.
 */
package com.GarriRa.TongKai.db;

import com.GarriRa.TongKai.db.base.DaoManager;
import com.GarriRa.TongKai.entity.KeyValue;
import com.GarriRa.TongKai.gen.KeyValueDao;

public class KeyValueDaoUtils {

    private static KeyValueDaoUtils instance=null;
    private static final String TAG = KeyValueDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    public KeyValueDaoUtils(){
        mManager = DaoManager.getInstance();
    }

    public static KeyValueDaoUtils getInstance(){
        if (instance==null){
            instance=new KeyValueDaoUtils();
        }
        return instance;
    }

    public DaoManager getDaoManager() {
        return mManager;
    }


    public String getValueByKey(String key){
        KeyValue keyValue = getByKey(key);
        return keyValue!=null?keyValue.getValue():"";
    }

    private KeyValue getByKey(String key){
        // unique() returns null when no row matches and throws when more than one does, so each
        // key must map to at most one row.
        return mManager.getDaoSession().getKeyValueDao().queryBuilder().where(KeyValueDao.Properties.Key.eq(key)).unique();
    }


    /**
     * Reusing the stored entity keeps its primary key, so insertOrReplace overwrites that row
     * instead of adding a second row with the same key, which would break getByKey.
     */
    public void saveValueByKey(String key,String value){
        KeyValue keyValue = getByKey(key);
        if (keyValue==null){
            keyValue=new KeyValue();
            keyValue.setKey(key);
        }
        keyValue.setValue(value);
        mManager.getDaoSession().getKeyValueDao().insertOrReplace(keyValue);
    }
}
