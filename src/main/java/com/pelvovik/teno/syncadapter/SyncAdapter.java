/*
 * Runs the background sync for a logged-in user: it checks cloud-messaging registration, pulls
 * message status and group messages, sends pending messages and refreshes the group list. Users
 * without a stored deviceId get the heavy message sync on every pass. Users with a deviceId get it
 * only after a six-hour window, timed from a value stored in UserManager. The group-list refresh
 * has its own six-hour gate.
 */
package com.pelvovik.teno.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;

/**
 * Handle the transfer of data between a server and an
 * app, using the Android sync adapter framework.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    
	public static final String TAG = "Groups";
	public static final long ONE_HOUR_IN_MILLISECOND = 1000 * 60 * 60;
	private final AccountManager mAccountManager;
    private final Context mContext;

    /**
     * Both constructors mirror the AbstractThreadedSyncAdapter ones; the second also passes
     * allowParallelSyncs through to the framework.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        mAccountManager = AccountManager.get(context);
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContext = context;
        mAccountManager = AccountManager.get(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {
    	
    	// Any exception from the sync steps is reported by error mail and swallowed, so the
    	// framework sees a normal return and syncResult is left unchanged.
    	try{
    		
    		Log.d(SyncAccountManager.TAG, "sync Started");
    		
    		// MODE_MULTI_PROCESS makes this read reload values written by other processes, and
    		// nothing below runs unless a userId is stored here.
    		SharedPreferences userShared = TenoContext.getInstance().getSharedPreferences("loggedInUserMap",
    				TenoContext.MODE_MULTI_PROCESS);
    		
    		Log.d(TAG, userShared.getString("userId", null)+"");
    		if (userShared.getString("userId", null) != null) {
    			
    			int previousVersionCode = UserManager.getInstance().getIntValue("addDeviceVersionCode");
    			int currentVersionCode = 112;
    			
    			// When the stored addDeviceVersionCode differs from the current code, the
    			// registration flag is cleared so the check on the next line registers again.
    			if (currentVersionCode != previousVersionCode){
    				CloudMessagingHelper.setRegisteredOnServer(false);
    			}
    			
    			CloudMessagingHelper.checkGCMRegistration();
    			
    			if(userShared.getString("deviceId", null) == null){
    				
        			SyncHelper.syncMessageStatus();
        			
        			GroupMaster.syncAllGroupMessages(SyncAdapter.class.getName());
            				
        		}else {
        			
        			// In this branch the first pass only records the current time. Later passes
        			// run the full message sync once at least 21600000 ms (6 h) have passed since
        			// that stored time.
        			if(!UserManager.getInstance().contains("lastMessageSyncTime")){
                		UserManager.getInstance().setLongValue("lastMessageSyncTime", System.currentTimeMillis());
                	}else{
                		Long lastMsgSynctime = UserManager.getInstance().getLongValue("lastMessageSyncTime");
                		if(System.currentTimeMillis() - lastMsgSynctime >= 21600000L){
                			
                			SyncHelper.syncMessageStatus();
                			
                			GroupMaster.syncAllGroupMessages(SyncAdapter.class.getName());
                			
                			SyncHelper.syncLatestChatMessages(null);
                			
                			FragmentUtils.syncMessageInProgress = true;
                		}
                	}

        		}
    			
    			// Pending messages are sent on every pass for a logged-in user, regardless of
    			// either time gate.
    			SyncHelper.sendPendingMessages();
        		
        		// Same six-hour threshold, measured from the stored lastGrpSyncTime.
        		if(System.currentTimeMillis() - UserManager.getInstance().getLongValue("lastGrpSyncTime") >= 21600000L){
        			GroupsApi.syncGroupList("SyncAdapter", null, null);
        		}
        		
    			Log.d(SyncAccountManager.TAG, "sync Completed");
    		}
    	}catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
				Log.d(SyncAccountManager.TAG, "sync Exception occured");
		}
    }
}
