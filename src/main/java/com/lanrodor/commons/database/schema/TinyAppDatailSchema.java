/*
 * Names the tiny_app_details table and its columns and holds the statement that creates it; the
 * interface has no behaviour of its own.
 */
package com.lanrodor.commons.database.schema;

public interface TinyAppDatailSchema {

    String TABLE = "tiny_app_details";

    String ID = "id";
    String APP_ID = "appId";
    String APP_NAME = "appName";
    String BUNDLE_ASSET_NAME = "bundleAssetName";
    String JS_MODULE_NAME = "jsModuleName";
    String BUNDLE_LOCATION = "bundleLocation";
    String BUILD = "build";
    String APP_URL_KEY = "appUrlKey";
    String IDENTIFIER = "identifier";
    String MINIMUM_APP_VERSION = "minAppVersion";

    /**
     * appId is unique, so a second insert for the same app fails unless the caller chooses a
     * conflict strategy. SQLite assigns id, and IF NOT EXISTS makes a repeated run a no-op.
     */
    String CREATE_TINY_APP_DETAILS_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " ("
            + ID + " INTEGER primary key AUTOINCREMENT, "
            + APP_ID + " TEXT, "
            + APP_NAME + " TEXT, "
            + BUNDLE_ASSET_NAME + " TEXT, "
            + JS_MODULE_NAME + " TEXT, "
            + BUNDLE_LOCATION + " TEXT, "
            + BUILD + " INTEGER, "
            + APP_URL_KEY + " TEXT, "
            + IDENTIFIER + " TEXT, "
            + MINIMUM_APP_VERSION + " INTEGER, "
            + "unique (" + APP_ID + ")"
            + ")";
}
