/*
 * Wraps Firebase Remote Config as a lazily created process-wide singleton. init must run before
 * fetchConfig, because it assigns the Remote Config instance that fetchConfig uses. init applies
 * default settings and the XML defaults, then starts a fetch. ConfigKeys lists the key strings
 * used to look up the fetched values.
 */
package com.lanrodor.tools.dev;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelvovik.teno.R;

public class FirebaseConfigManager {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static FirebaseConfigManager configurationManager;

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static FirebaseConfigManager getInstance() {
        synchronized (FirebaseConfigManager.class) {
            if (configurationManager == null) {
                configurationManager = new FirebaseConfigManager();
            }
        }
        return configurationManager;
    }

    public FirebaseRemoteConfig init() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

        // Both setters return tasks that are not waited on, so the fetch below starts without
        // waiting for them.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchConfig();

        return mFirebaseRemoteConfig;
    }

    public Task<Void> fetchConfig() {
        // Minimum fetch interval in seconds: 60 × 60 × 12 = 43200. A cached result younger than
        // twelve hours is reused instead of contacting the server.
        int TWELVE_HOURS = 60 * 60 * 12;
        return mFirebaseRemoteConfig.fetch(TWELVE_HOURS).addOnCompleteListener(task -> {
            // On success, fetchAndActivate is called so the fetched values become active; a failed
            // fetch leaves the active values as they were.
            if (task.isSuccessful()) {
                mFirebaseRemoteConfig.fetchAndActivate();
            }
        });
    }

    /**
     * Keys for values read from Remote Config. The string value, not the constant name, is what
     * must match the server and the defaults XML.
     */
    public interface ConfigKeys {
        String KEY_FORCE_UPDATE = "key_force_update";
        String ISSUE_1 = "issue_1";
        String ISSUE_2 = "issue_2";
        String ISSUE_3 = "issue_3";
        String ISSUE_4 = "issue_4";
        String ISSUE_5 = "issue_5";
        String OTHER = "other";
        String T_N_C_VERSION = "tncVersion";
        String MSG_SYNC_FREQ_IN_HOUR = "msg_sync_freq_in_hour";
        String MSG_SYNC_FREQ_IN_HOUR_WO_GCM = "msg_sync_freq_in_hour_wo_gcm";
        String GRP_SYNC_FREQ_IN_HOUR = "grp_sync_freq_in_hour";
        String NEED_TOKEN_REGISTRATION = "need_token_registration";
        String AUTO_SUBSCRIBE_FREE_TRIAL = "auto_subscribe_free_trial";
        String DISPLAY_FREE_TRIAL_EXPIRED_STRIP = "display_free_trial_expired_strip";
        String CHECK_FOR_RESET_REQUIRE = "check_for_reset_require";
        String SHOW_ME_HOW_BUTTON_STYLE = "show_me_how_button_style";
        String AIT_AVAILABLE_FOR = "ait_available_for";
        String AIT_MULTIPLE_ATTEMPT_ALLOWED = "ait_multiple_attempt_allowed";
        String AIT_EXAM_FORFEIT_REASON = "ait_exam_forfeit_reason";
        String IS_NEW_PAYMENT_FLOW = "is_new_payment_flow";
        String URL_PRIME_PAYMENT_POST_REGISTRATION = "url_prime_payment_post_registration";
        String DISPLAY_FREE_TRIAL_BOTTOM_SHEET = "display_free_trial_bottom_sheet";
        String APP_UPDATE_TYPE = "app_update_type";
        String SYNC_FREQ_FOR_UNPAID_USERS = "sync_freq_for_restricted_users";
        String REDIRECT_TO_PRACTIX = "redirect_to_practix";
        String MESSAGE_FROM_LEADERSHIP_URL = "message_from_leadership_url";
        String XMPP_FOR_GROUP = "xmpp_for_group";
        String XMPP_FOR_ONE_TO_ONE = "xmpp_for_one_to_one";
        String XMPP_FOR_TENO_TIPS = "xmpp_for_teno_tips";
        String RECORD_COMPRESSION_DATA = "record_compression_data";
        String LOCATION_FETCH_INTERVAL = "location_fetch_interval";
        String URL_VIDEO_THUMBNAIL = "url_video_thumbnail";


    }
}
