/*
 * Stand-in for the RongCloud IM kit's conversation list (io.rong.imkit.fragment.ConversationListFragment):
 * lists the conversations stored by RongIM, each row opening its rong:// conversation link.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ConversationListFragment extends Fragment {
    private LinearLayout conversationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scrollView = new ScrollView(context);
        conversationList = new LinearLayout(context);
        conversationList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(conversationList);
        return scrollView;
    }

    /**
     * In this stub, the list is rebuilt only when the fragment resumes, and each row shows just
     * the title and the last message's text. The RongCloud kit's list, by contrast, updates as
     * messages arrive and also shows portraits, times and unread counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Context context = getActivity();
        conversationList.removeAllViews();
        List<Conversation> conversations = RongIM.getConversationList();
        if (conversations.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setPadding(16, 16, 16, 16);
            empty.setText("暂无会话");
            conversationList.addView(empty);
        }
        for (Conversation conversation : conversations) {
            String title = RongIM.getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
            if (null == title) {
                title = conversation.getTargetId();
            }
            List<Conversation.TextMessage> messages = conversation.getMessages();
            final Uri link = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                    .appendPath("conversation").appendPath(conversation.getConversationType().getName())
                    .appendQueryParameter("targetId", conversation.getTargetId())
                    .appendQueryParameter("title", title).build();

            TextView row = new TextView(context);
            row.setPadding(16, 16, 16, 16);
            row.setText(title + "\n" + messages.get(messages.size() - 1).getContent());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                    intent.setPackage(context.getPackageName());
                    startActivity(intent);
                }
            });
            conversationList.addView(row);
        }
    }
}
