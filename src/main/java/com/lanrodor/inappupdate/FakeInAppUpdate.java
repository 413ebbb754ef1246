/*
 * Builds a Play Core FakeAppUpdateManager that reports an available update, and attaches a
 * caller's success listener to its update-info task, so update flows can be tried without a real
 * store. getUpdateManager supplies the manager and checkForUpdate queries whichever manager it is
 * given.
 */
package com.lanrodor.inappupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * Singleton class to manage updates
 */
public class FakeInAppUpdate {
    private static final FakeInAppUpdate instance = null;

    private static FakeAppUpdateManager fakeAppUpdateManager;

    public static FakeInAppUpdate getInstance(){
        FakeInAppUpdate current = instance;
        if( current == null) {
            return new FakeInAppUpdate();
        } else {
            return current;
        }
    }

    public static FakeAppUpdateManager getUpdateManager(Context context){
        FakeAppUpdateManager manager = fakeAppUpdateManager;
        if(manager == null){
            manager = new FakeAppUpdateManager(context);
            // Marks an update as available with this version code, so getAppUpdateInfo on the fake
            // reports one.
            manager.setUpdateAvailable(214);
        }
        return manager;
    }

    public void checkForUpdate(FakeAppUpdateManager fakeAppUpdateManager, OnSuccessListener<AppUpdateInfo> onSuccessListener){
        // The listener runs only when the task succeeds, and a failed task calls nothing here.
        fakeAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(onSuccessListener);
    }



}
