/*
 * Plain record of one receiver of a diary entry: who received it, when it was sent, and the group
 * it was addressed through.
 */
package com.lanrodor.diary.entities.data;

public class ReceiversObject {
    public int id;
    public String receiverName;
    public int diaryType;
    public int receiverId;
    public String uuid;
    public int contentType;
    public String sentTimeDate;
    public int receiverRoleId;
    public long sentTimeMillis;
    public int schoolId;
    public int receiverChildId;
    public int groupId;
    public int groupTypeId;
    public String groupName;
}
