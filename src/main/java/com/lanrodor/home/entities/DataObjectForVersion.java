/*
 * Gson model reading the server's "version" field into an int.
 */
package com.lanrodor.home.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataObjectForVersion {

    @SerializedName("version")
    @Expose
    public int versionNumber;
}
