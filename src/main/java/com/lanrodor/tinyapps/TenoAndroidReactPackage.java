package com.lanrodor.tinyapps;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own React Native package for tiny apps: the "TenoAndroid" and prime bridges and the
 * native views CachedImage and TenoDonutView.
 */
public class TenoAndroidReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new TenoModule(reactContext));
        modules.add(new PrimeModule(reactContext));
        return modules;
    }

    // Older React Native versions also ask a package for its JS modules; there are none.
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new CachedImageManager(), new TenoDonutViewManager());
    }
}
