/*
 * Stand-in for the RongCloud IM kit entry point (io.rong.imkit.RongIM): init, connect with the
 * token from login, disconnect, the user and group info providers the app registers, and a
 * conversation store kept in memory that the conversation fragments read and write.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /**
     * Kept as registered; this stand-in reports no clicks to it.
     */
    public interface ConversationBehaviorListener {
    }

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError();
    }

    /**
     * A token "rc-<userId>" connects as that user; any other non-empty token is taken as the user id.
     */
    private static final String TOKEN_PREFIX = "rc-";

    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static String currentUserId;
    /**
     * Keyed by "type/targetId"; the conversation with the latest message is last.
     */
    private static final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

    /**
     * Nothing to set up: there is no server, the store lives in memory.
     */
    public static void init(Context context) {
    }

    /**
     * Connects as the user named by the token. A null or empty token fails and leaves no user
     * connected. The callback may be null; it is called before this returns.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (null == token || token.length() == 0) {
            currentUserId = null;
            if (null != callback) {
                callback.onError();
            }
            return;
        }
        currentUserId = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
        if (null != callback) {
            callback.onSuccess(currentUserId);
        }
    }

    public static void disconnect() {
        currentUserId = null;
    }

    /**
     * The connected user's id, null when not connected.
     */
    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    /**
     * Asks the registered provider each time; null when there is none or it does not know the user yet.
     */
    public static UserInfo getUserInfo(String userId) {
        return null == userInfoProvider ? null : userInfoProvider.getUserInfo(userId);
    }

    /**
     * The group's name, or for a private conversation the other user's name, through the
     * registered providers; null while unknown.
     */
    public static String getConversationTitle(Conversation.ConversationType type, String targetId) {
        if (Conversation.ConversationType.GROUP == type) {
            Group group = null == groupInfoProvider ? null : groupInfoProvider.getGroupInfo(targetId);
            return null == group ? null : group.getName();
        } else if (Conversation.ConversationType.PRIVATE == type) {
            UserInfo user = getUserInfo(targetId);
            return null == user ? null : user.getName();
        }
        return null;
    }

    /**
     * The stored conversation, or null when nothing was sent in it yet.
     */
    public static Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(type + "/" + targetId);
    }

    /**
     * The stored conversations, the one with the latest message first.
     */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(conversations.values());
        Collections.reverse(list);
        return list;
    }

    /**
     * Appends the text as a message from the connected user. Returns false when not connected.
     */
    public static boolean sendTextMessage(Conversation.ConversationType type, String targetId, String text) {
        if (null == currentUserId) {
            return false;
        }
        String key = type + "/" + targetId;
        Conversation conversation = conversations.remove(key);
        if (null == conversation) {
            conversation = new Conversation(type, targetId);
        }
        conversation.getMessages().add(new Conversation.TextMessage(currentUserId, text));
        conversations.put(key, conversation);
        return true;
    }
}
