package com.pelvovik.teno.syncadapter;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.pelvovik.teno.AccountUpdateListener;

/**
 * Registers the single local account that the sync adapter runs under, and requests syncs for it.
 */
public class SyncAccountManager {
	
	public static String TAG = "TenoSyncAdapter";
	
	public static final String PREF_SETUP_COMPLETE = "setup_complete";
	
	// The authority for the sync adapter's content provider
	public static final String CONTENT_AUTHORITY = "com.pelvovik.teno.syncadapter";

	public static final int DEFAULT_DIRTY = 0;
	
	// An account used for syncing
    public static String ACCOUNT_NAME = "user";
    public static String ACCOUNT_TYPE = "com.pelvovik.teno";
    
    // Sync interval constants
    public static final long SYNC_FREQUENCY = 2 * 60 * 60;  // 2 hours (in seconds)
    
    /**
     * Create a new dummy account for the sync adapter
     * 
     * @param context The application context
     */
    public static void CreateSyncAccount(Context context) {
    	
    	// check for setup complete on this device in shared preferences
    	boolean setupComplete = PreferenceManager
    	        .getDefaultSharedPreferences(context).getBoolean(PREF_SETUP_COMPLETE, false);
    	
        // Create the account type and default account (dummy) if needed
        Account newAccount = getAccount();
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);
        
        // Without GET_ACCOUNTS nothing is set up and PREF_SETUP_COMPLETE stays false, so the whole
        // setup runs again on the next call.
        int permission = ContextCompat.checkSelfPermission(context,
				Manifest.permission.GET_ACCOUNTS);
        
        if(permission == PackageManager.PERMISSION_GRANTED){
        	// This runs on every call that has the permission. Passing true makes AccountManager
        	// call the listener at once with the current accounts.
        	accountManager.addOnAccountsUpdatedListener(new AccountUpdateListener(), new Handler(), true);
        }else{
        	return;
        }
        
        /*
         * Add the account and account type, no password or user data
         */
        
        boolean newSetup = false;
        // addAccountExplicitly returns false when the account already exists, so the sync schedule
        // is set only when the account is first created.
        if (accountManager.addAccountExplicitly(newAccount, null, null)) {
        	// The periodic sync below asks for every 2 * 60 * 60 = 7200 seconds. The system treats
        	// this as a hint, not a fixed period.
        	ContentResolver.setIsSyncable(newAccount, CONTENT_AUTHORITY, 1);
            
            ContentResolver.setSyncAutomatically(newAccount, CONTENT_AUTHORITY, true);

            // Recommend a schedule for automatic synchronization. The system may modify this based
            // on other scheduled syncs and network utilization.
            ContentResolver.addPeriodicSync(
                    newAccount, CONTENT_AUTHORITY, new Bundle(), SYNC_FREQUENCY);
            ContentResolver.setSyncAutomatically(newAccount, CONTENT_AUTHORITY, true);
            newSetup = true;
        }
        
        // If we just created a new account, or if we haven't run a sync yet,
        // then trigger a sync now.
        if(newSetup || !setupComplete) {
        	// This also runs when the account already exists but the preference was never written,
        	// so the first sync happens once per install of the preference.
        	TriggerRefresh();
        	
        	// set the new shared preference for setup complete so we don't continually do this
        	PreferenceManager.getDefaultSharedPreferences(context)
    	        .edit().putBoolean(PREF_SETUP_COMPLETE, true).commit();
        }
    }
    
    /**
     * Account equality is by name and type, so each new instance matches the registered account.
     */
    public static Account getAccount() {
    	return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }
    
    /**
     * Helper method to trigger an immediate sync ("refresh").
     *
     * <p>This should only be used when we need to preempt the normal sync schedule. Typically, this
     * means the user has pressed the "refresh" button.
     *
     * Note that SYNC_EXTRAS_MANUAL will cause an immediate sync, without any optimization to
     * preserve battery life. If you know new data is available (perhaps via a GCM notification),
     * but the user is not actively waiting for that data, you should omit this flag; this will give
     * the OS additional freedom in scheduling your sync request.
     */
    public static void TriggerRefresh() {
        Bundle b = new Bundle();
        // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // MANUAL with EXPEDITED puts this request ahead of the periodic schedule and skips
        // backoff.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // This targets the same name, type and authority used in CreateSyncAccount. Otherwise the
        // request would go to an account the adapter is not set up for.
        ContentResolver.requestSync(
                getAccount(),      // Sync account
                CONTENT_AUTHORITY,  // Content authority
                b);
    }

}
