// Stand-in for React Native's com.facebook.react.ReactActivity: a plain AppCompat host screen.
// It names the JS component it would show but renders nothing of React Native.
package com.facebook.react;

import android.support.v7.app.AppCompatActivity;

public class ReactActivity extends AppCompatActivity {

    /**
     * The name of the JS component this screen hosts; subclasses override it.
     */
    protected String getMainComponentName() {
        return null;
    }
}
