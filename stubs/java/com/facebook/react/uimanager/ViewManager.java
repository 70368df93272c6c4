// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: the type a ReactPackage
// lists its native views under. This app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
