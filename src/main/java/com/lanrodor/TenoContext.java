/*
 * Application class that builds the Dagger graph and runs process-wide setup in onCreate. That
 * setup covers crash and RxJava error reporting, a watcher on the logged-in user preferences,
 * Firebase and remote config, a push-token check, and external cache cleanup at startup and when
 * the UI is hidden. A static instance is reached through getInstance, and it only becomes a usable
 * Context once onCreate replaces it. The class also holds app-wide mutable state: two static maps,
 * the current fragment and activity, and a splash flag. openLogs dumps logcat to a file and opens
 * it.
 */
package com.lanrodor;

import com.google.firebase.FirebaseApp;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.di.component.DaggerAppComponent;
import com.lanrodor.di.module.ApiModule;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;
import com.lanrodor.tools.dev.FirebaseConfigManager;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class TenoContext extends DaggerApplication implements ComponentCallbacks2 {

    private static TenoContext context = new TenoContext();
    /**
     * Plain static HashMaps shared by the whole process. HashMap is not thread-safe, so callers on
     * different threads must coordinate access themselves.
     */
    public static HashMap<String, UploadTask> uploadTaskMap = new HashMap<String, UploadTask>();

    public static HashMap<String, Status> sendMsgMap = new HashMap<String, Status>();
    private Fragment mCurrentFragment = null;
    private AppCompatActivity activity = null;

    private boolean isSplashScreenShown = false;

    public TenoContext() {
    }

    public static TenoContext getInstance() {
        return context;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SplitCompat must be installed in attachBaseContext, after super sets the base context,
        // so that code and resources from installed split modules are reachable.
        SplitCompat.install(this);
    }

    @Override
    public void onCreate() {
        // This is placed before super.onCreate, which in DaggerApplication performs the injection,
        // so the lifecycle callbacks are registered first.
        ActivityLifecycleCallback.register(this);

        super.onCreate();
        // Swaps the placeholder for the real application object. This must precede the setup calls
        // below, because registerSharedPreferenceChangedListner reads preferences through
        // getInstance.
        context = (TenoContext) getApplicationContext();

        enableFacebookDebugLogs();

        initializeStetho();

        // Installed early so crashes during the rest of onCreate are already reported.
        setMainThreadUncaughtExceptionHandler();

        registerSharedPreferenceChangedListner();

        // As BaseActivity.onCreate does; returns the default app when FirebaseInitProvider made it.
        FirebaseApp.initializeApp(this);

        //Set firebase configuration
        FirebaseConfigManager.getInstance().init();

        //add the token to server if token save to server failed or token refresh happen
        addTokenToServerIfRequired();

        handleRxStreamException();


        // Clears the external cache at every process start as well as on minimize in onTrimMemory.
        Helper.clearExternalCacheDir();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new TenoLifecycleObserver());

    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // The component receives this application and an ApiModule built on it. DaggerApplication
        // uses the returned injector to inject the application.
        return DaggerAppComponent.builder().application(this).apiModule(new ApiModule(this)).build();
    }

    private void handleRxStreamException() {
        // Errors RxJava cannot deliver to a subscriber go to logError instead of RxJava's default,
        // which hands them to the thread's uncaught handler.
        RxJavaPlugins.setErrorHandler(ErrorReportProvider::logError);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN is sent when all of the app's UI has left the screen, so the cache
        // is cleared each time the app is backgrounded.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.d("TenoContext", "Cleaning .cache directory on app minimize...");
            Helper.clearExternalCacheDir();
        }
    }

    private void addTokenToServerIfRequired() {
        // Both saved flags are reset to false before checkGCMRegistration runs, so that check sees
        // the token as neither registered nor saved.
        if (CloudMessagingHelper.isTokenRegistrationRequired()) {
            CloudMessagingHelper.setRegisteredOnServer(false);
            CloudMessagingHelper.setIsTokenSavedToNewSystem(false);
        }

        CloudMessagingHelper.checkGCMRegistration();
    }

    // SharedPreferences holds its listeners weakly; this field keeps the listener alive.
    private SharedPreferences.OnSharedPreferenceChangeListener listner;

    private void registerSharedPreferenceChangedListner() {
        listner = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // report when the access token or user id gets removed
                if (("accessToken".equalsIgnoreCase(key) && sharedPreferences.getString("accessToken", null) == null) || ("userId".equalsIgnoreCase(key) && sharedPreferences.getString("userId", null) == null)) {
                    HashMap<String, String> error = new HashMap<>();
                    // Only the key names still stored are reported, not their values. The fresh
                    // Throwable supplies a stack trace for the report.
                    error.put("data", sharedPreferences.getAll().keySet().toString());
                    ErrorReportProvider.logError(new Throwable(), error);
                }
            }
        };
        getInstance().getSharedPreferences("loggedInUserMap", Context.MODE_MULTI_PROCESS).registerOnSharedPreferenceChangeListener(listner);
    }

    private void setMainThreadUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the default handler for all threads that have no handler of their own. It logs
        // the crash with severity "Crash" and then passes it to whatever handler was installed
        // before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            HashMap<String, String> error = new HashMap<>();
            error.put("severity", "Crash");
            ErrorReportProvider.logError(e, error);
            // With no previous handler, the crash is only logged here.
            if (previousHandler != null) {
                previousHandler.uncaughtException(t, e);
            }
        });
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * The application object outlives activities, so the fragment stays reachable until
     * RemoveCurrentFragment clears it.
     */
    public void setCurrentFragment(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    public void RemoveCurrentFragment() {
        mCurrentFragment = null;
    }

    /**
     * The activity stays referenced until resetBaseActivity is called.
     */
    public void setBaseActivity(AppCompatActivity baseActivity) {
        activity = baseActivity;
    }

    public AppCompatActivity getBaseActivity() {
        return activity;
    }

    public void resetBaseActivity() {
        activity = null;
    }

    public void openLogs() {
        Process process = null;
        BufferedReader reader = null;
        StringBuilder log = new StringBuilder();

        try {
            // "logcat -d" dumps the current log buffer and exits, so the read loop ends when the
            // dump is finished.
            process = Runtime.getRuntime().exec("logcat -d");

            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            String buf = "";
            while ((buf = reader.readLine()) != null) {
                log.append(buf);
            }
        } catch (IOException e) {
            // keep whatever was read so far
        }

        String buf = log.toString();

        // The folder sits under the app's media directory, and mkdirs is a no-op when it already
        // exists.
        File folder = new File(Helper.getMediaDirectoryPath() + "/myLogcat");

        folder.mkdirs();

        File f = new File(folder, "logcat.txt");
        FileOutputStream fos;
        OutputStreamWriter out;
        try {
            // FileOutputStream truncates any earlier logcat.txt, so each call keeps only the
            // latest dump.
            fos = new FileOutputStream(f);
            out = new OutputStreamWriter(fos);
            out.write(buf);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The file is opened even if writing it failed above, and any failure here is only
            // printed.
            TenoFile.openFile(f, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsSplashScreenShown(boolean condition) {
        isSplashScreenShown = condition;
    }

    public boolean isSplashScreenShown() {
        return isSplashScreenShown;
    }

    private void enableFacebookDebugLogs() {
    }

    private void initializeStetho() {
    }

}
