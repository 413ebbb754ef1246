/*
 * Responds to account-list changes by trying to register the app's sync account. When that
 * registration succeeds, it marks the account syncable and schedules automatic and periodic syncs
 * for the sync authority. It then records in the default shared preferences that setup is
 * complete.
 */
package com.pelvovik.teno; import com.lanrodor.TenoContext;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelvovik.teno.syncadapter.SyncAccountManager;

public class AccountUpdateListener implements OnAccountsUpdateListener {

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Account account = SyncAccountManager.getAccount();
        AccountManager accountManager =
                (AccountManager) TenoContext.getInstance().getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns true only when it actually adds the account, so an account
        // that is already present skips the sync setup below.
        boolean status = accountManager.addAccountExplicitly(account, null, null);
        if (status) {
            ContentResolver.setIsSyncable(account, "com.pelvovik.teno.syncadapter", 1);
            ContentResolver.setSyncAutomatically(account, "com.pelvovik.teno.syncadapter", true);
            // The period is in seconds; SYNC_FREQUENCY is 7200, a sync every two hours.
            ContentResolver.addPeriodicSync(account, "com.pelvovik.teno.syncadapter", new Bundle(), SyncAccountManager.SYNC_FREQUENCY);
            ContentResolver.setSyncAutomatically(account, "com.pelvovik.teno.syncadapter", true);
        }

        // Set a flag in shared pref marking the setup as complete.
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(TenoContext.getInstance());
        // The flag is written whether or not the account was added, and commit writes it
        // synchronously before returning.
        sharedPreferences.edit().putBoolean("setup_complete", true).commit();
    }
}
