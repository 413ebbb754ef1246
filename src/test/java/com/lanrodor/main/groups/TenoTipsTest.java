package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tools.dev.FirebaseConfigManager;
import com.lanrodor.xmpp.fragment.TenoTipsRepository;
import com.lanrodor.xmpp.interactor.TenoTipsInteractor;
import com.pelvovik.teno.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * The tips feed: the school's system group opens the tips screen (Remote Config xmpp_for_teno_tips on), which fetches
 * the node's tips from the server and shows those of the user's audience (school 101 may send messages: PRIME).
 */
@RunWith(RobolectricTestRunner.class)
public class TenoTipsTest {

    private static File settings;

    @BeforeClass
    public static void remoteConfigFile() throws Exception {
        settings = AppRunner.remoteConfig("");
    }

    /**
     * Remote Config turns the tips feed on or off: the value the service would serve, fetched and activated as the
     * app does at its start (the test's application has started before the test writes the value).
     */
    private static void tipsFeed(boolean on) throws Exception {
        Files.writeString(settings.toPath(), "xmpp_for_teno_tips=" + on + "\n");
        FirebaseConfigManager.getInstance().fetchConfig();
        AppRunner.settle();
    }

    /** The school's system group (type 6) with the parent in it, once per server. */
    private static void systemGroup() {
        if (AppRunner.server().store.first("chatGroups", "groupId", "506") != null) return;
        JsonObject group = new JsonObject();
        group.addProperty("groupId", 506);
        group.addProperty("schoolId", 101);
        group.addProperty("groupName", "Teno Tips");
        group.addProperty("groupTypeId", 6);
        group.addProperty("createdBy", 204);
        group.addProperty("ownerList", "[204]");
        long now = System.currentTimeMillis();
        group.addProperty("createdTime", now);
        group.addProperty("modifiedTime", now);
        group.addProperty("isDeleted", false);
        group.addProperty("isPinProtected", false);
        group.addProperty("groupPin", "");
        group.addProperty("nodeId", "node-506");
        AppRunner.server().store.add("chatGroups", group);
        JsonObject sub = new JsonObject();
        sub.addProperty("userId", "201");
        sub.addProperty("groupId", 506);
        AppRunner.server().store.add("groupSubscriptions", sub);
    }

    private static MainActivity parentOpensTheSystemGroup() {
        MainActivity activity = ChatScreens.groupList("parent");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Teno Tips"), 3000);
        ChatScreens.tapRow(activity, "Teno Tips");
        return activity;
    }

    private static void tip(String id, String audience, String text, int minutesAgo) {
        JsonObject tip = new JsonObject();
        tip.addProperty("tipId", id);
        tip.addProperty("sessionId", "session-" + id);
        tip.addProperty("sender", "tips@teno");
        tip.addProperty("audience", audience);
        tip.addProperty("createDate", LocalDateTime.now(ZoneOffset.UTC).minusMinutes(minutesAgo)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
        JsonObject message = new JsonObject();
        message.addProperty("messageText", text);
        message.addProperty("messageType", "TEXT");
        tip.add("message", message);
        JsonObject node = new JsonObject();
        node.addProperty("nodeId", "node-506");
        node.addProperty("groupId", "506");
        node.addProperty("schoolId", "101");
        tip.add("node", node);
        AppRunner.server().store.add("tenoTips", tip);
    }

    @Test
    public void parentReadsTheTipsOfItsAudience() throws Exception {
        // Three tips the tips service posted on the system group's node; none is stored yet, so all arrive together.
        tipsFeed(true);
        systemGroup();
        tip("t1", "PRIME", "Read with your child for 15 minutes a day", 10);
        tip("t2", "NON_PRIME", "Upgrade to Prime for daily tips", 5);
        tip("t3", "PRIME", "Ask your child what they learnt today", 2);

        MainActivity activity = parentOpensTheSystemGroup();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Ask your child what they learnt today"), 5000);

        assertEquals(R.id.tenoTipsFragmentXMPP, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(AppRunner.visibleTexts(activity).contains("Read with your child for 15 minutes a day"));
        assertTrue(AppRunner.visibleTexts(activity).contains("Ask your child what they learnt today"));
        java.util.List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Today") || texts.contains("Yesterday"));   // the day's date header
        assertFalse(AppRunner.visibleTexts(activity).contains("Pay"));
        assertFalse(AppRunner.visibleTexts(activity).contains("Upgrade to Prime for daily tips"));
        assertTrue(AppRunner.server().requests().stream().anyMatch(r -> r.startsWith("GET /xmpp/conversation")));
    }

    @Test
    public void theNodeSyncStoresTheGlobalNodesTipsAfterTheSystemGroups() throws Exception {
        // The system group and the role's global node are both known, so the sync fetches two nodes in turn.
        tipsFeed(true);
        systemGroup();
        ChatScreens.groupList("parent");
        AppRunner.waitFor(() -> UserManager.getInstance().getGlobalNode() != null, 3000);
        AppRunner.settle();
        tip("g1", "ALL", "Sleep early before the exams", 1);
        AppRunner.server().store.first("tenoTips", "tipId", "g1").getAsJsonObject("node")
                .addProperty("nodeId", UserManager.getInstance().getGlobalNode());

        TenoTipsInteractor.syncTenoTips();

        assertTrue(AppRunner.waitFor(() -> TenoTipsRepository.tenoTipsRepository.fetchAllTenoTips()
                .subscribeOn(Schedulers.io()).blockingGet().stream().anyMatch(t -> "g1".equals(t.tenoTipId)), 3000));
    }

    @Test
    public void withTheTipsFeedOffTheSystemGroupOpensAsABroadcast() throws Exception {
        tipsFeed(false);
        systemGroup();
        MainActivity activity = parentOpensTheSystemGroup();

        assertEquals(R.id.chatWindowFragment, AppRunner.nav(activity).getCurrentDestination().getId());
    }
}
