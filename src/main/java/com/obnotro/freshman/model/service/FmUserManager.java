/*
 * Keeps one FmUser instance per user id in a static cache and fills it from the server.
 * loadUserById posts a lookup for another user; its parse writes the name and image URL onto the
 * instance from reloadUser. Every holder of that object sees the update, and the outcome is then
 * forwarded to the caller's receiver.
 */
package com.obnotro.freshman.model.service;

import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FmUserManager extends FmBaseManager {
    /**
     * Private and touched only by reloadUser, which only adds, so entries are never removed.
     */
    private static Map<Integer, FmUser> sUserCache = new HashMap<>();

    public static void loadUserById(final int userId, final FmResultReceiver<FmUser> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        // With no current account nothing is sent and the receiver is never called.
        if (account != null) {
            FmParams params = new FmParams().setAccount(account).setOtherUserId(userId);
            postRequest(FmRequestFactory.userById(), params, new FmResultReceiverWithParser<FmUser>() {
                @Override
                public FmUser parse(JSONObject obj) throws Exception {
                    FmUser user = reloadUser(userId);
                    // The name is set before the image URL is read, so a missing headImgUrl throws
                    // after the cached user's name has already changed.
                    user.setName(obj.getString("nickname"));
                    user.setImageUrl(obj.getString("headImgUrl"));
                    return user;
                }

                @Override
                public void receiveResult(Boolean success, int code, String message, FmUser result) {
                    if (receiver != null) {
                        receiver.receiveResult(success, code, message, result);
                    }
                }
            });
        }
    }

    public static FmUser reloadUser(int userId) {
        FmUser user;
        // The first call for an id creates and caches a user carrying only that id; later calls
        // return the same object.
        if (sUserCache.containsKey(userId)) {
            user = sUserCache.get(userId);
        } else {
            user = new FmUser();
            user.setId(userId);
            sUserCache.put(userId, user);
        }
        return user;
    }
}
