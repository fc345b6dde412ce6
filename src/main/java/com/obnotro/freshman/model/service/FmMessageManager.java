/*
 * Requests the current account's recent messages and sends a vote, each through postRequest with
 * an anonymous receiver. That receiver's parse turns the response JSON into the result, and its
 * receiveResult hands success, code, message and result to the caller's receiver. Recent messages
 * are built one per entry of the "messages" array. Each entry also writes its poster URL onto the
 * FmActivity that FmActivityManager.reloadActivity returns for its id.
 */
package com.obnotro.freshman.model.service;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmMessageManager extends FmBaseManager {
    public static void loadRecentMessagesAsync(final FmResultReceiver<List<FmMessage>> receiver) {
        // setAccount calls getMe on the account, so a logged-in account is required before calling
        // this.
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount());
        postRequest(FmRequestFactory.recentMessage(), params, new FmResultReceiverWithParser<List<FmMessage>>() {
            @Override
            public List<FmMessage> parse(JSONObject obj) throws Exception {
                List<FmMessage> messageList = new ArrayList<>();
                // Any missing key or unparseable value in any entry throws out of parse, so the
                // list is built all-or-nothing.
                JSONArray messageListJson = obj.getJSONArray("messages");
                for (int i = 0; i < messageListJson.length(); i++) {
                    JSONObject messageJson = messageListJson.getJSONObject(i);

                    FmMessage message = new FmMessage();
                    // The activity id comes from the entry's "id" field, sent as a string;
                    // non-numeric text throws NumberFormatException.
                    message.setActivityId(Integer.parseInt(messageJson.getString("id")));
                    message.setMessage(messageJson.getString("message"));

                    FmActivity activity = FmActivityManager.reloadActivity(message.getActivityId());
                    activity.setImageUrl(messageJson.getString("posterUrl"));

                    // The sender is a new FmUser per message with no id, built from inline fields
                    // rather than through FmUserManager.reloadUser, so it is not in the user
                    // cache.
                    FmUser fakeUser = new FmUser();
                    fakeUser.setSex(messageJson.getString("sex"));
                    fakeUser.setImageUrl(messageJson.getString("portrait"));
                    fakeUser.setName(messageJson.getString("userName"));

                    // Locale.US fixes how the digits and fields are parsed; the time is read in
                    // the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date sendTime = format.parse(messageJson.getString("sendTime"));
                    message.setSendDate(sendTime);

                    message.setSender(fakeUser);
                    messageList.add(message);
                }
                return messageList;
            }

            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmMessage> result) {
                // A null receiver is allowed; the parsed result is then dropped.
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, result);
                }
            }
        });
    }

    public static void voteMessageAsync(int messageGroupId, final FmResultReceiver<Boolean> receiver) {
        // The group id is sent under the commentId key, not messageGroupId.
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setCommentId(messageGroupId);
        postRequest(FmRequestFactory.voteMessageUrl(), params, new FmResultReceiverWithParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject obj) throws Exception {
                // The body is ignored; once parse is reached it always yields true, and the
                // outcome is carried by success and code.
                return true;
            }

            @Override
            public void receiveResult(Boolean success, int code, String message, Boolean result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, result);
                }
            }
        });
    }
}
