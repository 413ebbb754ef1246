/*
 * Plain record of one tiny app's names, bundle, module, URL key, identifier and version numbers.
 */
package com.lanrodor.entities;

import com.lanrodor.commons.database.schema.TinyAppDatailSchema;

public class TinyAppEntity implements TinyAppDatailSchema {
    public Integer id;
    public String appName, appId, bundleAssetName, jsModuleName, bundleLocation, appUrlKey,identifier;
    public Integer build;
    public Integer minAppVersion;

    /**
     * id is not a parameter and stays null until set directly. appId comes before appName here,
     * unlike the field order, so positional calls must follow this order.
     */
    public TinyAppEntity(String appId, String appName, String bundleAssetName, String jsModuleName,String bundleLocation, Integer build,String appUrlKey,String identifier,Integer minAppVersion) {
        this.appId = appId;
        this.appName = appName;
        this.bundleAssetName = bundleAssetName;
        this.jsModuleName = jsModuleName;
        this.bundleLocation = bundleLocation;
        this.build = build;
        this.appUrlKey = appUrlKey;
        this.identifier = identifier;
        this.minAppVersion = minAppVersion;
    }
}
