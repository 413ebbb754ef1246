/*
 * Describes one group as a flat record that Gson maps by the annotated names and that Android
 * passes between components through a Parcel. writeToParcel and the Parcel constructor share one
 * fixed layout: each boxed number goes out as a presence byte, 0 for null or 1 followed by the
 * value, strings go out directly, and isAlreadyShared ends the stream as a single byte. The two
 * methods have to list fields in the same order, because the reader has no field names to go by.
 * Identity comes from id alone, through both equals and hashCode.
 */
package com.lanrodor.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.database.schema.GroupMasterSchema;

import java.util.Date;
import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused", "NullableProblems"})
public class GroupEntity implements Parcelable, GroupMasterSchema {

    // Android looks up this static CREATOR to rebuild instances; createFromParcel hands the parcel
    // to the protected constructor, and newArray only allocates an empty array.
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
    // Numeric key used by equals and hashCode; it may be null, and two groups with null ids
    // compare equal.
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("groupId")
    public String groupId;

    @Expose
    @SerializedName("groupName")
    public String groupName;

    // The Integer flags and counts default to 0, so a fresh object parcels them as present values
    // (byte 1 then the int) rather than null; the parcel code still handles a null in any of them.
    @Expose
    @SerializedName("member_count")
    public Integer member_count = 0;

    @Expose
    @SerializedName("is_subscribed")
    public Integer is_subscribed = 0;

    @Expose
    @SerializedName("is_visible")
    public Integer is_visible = 0;

    @Expose
    @SerializedName("can_subscribe")
    public Integer can_subscribe = 0;

    @Expose
    @SerializedName("can_unsubscribe")
    public Integer can_unsubscribe = 0;

    @Expose
    @SerializedName("can_view_message")
    public Integer can_view_message = 0;
    @Expose
    @SerializedName("created_time")
    public Date created_time;

    // Held as a Long, so the parcel code uses writeLong and readLong for it instead of the int
    // calls used for the other numbers.
    @Expose
    @SerializedName("latest_msg_time")
    public Long latest_msg_time = 0L;
    @Expose
    @SerializedName("subscription_time")
    public String subscription_time;
    @Expose
    @SerializedName("entry_time")
    public String entry_time;
    @Expose
    @SerializedName("subscriber_sync_time")
    public String subscriber_sync_time;

    @Expose
    @SerializedName("is_pin_protected")
    public Integer is_pin_protected = 0;

    @Expose
    @SerializedName("group_pin")
    public String group_pin;

    @Expose
    @SerializedName("created_by")
    public String created_by;

    @Expose
    @SerializedName("authorizedSenders")
    public String authorizedSenders;

    @Expose
    @SerializedName("can_post_message")
    public Integer can_post_message = 0;

    @Expose
    @SerializedName("latest_message_id")
    public String latest_message_id;

    @Expose
    @SerializedName("read_message_ids")
    public String read_message_ids;

    @Expose
    @SerializedName("allow_reply")
    public Integer allow_reply = 0;

    @Expose
    @SerializedName("group_type_id")
    public Integer group_type_id = 0;

    @Expose
    @SerializedName("list_priority")
    public Integer list_priority = 0;

    @Expose
    @SerializedName("show_notification")
    public Integer show_notification = 0;

    @Expose
    @SerializedName("is_subscriber_synced")
    public Integer is_subscriber_synced = 0;

    @Expose
    @SerializedName("nodeId")
    public String nodeId;

    @Expose
    @SerializedName("xmppType")
    public Integer xmppType = 0;
    // Carries no @Expose annotation, unlike the other fields, yet it is still parceled as the
    // final byte; defaults to false.
    public boolean isAlreadyShared;

    // Reads fields in exactly the order writeToParcel wrote them; for each boxed number a 0 byte
    // means null and any other byte means the value follows. Example: member_count 5 was written
    // as 1 then 5, so readByte returns 1 and readInt returns 5, while a null was written as a lone
    // 0 and nothing more is read for it.
    protected GroupEntity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        groupId = in.readString();
        groupName = in.readString();
        if (in.readByte() == 0) {
            member_count = null;
        } else {
            member_count = in.readInt();
        }
        if (in.readByte() == 0) {
            is_subscribed = null;
        } else {
            is_subscribed = in.readInt();
        }
        if (in.readByte() == 0) {
            is_visible = null;
        } else {
            is_visible = in.readInt();
        }
        if (in.readByte() == 0) {
            can_subscribe = null;
        } else {
            can_subscribe = in.readInt();
        }
        if (in.readByte() == 0) {
            can_unsubscribe = null;
        } else {
            can_unsubscribe = in.readInt();
        }
        if (in.readByte() == 0) {
            can_view_message = null;
        } else {
            can_view_message = in.readInt();
        }


        // Comes back through readLong to match the writeLong on the writer side; reading it as an
        // int would shift every later field.
        if (in.readByte() == 0) {
            latest_msg_time = null;
        } else {
            latest_msg_time = in.readLong();
        }
        if (in.readByte() == 0) {
            is_pin_protected = null;
        } else {
            is_pin_protected = in.readInt();
        }
        // Strings need no presence byte, since Parcel.readString returns null for a null that
        // writeString wrote.
        group_pin = in.readString();
        created_by = in.readString();
        authorizedSenders = in.readString();
        if (in.readByte() == 0) {
            can_post_message = null;
        } else {
            can_post_message = in.readInt();
        }
        latest_message_id = in.readString();
        read_message_ids = in.readString();
        if (in.readByte() == 0) {
            allow_reply = null;
        } else {
            allow_reply = in.readInt();
        }
        if (in.readByte() == 0) {
            group_type_id = null;
        } else {
            group_type_id = in.readInt();
        }
        if (in.readByte() == 0) {
            list_priority = null;
        } else {
            list_priority = in.readInt();
        }
        if (in.readByte() == 0) {
            show_notification = null;
        } else {
            show_notification = in.readInt();
        }
        if (in.readByte() == 0) {
            is_subscriber_synced = null;
        } else {
            is_subscriber_synced = in.readInt();
        }
        nodeId = in.readString();
        if (in.readByte() == 0) {
            xmppType = null;
        } else {
            xmppType = in.readInt();
        }
        // Any nonzero byte restores true, matching the 1 or 0 written last by writeToParcel.
        isAlreadyShared = in.readByte() != 0;
    }

    // No-argument form used for Gson and direct construction; field initializers supply the 0 and
    // 0L defaults.
    public GroupEntity() {
    }

    // Groups match by id alone, so two distinct groups with null ids are equal; a non-GroupEntity
    // argument falls back to identity.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupEntity)
            return Objects.equals(this.id, ((GroupEntity) obj).id);
        else
            return super.equals(obj);
    }

    // Hash comes from id only, which keeps it consistent with equals; a null id hashes to 0.
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    // Returns 0 because no file descriptors are written to the parcel.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes the layout the Parcel constructor reads back, ignoring the flags argument; a new
    // field has to go in at the same position in both methods.
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        parcel.writeString(groupId);
        parcel.writeString(groupName);
        if (member_count == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(member_count);
        }
        if (is_subscribed == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(is_subscribed);
        }
        if (is_visible == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(is_visible);
        }
        if (can_subscribe == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(can_subscribe);
        }
        if (can_unsubscribe == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(can_unsubscribe);
        }
        if (can_view_message == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(can_view_message);
        }


        // The one long-valued number, written with writeLong.
        if (latest_msg_time == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(latest_msg_time);
        }
        if (is_pin_protected == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(is_pin_protected);
        }
        parcel.writeString(group_pin);
        parcel.writeString(created_by);
        parcel.writeString(authorizedSenders);
        if (can_post_message == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(can_post_message);
        }
        parcel.writeString(latest_message_id);
        parcel.writeString(read_message_ids);
        if (allow_reply == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(allow_reply);
        }
        if (group_type_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(group_type_id);
        }
        if (list_priority == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(list_priority);
        }
        if (show_notification == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(show_notification);
        }
        if (is_subscriber_synced == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(is_subscriber_synced);
        }
        parcel.writeString(nodeId);
        if (xmppType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(xmppType);
        }
        // The boolean is flattened to 1 or 0 as the final entry.
        parcel.writeByte((byte) (isAlreadyShared ? 1 : 0));
    }

    @Override
    public String toString() {
        return "GroupEntity{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", member_count=" + member_count +
                ", is_subscribed=" + is_subscribed +
                ", is_visible=" + is_visible +
                ", can_subscribe=" + can_subscribe +
                ", can_unsubscribe=" + can_unsubscribe +
                ", can_view_message=" + can_view_message +
                ", created_time=" + created_time +
                ", latest_msg_time=" + latest_msg_time +
                ", subscription_time=" + subscription_time +
                ", entry_time=" + entry_time +
                ", subscriber_sync_time=" + subscriber_sync_time +
                ", is_pin_protected=" + is_pin_protected +
                ", group_pin='" + group_pin + '\'' +
                ", created_by='" + created_by + '\'' +
                ", authorizedSenders='" + authorizedSenders + '\'' +
                ", can_post_message=" + can_post_message +
                ", latest_message_id='" + latest_message_id + '\'' +
                ", read_message_ids='" + read_message_ids + '\'' +
                ", allow_reply=" + allow_reply +
                ", group_type_id=" + group_type_id +
                ", list_priority=" + list_priority +
                ", show_notification=" + show_notification +
                ", is_subscriber_synced=" + is_subscriber_synced +
                ", nodeId='" + nodeId + '\'' +
                ", xmppType=" + xmppType +
                ", isAlreadyShared=" + isAlreadyShared +
                '}';
    }

}
