/*
 * Wraps the server calls about activities: listing them, loading one activity's details, members
 * and message groups, creating, joining, leaving, voting on and reporting them, and sending
 * messages. Each public method builds FmParams from the current account and posts them with the
 * inherited postRequest or postMultiPartRequest. It passes a receiver whose parse step turns the
 * JSON reply into model objects before the caller's FmResultReceiver is called. Every activity
 * comes from the static cache through reloadActivity, so all parse paths fill the same instance
 * for a given id. List replies may also carry bare ids, which become id-only entries that
 * loadMoreActivityAsync can later fetch in batches of up to ten.
 */
package com.obnotro.freshman.model.service;

import com.obnotro.freshman.model.IServiceErrorCode;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmActivityManager extends FmBaseManager {

    /**
     * Holds one FmActivity per id for the life of the process. Entries are added only by
     * reloadActivity and are not removed anywhere in this class, so an object already held by a
     * screen keeps receiving the fields written by later replies for the same id.
     */
    private static HashMap<Integer, FmActivity> sActivityCache = new HashMap<>();

    /**
     * Type values the hot and latest loaders send to activityUrl. They share their numbers with
     * SearchTypeCreated and SearchTypeJoined, which go to a different URL.
     */
    private static final int SearchTypeHot = 0;
    private static final int SearchTypeLatest = 1;
    /**
     * Type values callers pass to loadActivityMineAsync, which forwards them unchanged as the
     * request type for the by-user URL.
     */
    public static final int SearchTypeCreated = 0;
    public static final int SearchTypeJoined = 1;

    /**
     * Sends the current account and the caller's search type to the by-user URL. The reply is
     * parsed by LoadActivityHandler, so it can hold both full activities and id-only entries.
     */
    public static void loadActivityMineAsync(int searchType, FmResultReceiver<List<FmActivity>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        FmParams params = new FmParams().setAccount(account).setType(searchType);
        postRequest(FmRequestFactory.activityByUserUrl(), params, new LoadActivityHandler(receiver));
    }

    /**
     * Scopes the request to the signed-in user's university and sends the hot type. With no
     * account, no request is sent and a non-null receiver is answered at once with kUserLogout and
     * an empty list.
     */
    public static void loadActivityHotAsync(FmResultReceiver<List<FmActivity>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            FmParams params = new FmParams().setAccount(account)
                    .setUniversityId(account.getMe().getUniversityId())
                    .setType(SearchTypeHot);
            postRequest(FmRequestFactory.activityUrl(), params, new LoadActivityHandler(receiver));
        } else if (receiver != null) {
            receiver.receiveResult(false, IServiceErrorCode.kUserLogout, "", new ArrayList<FmActivity>());
        }
    }

    /**
     * Differs from loadActivityHotAsync only in the type it sends, SearchTypeLatest. The
     * logged-out path likewise answers kUserLogout with an empty list without sending anything.
     */
    public static void loadActivityLatestAsync(FmResultReceiver<List<FmActivity>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            FmParams params = new FmParams().setAccount(account)
                    .setUniversityId(account.getMe().getUniversityId())
                    .setType(SearchTypeLatest);
            postRequest(FmRequestFactory.activityUrl(), params, new LoadActivityHandler(receiver));
        } else if (receiver != null) {
            receiver.receiveResult(false, IServiceErrorCode.kUserLogout, "", new ArrayList<FmActivity>());
        }
    }

    /**
     * Sends the club id as the request id to the by-club URL. The reply goes through the same list
     * parsing, so it may also contain id-only entries.
     */
    public static void loadActivityByAssociation(int clubId, FmResultReceiver<List<FmActivity>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            FmParams params = new FmParams().setAccount(account).setId(clubId);
            postRequest(FmRequestFactory.activityByClub(), params, new LoadActivityHandler(receiver));
        } else if (receiver != null) {
            receiver.receiveResult(false, IServiceErrorCode.kUserLogout, "", new ArrayList<FmActivity>());
        }
    }

    /**
     * Sends the ids of at most the first ten entries of activityList as the "ids" array. For
     * example, a list of 14 activities sends the ids of positions 0 through 9 only. The reply
     * passes through fromJson, which refreshes those cached instances in place. With no account,
     * nothing is sent and the receiver is not called.
     */
    public static void loadMoreActivityAsync(List<FmActivity> activityList, FmResultReceiver<List<FmActivity>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            int size = activityList.size();
            if (size > 10) size = 10;
            List<String> idStrings = new ArrayList<>();
            for (int i=0; i<size; i++) {
                idStrings.add(activityList.get(i).getId() + "");
            }
            FmParams params = new FmParams().setAccount(account).addParamArray("ids", idStrings);
            postRequest(FmRequestFactory.activityPartialUrl(), params, new LoadActivityHandler(receiver));
        }
    }

    /**
     * Fills the given activity in place from the detail reply, then hands that same object to the
     * receiver. The receiver gets the passed-in activity even on failure, and its fields are then
     * as they were before the call.
     */
    public static void loadActivityDetailAsync(final FmActivity activity, final FmResultReceiver<FmActivity> receiver) {
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setId(activity.getId());
        postRequest(FmRequestFactory.activityDetailUrl(), params, new FmResultReceiverWithParser<FmActivity>() {

            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, FmActivity result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, errorMessage, activity);
                }
            }

            @Override
            public FmActivity parse(JSONObject obj) throws Exception {
                updateActivity(obj, activity);
                return activity;
            }
        });
    }

    /**
     * Replaces the activity's joiner list with the users in the reply's "contracts" array. Each
     * entry's id selects the user object from FmUserManager.reloadUser, which is then given name,
     * image, sex and phone from the reply.
     */
    public static void loadActivityMemberListAsync(final FmActivity activity, final FmResultReceiver<FmActivity> receiver) {
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setId(activity.getId());
        postRequest(FmRequestFactory.userByActivity(), params, new FmResultReceiverWithParser<FmActivity>() {

            @Override
            public FmActivity parse(JSONObject obj) throws Exception {
                JSONArray contractsJson = obj.getJSONArray("contracts");
                List<FmUser> userList = new ArrayList<>();
                if (contractsJson != null) {
                    for (int i=0; i<contractsJson.length(); i++) {
                        JSONObject userJson = contractsJson.getJSONObject(i);
                        // The id arrives as a string and is parsed here. A non-numeric value
                        // throws NumberFormatException out of parse, and the joiner list is left
                        // unchanged.
                        int id = Integer.parseInt(userJson.getString("id"));
                        FmUser user = FmUserManager.reloadUser(id);
                        user.setName(userJson.getString("nickname"));
                        user.setImageUrl(userJson.getString("headImgUrl"));
                        user.setSex(userJson.getString("sex"));
                        user.setPhoneNumber(userJson.getString("phone"));
                        userList.add(user);
                    }
                    activity.setJoinerList(userList);
                }
                return activity;
            }

            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, FmActivity result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, errorMessage, result);
                }
            }
        });
    }

    /**
     * Posts the activity id to the vote URL and passes the caller's receiver straight through. No
     * local field of the activity, such as isVote or hot, is changed here.
     */
    public static void voteActivityAsync(final FmActivity activity, final FmResultReceiver receiver) {
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setId(activity.getId());
        postRequest(FmRequestFactory.voteActivityUrl(), params, receiver);
    }

    /**
     * URL-encodes the reason as UTF-8 before it goes into the params, so a space becomes "+". If
     * encoding throws, no request is sent and the receiver is not called.
     */
    public static void reportActivityAsync(final FmActivity activity, String reason, final FmResultReceiver receiver) {
        try {
            String encodedReason = URLEncoder.encode(reason, "utf-8");
            FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount())
                    .setId(activity.getId()).setReason(encodedReason);
            postRequest(FmRequestFactory.reportActivityUrl(), params, receiver);
        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Encodes the message text in UTF-8 URL form and sends it with the activity id, message group
     * id and target user id. An encoding failure is reported to the receiver as a failure with
     * code -1, the exception text and a null result.
     */
    public static void sendActivityMessageAsync(final FmActivity activity, String message,
                                                       int toUserId, int groupId,
                                             final FmResultReceiver receiver) {
        try {
            String encodedMessage = URLEncoder.encode(message, "UTF-8");
            FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount())
                    .setContent(encodedMessage).setActivityId(activity.getId())
                    .setMessageGroupId(groupId).setToUserId(toUserId);
            postRequest(FmRequestFactory.createMessage(), params, receiver);
        } catch (UnsupportedEncodingException e) {
            receiver.receiveResult(false, -1, e.getMessage(), null);
        }
    }

    /**
     * Builds one head FmMessage per entry of "items". In each entry's "item" object, the first
     * element of the "message" array becomes the head and the "comments" array is attached to it.
     * Heads are returned in reply order, and comments are reachable only through their head.
     */
    public static void loadActivityMessageGroupListSummaryAsync(final FmActivity activity,
                                                                final FmResultReceiver<List<FmMessage>> receiver) {
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setActivityId(activity.getId());
        postRequest(FmRequestFactory.messageGroupListSummaryByActivity(), params, new FmResultReceiverWithParser<List<FmMessage>>() {

            @Override
            public List<FmMessage> parse(JSONObject obj) throws Exception {
                List<FmMessage> messageList = new ArrayList<>();
                // One clock reading serves every message and comment in the reply, so their
                // relative order follows the server's intervals exactly.
                long now = new Date().getTime();
                JSONArray messageGroupsJson = obj.getJSONArray("items");
                for (int i=0; i<messageGroupsJson.length(); i++) {
                    JSONObject messageGroupJson = messageGroupsJson.getJSONObject(i).getJSONObject("item");
                    JSONObject messageJson = messageGroupJson.getJSONArray("message").getJSONObject(0);
                    FmMessage message = new FmMessage();
                    message.setActivityId(activity.getId());
                    message.setMessageGroupId(Integer.parseInt(messageJson.getString("messageGroupId")));
                    message.setMessage(messageJson.getString("content"));
                    // The server sends an age in seconds, so timeInterval 90 gives a send date
                    // 90,000 ms before now. The 1000L literal makes the product long, which keeps
                    // large intervals from overflowing int arithmetic.
                    long messageTime = now - messageJson.getInt("timeInterval") * 1000L;
                    message.setSendDate(new Date(messageTime));
                    message.setVoted(messageJson.getBoolean("isVote"));
                    // The sender is the user object returned for this id, updated in place with
                    // name, portrait, sex and academy from this message.
                    FmUser user = FmUserManager.reloadUser(Integer.parseInt(messageJson.getString("userId")));
                    user.setName(messageJson.getString("nickname"));
                    user.setImageUrl(messageJson.getString("portrait"));
                    user.setSex(messageJson.getInt("sex"));
                    user.setAcademyName(messageJson.getString("academyName"));
                    message.setSender(user);
                    messageList.add(message);

                    // parse comments
                    JSONArray commentsJson = messageGroupJson.getJSONArray("comments");
                    for (int j = 0; j < commentsJson.length(); j++) {
                        JSONObject commentJson = commentsJson.getJSONObject(j);
                        // Comments in this summary carry the activity id, sender, time and text,
                        // but no message group id and no target user id.
                        FmMessage comment = new FmMessage();
                        comment.setActivityId(activity.getId());
                        FmUser sender = FmUserManager.reloadUser(Integer.parseInt(commentJson.getString("userId")));
                        sender.setName(commentJson.getString("nickname"));

                        long commentTime = now - commentJson.getInt("timeInterval") * 1000L;
                        comment.setSendDate(new Date(commentTime));
                        comment.setMessage(commentJson.getString("content"));

                        comment.setSender(sender);
                        message.addComment(comment);
                    }
                }
                return messageList;
            }

            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmMessage> result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, errorMessage, result);
                }
            }
        });
    }

    /**
     * Parses a single group under "item" the same way the summary parses each entry, and returns a
     * one-element list holding the head message with its comments. Here comments also get
     * toUserId, while neither the head nor the comments get an activity id.
     */
    public static void loadActivityMessageGroupDetailAsync(int messageGroupId,
                                                           final FmResultReceiver<List<FmMessage>> receiver) {
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount())
                .setMessageGroupId(messageGroupId);
        postRequest(FmRequestFactory.messageGroupDetail(), params, new FmResultReceiverWithParser<List<FmMessage>>() {

            @Override
            public List<FmMessage> parse(JSONObject obj) throws Exception {
                List<FmMessage> messageList = new ArrayList<>();
                long now = new Date().getTime();
                JSONObject messageGroupJson = obj.getJSONObject("item");
                JSONObject messageJson = messageGroupJson.getJSONArray("message").getJSONObject(0);
                FmMessage message = new FmMessage();
                message.setMessageGroupId(Integer.parseInt(messageJson.getString("messageGroupId")));
                message.setMessage(messageJson.getString("content"));
                long messageTime = now - messageJson.getInt("timeInterval") * 1000L;
                message.setSendDate(new Date(messageTime));
                FmUser user = FmUserManager.reloadUser(Integer.parseInt(messageJson.getString("userId")));
                user.setName(messageJson.getString("nickname"));
                user.setImageUrl(messageJson.getString("portrait"));
                user.setSex(messageJson.getInt("sex"));
                user.setAcademyName(messageJson.getString("academyName"));
                message.setSender(user);
                messageList.add(message);

                // parse comments
                JSONArray commentsJson = messageGroupJson.getJSONArray("comments");
                for (int j = 0; j < commentsJson.length(); j++) {
                    JSONObject commentJson = commentsJson.getJSONObject(j);
                    FmMessage comment = new FmMessage();
                    FmUser sender = FmUserManager.reloadUser(Integer.parseInt(commentJson.getString("userId")));
                    sender.setName(commentJson.getString("nickname"));

                    long commentTime = now - commentJson.getInt("timeInterval") * 1000L;
                    comment.setSendDate(new Date(commentTime));
                    comment.setMessage(commentJson.getString("content"));
                    comment.setSender(sender);
                    comment.setToUserId(commentJson.getInt("toUserId"));
                    message.addComment(comment);
                }
                return messageList;
            }

            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmMessage> result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, errorMessage, result);
                }
            }
        });
    }

    /**
     * Posts a multipart request with the new activity's fields and an optional poster file. Times
     * go as whole seconds, e.g. 1,234,567,890,999 ms becomes "1234567890". Nothing is sent, and
     * the receiver is not called, when there is no account or no current user.
     */
    public static void createActivityAsync(final FmActivity activity, File imageFile, final FmResultReceiver<FmActivity> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            FmUser me = account.getMe();
            if (me != null) {
                FmParams params = new FmParams().setAccount(account).setOwnerId(me.getId())
                        .setUniversityId(me.getUniversityId())
                        .setTopic(activity.getName())
                        .setStartTime("" + (activity.getStartTime().getTimeInMillis() / 1000))
                        .setEndTime("" + (activity.getEndTime().getTimeInMillis() / 1000))
                        .setPlace(activity.getPlace() != null ? activity.getPlace() : "")
                        .setLimitNumber(activity.getLimitNumber())
                        .setRemark(activity.getRemark() != null? activity.getRemark() : "");
                // Pads the keyword list to exactly three values, so ["sport"] sends "sport", "",
                // "". Entries after the third are not sent.
                if (activity.getKeywordList() != null) {
                    params.setKeywords(activity.getKeywordList().size() > 0? activity.getKeywordList().get(0) : "",
                            activity.getKeywordList().size() > 1? activity.getKeywordList().get(1) : "",
                            activity.getKeywordList().size() > 2? activity.getKeywordList().get(2) : "");
                }
                if (imageFile != null) {
                    params.addFileParam("poster", imageFile);
                }
                // The reply carries only the new id, which is why a successful create triggers a
                // second request.
                postMultiPartRequest(FmRequestFactory.createActivityUrl(), params,
                        new FmResultReceiverWithParser<Integer>() {

                    @Override
                    public Integer parse(JSONObject obj) throws Exception {
                        return obj.getInt("id");
                    }

                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Integer activityId) {
                        // On success the id becomes the cached instance, and a detail load fills
                        // it. The caller is answered only after that second request, with its
                        // success flag and the filled object. On failure the caller gets null.
                        if (success) {
                            FmActivity activity = FmActivityManager.reloadActivity(activityId);
                            FmActivityManager.loadActivityDetailAsync(activity, new FmResultReceiver<FmActivity>() {
                                @Override
                                public void receiveResult(Boolean success, int errorCode, String errorMessage, FmActivity result) {
                                    if (receiver != null) {
                                        receiver.receiveResult(success, errorCode, errorMessage, result);
                                    }
                                }
                            });
                        } else if (receiver != null) {
                            receiver.receiveResult(success, errorCode, errorMessage, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * The shared join URL is sent type 1 here and type 0 by leaveActivityAsync. Local state
     * changes only after success: the joined flag is set and, if a joiner list is loaded, the
     * current user is appended and the count is set to the list size. Without a loaded list the
     * count is left as it was. The receiver is then called with the server's outcome in both
     * cases.
     */
    public static void joinActivityAsync(final FmActivity activity, final FmResultReceiver receiver) {
        int type = 1;
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setType(type).setId(activity.getId());
        postRequest(FmRequestFactory.joinActivityUrl(), params, new FmResultReceiver<Object>() {

            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                if (success) {
                    activity.setMeJoined(true);
                    if (activity.getJoinerList() != null) {
                        activity.getJoinerList().add(FmAccountManager.currentAccount().getMe());
                        activity.setJoinerCount(activity.getJoinerList().size());
                    }
                }
                receiver.receiveResult(success, errorCode, errorMessage, result);
            }
        });
    }

    /**
     * On success, clears the joined flag and removes the current user from the loaded joiner list
     * only when contains finds it. The count is recomputed only in that case. The receiver gets
     * the server's outcome either way.
     */
    public static void leaveActivityAsync(final FmActivity activity, final FmResultReceiver receiver) {
        int type = 0;
        FmParams params = new FmParams().setAccount(FmAccountManager.currentAccount()).setType(type).setId(activity.getId());
        postRequest(FmRequestFactory.joinActivityUrl(), params, new FmResultReceiver<Object>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                if (success) {
                    activity.setMeJoined(false);
                    FmUser me = FmAccountManager.currentAccount().getMe();
                    if (activity.getJoinerList() != null && activity.getJoinerList().contains(me)) {
                        activity.getJoinerList().remove(me);
                        activity.setJoinerCount(activity.getJoinerList().size());
                    }
                }
                receiver.receiveResult(success, errorCode, errorMessage, result);
            }
        });
    }

    /**
     * Adapter used by every list request here. Its parse step delegates to fromJson, and its
     * receiveResult forwards to the wrapped receiver, skipping a null one.
     */
    private static class LoadActivityHandler implements FmResultReceiverWithParser<List<FmActivity>> {
        final FmResultReceiver<List<FmActivity>> receiver;

        public LoadActivityHandler(FmResultReceiver<List<FmActivity>> receiver) {
            this.receiver = receiver;
        }

        @Override
        public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmActivity> result) {
            if (receiver != null) {
                receiver.receiveResult(success, errorCode, errorMessage, result);
            }
        }

        @Override
        public List<FmActivity> parse(JSONObject obj) throws Exception {
            return fromJson(obj);
        }
    }

    /**
     * Returns an empty list when the JSON is null or "success" is false. Otherwise it works in two
     * passes. First, each object under "activities" refreshes the cached instance for its
     * activityId and is added in reply order. Second, each id in the optional "ids" array not seen
     * in the first pass adds its cached instance without new data. For example, activities 5 and 7
     * with ids ["5","7","9"] give [5, 7, 9], where 9 carries only what the cache already held.
     */
    public static List<FmActivity> fromJson(JSONObject listActivityJson) throws JSONException, ParseException {
        List<FmActivity> activityList = new ArrayList<>();

        if (listActivityJson != null) {
            Boolean success = listActivityJson.getBoolean("success");
            if (success) {
                JSONArray jsonActivityArray = listActivityJson.getJSONArray("activities");
                // fetch all activities and remember which ones were returned in full
                Set<Integer> fetchedActivity = new HashSet<>();
                for (int i = 0; i < jsonActivityArray.length(); i++) {
                    JSONObject activityJson = jsonActivityArray.getJSONObject(i);
                    int id = activityJson.getInt("activityId");
                    FmActivity activity = reloadActivity(id);
                    updateActivity(activityJson, activity);
                    activityList.add(activity);
                    fetchedActivity.add(id);
                }
                if (listActivityJson.has("ids")) {
                    JSONArray jsonActivityIdArray = listActivityJson.getJSONArray("ids");
                    // add nothing but activity id into activity list, so we know which one should be load
                    if (jsonActivityIdArray != null) {
                        for (int i = 0; i < jsonActivityIdArray.length(); i++) {
                            int id = Integer.parseInt(jsonActivityIdArray.getString(i));
                            if (!fetchedActivity.contains(id)) {
                                FmActivity activity = reloadActivity(id);
                                activityList.add(activity);
                            }
                        }
                    }
                }
            }
        }

        return activityList;
    }

    /**
     * Copies reply fields onto the activity in place. Keys read with getString, getInt or
     * getBoolean are required: a missing one throws JSONException and leaves the activity partly
     * updated. "place", "remarks", "isJoined" and "members" are applied only when present, so
     * earlier values survive otherwise.
     */
    private static void updateActivity(JSONObject activityJson, FmActivity activity) throws JSONException, ParseException {
        String nameStr = activityJson.getString("topic");
        activity.setName(nameStr);
        String imageUrl = activityJson.getString("posterUrl");
        activity.setImageUrl(imageUrl);

        int hot = activityJson.getInt("hot");
        activity.setIsVote(activityJson.getBoolean("isVote"));
        activity.setHot(hot);

        // joiner count
        activity.setJoinerCount(activityJson.getInt("joinNum"));
        int limit = activityJson.getInt("limitNum");
        activity.setLimitNumber(limit);
        if (activityJson.has("place")) {
            activity.setPlace(activityJson.getString("place"));
        }
        if (activityJson.has("remarks")) {
            activity.setRemark(activityJson.getString("remarks"));
        }
        // joined users
        if (activityJson.has("isJoined")) {
            activity.setMeJoined(activityJson.getBoolean("isJoined"));
        }
        // Members replace the whole joiner list. Each user object from FmUserManager.reloadUser
        // gets only name and image here.
        if (activityJson.has("members")) {
            JSONArray membersJson = activityJson.getJSONArray("members");
            List<FmUser> userList = new ArrayList<>();
            for (int i=0; i<membersJson.length(); i++) {
                JSONObject userJson = membersJson.getJSONObject(i);
                int id = Integer.parseInt(userJson.getString("id"));
                FmUser user = FmUserManager.reloadUser(id);
                user.setName(userJson.getString("nickname"));
                user.setImageUrl(userJson.getString("headImgUrl"));
                userList.add(user);
            }
            activity.setJoinerList(userList);
        }

        // Empty keywords are skipped, so "music", "", "art" gives [music, art], and list positions
        // do not match the key numbers.
        String keyword1 = activityJson.getString("keyword1");
        String keyword2 = activityJson.getString("keyword2");
        String keyword3 = activityJson.getString("keyword3");
        List<String> kws = new ArrayList<>();
        if (keyword1.length() > 0) {
            kws.add(keyword1);
        }
        if (keyword2.length() > 0) {
            kws.add(keyword2);
        }
        if (keyword3.length() > 0) {
            kws.add(keyword3);
        }
        activity.setKeywordList(kws);

        String createDateStr = activityJson.getString("createTime");
        String startDateStr = activityJson.getString("startDate");
        String endDateStr = activityJson.getString("endDate");
        // The three times are parsed in the device's default time zone. A string in another layout
        // throws ParseException after name, counts and keywords have already been set.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date createDate = format.parse(createDateStr);
        Date startDate = format.parse(startDateStr);
        Date endDate = format.parse(endDateStr);
        activity.setStartDate(startDate);
        activity.setEndDate(endDate);
        activity.setCreateDate(createDate);

        // The organizer is the user object for ownerId, updated in place with image, sex and
        // nickname taken from the activity's own fields.
        activity.setOrganizerType(activityJson.getString("organizer"));
        int organizerId = activityJson.getInt("ownerId");
        FmUser owner = FmUserManager.reloadUser(organizerId);
        owner.setImageUrl(activityJson.getString("ownerHeadImgUrl"));
        owner.setSex(activityJson.getString("sex"));
        owner.setName(activityJson.getString("nickname"));
        activity.setOrganizer(owner);
    }

    /**
     * Returns the cached activity for id, or creates, caches and returns an instance holding only
     * that id. Repeated calls with the same id therefore yield the same object.
     */
    public static FmActivity reloadActivity(int id) {
        FmActivity activity;
        if (sActivityCache.containsKey(id)) {
            activity = sActivityCache.get(id);
        } else {
            activity = new FmActivity();
            activity.setId(id);
            sActivityCache.put(id, activity);
        }
        return activity;
    }
}
