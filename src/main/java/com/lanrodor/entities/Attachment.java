/*
 * Attachment description mapped by Gson. Each field uses the JSON key named in its SerializedName,
 * and Expose keeps the field when unexposed ones are skipped.
 */
package com.lanrodor.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("extension")
    @Expose
    public String extension;
    @SerializedName("attachmentMimeType")
    @Expose
    public String attachmentMimeType;
    @SerializedName("attachmentType")
    @Expose
    public String attachmentType;
    @SerializedName("storageKey")
    @Expose
    public String storageKey;
    @SerializedName("size")
    @Expose
    public String size;

}
