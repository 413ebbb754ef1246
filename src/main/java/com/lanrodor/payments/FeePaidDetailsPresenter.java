/*
 * Sends one message with the given text to the school's all-parents group and to its all-students
 * group. Each group is looked up by group type, and a missing group is skipped. Each send first
 * caches the message through FeePaidDetailsInteractor.addMsgAndAttToDB and marks its key as
 * running in TenoContext.sendMsgMap. It then hands the message to MessageApi with a
 * SendMessagesResponseHandler.
 */
package com.lanrodor.payments;

import android.view.Gravity;
import android.widget.Toast;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.SendMessagesResponseHandler;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;

import java.util.HashMap;

import org.json.JSONObject;

public class FeePaidDetailsPresenter{

    public static void findAndSendMessageInGroup(String messageDesc){
        try{
            JSONObject JsonAllParents = GroupMaster.getGroupDetailsByGroupType(GroupType.allparents.getGroupTypeValue());
            if(JsonAllParents != null){
                sendMessage(messageDesc,JsonAllParents.optString("groupId"),"All Parents");
            }
            JSONObject JsonAllStudents = GroupMaster.getGroupDetailsByGroupType(GroupType.allStudents.getGroupTypeValue());
            if(JsonAllStudents != null){
                sendMessage(messageDesc,JsonAllStudents.optString("groupId"),"All Students");
            }
            // The toast shows even if neither group exists or a send failed, since sendMessage
            // catches its own errors.
            Helper.showToast("Message Sent",Toast.LENGTH_SHORT,Gravity.CENTER);
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }

    public static void sendMessage(String strMessage, String group_id, String groupName) {
        try {
            HashMap<String, String> sentTo = new HashMap<>();
            sentTo.put("received_by", Helper.getGroupType(group_id));
            sentTo.put("group_name", groupName);
            JSONObject contentJson=new JSONObject();
            // The content JSON flags the message with paymentEnablePayNow.
            contentJson.put("paymentEnablePayNow",true);
            JSONObject jsonObject = FeePaidDetailsInteractor.addMsgAndAttToDB(strMessage, group_id, contentJson.toString());
            // A null from addMsgAndAttToDB throws here and is only logged, so nothing is sent or
            // marked for that group.
            String messageKey = jsonObject.getString("primaryKey");
            TenoContext.sendMsgMap.put(messageKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendMessageToServer(jsonObject,
                    new SendMessagesResponseHandler(jsonObject));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
