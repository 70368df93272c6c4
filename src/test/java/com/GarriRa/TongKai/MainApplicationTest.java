/*
 * Checks that the application starts under Robolectric and that its React packages together build
 * exactly three native modules, named and ordered as listed.
 */
package com.GarriRa.TongKai;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void appStartsAndItsPackagesListTheModules() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : app.getPackages()) {
            // Names are gathered in package order, then module order, so the assertion fixes both
            // the set and the order.
            for (NativeModule module : reactPackage.createNativeModules(new ReactApplicationContext(app))) {
                names.add(module.getName());
            }
        }
        assertEquals(Arrays.asList("AppSet", "M3U8Manger", "LiveShow"), names);
    }
}
