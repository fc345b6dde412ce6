/*
 * Fetches club data from the server and turns the JSON replies into shared model objects. Each
 * public load method builds FmParams from the current account and posts them through postRequest.
 * It passes an anonymous receiver whose parse step runs one of the static parsers below and whose
 * receiveResult forwards the outcome to the caller. The list parsers go through reloadClub and
 * reloadClubGroup, so a given id maps to one cached instance that each reply updates in place.
 * Because handleResult is called from AsyncTask.onPostExecute, parsing and every cache write
 * happen on the main thread.
 */
package com.obnotro.freshman.model.service;

import android.content.Context;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.IServiceErrorCode;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.data.FmAssociationGroup;
import com.obnotro.freshman.model.data.FmBaseObject;
import com.obnotro.freshman.model.data.FmUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FmAssociationManager extends FmBaseManager {
    /**
     * Group and club caches keyed by server id; nothing in this class removes entries, so they
     * last for the whole process and are shared by every caller.
     */
    static private HashMap<Integer, FmAssociationGroup> sClubGroupCache = new HashMap<>();
    static private HashMap<Integer, FmAssociation> sClubCache = new HashMap<>();

    static public void loadClubGroupsAsync(final FmResultReceiver<List<FmAssociationGroup>> receiver) {
        FmAccount account = FmAccountManager.currentAccount();
        // Without a logged-in account no request is sent, and the caller gets kUserLogout at once
        // with an empty, non-null list.
        if (account != null) {
            FmParams params = new FmParams()
                    .setAccount(account)
                    .setId(1);
            postRequest(FmBaseApiFactory.clubGroupUrl(), params, new FmResultReceiverWithParser<List<FmAssociationGroup>>() {
                @Override
                public void receiveResult(Boolean success, int code, String message, List<FmAssociationGroup> result) {
                    // A null caller receiver only skips this forwarding; the wrapper itself is
                    // never null, so parse still runs and the groups still land in the cache.
                    if (receiver != null) {
                        receiver.receiveResult(success, code, message, result);
                    }
                }

                @Override
                public List<FmAssociationGroup> parse(JSONObject obj) throws Exception {
                    return clubGroupFromJson(obj);
                }
            });
        } else {
            receiver.receiveResult(false, IServiceErrorCode.kUserLogout, "", new ArrayList<FmAssociationGroup>());
        }

    }

    static public void loadClubByAccountAsync(final FmResultReceiver<List<FmAssociation>> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount());

        postRequest(FmBaseApiFactory.clubMeUrl(), params, new FmResultReceiverWithParser<List<FmAssociation>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmAssociation> result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, result);
                }
            }

            @Override
            public List<FmAssociation> parse(JSONObject obj) throws Exception {
                // Only this list holds the clubs that the user has joined.
                List<FmAssociation> clubList = clubFromJson(obj);
                // The account is read again at parse time, after the reply arrives, so the ids go
                // to whichever user is current then.
                FmUser me = FmAccountManager.currentAccount().getMe();
                // This loop only adds ids; nothing here removes a club from the joined collection,
                // so a club left since an earlier call stays there.
                for (FmAssociation club : clubList) {
                    me.getJoinedAssociations().add(club.getId());
                }
                return clubList;
            }
        });
    }

    /**
     * Needs a logged-in account: currentAccount().getMe() is dereferenced before any request is
     * built, and the current user's university id is sent along with the group id.
     */
    static public void loadClubByGroupAsync(FmAssociationGroup group,final FmResultReceiver<List<FmAssociation>> receiver) {
        FmUser self = FmAccountManager.currentAccount().getMe();
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setUniversityId(self.getUniversityId())
                .setId(group.getId());
        postRequest(FmBaseApiFactory.clubUrl(), params, new FmResultReceiverWithParser<List<FmAssociation>>() {
            @Override
            public List<FmAssociation> parse(JSONObject obj) throws Exception {
                return clubFromJson(obj);
            }

            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmAssociation> result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, result);
                }
            }
        });
    }

    /**
     * Fills the given club in place instead of building a new one; the receiver is handed that
     * same club instance on failure as well as success, so callers must check success before
     * trusting its fields.
     */
    static public void loadDetailAsync(final FmAssociation club, final FmResultReceiver<FmAssociation> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setId(club.getId());
        postRequest(FmBaseApiFactory.clubDetailUrl(), params, new FmResultReceiverWithParser<FmAssociation>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, FmAssociation result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, club);
                }
            }

            @Override
            public FmAssociation parse(JSONObject obj) throws Exception {
                // clubDetailFromJson sets fields one by one, so if it throws partway the club
                // keeps the fields set before the failure while the caller is told the parse
                // failed.
                clubDetailFromJson(club, obj);
                return club;
            }
        });
    }

    /**
     * Loads the contact details of the club's members; like loadDetailAsync, it mutates the club
     * it is given and passes that same club back.
     */
    static public void loadMemberAsync(final FmAssociation club, final FmResultReceiver<FmAssociation> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setId(club.getId());
        postRequest(FmRequestFactory.userByClub(), params, new FmResultReceiverWithParser<FmAssociation>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, FmAssociation result) {
                if (receiver != null) {
                    receiver.receiveResult(success, code, message, club);
                }
            }

            @Override
            public FmAssociation parse(JSONObject obj) throws Exception {
                // Replaces the club's joiner list, so whichever of this call and loadDetailAsync
                // finishes last decides which member list the club holds.
                userDetailFromJson(club, obj);
                return club;
            }
        });
    }

    /**
     * Sends the applicant's form fields with the club id; the reply carries no data, so parse
     * returns null and success is the only result.
     */
    static public void joinClubAsync(final FmAssociation club, String name, int departmentId, int academyId, int grade,
                                     String qqNumber, String shortPhoneNumber, int joinType, final FmResultReceiver<Object> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setId(club.getId())
                .setName(name)
                .setDepartmentId(departmentId)
                .setAcademyId(academyId)
                .setGrade(grade)
                .setQQNumber(qqNumber)
                .setShortPhoneNumber(shortPhoneNumber)
                .setType(joinType);
        postRequest(FmRequestFactory.joinClubUrl(), params, new FmResultReceiverWithParser<Object>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, Object result) {
                receiver.receiveResult(success, code,message, result);
            }

            @Override
            public Object parse(JSONObject obj) throws Exception {
                return null;
            }
        });
    }

    static public void loadClubDepartmentListAsync(int clubId, final FmResultReceiver<List<FmBaseObject>> receiver) {
        FmParams params = new FmParams()
                .setAccount(FmAccountManager.currentAccount())
                .setId(clubId);

        postRequest(FmRequestFactory.clubDepartmentListUrl(), params, new FmResultReceiverWithParser<List<FmBaseObject>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmBaseObject> result) {
                receiver.receiveResult(success, code, message, result);
            }

            @Override
            public List<FmBaseObject> parse(JSONObject obj) throws Exception {
                // The list starts with a synthetic entry of id 0 that carries the localized
                // common-department label, ahead of the server's departments. Example: structure
                // [{"id":"7","name":"Media"}] gives [(0, common label), (7, Media)].
                List<FmBaseObject> departmentList = new ArrayList<>();
                Context c = FmApplication.getFmContext();
                FmBaseObject o = new FmBaseObject(0, c.getString(R.string.join_club_department_common));
                departmentList.add(o);

                JSONArray jsonDepartmentArray = obj.getJSONArray("structure");
                for (int i = 0; i < jsonDepartmentArray.length(); i++) {
                    JSONObject department = jsonDepartmentArray.getJSONObject(i);
                    String departmentName = department.getString("name");
                    // A non-numeric id makes parseInt throw NumberFormatException, which
                    // handleResult catches and reports as an internal error, so one bad entry
                    // fails the whole list.
                    int id = Integer.parseInt(department.getString("id"));
                    departmentList.add(new FmBaseObject(id, departmentName));
                }

                return departmentList;
            }
        });
    }

    /**
     * Only groups already parsed by clubGroupFromJson, the sole caller of reloadClubGroup, are
     * found; until loadClubGroupsAsync has succeeded this yields null for every id.
     */
    static public FmAssociationGroup getClubGroup(int id) {
        return sClubGroupCache.containsKey(id)? sClubGroupCache.get(id):null;
    }

    /**
     * Get-or-create: a new group carries only its id until the caller fills in the other fields.
     */
    static private FmAssociationGroup reloadClubGroup(int id) {
        FmAssociationGroup group;
        if (sClubGroupCache.containsKey(id)) {
            group = sClubGroupCache.get(id);
        } else {
            group = new FmAssociationGroup();
            group.setId(id);
            sClubGroupCache.put(id, group);
        }

        return group;
    }

    /**
     * Public get-or-create for clubs, so code outside this class gets the same instance the
     * parsers update; a new club has only its id set.
     */
    static public FmAssociation reloadClub(int id) {
        FmAssociation club;
        if (sClubCache.containsKey(id)) {
            club = sClubCache.get(id);
        } else {
            club = new FmAssociation();
            club.setId(id);
            sClubCache.put(id, club);
        }
        return club;
    }

    /**
     * Every key is read with getString or getJSONArray, so a missing poster, logo, introduction,
     * structure, status or members key throws JSONException and stops the parse.
     */
    static private void clubDetailFromJson(FmAssociation club, JSONObject clubJson)throws JSONException {
        club.setImageUrl(clubJson.getString("posterUrl"));
        club.setLogoImageUrl(clubJson.getString("logoUrl"));
        club.setIntroduction(clubJson.getString("introduce"));
        club.setArchitecture(clubJson.getString("structure"));
        String status = clubJson.getString("status");
        // Maps the server's status text to the user's relation to the club, and any unrecognised
        // value falls back to New; for example "joined" gives Joined, while "pending" gives New.
        switch (status) {
            case "review":
                club.setStateForMe(FmAssociation.ClubUserRelation.Review);
                break;
            case "joined":
                club.setStateForMe(FmAssociation.ClubUserRelation.Joined);
                break;
            case "refuse":
                club.setStateForMe(FmAssociation.ClubUserRelation.Refuse);
                break;
            case "quit":
                club.setStateForMe(FmAssociation.ClubUserRelation.Quit);
                break;
            default:
                club.setStateForMe(FmAssociation.ClubUserRelation.New);
        }
        JSONArray memberArray = clubJson.getJSONArray("members");
        List<FmUser> joinerList = new ArrayList<>();
        for (int i = 0; i < memberArray.length(); i++) {
            JSONObject member = memberArray.getJSONObject(i);
            int memberId = Integer.parseInt(member.getString("id"));
            // Members come from the shared user cache, so setting the avatar here updates that
            // user wherever it is referenced; the list itself is rebuilt from scratch on each
            // call.
            FmUser user = FmUserManager.reloadUser(memberId);
            user.setImageUrl(member.getString("headImgUrl"));
            joinerList.add(user);
        }
        club.setJoinerList(joinerList);
    }

    static private void userDetailFromJson(FmAssociation club, JSONObject clubJson)throws JSONException {
        // Reads the "contracts" array, whose entries carry nickname, phone and sex as well as the
        // id and avatar that the detail reply's "members" entries give.
        JSONArray memberArray = clubJson.getJSONArray("contracts");
        List<FmUser> joinerList = new ArrayList<>();
        for (int i = 0; i < memberArray.length(); i++) {
            JSONObject member = memberArray.getJSONObject(i);
            int memberId = Integer.parseInt(member.getString("id"));
            FmUser user = FmUserManager.reloadUser(memberId);
            user.setImageUrl(member.getString("headImgUrl"));
            user.setName(member.getString("nickname"));
            user.setPhoneNumber(member.getString("phone"));
            user.setSex(member.getString("sex"));
            joinerList.add(user);
        }
        club.setJoinerList(joinerList);
    }

    /**
     * Ids arrive as strings and are parsed to int before the cache lookup, so a group keeps its
     * identity across reloads while its name and image are overwritten.
     */
    static public List<FmAssociationGroup> clubGroupFromJson(JSONObject clubGroupListJson) throws JSONException {
        List<FmAssociationGroup> clubGroupList = new ArrayList<>();

        JSONArray jsonClubGroupArray = clubGroupListJson.getJSONArray("types");
        for (int i = 0; i < jsonClubGroupArray.length(); i++) {
            JSONObject clubGroupJson = jsonClubGroupArray.getJSONObject(i);
            String idStr = clubGroupJson.getString("id");
            int id = Integer.parseInt(idStr);
            FmAssociationGroup clubGroup = reloadClubGroup(id);
            clubGroup.setName(clubGroupJson.getString("name"));
            clubGroup.setImageUrl(clubGroupJson.getString("typeImgUrl"));
            clubGroupList.add(clubGroup);
        }

        return clubGroupList;
    }

    /**
     * Parses a club list of any endpoint; loadClubByAccountAsync records the joined ones.
     */
    static public List<FmAssociation> clubFromJson(JSONObject clubListJson) throws JSONException {
        List<FmAssociation> clubList = new ArrayList<>();

        JSONArray jsonClubArray = clubListJson.getJSONArray("associations");
        for (int i = 0; i < jsonClubArray.length(); i++) {
            JSONObject clubJson = jsonClubArray.getJSONObject(i);

            // The id key here is associationId, read with getInt, unlike the string id fields
            // parsed with Integer.parseInt elsewhere in this class.
            int id = clubJson.getInt("associationId");

            FmAssociation club = reloadClub(id);
            club.setName(clubJson.getString("name"));
            // Only the name and logo are refreshed here; detail fields that clubDetailFromJson set
            // on the same cached instance are left as they were.
            club.setLogoImageUrl(clubJson.getString("logoUrl"));

            clubList.add(club);

        }
        return clubList;
    }
}
