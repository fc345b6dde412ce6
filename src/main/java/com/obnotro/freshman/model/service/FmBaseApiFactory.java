/*
 * Builds the absolute endpoint URLs the service managers post to. Each getter appends a fixed path
 * segment to apiUrl. apiUrl is computed on every call from serverUrl and the version path, so a
 * change to the freshman.server property takes effect on the next request. The share link is the
 * exception: it uses plain http and its own fixed host, and ignores that property.
 */
package com.obnotro.freshman.model.service;

public class FmBaseApiFactory {
    private static final String sFreshmanServerDomain = "www.campus-club.example/";
    private static final String sFreshmanServerApiPath = "api/v1/";
    private static final String sFreshmanShareApiPath = "api/share/shareactivity.php";
    private static final String sFreshmanServerApiExtPath = "api/v1.2/";

    /**
     * Share links use this host, not sFreshmanServerDomain or the freshman.server override.
     */
    private static final String sFreshmanShareServer = "www.campus-club.example/";

    /**
     * The system property freshman.server (scheme, host, port and trailing slash) replaces
     * "https://" + sFreshmanServerDomain when it is set.
     */
    private static String serverUrl() {
        return System.getProperty("freshman.server", "https://" + sFreshmanServerDomain);
    }

    /**
     * Base for all the versioned endpoints below; loginUrl, for example, is the server root, then
     * "api/v1/", then "login".
     */
    protected static String apiUrl() {
        return serverUrl() + sFreshmanServerApiPath;
    }

    /**
     * Same server root, with the "api/v1.2/" prefix in place of "api/v1/".
     */
    protected static String apiExtUrl() {
        return serverUrl() + sFreshmanServerApiExtPath;
    }

    /**
     * Example: activityId 42 yields the share script path with "?id=42" appended, since the id is
     * written as a plain decimal int.
     */
    static public String shareActivityExternalUrl(int activityId) {
        return "http://" + sFreshmanShareServer + sFreshmanShareApiPath + "?id="+activityId;
    }

    static public String loginUrl() {
        return apiUrl() + "login";
    }

    static public String updatePasswordUrl() {
        return apiUrl() + "updatepwd";
    }

    static public String getVerificationCodeUrl() {
        return apiUrl() + "getverifycode";
    }

    static public String registerUrl() {
        return apiUrl() + "register";
    }

    static public String resetPasswordUrl() {
        return apiUrl() + "resetpwd";
    }

    static public String updateInfoUrl() {
        return apiUrl() + "updateuserinfo";
    }

    static public String suggestionUrl() {
        return apiUrl() + "suggestion";
    }

    static public String collegeListUrl() {
        return apiUrl() + "collegelist";
    }

    /**
     * Path segments do not follow the method names, e.g. clubMeUrl maps to "joinassociations" and
     * clubGroupUrl to "typelist".
     */
    static public String clubMeUrl() {
        return apiUrl() + "joinassociations";
    }

    static public String clubGroupUrl() {
        return apiUrl() + "typelist";
    }

    static public String clubUrl() {
        return apiUrl() + "associationlist";
    }

    static public String clubDetailUrl() {
        return apiUrl() + "associationdetails";
    }

    static public String joinClubUrl() {
        return apiUrl() + "joinassociation";
    }

    static public String collegeAcademyListUrl()  {
        return apiUrl() + "academylist";
    }

    static public String clubDepartmentListUrl() {
        return apiUrl() + "assnstructure";
    }

    static public String activityPartialUrl() {
        return apiUrl() + "moreactivities";
    }

    static public String activityUrl() {
        return apiUrl() + "activities";
    }

    static public String activityByUserUrl() {
        return apiUrl() + "useractivities";
    }

    static public String activityDetailUrl() {
        return apiUrl() + "activitydetails";
    }

    static public String joinActivityUrl() {
        return apiUrl() + "joinactivity";
    }

    static public String createActivityUrl() {
        return apiUrl() + "initactivity";
    }

    /**
     * Getters without a Url suffix, like this one, still return a full URL built the same way.
     */
    static public String activityByClub() {
        return apiUrl() + "historicalactivities";
    }

    static public String voteActivityUrl() {
        return apiUrl() + "upvote";
    }

    static public String reportActivityUrl() {
        return apiUrl() + "report";
    }

    static public String userByActivity() {
        return apiUrl() + "activitymembers";
    }

    static public String userByClub() {
        return apiUrl() + "contracts";
    }

    static public String userById() {
        return apiUrl() + "getuserinfo";
    }

    static public String messageByActivity() {
        return apiUrl() + "activitychatlogs";
    }

    static public String messageGroupListSummaryByActivity() {
        return apiUrl() + "activitycomments";
    }

    static public String messageGroupDetail() {
        return apiUrl() + "commentdetails";
    }

    static public String createMessage() {
        return apiUrl() + "initiatecomment";
    }

    static public String recentMessage() {
        return apiUrl() + "recentmessages";
    }

    static public String voteMessageUrl() {
        return apiUrl() + "upvotecomment";
    }
}
