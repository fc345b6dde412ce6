/*
 * Stand-in for the RongCloud IM model class Conversation: its ConversationType, and one stored
 * conversation (type, target id and its text messages) of the in-memory store kept by RongIM.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group");

        private String name;

        ConversationType(String name) {
            this.name = name;
        }

        /**
         * The lower case name used as the last path segment of a conversation URI.
         */
        public String getName() {
            return name;
        }
    }

    /**
     * One text message: who sent it and what it says.
     */
    public static class TextMessage {
        private String senderUserId;
        private String content;

        public TextMessage(String senderUserId, String content) {
            this.senderUserId = senderUserId;
            this.content = content;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getContent() {
            return content;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private List<TextMessage> messages = new ArrayList<TextMessage>();

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<TextMessage> getMessages() {
        return messages;
    }
}
