package com.lanrodor.xmpp.interactor;

import android.database.sqlite.SQLiteConstraintException;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.cloudmessaging.GenerateNotification;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.NotificationCategory;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.fragment.TenoTipsRepository;
import com.lanrodor.xmpp.utils.DatetimeUtility;
import com.lanrodor.xmpp.utils.XmppConfigs;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TenoTipProcessor {

    public static TenoTipProcessor tenoTipProcessor = new TenoTipProcessor();

    /**
     * Does nothing unless the XMPP flag for tips is on and the system group exists. A missing
     * "showNotification" key counts as 1, so the notification is shown by default.
     */
    private void generateNotification() {
        boolean xmppForTenoTipsFlag = XmppConfigs.getXmppForTenoTipsFlag();

        if (!xmppForTenoTipsFlag) {
            return;
        }

        JSONObject groupDetailsByGroupType = GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());

        if (groupDetailsByGroupType != null) {
            boolean generateNotification = groupDetailsByGroupType.optInt("showNotification", 1) == 1;

            if (generateNotification) {
                Map<String, String> extras = new HashMap<>();
                extras.put("action", "pushNotification");

                // Create a GenerateNotification object & execute asynchronously to generate a notification to user
                GenerateNotification notification =
                        new GenerateNotification(NotificationCategory.GROUP_CHAT.channelId,
                                null, null, 4,
                                MainActivity.class, extras);

                // Title and text are passed as null; only the channel, category 4, target activity
                // and extras go into the notification.
                notification.execute(new String[]{null, null});
            }
        }
    }

    /**
     * Validating Notification to generate for new messages from Teno Tips Service
     *
     * @param message - the received/parsed {@link TenoTipsEntity}
     */
    public void generateNotificationIfRequired(TenoTipsEntity message) {

        // Without an audience the notification is always generated
        if (message.audience == null) {
            generateNotification();
        } else {
            // PRIME notifies only when sending messages is allowed, and NON_PRIME only when it is
            // not. Otherwise the tip is just marked read (1). Any other audience value notifies
            // like a null audience.
            switch (message.audience) {
                case "PRIME":
                    if (ConfigSettings.getInstance().getIsSendMessageAllowed())
                        generateNotification();
                    else
                        message.message.readStatus = 1;
                    break;
                case "NON_PRIME":
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed())
                        generateNotification();
                    else
                        message.message.readStatus = 1;
                    break;
                default:
                    generateNotification();
                    break;
            }
        }
    }

    /**
     * Validating Notification to update if required from Teno Tips
     *
     * @param message - the received/parsed {@link TenoTipsEntity}
     */
    public void updateStatusIfRequired(TenoTipsEntity message) {

        String role = UserManager.getInstance().getType();

        // Only parent and student roles are checked. For PRIME and NON_PRIME this marks the tip
        // read in the reverse of the case that generateNotificationIfRequired notifies on.
        if (role.equalsIgnoreCase(RoleType.parent.getRole()) || role.equalsIgnoreCase(RoleType.student.getRole())) {
            if (message.audience != null)
                switch (message.audience) {
                    case "PRIME":
                        if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                            message.message.readStatus = 1;
                        }
                        break;
                    case "NON_PRIME":
                        if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                            message.message.readStatus = 1;
                        }
                        break;
                    default:
                        generateNotification();
                        break;
                }
        }
    }

    /**
     * Validates whether is a valid TenoTip message or not, after successful parsing and then updates to database
     *
     * @param tenoTipsEntity - the received/parsed {@link TenoTipsEntity}
     */
    public void processTenoTip(TenoTipsEntity tenoTipsEntity) {

        if (tenoTipsEntity != null) {

            // If parsing or formatting fails, createdAt keeps the received value and the tip is
            // still inserted.
            try {
                // Normalise the creation datetime format before saving to the database
                String createdAt = tenoTipsEntity.createdAt;
                // Parses without a zone suffix and writes it back with a literal 'Z'.
                createdAt = DatetimeUtility.getFormattedDateString(DatetimeUtility.getDateFromString(createdAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS"), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                tenoTipsEntity.createdAt = createdAt;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            TenoTipsRepository.tenoTipsRepository
                    .insertTenoTip(tenoTipsEntity)
                    .subscribeOn(Schedulers.io())
                    .subscribe((id) -> {
                        // Update the messages if only it has been saved successfully
                        if (id > 0) {
                            // Runs only when a positive row id came back. Any readStatus set by
                            // generateNotificationIfRequired is set after the insert, on the
                            // object then posted to EventBus.
                            updateLatestMessageTimeToDatabase(tenoTipsEntity);

                            // Generate the notification as per the audience attribute
                            generateNotificationIfRequired(tenoTipsEntity);

                            EventBus.getDefault().post(tenoTipsEntity);
                        }
                    }, (Throwable throwable) -> {
                        // Duplicates are ignored, other errors are logged
                        if (!(throwable instanceof SQLiteConstraintException)) {
                            ErrorReportProvider.logError(throwable, new HashMap<>());
                        }
                        System.out.println(tenoTipsEntity);
                    });
        }
    }

    /**
     * After successful saving the TenoTip message to database, update the latest message time to
     * the another table {@link com.lanrodor.commons.database.dao.GroupMaster} groups
     *
     * @param tenoTipsEntity - the Teno Tip Message
     */
    private void updateLatestMessageTimeToDatabase(TenoTipsEntity tenoTipsEntity) {
        try {

            // createdAt is read in seconds and stored below in milliseconds, e.g. 1700000000
            // becomes 1700000000000.
            long createdAt = DatetimeUtility.getTimeInSeconds("yyyy-MM-dd'T'HH:mm:ss.SSS", tenoTipsEntity.createdAt);
            int groupId = Integer.parseInt(tenoTipsEntity.node.groupId);
            // Group id -1 on the user's global node is mapped to the system group's id. If no
            // system group exists, the update is made with -1.
            if (groupId == -1
                    && UserManager.getInstance().getGlobalNode().equals(tenoTipsEntity.node.nodeId)) {
                JSONObject groupDetailsByGroupType =
                        GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());
                if (groupDetailsByGroupType != null) {
                    groupId = Integer.parseInt(groupDetailsByGroupType.getString("groupId"));
                }
            }

            // Update for the Group
            GroupMaster.updateLatestMsgTime(groupId, String.valueOf(createdAt * 1000));
        } catch (Exception e) {
            // Any parse or lookup failure is only logged, and the group's latest time is left as
            // it was.
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Updating the all messages in the data base after successful parsing
     *
     * @param tenoTips - the list of {@link TenoTipsEntity}
     */
    public void processTenoTips(ArrayList<TenoTipsEntity> tenoTips) {

        if (tenoTips != null && tenoTips.size() != 0) {

            TenoTipsRepository.tenoTipsRepository
                    .insertTenoTips(tenoTips)
                    .subscribeOn(Schedulers.io())
                    .subscribe((ids) -> {
                        try {
                            // This return leaves the whole callback, so an empty insert result
                            // also skips the notification.
                            if (ids.isEmpty()) return;
                            // The time recorded is taken from the element that sorts first under
                            // TenoTipsEntity's own ordering.
                            Collections.sort(tenoTips);
                            updateLatestMessageTimeToDatabase(tenoTips.get(0));
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }
                        // Still runs when updating the latest time throws, because that failure is
                        // caught above.
                        generateNotification();
                    }, throwable -> {
                        // Duplicates are ignored, other errors are logged
                        if (!(throwable instanceof SQLiteConstraintException)) {
                            ErrorReportProvider.logError(throwable);
                        }
                        System.out.println(tenoTips);
                    });
        }
    }

    /**
     * Processing Teno Tip History
     *
     * @param tenoTips - the list of {@link TenoTipsEntity}
     */
    public void processTenoTipHistory(ArrayList<TenoTipsEntity> tenoTips) {

        // Validate the message content before proceed
        if (tenoTips != null && tenoTips.size() != 0) {

            // History tips are stored as already read (1), and no notification is generated for
            // them.
            for (TenoTipsEntity tip : tenoTips) {
                tip.message.readStatus = 1;
            }

            TenoTipsRepository.tenoTipsRepository
                    .insertTenoTips(tenoTips)
                    .subscribeOn(Schedulers.io())
                    .subscribe((ids) -> {
                        // Update the messages if only it has been saved successfully
                        if (ids.size() > 0) {
                            try {
                                Collections.sort(tenoTips);
                                updateLatestMessageTimeToDatabase(tenoTips.get(0));
                                EventBus.getDefault().post(tenoTips);
                            } catch (Exception e) {
                                ErrorReportProvider.logError(e);
                            }
                        }
                    }, throwable -> {
                        // Duplicates are ignored, other errors are logged
                        if (!(throwable instanceof SQLiteConstraintException)) {
                            ErrorReportProvider.logError(throwable, new HashMap<>());
                        }
                        System.out.println(tenoTips);
                    });
        }
    }
}
