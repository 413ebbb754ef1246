/*
 * Holds four string identifiers (role, school, group and node), which Gson maps under the same key
 * names; TenoTipsEntity embeds one.
 */
package com.lanrodor.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Node {
    @Expose
    @SerializedName("roleId")
    public String roleId;

    @Expose
    @SerializedName("schoolId")
    public String schoolId ;

    @Expose
    @SerializedName("groupId")
    public String groupId;

    @Expose
    @SerializedName("nodeId")
    public String nodeId ;


}
