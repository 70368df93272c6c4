/*
 * Lazily created singleton over one private SharedPreferences file that stores a token string, an
 * error string and an integer dark mode type under fixed keys. getInstance must be called before
 * any other method, because the shared static preferences field is opened only when the instance
 * is first built. Each write opens its own editor; most use apply, which writes asynchronously,
 * while saveErr uses commit, which blocks until the value is written.
 */
package com.ixrovia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrovia.common.CommonApplication;

public class SPUtils {

    private final String Token = "X-Token";
    private final String Error = "error";
    private final String DarkModeType = "DarkModeType";
    private static SharedPreferences sharedPreferences;
    private static SPUtils spUtils;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        if (spUtils == null) {
            spUtils = new SPUtils();
            // The preferences are opened only here, from the application context, so every later
            // call reuses this one handle.
            sharedPreferences = CommonApplication.getAppContext().getSharedPreferences("kyy", Context.MODE_PRIVATE);
        }
        return spUtils;
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Token, token);
        editor.apply();
    }

    public String getToken() {
        // Returns an empty string when no token was saved or after removeToken.
        return sharedPreferences.getString(Token, "");
    }

    public void removeToken() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(Token);
        editor.apply();
    }

    //保存error
    public void saveErr(String error) {
        // Null or empty errors are ignored, leaving any error saved earlier in place.
        if (!TextUtils.isEmpty(error)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(Error, error);
            editor.commit();
        }
    }

    //获取error
    public String getError() {
        return sharedPreferences.getString(Error, "");
    }

    //移除error
    public void removeError() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(Error);
        editor.apply();
    }

    //保存夜间模式
    public void saveDarkModeType(int type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DarkModeType, type);
        editor.apply();
    }

    //获取夜间模式
    public int getDarKModeType() {
        // Returns 1 when no mode has been saved yet.
        return sharedPreferences.getInt(DarkModeType, 1);
    }

}
