/*
 * Hosts one React Native app inside this activity, loading its JavaScript bundle from the
 * directory returned by Helper.getTinyAppLocalBundleLocation(), as named by launch intent extras.
 * onCreate requests permissions, colours the status bar, builds a ReactInstanceManager with the
 * extra packages and mounts the root view. The later lifecycle callbacks forward resume, back,
 * activity-result and destroy events to that manager, and a reachability observer runs between
 * onStart and onStop.
 */
package com.lanrodor.tinyapps;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;

public class ReactNativeContainerActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    public static final int PARENT_SELECT_VIDEO_PREFERENCE_RESULT_CODE = 10002;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private TenoContext tenoContext;
    private static final int OVERLAY_PERMISSION_REQ_CODE = 10001;
    private ReachabilityObserver reachabilityObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tenoContext = TenoContext.getInstance();

        // appName is the registered component name, bundleAssetName is the bundle file, and
        // jsModuleName is the main module path; missing extras arrive as null.
        Intent launchIntent = getIntent();
        String applicationName = launchIntent.getStringExtra("appName");
        String bundleZipName = launchIntent.getStringExtra("bundleAssetName");
        String JSBundleMainFile = launchIntent.getStringExtra("jsModuleName");
        Bundle bundleExtra = null;

        // The optional arguments bundle becomes the app's initial properties; without it they are
        // null.
        if (launchIntent.hasExtra("arguments")) {
            bundleExtra = launchIntent.getBundleExtra("arguments");
        }


        // Opens the overlay settings screen without waiting: the setup below continues, and the
        // result arrives later in onActivityResult.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.tenoBrandColor));

        Helper.requestPermissionIfNotGranted(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        });

        mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
        builder.setApplication(getApplication());
        builder.setCurrentActivity(this);
        // The bundle is read from this local path; with developer support off, no packager server
        // is used.
        String mainFileLocation = Helper.getTinyAppLocalBundleLocation() + "/" + bundleZipName;
        builder.setJSBundleFile(mainFileLocation);
        builder.setJSMainModulePath(JSBundleMainFile);
        builder.addPackage(new MainReactPackage());
        builder.addPackage(new TenoAndroidReactPackage());
        builder.addPackage(new com.reactnative.ivpusic.imagepicker.PickerPackage());
        builder.addPackage(new com.rnfs.RNFSPackage());
        builder.setUseDeveloperSupport(false);
        builder.setInitialLifecycleState(LifecycleState.RESUMED);
        // Exceptions thrown inside native module calls are reported through ErrorReportProvider
        // instead of the builder's default handling.
        builder.setNativeModuleCallExceptionHandler(e -> {
            ErrorReportProvider.logError(e);
        });


        mReactInstanceManager = builder.build();
        // Must follow build(); the JS component is mounted before the root view becomes the
        // content view.
        mReactRootView.startReactApplication(mReactInstanceManager, applicationName, bundleExtra);
        setContentView(mReactRootView);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is created on each start, so each onStart/onStop pair owns its own
        // instance; onStop relies on onStart having run first.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Settings.canDrawOverlays(this)) {

            }
        }
        // Forwarding lets React native modules, such as the image picker package, receive results
        // of activities they started.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this activity as the back-button handler lets JS fall back to
            // invokeDefaultOnBackPressed when it does not consume a back press.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to JavaScript first; the activity's default runs only through
        // invokeDefaultOnBackPressed, or here when no manager exists.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The root view is unmounted before the manager is destroyed, and both are nulled so the
        // guarded callbacks above skip them afterwards.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
        super.onDestroy();
    }

    /**
     * Called by React Native when JS declines a back press; it bypasses the override above to
     * reach the activity's default behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
