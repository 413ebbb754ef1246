// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one app's bundle file, packages and bridge context. No JavaScript runs: starting an app
 * creates the context and registers every package's native modules and view managers, which is
 * what the native side of a tiny app consists of.
 */
public class ReactInstanceManager {
    private final Application application;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;
    private final String jsBundleFile;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private LifecycleState lifecycleState;
    private ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();

    ReactInstanceManager(Application application, Activity currentActivity, String jsBundleFile,
                         String jsMainModulePath, List<ReactPackage> packages,
                         LifecycleState initialLifecycleState,
                         NativeModuleCallExceptionHandler exceptionHandler) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.jsBundleFile = jsBundleFile;
        this.jsMainModulePath = jsMainModulePath;
        this.packages = new ArrayList<>(packages);
        this.lifecycleState = initialLifecycleState;
        this.exceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Creates the bridge context once and registers the packages' modules and views. */
    ReactApplicationContext createReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application != null ? application : currentActivity);
            reactContext.setCurrentActivity(currentActivity);
            try {
                if (jsBundleFile != null && !new File(jsBundleFile).isFile()) {
                    throw new IllegalStateException("JS bundle not found: " + jsBundleFile);
                }
                for (ReactPackage reactPackage : packages) {
                    nativeModules.addAll(reactPackage.createNativeModules(reactContext));
                    viewManagers.addAll(reactPackage.createViewManagers(reactContext));
                }
            } catch (RuntimeException e) {
                if (exceptionHandler == null) throw e;
                exceptionHandler.handleException(e);
            }
        }
        return reactContext;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = activity;
        if (reactContext != null) reactContext.setCurrentActivity(activity);
    }

    /** Makes the activity current and registers the handler that back falls through to. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        defaultBackButtonHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext != null) reactContext.setCurrentActivity(activity);
    }

    /** With no JavaScript to handle it, back goes straight to the registered default handling. */
    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void destroy() {
        nativeModules.clear();
        viewManagers.clear();
        reactContext = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    String getJSMainModulePath() {
        return jsMainModulePath;
    }
}
