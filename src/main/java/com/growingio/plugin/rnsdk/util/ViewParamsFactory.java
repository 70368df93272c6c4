/*
 * Turns a React Native props map of tracking options into GrowingIO calls for one native view. The
 * constructor copies the recognised string keys into fields. buildViewParams later applies them to
 * a view, so the map is read once and the settings can be applied once the view exists. Unknown
 * keys are ignored. A recognised key whose value cannot be read as a string is logged and skipped,
 * and the other keys are still read.
 */
package com.growingio.plugin.rnsdk.util;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewParamsFactory {
    private static final String TAG = "GIORN.ViewParamsFactory";
    private String ignore;                  //不采集该元素的交互事件
    private String id;                      //元素ID
    private String content;                 //元素内容
    private String trackContent;            //轮播滚动元素自定义埋点
    private String info;                    //元素附加信息
    private String track;                   //设置文案变更 EditText元素埋点

    /**
     * Only a true value has an effect: buildViewParams never calls setClickable(false), so a view
     * keeps its own clickable state otherwise.
     */
    private boolean clickable;

    /**
     * A null map leaves every option null, so only the clickable flag matters.
     */
    public ViewParamsFactory(boolean hasOnclick,ReadableMap growingParams){
        clickable = hasOnclick;
        if(null != growingParams) {
            ReadableMapKeySetIterator iterator = growingParams.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                try {
                    getParams(key, growingParams);
                }
                catch (Exception e){
                    Log.e(TAG,"元素高级属性 \""+key+"\" 类型设置错误,需要使用字符串格式");
                }
            }

        }
    }

    /**
     * Each key reads only its own entry; a key outside the six names changes no field.
     */
    private void getParams(String key, ReadableMap growingMap){
        if("ignore".equals(key)){
            ignore = growingMap.getString("ignore");
        }else if("track".equals(key)){
            track = growingMap.getString("track");
        }else if("id".equals(key)){
            id = growingMap.getString("id");
        }else if("content".equals(key)){
            content = growingMap.getString("content");
        }else if("trackContent".equals(key)){
            trackContent = growingMap.getString("trackContent");
        }else if("info".equals(key)){
            info = growingMap.getString("info");
        }
    }



    public void buildViewParams(View view){
        if(clickable) {
            view.setClickable(true);
        }

        // Only the exact string "true" counts; values such as "TRUE" or "1" have no effect.
        if (!TextUtils.isEmpty(ignore) && ignore.equals("true")) {
            GrowingIO.ignoredView(view);
        }

        // trackContent is applied only inside this branch, so a banner list without track set to
        // "true" is ignored.
        if (!TextUtils.isEmpty(track) && track.equals("true")) {
            if (view instanceof EditText ) {
                GrowingIO.getInstance().trackEditText((EditText) view);
            }
            if (!TextUtils.isEmpty(trackContent)) {

                try {
                    // trackContent must be JSON array text. For example, "[\"a\",\"b\"]" becomes
                    // the list [a, b]. A parse error is printed and skips only the banner call.
                    JSONArray jsonArray = new JSONArray(trackContent);
                    ArrayList<String> listContent = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        listContent.add(jsonArray.getString(i));
                    }
                    GrowingIO.trackBanner(view, listContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // content, info and id are applied independently of track and ignore, each only when
        // non-empty.
        if (!TextUtils.isEmpty(content)) {
            GrowingIO.setViewContent(view, content);
        }

        if (!TextUtils.isEmpty(info)) {
            GrowingIO.setViewInfo(view, info);
        }

        if (!TextUtils.isEmpty(id)) {
            GrowingIO.setViewID(view, id);
        }
    }

    @Override
    public String toString() {
        return "clickable:"+clickable+" ignore:"+ignore+" track:"+track+" id:"+id+" content:"+content+" trackContent:"+trackContent+" info:"+info;
    }
}
