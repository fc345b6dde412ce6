package com.obnotro.freshman.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.activity.message.ActivityConversationActivity;
import com.obnotro.freshman.activity.message.ConversationActivity;
import com.obnotro.freshman.activity.message.ConversationListActivity;
import com.obnotro.freshman.activity.message.SubConversationListActivity;
import com.obnotro.freshman.model.service.FmAccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageJobsTest extends FmTestBase {

    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.common_navigation_bar_title)).getText().toString();
    }

    /** Taps the entry of the popup menu shown last. */
    private static void pickPopupItem(String title) {
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void activityGroupChat_sentMessageShowsUnderNickname_menuOpensDetailAndMembers_rongLinksOpenLists() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        ActivityDetailActivity detail = start(ActivityDetailActivity.class,
                ActivityDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1));
        click(root(detail), "参与讨论");
        ActivityConversationActivity chat = start(ActivityConversationActivity.class, nextStarted(detail));
        assertEquals("编程马拉松", title(chat));

        find(root(chat).findViewById(R.id.conversationlist), EditText.class).setText("大家好");
        click(root(chat), "发送");
        assertTrue(texts(root(chat)).contains("小明: 大家好"));

        chat.findViewById(R.id.common_navigation_bar_right_click_area).performClick();
        pickPopupItem(chat.getString(R.string.menu_activity_detail));
        assertEquals(ActivityDetailActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        chat.findViewById(R.id.common_navigation_bar_right_click_area).performClick();
        pickPopupItem(chat.getString(R.string.menu_activity_member));
        JoinerListActivity members = start(JoinerListActivity.class, nextStarted(chat));
        assertTrue(texts(root(members)).containsAll(java.util.Arrays.asList("小明", "小红", "小刚")));

        // RongCloud opens the conversation list by its link; a row opens the chat by its own link.
        ConversationListActivity list = start(ConversationListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.obnotro.freshman/conversationlist")));
        click(root(list), "编程马拉松\n大家好");
        Intent link = nextStarted(list);
        assertEquals(ConversationActivity.class.getName(),
                list.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity conversation = start(ConversationActivity.class, link);
        assertEquals("编程马拉松", title(conversation));
        assertTrue(texts(root(conversation)).contains("小明: 大家好"));

        SubConversationListActivity sub = start(SubConversationListActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://cn.obnotro.freshman/subconversationlist?type=group&targetId=1")));
        assertEquals("会话", title(sub));
    }
}
