/*
 * Runs one native-module method the way the JS side would call it, under Robolectric, and prints
 * what came of it. run reads the call name, the argument JSON and the wait time from system
 * properties, and prepares the application pieces the emulated device lacks. It then builds every
 * module from the app's packages, finds the module and the @ReactMethod by name, converts the JSON
 * arguments to the parameter types and invokes the method. Finally it drives the main looper until
 * the promise settles or time runs out, and prints the outcome, the emitted events, the EventBus
 * posts collected by onPosted and the texts of any screen that was started.
 */
package com.GarriRa.TongKai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.GarriRa.TongKai.courseware.FileDownloaderHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JS host of the native modules, run on demand:
 * mvn -q test -Dtest=JsHostExample -Djs.call=AppSet.getPushDeviceInfo -Djs.args='[]'
 * It calls one @ReactMethod with JSON arguments ("{base}" stands for the stub server's URL) and
 * prints the promise's value, the events emitted to JS and the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class JsHostExample {

    /**
     * Filled by the recording promise's resolve or reject. run treats a non-empty buffer as
     * settled, and a second settle would append after the first.
     */
    private final StringBuilder settled = new StringBuilder();
    /**
     * Every object posted on EventBus while this instance is registered, in arrival order.
     */
    private final List<Object> posted = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String call = System.getProperty("js.call", "AppSet.getPushDeviceInfo");
        // Seconds to wait: for the promise to settle, or all of it when the method has none.
        long waitMillis = Long.getLong("js.wait", 10) * 1000;
        StubServer server = StubServer.shared();
        // Each {base} is replaced before parsing, so URL arguments point at the one shared stub
        // server.
        String argsJson = System.getProperty("js.args", "[]").replace("{base}", server.baseUrl());

        // The device's part that Robolectric lacks.
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so module code that checks storage permissions finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File lib = new File(app.getFilesDir(), "lib");
        lib.mkdirs();
        // nativeLibraryDir is pointed at a directory that exists, created just above under the
        // app's files dir.
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        FileDownloaderHost.provideService(app);

        ReactApplicationContext context = new ReactApplicationContext(app);
        // The context's current activity is a fully set-up MainActivity, so modules that need an
        // activity have one; the intents it starts are checked after the call.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.setCurrentActivity(host);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : ((MainApplication) app).getPackages()) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        StringBuilder names = new StringBuilder();
        NativeModule module = null;
        for (NativeModule m : modules) {
            names.append(names.length() > 0 ? ", " : "").append(m.getName());
            // A module matches when the call begins with its name and a dot, e.g.
            // AppSet.getPushDeviceInfo selects AppSet. If several match, the last one in package
            // order wins.
            if (call.startsWith(m.getName() + ".")) {
                module = m;
            }
        }
        System.out.println("modules: " + names);
        if (module == null) {
            throw new IllegalArgumentException("no module for " + call);
        }
        // What follows the module name and its dot is the method name, e.g. getPushDeviceInfo.
        String methodName = call.substring(module.getName().length() + 1);
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            // Overloads are not told apart: the last public method with this name that carries
            // @ReactMethod is used.
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no @ReactMethod " + call);
        }
        // Gson gives a List of maps, lists, strings, booleans and numbers, and every number
        // arrives as a Double.
        List<?> args = new Gson().fromJson(argsJson, List.class);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        boolean hasPromise = false;
        // i walks the parameters and a walks the JSON arguments. A Promise parameter consumes no
        // argument, so a advances only for the others, and missing trailing arguments become null.
        // Example: (int, Promise) with [5] gives 5 and the recording promise.
        for (int i = 0, a = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = recordingPromise();
                hasPromise = true;
            } else {
                values[i] = convert(types[i], a < args.size() ? args.get(a++) : null);
            }
        }
        // Registered before the call so that posts made during it are caught.
        EventBus.getDefault().register(this);
        System.out.println("call: " + call + argsJson);
        method.invoke(module, values);

        // With a promise, the loop ends as soon as it settles or the wait ends; without one it
        // always runs for the whole wait. Each round runs main-looper tasks due within 50 ms, then
        // sleeps 50 ms of real time so background threads can progress.
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end && (!hasPromise || settled.length() == 0)) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Twenty more rounds, about one second, let work queued after the settle reach the looper
        // before anything is printed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("promise: " + (hasPromise ? (settled.length() > 0 ? settled : "not settled") : "none"));
        System.out.println("events: " + context.getEmittedEvents());
        System.out.println("posted on EventBus: " + posted);

        // An activity started from the host screen is looked for first, then one started from the
        // application context.
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // An intent without a component is printed, not built.
        if (next == null || next.getComponent() == null) {
            System.out.println("screen: none" + (next != null ? " (intent " + next + ")" : ""));
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The started screen is built from its own intent and given 40 rounds, about two seconds,
        // to fill its views.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screenClass.getName() + " " + texts);
    }

    /**
     * What the app posts on EventBus while the call runs (a finished download posts its id).
     */
    @Subscribe
    public void onPosted(Object event) {
        // An Object parameter receives posts of any event type.
        posted.add(event);
    }

    /**
     * Writes each outcome into settled as text, such as "resolved x" or "rejected code: message".
     */
    private Promise recordingPromise() {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                settled.append("resolved ").append(value);
            }

            @Override
            public void reject(String code, String message) {
                settled.append("rejected ").append(code).append(": ").append(message);
            }

            @Override
            public void reject(Throwable throwable) {
                settled.append("rejected ").append(throwable);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Class<?> type, Object value) {
        if (type == ReadableMap.class) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        } else if (type == ReadableArray.class) {
            return Arguments.makeNativeArray((List<?>) value);
        } else if (type == int.class || type == Integer.class) {
            // intValue truncates, so 2.9 gives 2.
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        return value == null ? null : value instanceof Double && ((Double) value) % 1 == 0
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
    }

    /**
     * Walks the tree depth first and skips a hidden view together with all its children. The text
     * of each non-empty TextView is added in tree order, including buttons, since they are
     * TextViews.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
