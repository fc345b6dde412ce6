/*
 * Drives the app's messaging screens and push handling under Robolectric: tests log in where
 * needed, start each activity with the intent the previous screen emitted, click views by their
 * text and check what the next screen shows or what was stored. Pushes enter through tapPush,
 * which calls the notification click handler the app registered on PushAgent; that is the path by
 * which system messages reach FmSystemMessageManager's local store, which the messages tab and the
 * storage test then read.
 */
package com.obnotro.freshman.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.club.ClubDetailActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.activity.message.ActivityConversationActivity;
import com.obnotro.freshman.activity.message.ConversationActivity;
import com.obnotro.freshman.activity.message.ConversationListActivity;
import com.obnotro.freshman.activity.message.SubConversationListActivity;
import com.obnotro.freshman.activity.message.SystemMessageListActivity;
import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.umeng.FmSystemMessage;
import com.obnotro.freshman.model.umeng.FmSystemMessageManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MessageJobsTest extends FmTestBase {

    /**
     * The decor view is the top of the window, so text searches from it cover the whole activity.
     */
    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Reads the common navigation bar title, which the conversation and list screens share.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.common_navigation_bar_title)).getText().toString();
    }

    /** Taps the entry of the popup menu shown last. */
    private static void pickPopupItem(String title) {
        // Uses the popup Robolectric recorded last, so the menu must be opened right before each
        // call.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                // A null view is passed because only the position and id reach the item listener;
                // idle() then runs posted work so the started activity is recorded before
                // returning.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Fails the test instead of continuing when no entry matches the title.
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void activityGroupChat_sentMessageShowsUnderNickname_menuOpensDetailAndMembers_rongLinksOpenLists() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        // 小刚, so far seen only as a member of his club (portrait, no name), is loaded for the chat.
        start(ClubDetailActivity.class, new Intent().putExtra("ClubId", 3));
        FmApplication.setActivity(FmActivityManager.reloadActivity(1));
        // Before idle() runs the pending load the provider has nothing for user 3; after it the
        // name is known.
        assertNull(RongIM.getUserInfo("3"));
        idle();
        assertEquals("小刚", RongIM.getUserInfo("3").getName());

        ActivityDetailActivity detail = start(ActivityDetailActivity.class,
                ActivityDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1));
        click(root(detail), "参与讨论");
        // The click only records the intent, so the chat is started by hand from nextStarted.
        ActivityConversationActivity chat = start(ActivityConversationActivity.class, nextStarted(detail));
        assertEquals("编程马拉松", title(chat));

        // The first EditText under the conversationlist view is the message input.
        find(root(chat).findViewById(R.id.conversationlist), EditText.class).setText("大家好");
        click(root(chat), "发送");
        // A sent message shows as "nickname: text", here the logged-in user's nickname 小明.
        assertTrue(texts(root(chat)).contains("小明: 大家好"));

        // The menu is opened again before each pick so pickPopupItem reads a fresh popup.
        chat.findViewById(R.id.common_navigation_bar_right_click_area).performClick();
        pickPopupItem(chat.getString(R.string.menu_activity_detail));
        assertEquals(ActivityDetailActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        chat.findViewById(R.id.common_navigation_bar_right_click_area).performClick();
        pickPopupItem(chat.getString(R.string.menu_activity_member));
        JoinerListActivity members = start(JoinerListActivity.class, nextStarted(chat));
        assertTrue(texts(root(members)).containsAll(Arrays.asList("小明", "小红", "小刚")));

        // RongCloud opens the conversation list by its link; a row opens the chat by its own link.
        ConversationListActivity list = start(ConversationListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.obnotro.freshman/conversationlist")));
        // A conversation row's text is its title and last message joined by a newline.
        click(root(list), "编程马拉松\n大家好");
        Intent link = nextStarted(list);
        // Resolving the implicit link checks that the manifest routes it to ConversationActivity.
        assertEquals(ConversationActivity.class.getName(),
                list.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity conversation = start(ConversationActivity.class, link);
        assertEquals("编程马拉松", title(conversation));
        assertTrue(texts(root(conversation)).contains("小明: 大家好"));

        // The sub list is reached by a link whose query carries the conversation type and target
        // id.
        SubConversationListActivity sub = start(SubConversationListActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://cn.obnotro.freshman/subconversationlist?type=group&targetId=1")));
        assertEquals("会话", title(sub));
    }

    /** A push whose notification the user taps, as Umeng hands it to the registered handler. */
    private static void tapPush(String data) throws Exception {
        // The push body goes under extra key "data"; a null argument leaves extra empty, modelling
        // a push without data.
        JSONObject extra = new JSONObject();
        if (data != null) {
            extra.put("data", data);
        }
        // The app's own registered handler decides what a tapped push stores.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .launchApp(RuntimeEnvironment.getApplication(), new UMessage(new JSONObject().put("extra", extra)));
    }

    @Test
    public void messagesTab_recentActivityMessageOpensActivity_systemMessagesByTypeWithDelete_pushClickStored() throws Exception {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        // Stored before MainActivity starts so the type 1 group on the messages tab already holds
        // this notice.
        tapPush("{\"type\":1,\"message\":\"程序设计协会发布了新公告\",\"associationId\":1}");
        MainActivity main = start(MainActivity.class, null);
        // Robolectric's TabHost puts the tab indicators outside the TabWidget, so no click reaches them.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
        idle();

        View tab = main.findViewById(R.id.recent_activity_message_container);
        // The recent activity row opens the activity detail for activity 1.
        click(tab, "小刚 : 好的");
        assertTrue(texts(tab).contains("编程马拉松"));
        assertEquals(1, nextStarted(main).getIntExtra("ActivityId", 0));

        View groups = main.findViewById(R.id.system_message_group_container);
        assertTrue(texts(groups).containsAll(Arrays.asList("系统消息", "社团消息", "社团申请通过")));
        click(groups, "社团消息");
        SystemMessageListActivity list = start(SystemMessageListActivity.class, nextStarted(main));
        click(root(list), "程序设计协会发布了新公告");
        click(root(list), "删除");
        assertFalse(texts(root(list)).contains("程序设计协会发布了新公告"));
        // The deleted notice was the only stored message, so the local store ends empty.
        assertTrue(FmSystemMessageManager.loadLocal().isEmpty());
    }

    @Test
    public void systemMessageStorage_pushesStoredOnlyWhenParsable_groupedByType_deleteById() throws Exception {
        // Of seven pushes only four are stored: the type 1 push lacking associationId, the
        // non-JSON body and the missing body are dropped, while unknown type 7 is kept.
        tapPush("{\"type\":0,\"message\":\"系统维护\"}");
        tapPush("{\"type\":2,\"message\":\"申请通过\",\"associationId\":3}");
        tapPush("{\"type\":2,\"message\":\"又一个通过\",\"associationId\":1}");
        tapPush("{\"type\":7,\"message\":\"新类型\"}");
        tapPush("{\"type\":1,\"message\":\"缺少社团\"}");
        tapPush("not json");
        tapPush(null);

        Map<Integer, List<FmSystemMessage>> grouped = FmSystemMessageManager.loadLocalGrouped();
        // Key 1 is present even though its list is empty, because the dropped type 1 push adds
        // none.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 7)), grouped.keySet());
        assertEquals(Arrays.asList(1, 0, 2, 1), Arrays.asList(grouped.get(0).size(), grouped.get(1).size(),
                grouped.get(2).size(), grouped.get(7).size()));

        FmSystemMessage passed = grouped.get(2).get(0);
        int otherId = grouped.get(2).get(1).getId();
        // An id that matches nothing deletes nothing, so the count stays 4.
        FmSystemMessageManager.deleteMessage(12345);
        assertEquals(4, FmSystemMessageManager.loadLocal().size());
        // Deleting by id removes just that message; the other type 2 message stays and three
        // remain.
        FmSystemMessageManager.deleteMessage(passed.getId());
        List<FmSystemMessage> left = FmSystemMessageManager.loadLocalGrouped().get(2);
        assertEquals(1, left.size());
        assertEquals(otherId, left.get(0).getId());
        assertEquals(3, FmSystemMessageManager.loadLocal().size());
    }
}
