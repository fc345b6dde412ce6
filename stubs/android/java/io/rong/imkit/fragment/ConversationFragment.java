/*
 * Stand-in for the RongCloud IM kit's conversation screen (io.rong.imkit.fragment.ConversationFragment):
 * shows the messages of the conversation its URI names, with the sender names and the group name
 * from the providers the app registered, and sends the text typed into it.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment {
    /**
     * Names the providers do not know yet are asked for again this many times, a second apart.
     */
    private static final int MAX_NAME_RETRIES = 3;

    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private int nameRetries;

    private TextView titleView;
    private ScrollView scrollView;
    private LinearLayout messageList;
    private EditText messageInput;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Picks the conversation: rong://<package>/conversation/<type>?targetId=<id>.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        type = null;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        targetId = uri.getQueryParameter("targetId");
        nameRetries = 0;
        if (null != messageList) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setPadding(16, 8, 16, 8);
        root.addView(titleView);

        scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        messageInput = new EditText(context);
        inputBar.addView(messageInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);

        // Without setUri the hosting activity's data URI names the conversation.
        Uri data = null != uri ? uri : getActivity().getIntent().getData();
        if (null != data) {
            setUri(data);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != uri) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messageList.removeCallbacks(refreshTask);
        messageList = null;
    }

    private void send() {
        String text = messageInput.getText().toString();
        if (null == uri || text.trim().length() == 0) {
            return;
        }
        if (RongIM.sendTextMessage(type, targetId, text)) {
            messageInput.setText("");
            nameRetries = 0;
            refresh();
        } else {
            Toast.makeText(getActivity(), "消息发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In this stub, messages appear only when this rebuild runs: on setUri, on onResume, after a
     * successful send, and in up to MAX_NAME_RETRIES delayed reruns while a name is missing. The
     * RongCloud kit's conversation screen, by contrast, shows incoming messages as they arrive.
     */
    private void refresh() {
        messageList.removeCallbacks(refreshTask);
        boolean unresolved = false;

        String title = RongIM.getConversationTitle(type, targetId);
        if (null == title) {
            title = targetId;
            unresolved = true;
        }
        titleView.setText(title);

        messageList.removeAllViews();
        Conversation conversation = RongIM.getConversation(type, targetId);
        if (null != conversation) {
            for (Conversation.TextMessage message : conversation.getMessages()) {
                UserInfo sender = RongIM.getUserInfo(message.getSenderUserId());
                String name = null == sender ? null : sender.getName();
                if (null == name) {
                    name = message.getSenderUserId();
                    unresolved = true;
                }
                TextView row = new TextView(messageList.getContext());
                row.setPadding(16, 8, 16, 8);
                row.setText(name + ": " + message.getContent());
                messageList.addView(row);
            }
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        if (unresolved && nameRetries < MAX_NAME_RETRIES) {
            nameRetries++;
            messageList.postDelayed(refreshTask, 1000);
        }
    }
}
