/*
 * Pairs a sent diary entry, taken from the JSON key "diary", with its attachment and receiver
 * lists. The lists begin empty and lack @Expose, so a Gson set to require @Expose never fills
 * them.
 */
package com.lanrodor.diary.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.diary.entities.data.AttachmentObject;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.entities.data.ReceiversObject;

import java.util.ArrayList;
import java.util.List;

public class SentObject {

    @Expose
    @SerializedName("diary")
    public DiaryObject diaryObject;

    public List<AttachmentObject> attachments = new ArrayList<>();

    public List<ReceiversObject> receivers = new ArrayList<>();
}
