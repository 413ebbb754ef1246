/*
 * Single access point for stored tips and for fetching tips missed while offline. One instance is
 * created when the class loads, using TenoContext's context, and is shared through the static
 * field. Most methods return RxJava Singles from the Room DAO, and callers choose their
 * schedulers; markTenoTipAsRead and syncTenoTips start their own work off the main thread. The
 * audience field is set once in the constructor, so methods that use it keep the value from
 * creation time, while methods with an audience parameter use the caller's value.
 */
package com.lanrodor.xmpp.fragment;

import android.content.Context;

import androidx.room.EmptyResultSetException;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoDatabase;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.xmpp.TenoTipsAudience;
import com.lanrodor.xmpp.interactor.TenoTipsInteractor;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TenoTipsRepository {

    private final Context context;
    private final TenoDatabase tenoDatabase;
    /**
     * PRIME when the user may send messages, otherwise NON_PRIME; it is not updated after
     * construction.
     */
    String audience = null;

    /**
     * Built eagerly, so TenoContext.getInstance must be ready the first time this class is
     * touched.
     */
    public static TenoTipsRepository tenoTipsRepository = new TenoTipsRepository(TenoContext.getInstance());


    private TenoTipsRepository(Context context) {
        this.context = context;
        tenoDatabase = TenoDatabase.Companion.getDatabase(context);
        if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
            audience = "PRIME";
        } else {
            audience = "NON_PRIME";
        }
    }

    public void syncTenoTips() {
        // Runs the lookup as an IMMEDIATE-priority background task, so the database reads in
        // getMissedTenoTips stay off the caller's thread.
        DefaultExecutorSupplier.getInstance().runLightWeightTaskInBackground(new PriorityRunnable(TaskPriority.IMMEDIATE) {
            @Override
            public void run() {
                TenoTipsRepository.this.getMissedTenoTips();
            }
        });
    }

    public void getMissedTenoTips() {
        try {
            JSONObject jsonObject = GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());
            // Collects at most two nodes, the system group's nodeId and the user's global node; if
            // neither exists, the list is empty and nothing is requested.
            ArrayList<String> nodeIds = new ArrayList<>();

            if (jsonObject != null) {
                if (jsonObject.has("nodeId")) {
                    nodeIds.add(jsonObject.getString("nodeId"));
                }
            }

            String global = UserManager.getInstance().getGlobalNode();
            if (global != null) {
                nodeIds.add(global);
            }
            getMissedTenoTips(nodeIds);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void getMissedTenoTips(ArrayList<String> nodeIds) {
        try {
            for (String nodeId : nodeIds) {
                // Each node is handled on its own; the latest stored message time for that node is
                // passed to the missed-tip request.
                getLatestMessageDateTime(nodeId).subscribe(latestDateTime -> {
                    TenoTipsInteractor.getMissedTenoTips(nodeId, latestDateTime);
                }, throwable -> {
                    // A Room Single fails with EmptyResultSetException when its query returns no
                    // row, meaning no tip is stored for this node yet; the request is then made
                    // with a null time. Any other error is reported.
                    if (throwable instanceof EmptyResultSetException) {
                        TenoTipsInteractor.getMissedTenoTips(nodeId, null);
                    } else {
                        ErrorReportProvider.logError(throwable, new HashMap<String, String>());
                    }
                    System.out.print(throwable);
                });
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void markTenoTipAsRead() {
        // Changes read status 0 to 1 on the io scheduler; the updated-row count is ignored.
        updateTenoTipReadStatus(0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public Single<List<TenoTipsEntity>> getLocalTenoTips() {
        return fetchAllTenoTips();
    }

    public Single<List<TenoTipsEntity>> fetchDatesBasedOnAudience(String audience) {
        // Each audience-based query passes the given audience together with "ALL" and
        // TenoTipsAudience.DEFAULT.
        return tenoDatabase.getTenoTipDao().fetchDatesBasedOnAudience(audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<List<TenoTipsEntity>> getLocalTenoTipsBasedOnAudience(String audience) {
        return tenoDatabase.getTenoTipDao().fetchAllTenoTipsBasedOnAudience(audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<List<TenoTipsEntity>> fetchAllTenoTips() {
        return tenoDatabase.getTenoTipDao().fetchAllTenoTips();
    }

    public Single<TenoTipsEntity> getLatestTenoTipBasedOnAudience(String audience) {
        return tenoDatabase.getTenoTipDao().getLatestTenoTipBasedOnAudience(audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<TenoTipsEntity> getLatestTenoTip(String audience) {
        return tenoDatabase.getTenoTipDao().getLatestTenoTip(audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<List<Long>> insertTenoTips(List<TenoTipsEntity> tenoTipEntitys) {
        return tenoDatabase.getTenoTipDao().insertTenoTips(tenoTipEntitys);
    }

    public Single<Long> insertTenoTip(TenoTipsEntity tenoTipEntity) {
        return tenoDatabase.getTenoTipDao().insertTenoTip(tenoTipEntity);
    }

    /**
     * Returns a plain list, so the query runs on the caller's thread.
     */
    public List<TenoTipsEntity> getUnreadChatMessagesForNotification(String audience) {
        return tenoDatabase.getTenoTipDao().getUnreadChatMessagesForNotification(audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<Integer> updateTenoTipReadStatus(Integer from, Integer to) {
        return tenoDatabase.getTenoTipDao().updateTenoTipReadStatus(from, to);
    }

    /**
     * Unlike the Single-returning methods, this returns an int and runs on the caller's thread.
     */
    public int updateTenoTipDeliveredStatus(Integer from, Integer to) {
        return tenoDatabase.getTenoTipDao().updateTenoTipDeliveredStatus(from, to);
    }

    public Single<String> getLatestMessageDateTime(String strNodeId) {
        // Uses the audience field fixed at construction, not a value supplied by the caller.
        return tenoDatabase.getTenoTipDao().getLatestMessageDateTime(strNodeId, audience, "ALL", TenoTipsAudience.DEFAULT);
    }

    public Single<Integer> getUnreadTipsCountBasedOnAudience() {
        // The final 0 is the read status that markTenoTipAsRead changes to 1, so the count covers
        // tips not yet marked read.
        return tenoDatabase.getTenoTipDao().getUnreadTipsCount(audience, "ALL", TenoTipsAudience.DEFAULT, 0);
    }
}
