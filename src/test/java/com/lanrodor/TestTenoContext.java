package com.lanrodor;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

/**
 * The app's TenoContext as the tests run it (robolectric.properties names it): first it creates the manifest's content
 * providers, as a device does before Application.onCreate and Robolectric does not (libraries such as the Facebook
 * SDK initialize themselves there). androidx.startup's provider is left out: WorkManager allows one initialization
 * per process, and tests that need it initialize it themselves.
 */
public class TestTenoContext extends TenoContext {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                if (info.name.startsWith("androidx.startup.")) continue;
                try {
                    ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, info);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Log.w("TestTenoContext", "provider " + info.name + " not created", e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
