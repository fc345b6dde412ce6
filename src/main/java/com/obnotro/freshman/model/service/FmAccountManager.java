/*
 * Keeps the signed-in account in a static field, works out how far sign-up has got, caches the
 * account in a private SharedPreferences file, and sends account requests to the server. Login,
 * register and reset-password all end in loginAsync. Its callback parses the reply with fromJson,
 * stores the result in sCurrentAccount and writes it to the cache, while a failed login clears the
 * field. On a later start, reloadLocal rebuilds the account from that cache, and exitLocal wipes
 * both the cache and the field. The profile-update methods read the current account to build their
 * parameters and change its user in place when the reply is parsed.
 */
package com.obnotro.freshman.model.service;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmCollege;
import com.obnotro.freshman.model.data.FmUser;
import com.zaldanor.android.share.utils.encryption.MD5Utils;
import com.umeng.message.UmengRegistrar;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FmAccountManager extends FmBaseManager {


    /**
     * Sign-up stages that currentAccountState derives from what the current account holds.
     */
    public static enum AccountState {
        None, Registered, InfoFilled;

    }

    /**
     * Shared by every static method here; null means no one is signed in. It is set by the login
     * callback and reloadLocal, and cleared by a failed login or exitLocal.
     */
    private static FmAccount sCurrentAccount = null;

    public static FmAccount currentAccount() {
        return sCurrentAccount;
    }

    /**
     * No account gives None. An account with no user, or whose user has university id 0, gives
     * Registered; any other gives InfoFilled. So 0 acts as "no university chosen": an account
     * restored with a cached college id of 0 stays Registered.
     */
    public static AccountState currentAccountState() {
        AccountState state = AccountState.None;

        FmAccount currentAccount = currentAccount();
        if (currentAccount == null) {
            state = AccountState.None;
        } else {
            if (currentAccount.getMe() == null) {
                state = AccountState.Registered;
            } else {
                if (currentAccount.getMe().getUniversityId() == 0) {

                    state = AccountState.Registered;
                }
                else {
                    state = AccountState.InfoFilled;
                }
            }
        }
        return state;
    }

    /**
     * Returns the in-memory account when one exists, without reading storage. Otherwise it reads
     * the cached fields, where a missing string comes back null and a missing int comes back 0.
     */
    public static FmAccount reloadLocal() {


        if (sCurrentAccount != null) {
            return sCurrentAccount;
        }

        SharedPreferences sp = FmApplication.getFmContext().getSharedPreferences(
                "com.obnotro.freshman.account_cache", Context.MODE_PRIVATE);

        String phone = sp.getString("account.user.phone", null);
        int id = sp.getInt("account.user.user_id", 0);
        String cid = sp.getString("account.user.user_cid", null);
        String token = sp.getString("account.user.rong_cloud_token", null);
        String name = sp.getString("account.user.name", null);
        String imageUrl = sp.getString("account.user.image_url", null);
        String college = sp.getString("account.user.college_name", null);
        String academy = sp.getString("account.user.academy_name", null);
        int collegeId = sp.getInt("account.user.college_id", 0);
        int sex = sp.getInt("account.user.gender", 0);


        // The client id gates the whole restore. With no cached cid, reloadLocalAccount returns
        // null, the values read above are discarded, and null is stored and returned.
        FmAccount account = reloadLocalAccount(cid);
        if (account != null) {

            account.setRongCloudToken(token);


            account.init(id, phone, name, imageUrl, sex, collegeId, college);
            // The academy name is not an argument of init, so it is set on the user separately
            // afterwards.
            account.getMe().setAcademyName(academy);

        }
        // A null result is stored too, so the next call reads the preferences again instead of
        // returning early.
        sCurrentAccount = account;


        return sCurrentAccount;
    }

    /**
     * Removes every key that saveLocalAccount writes, then drops the in-memory account so
     * currentAccountState reports None. apply updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public static void exitLocal() {
        SharedPreferences sp = FmApplication.getFmContext().getSharedPreferences(
                "com.obnotro.freshman.account_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.remove("account.user.user_cid");
        spEditor.remove("account.user.phone");
        spEditor.remove("account.user.user_id");
        spEditor.remove("account.user.name");
        spEditor.remove("account.user.image_url");
        spEditor.remove("account.user.college_id");
        spEditor.remove("account.user.gender");
        spEditor.remove("account.user.college_name");
        spEditor.remove("account.user.academy_name");
        spEditor.remove("account.user.rong_cloud_token");
        spEditor.apply();

        sCurrentAccount = null;
    }

    /**
     * Does nothing when no account is set. The client id and token are always written, but the
     * user fields are written only when a user is attached. An account without a user therefore
     * leaves any older user values in the file.
     */
    private static void saveLocalAccount() {

        if (sCurrentAccount != null) {

            SharedPreferences sp = FmApplication.getFmContext().getSharedPreferences(
                    "com.obnotro.freshman.account_cache", Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();

            FmUser user = sCurrentAccount.getMe();

            // clientId
            spEditor.putString("account.user.user_cid", sCurrentAccount.getClientId());
            spEditor.putString("account.user.rong_cloud_token", sCurrentAccount.getRongCloudToken());


            if (user != null) {


                // basic info
                spEditor.putString("account.user.phone", user.getPhoneNumber());
                spEditor.putInt("account.user.user_id", user.getId());
                spEditor.putString("account.user.name", user.getName());
                spEditor.putString("account.user.image_url", user.getImageUrl());
                spEditor.putInt("account.user.college_id", user.getUniversityId());
                spEditor.putInt("account.user.gender", user.getSex());

                // The college name is not held on the user, so it is looked up by university id
                // and cached beside it. This lets reloadLocal pass the name to init without a
                // request.
                FmCollege college = FmCollegeManager.reloadCollege(user.getUniversityId());


                String collegeName = college.getName();
                spEditor.putString("account.user.college_name", collegeName);
                spEditor.putString("account.user.academy_name", user.getAcademyName());


            }

            spEditor.apply();

        }
    }

    /**
     * Builds a bare account that holds only the client id; a null cid yields null, which
     * reloadLocal stores as "not signed in".
     */
    private static FmAccount reloadLocalAccount(String cid) {
        FmAccount account = null;
        if (cid != null) {
            account = new FmAccount();
            account.setClientId(cid);
        }
        return account;
    }

    //region Account Operations
    public static void loginAsync(final String phoneNumber, String password, final FmResultReceiver<FmAccount> receiver) {

        // The password is hashed with MD5 before it goes into the params; this method does not
        // send the plain text.
        String pwdDigest = MD5Utils.md5(password);
        // The Umeng push registration id is sent as the device token along with the login.
        String pushToken = UmengRegistrar.getRegistrationId(FmApplication.getFmContext());


        FmParams params = new FmParams()
                .setPhoneNumber(phoneNumber)
                .setPassword(pwdDigest)
                .setDeviceToken(pushToken)
                .setType(2);

        // parse turns the reply into an account through fromJson, and receiveResult then updates
        // the shared state before it forwards the outcome to the caller.
        postRequest(FmRequestFactory.loginUrl(), params, new FmResultReceiverWithParser<FmAccount>() {
            @Override
            public FmAccount parse(JSONObject jsonObject) throws Exception {
                return FmAccountManager.fromJson(jsonObject);
            }

            @Override
            public void receiveResult(Boolean success, int errorCode, String message, FmAccount result) {
                if (success) {
                    // The field must be set first, because saveLocalAccount reads sCurrentAccount
                    // rather than taking the account as an argument.
                    FmAccountManager.sCurrentAccount = result;

                    FmAccountManager.saveLocalAccount();


                } else {
                    // A failed login clears only the in-memory account; the cache file is left as
                    // it was.
                    FmAccountManager.sCurrentAccount = null;

                }

                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, message, result);
                }
            }
        });
    }

    /**
     * Both passwords are hashed, and the current account identifies the user. The caller's
     * receiver gets the reply directly, and no local state changes.
     */
    public static void updatePasswordAsync(String oldPassword, String newPassword, final FmResultReceiver receiver) {
        String oldDigest = MD5Utils.md5(oldPassword);
        String newDigest = MD5Utils.md5(newPassword);
        FmParams params = new FmParams().setAccount(currentAccount()).setOldPassword(oldDigest).setNewPassword(newDigest);

        postRequest(FmRequestFactory.updatePasswordUrl(), params, receiver);
    }

    public static void getVerificationCodeAsync(String phoneNumber, Boolean isResetPassword, final FmResultReceiver receiver) {
        // A reset maps to type 1 and a registration to type 0. Here the type is sent as a string,
        // while login passes the int 2.
        int type = (isResetPassword) ? 1 : 0;
        FmParams params = new FmParams().setPhoneNumber(phoneNumber).setType("" + type);
        postRequest(FmRequestFactory.getVerificationCodeUrl(), params, receiver);
    }

    public static void registerPhoneAsync(final String phoneNumber, String verificationCode, final String password, final FmResultReceiver receiver) {

        String pwdDigest = MD5Utils.md5(password);
        FmParams params = new FmParams().setPhoneNumber(phoneNumber).setPassword(pwdDigest).setVerificationCode(verificationCode);
        // On success this chains straight into loginAsync with the same phone and plain password,
        // so a registration ends with a signed-in, cached account. In that case the caller's
        // receiver gets the login result, not the registration reply. On failure the registration
        // error is forwarded as is.
        postRequest(FmRequestFactory.registerUrl(), params, new FmResultReceiver() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                if (success) {
                    loginAsync(phoneNumber, password, receiver);
                } else {
                    if (receiver != null) {
                        receiver.receiveResult(success, errorCode, message, result);
                    }
                }

            }
        });
    }

    public static void resetPasswordAsync(final String phoneNumber, String verificationCode, final String password, final FmResultReceiver receiver) {

        String pwdDigest = MD5Utils.md5(password);
        FmParams params = new FmParams().setPhoneNumber(phoneNumber).setPassword(pwdDigest).setVerificationCode(verificationCode);
        // Follows the same pattern as registration: success logs in again with the new password,
        // and failure is passed to the caller.
        postRequest(FmRequestFactory.resetPasswordUrl(), params, new FmResultReceiver() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                if (success) {
                    loginAsync(phoneNumber, password, receiver);
                } else {
                    if (receiver != null) {
                        receiver.receiveResult(success, errorCode, message, result);
                    }
                }

            }
        });
    }


    //endregion Account Operations

    public static void updateAccountNameInfo(final String name, final FmResultReceiver receiver) {
        FmAccount account = currentAccount();

        FmParams params = new FmParams().setAccount(account).setNickname(name);

        // Only the nickname is sent. The new name is applied to the local user and cached inside
        // parse, and the receiver gets that same user object.
        postRequest(FmRequestFactory.updateInfoUrl(), params, new FmResultReceiverWithParser<FmUser>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, FmUser result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, message, result);
                }
            }

            @Override
            public FmUser parse(JSONObject jsonObject) throws Exception {
                FmUser user = currentAccount().getMe();
                user.setName(name);
                saveLocalAccount();
                return user;
            }

        });
    }

    public static void initAccountInfo(final String name, final int universityId, final FmAcademy academy, final int sex, String imageName, InputStream imageInputStream, final FmResultReceiver receiver) {
        final FmAccount account = currentAccount();
        Context context = FmApplication.getFmContext();
        // Any sex value other than FmUser.Female is sent as the localized male string; for
        // example, FmUser.Male sends the male resource text.
        String sexStr = (sex == FmUser.Female) ?
                context.getString(R.string.property_key_sex_female) :
                context.getString(R.string.property_key_sex_male);

        final FmParams params = new FmParams()
                .setAccount(account)
                .setUniversityId(universityId)
                .setAcademyId(academy.getId())
                .setNickname(name)
                .setSex(sexStr);


        // The image part is added only when a stream is given; the other fields go into the same
        // multipart request.
        if (imageInputStream != null) {
            params.addInputStreamParam("image", imageInputStream, imageName);

        }

        // Unlike the other updates, the cache is written in receiveResult and only on success.
        // parse fills in the user from the method arguments plus the server's headImgUrl.
        postMultiPartRequest(FmRequestFactory.updateInfoUrl(), params, new FmResultReceiverWithParser<FmUser>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, FmUser result) {
                if (success) {
                    // account was captured when the request was built. result is the user that
                    // parse took from currentAccount().getMe() and changed in place.
                    account.setMe(result);
                    saveLocalAccount();
                }
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, message, result);
                }
            }

            @Override
            public FmUser parse(JSONObject jsonObject) throws Exception {

                FmUser user = currentAccount().getMe();
                // Only the image URL comes from the reply. getString throws JSONException if
                // headImgUrl is absent, which makes parse fail before any field is changed.
                user.setImageUrl(jsonObject.getString("headImgUrl"));
                user.setName(name);
                user.setUniversityId(universityId);
                user.setAcademyId(academy.getId());
                user.setAcademyName(academy.getName());
                user.setSex(sex);
                return user;
            }

        });
    }

    public static void updateAccountInfo(final String name, String imageName, InputStream imageInputStream, final FmResultReceiver receiver) {
        final FmAccount account = currentAccount();

        final FmParams params = new FmParams().setAccount(account).setNickname(name);

        if (imageInputStream != null) {
            params.addInputStreamParam("image", imageInputStream, imageName);

        }

        // Sends the nickname and an optional image. The local user is changed and cached inside
        // parse, not in receiveResult.
        postMultiPartRequest(FmRequestFactory.updateInfoUrl(), params, new FmResultReceiverWithParser<FmUser>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, FmUser result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, message, result);
                }
            }

            @Override
            public FmUser parse(JSONObject jsonObject) throws Exception {
                FmUser user = currentAccount().getMe();
                user.setImageUrl(jsonObject.getString("headImgUrl"));
                user.setName(name);

                saveLocalAccount();
                return user;
            }

        });
    }

    public static void updateAccountAcademyInfo(final FmAcademy academy, final FmResultReceiver receiver) {
        final FmAccount account = currentAccount();

        // Only the academy id is sent; the academy name stored locally comes from the argument,
        // not from the reply.
        final FmParams params = new FmParams().setAccount(account).setAcademyId(academy.getId());

        postMultiPartRequest(FmRequestFactory.updateInfoUrl(), params, new FmResultReceiverWithParser<FmUser>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, FmUser result) {
                if (receiver != null) {
                    receiver.receiveResult(success, errorCode, message, result);
                }
            }

            @Override
            public FmUser parse(JSONObject jsonObject) throws Exception {
                FmUser user = currentAccount().getMe();
                user.setAcademyId(academy.getId());
                user.setAcademyName(academy.getName());
                saveLocalAccount();
                return user;
            }

        });
    }


    public static void suggestAsync(String suggestion, final FmResultReceiver receiver) {
        try {
            // The suggestion is percent-encoded as UTF-8 before it goes into the params. If
            // encoding fails, no request is sent, and the receiver gets a failure with code -1 and
            // the exception message.
            String safeStr = URLEncoder.encode(suggestion, "utf-8");
            FmParams params = new FmParams().setAccount(currentAccount()).setSuggestion(safeStr);

            postRequest(FmRequestFactory.suggestionUrl(), params, receiver);
        } catch (UnsupportedEncodingException e) {

            if (receiver != null) {
                receiver.receiveResult(false, -1, e.getMessage(), null);
            }
        }
    }

    //region FromJson
    public static FmAccount fromJson(JSONObject accountJson) throws JSONException {
        // cid, id, sex and token are required: getString throws JSONException when any of them is
        // missing. An id that is not numeric throws NumberFormatException from parseInt.
        FmAccount account = new FmAccount();
        account.setClientId(accountJson.getString("cid"));


        String userId = accountJson.getString("id");
        int id = Integer.parseInt(userId);
        String sexStr = accountJson.getString("sex");
        String maleStr = FmApplication.getFmContext().getString(R.string.property_key_sex_male);

        account.setRongCloudToken(accountJson.getString("token"));

        // Only an exact match with the localized male string gives Male; any other value, such as
        // an empty or unknown string, becomes Female.
        int sex = (sexStr.equals(maleStr)) ? FmUser.Male : FmUser.Female;

        // The user record comes from FmUserManager by id, and its fields are then overwritten from
        // the JSON. Optional keys that are absent keep whatever that record already held.
        FmUser me = FmUserManager.reloadUser(id);

        account.setMe(me);


        if (accountJson.has("phone")) {
            me.setPhoneNumber(accountJson.getString("phone"));
        }
        if (accountJson.has("nickname")) {
            me.setName(accountJson.getString("nickname"));
        }
        if (accountJson.has("headImgUrl")) {
            me.setImageUrl(accountJson.getString("headImgUrl"));
        }
        me.setSex(sex);

        // collegeId must be present and non-null, and it arrives as a string that is parsed to an
        // int. The name goes onto the shared college record, which saveLocalAccount later reads
        // back by the same id.
        if (accountJson.has("collegeId") && !accountJson.isNull("collegeId")) {
            String collegeId = accountJson.getString("collegeId");

            me.setUniversityId(Integer.parseInt(collegeId));

            FmCollege college = FmCollegeManager.reloadCollege(me.getUniversityId());

            college.setName(accountJson.getString("collegeName"));


        }

        // Handled the same way as the college: the id is parsed from a string and the name is
        // taken from academyName, which must then be present.
        if (accountJson.has("academyId") && !accountJson.isNull("academyId")) {
            String academyId = accountJson.getString("academyId");
            me.setAcademyId(Integer.parseInt(academyId));
            me.setAcademyName(accountJson.getString("academyName"));
        }

        return account;
    }
    //endregion FromJson
}
