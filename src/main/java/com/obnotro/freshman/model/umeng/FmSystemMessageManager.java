/*
 * Keeps received messages on the device as a SharedPreferences string set, one JSON string per
 * message, and rebuilds FmSystemMessage objects from it on each load. Writes either add one entry
 * (addMessage) or replace the whole set (setMessages, which deleteMessage and clearMessage build
 * on), and each one commits synchronously. Because storage is a set, two messages whose JSON is
 * identical are kept only once.
 */
package com.obnotro.freshman.model.umeng;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnotro.freshman.context.FmApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmSystemMessageManager {

    private static final String SystemMessageKey = "com.obnotro.freshman.system_message";
    private static final String UMengMessageSetKey = "umeng_message";



    public static List<FmSystemMessage> loadLocal()
    {
        List<FmSystemMessage> messageList = new ArrayList<>();
        // This is null when nothing has been stored yet, which yields an empty list.
        Set<String> messageSet = FmApplication.getFmContext().getSharedPreferences(SystemMessageKey, Context.MODE_PRIVATE).getStringSet(UMengMessageSetKey, null);
        if (messageSet != null) {

            for (String messageJson: messageSet) {
                // Entries that fail to parse are skipped rather than failing the load. List order
                // follows the set's iteration order, not insertion order.
                FmSystemMessage message = FmSystemMessage.parseJson(messageJson);
                if (message != null) {
                    messageList.add(message);
                }
            }


        }

        return messageList;
    }


    /**
     * The three known types are always present as keys, holding empty lists when they have no
     * messages, so callers can fetch them without null checks. Any other type gets its own key
     * when first seen.
     */
    public static Map<Integer, List<FmSystemMessage>> loadLocalGrouped()
    {
        Map<Integer, List<FmSystemMessage>> messageMap = new HashMap<>();
        messageMap.put(FmSystemMessage.Type_Association_Notification, new ArrayList<FmSystemMessage>());
        messageMap.put(FmSystemMessage.Type_Association_Joined, new ArrayList<FmSystemMessage>());
        messageMap.put(FmSystemMessage.Type_System, new ArrayList<FmSystemMessage>());
        List<FmSystemMessage> allMessages = loadLocal();

        for (FmSystemMessage message: allMessages) {
            if (message != null) {
                List<FmSystemMessage> messageList = null;
                if (messageMap.containsKey(message.getType())) {
                    messageList = messageMap.get(message.getType());
                } else {
                    messageList = new ArrayList<FmSystemMessage>();
                    messageMap.put(message.getType(), messageList);
                }
                messageList.add(message);
            }

        }

        return messageMap;
    }

    public static void addMessage(FmSystemMessage message)
    {
        SharedPreferences sp =FmApplication.getFmContext().getSharedPreferences(SystemMessageKey, Context.MODE_PRIVATE);
        Set<String> messageSet =sp.getStringSet(UMengMessageSetKey, new HashSet<String>());
        // The set returned by getStringSet must not be modified, so edits go into a copy that
        // replaces it.
        Set<String> editSet = new HashSet<>(messageSet);
        editSet.add(message.toJson());
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(UMengMessageSetKey, editSet);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }


    /**
     * Removes every stored message with this id, not just the first. An unknown id rewrites the
     * set unchanged, and unparseable entries are dropped too, since only what loadLocal parsed is
     * written back.
     */
    public static void deleteMessage(int messageId)
    {
        List<FmSystemMessage> messageList = loadLocal();

        List<FmSystemMessage> edited = new ArrayList<>();
        for (FmSystemMessage m: messageList) {
            if (m.getId() != messageId) {
                edited.add(m);
            }
        }

        setMessages(edited);
    }


    /**
     * Replaces the whole stored set with these messages; an empty list stores an empty set.
     */
    public static void setMessages(List<FmSystemMessage> messageList)
    {
        SharedPreferences sp =FmApplication.getFmContext().getSharedPreferences(SystemMessageKey, Context.MODE_PRIVATE);

        Set<String> editSet = new HashSet<>();
        for (FmSystemMessage m: messageList) {
            editSet.add(m.toJson());
        }


        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(UMengMessageSetKey, editSet);
        editor.commit();
    }

    public static void clearMessage()
    {
        setMessages(new ArrayList<FmSystemMessage>());
    }
}
