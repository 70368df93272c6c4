// Stand-in for the GrowingIO SDK's com.growingio.android.sdk.collection.GrowingIO: the analytics
// settings a view can carry (ignore, id, content, info, tracked text, banner). Nothing is collected
// here, so they have no effect.
package com.growingio.android.sdk.collection;

import android.view.View;
import android.widget.EditText;

import java.util.List;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public static void ignoredView(View view) {
    }

    public static void trackBanner(View banner, List<String> bannerContents) {
    }

    public static void setViewContent(View view, String content) {
    }

    public static void setViewInfo(View view, String info) {
    }

    public static void setViewID(View view, String id) {
    }

    public void trackEditText(EditText editText) {
    }
}
