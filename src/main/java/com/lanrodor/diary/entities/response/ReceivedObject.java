/*
 * Bundles one diary entry, read from the JSON key "diary", with its attachments and receivers.
 * Both lists start empty and carry no @Expose, so a Gson instance that requires @Expose leaves
 * them empty.
 */
package com.lanrodor.diary.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.diary.entities.data.AttachmentObject;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.entities.data.ReceiversObject;

import java.util.ArrayList;
import java.util.List;

public class ReceivedObject {

    @Expose
    @SerializedName("diary")
    public DiaryObject diaryObject;

    public List<AttachmentObject> attachments = new ArrayList<>();

    public List<ReceiversObject> receivers = new ArrayList<>();
}
