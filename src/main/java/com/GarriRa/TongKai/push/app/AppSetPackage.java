/*
 * Registers three native modules with React Native and no view managers. Each call to
 * createNativeModules builds a new AppSetModule, and each one subscribes to EventBus and sets the
 * push message handler.
 */
package com.GarriRa.TongKai.push.app;

import com.GarriRa.TongKai.rn_bridge.live.LiveShow;
import com.GarriRa.TongKai.rn_bridge.m3u8.M3U8Module;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSetPackage implements ReactPackage{


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Modules are created in this order. The AppSetModule constructor immediately replaces the
        // push handler and subscribes to EventBus.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppSetModule(reactContext));
        modules.add(new M3U8Module(reactContext));
        modules.add(new LiveShow(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package contributes no native UI components.
        return Collections.emptyList();
    }
}
