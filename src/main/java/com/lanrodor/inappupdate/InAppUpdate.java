/*
 * Wraps the Play Core AppUpdateManager. getUpdateManager yields a manager made by
 * AppUpdateManagerFactory for a context. checkForUpdate hangs a success listener on that manager's
 * update-info task, and unregisterInstallStateUpdateLister detaches an install-state listener.
 * Managers are passed in by the caller rather than read from the class. The caller must therefore
 * hand back the same manager the listener was registered on when unregistering.
 */
package com.lanrodor.inappupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * Singleton class to manage updates
 */
public class InAppUpdate {
    private static final InAppUpdate instance = null;

    private static AppUpdateManager appUpdateManager;

    /**
     * Private Constructor
     */
    private InAppUpdate() {}

    public static InAppUpdate getInstance(){
        InAppUpdate current = instance;
        if( current == null) {
            synchronized (InAppUpdate.class) {
                return new InAppUpdate();
            }
        } else {
            return current;
        }
    }

    public static AppUpdateManager getUpdateManager(Context context){
        AppUpdateManager manager = appUpdateManager;
        if( manager == null) {
            synchronized (InAppUpdate.class) {
                // AppUpdateManagerFactory.create builds the manager from the given context, which
                // must be non-null.
                return AppUpdateManagerFactory.create(context);
            }
        } else {
            return manager;
        }
    }

    public void checkForUpdate(AppUpdateManager appUpdateManager, OnSuccessListener<AppUpdateInfo> onSuccessListener){
        // The listener receives the AppUpdateInfo only on success, and failures go unobserved
        // here.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(onSuccessListener);
    }

    /**
     * Unregister Install State Update Listener from the Update Manager Class.
     */
    public static void unregisterInstallStateUpdateLister(AppUpdateManager updateManager, InstallStateUpdatedListener installStateUpdatedListener) {

        // A null manager or listener turns this into a no-op, so callers need not check first
        // whether anything was registered.
        if (updateManager != null && installStateUpdatedListener != null) {
            updateManager.unregisterListener(installStateUpdatedListener);
        }
    }



}
