/*
 * Collects named request fields, each setter storing a string under a fixed wire key, and writes
 * them either as one URL-encoded body or as multipart/form-data parts. Plain values and list
 * values go into both formats; File and InputStream values go only into multipart. A multipart
 * body is written by calling writeToMultipartString, writeToMultipartFile and
 * writeToMultipartInputStream on the same stream with the same boundary, in that order, since only
 * the last writes the closing delimiter. Every setter returns this, so calls chain, and setting a
 * key twice keeps the last value; field order within each map follows HashMap iteration and is not
 * fixed.
 */
package com.obnotro.freshman.model.service;

import android.text.TextUtils;

import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmUser;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmParams {
    /**
     * Multipart framing pieces: each part opens with "--" plus the boundary, and every header line
     * ends with CRLF.
     */
    private static final String twoHyphens = "--";
    private static final String crlf = "\r\n";

    /**
     * One value per key; a second addParam with the same key overwrites the first.
     */
    private Map<String, String> kvParams = new HashMap<>();
    /**
     * Each list is sent as repeated key[] fields, one per element.
     */
    private Map<String, List<String>> listParams = new HashMap<>();
    private Map<String, File> fileParams = new HashMap<>();
    private Map<String, InputStream> inputStreamParams = new HashMap<>();
    /**
     * Filename for each stream part, keyed like inputStreamParams; addInputStreamParam fills both
     * maps together.
     */
    private Map<String, String> inputStreamNameMap = new HashMap<>();

    /**
     * Wire field names sent to the server; several differ from their setter names. For example,
     * setUniversityId sends collegeId, setOldPassword sends pwd and setOtherUserId sends
     * destinationUserId.
     */
    private static final String FM_ActivityId = "activityId";
    private static final String FM_Id = "id";
    private static final String FM_UserId = "userId";
    private static final String FM_ClientId = "cid";
    private static final String FM_PhoneNumber = "phone";
    private static final String FM_Password = "password";
    private static final String FM_OldPassword = "pwd";
    private static final String FM_NewPassword = "newpwd";
    private static final String FM_VerificationCode = "verifycode";
    private static final String FM_Nickname = "nickname";
    private static final String FM_Sex = "sex";
    private static final String FM_UniversityId = "collegeId";
    private static final String FM_Suggestion = "suggestion";
    private static final String FM_Reason = "reason";
    private static final String FM_Message = "message";
    private static final String FM_Type = "type";
    private static final String FM_Content = "content";
    private static final String FM_OwnerId = "ownerId";
    private static final String FM_Topic = "topic";
    private static final String FM_StartTime = "startDate";
    private static final String FM_EndTime = "endDate";
    private static final String FM_Place = "place";
    private static final String FM_LimitNumber = "limitNum";
    private static final String FM_Remark = "remarks";
    private static final String FM_Keyword1 = "keyword1";
    private static final String FM_Keyword2 = "keyword2";
    private static final String FM_Keyword3 = "keyword3";
    private static final String FM_QQNumber = "qqNum";
    private static final String FM_ShortPhoneNumber = "shortNum";
    private static final String FM_Name = "name";
    private static final String FM_DepartmentId = "departmentId";
    private static final String FM_AcademyId = "academyId";
    private static final String FM_Grade = "grade";
    private static final String FM_DestinationUserId = "destinationUserId";
    private static final String FM_MessageGroupId = "messageGroupId";
    private static final String FM_ToUserId = "toUserId";
    private static final String FM_DeviceToken = "deviceToken";
    private static final String FM_CommentId = "commentId";

    /**
     * Counts only File params; InputStream params do not make this true.
     */
    public Boolean hasFile() {
        return fileParams.size() > 0;
    }

    /**
     * Example: addParam("name", "a b") plus list tag = [x, y] gives "name=a+b&tag[]=x&tag[]=y",
     * with plain fields first and list fields after. The writer is flushed but not closed, leaving
     * the stream to the caller.
     */
    public void writeToOneLineString(OutputStream os) throws IOException {
        List<String> paramList = new ArrayList<>();
        for (String key : kvParams.keySet()) {
            String value = kvParams.get(key);
            // String.valueOf turns a null value into the text "null", which is then sent as that
            // word.
            paramList.add(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8"));
        }
        for (String key : listParams.keySet()) {
            List<String> values = listParams.get(key);
            for (String value : values) {
                // The brackets are appended after encoding, so they reach the server unescaped.
                paramList.add(URLEncoder.encode(key, "UTF-8") + "[]=" + URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(TextUtils.join("&", paramList));
        writer.flush();
    }

    /**
     * Writes text fields only, with no closing delimiter. The file and stream writers below use
     * the same boundary; the stream writer, called last, ends the body with "--boundary--".
     */
    public void writeToMultipartString(String boundary, OutputStream os) throws IOException {
        // Values are concatenated unencoded into the part body; a null value appears as "null".
        String result = "";

        for (String key : kvParams.keySet()) {
            String value = kvParams.get(key);
            result += appendMultipartParam(boundary, key, value);
        }
        for (String key : listParams.keySet()) {
            List<String> values = listParams.get(key);
            for (String value : values) {
                // List elements become parts named key[], matching the one-line format.
                result += appendMultipartParam(boundary, key + "[]", value);
            }
        }

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(result);
        writer.flush();
    }

    public void writeToMultipartFile(String boundary, OutputStream os) throws IOException {
        // writeBytes emits the low eight bits of each char, so part headers go out as single-byte
        // text, while write copies file bytes unchanged.
        DataOutputStream dos = new DataOutputStream(os);

        // Each file is written as its own part.
        for (String name : fileParams.keySet()) {
            File file = fileParams.get(name);

            // Only the segment after the last "/" is used as the filename, so "/sdcard/pic/a.jpg"
            // gives "a.jpg". A path with no slash gives lastIndexOf -1, so the substring starts at
            // 0 and keeps the whole path. No Content-Type header is written for the part.
            String fileName = file.getAbsolutePath();
            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName.substring(fileName.lastIndexOf("/") + 1) + "\"" + crlf);
            dos.writeBytes(crlf);

            // The file is opened only after this part's header is already written, so a missing
            // file throws FileNotFoundException and leaves a partial body on the stream.
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192]; // 8k
                int count;
                // Copies in 8 KB chunks until read returns -1 at end of file.
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
            } finally {
                fis.close();
            }

            // The CRLF closes the part's data so the next delimiter starts on its own line.
            dos.writeBytes(crlf);
        }

        // Flushed but not closed, so writeToMultipartInputStream can continue on the same stream.
        dos.flush();
    }

    public void writeToMultipartInputStream(String boundary, OutputStream os) throws IOException {
        DataOutputStream dos = new DataOutputStream(os);

        // Streams are read to the end and closed here, so this can be written only once per
        // FmParams. The closing delimiter follows the last part of the body.
        for (String name : inputStreamParams.keySet()) {
            InputStream is = inputStreamParams.get(name);
            String isName = inputStreamNameMap.get(name);

            dos.writeBytes(twoHyphens + boundary + crlf);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + isName + "\"" + crlf);
            dos.writeBytes(crlf);

            try {
                byte[] buffer = new byte[8192]; // 8k
                int count;
                // Reads to the end of the stream in 8 KB chunks; the finally block closes the
                // caller's stream even when copying fails.
                while ((count = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
            } finally {
                is.close();
            }

            dos.writeBytes(crlf);
        }
        // Written even when there are no stream params, so this call must come last to end any
        // multipart body, including one with only text or file parts.
        dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

        dos.flush();
    }

    /**
     * Builds one text part. With boundary "B", key "a" and value "1", the result is "--B" and
     * CRLF, the Content-Disposition line naming "a", the text/plain UTF-8 Content-Type line, a
     * blank line, "1" and a final CRLF.
     */
    private String appendMultipartParam(String boundary, String key, String value) {
        String result = "";
        result += twoHyphens + boundary + crlf;
        result += "Content-Disposition: form-data; name=\"" + key + "\"" + crlf;
        result += "Content-Type: text/plain; charset=UTF-8" + crlf;
        result += crlf;
        result += value;
        result += crlf;
        return result;
    }

    public FmParams addParam(String key, String value) {
        kvParams.put(key, value);
        return this;
    }

    /**
     * Each element is stored via toString, so a null element throws NullPointerException; a later
     * call with the same key replaces the whole list.
     */
    public FmParams addParamArray(String key, Iterable values) {
        List<String> valueList = new ArrayList<>();
        for (Object o : values) {
            valueList.add(o.toString());
        }
        listParams.put(key, valueList);
        return this;
    }

    public FmParams addFileParam(String key, File file) {
        fileParams.put(key, file);
        return this;
    }

    /**
     * The stream is kept, not read, until writeToMultipartInputStream, which consumes and closes
     * it.
     */
    public FmParams addInputStreamParam(String key, InputStream is, String name) {
        inputStreamParams.put(key, is);
        inputStreamNameMap.put(key, name);
        return this;
    }

    /**
     * Integer setters store the decimal text, so 42 becomes "42".
     */
    public FmParams setId(int id) {
        return addParam(FM_Id, "" + id);
    }

    public FmParams setUserId(String userId) {
        return addParam(FM_UserId, userId);
    }

    public FmParams setClientId(String clientId) {
        return addParam(FM_ClientId, clientId);
    }

    public FmParams setActivityId(int activityId) {
        return addParam(FM_ActivityId, "" + activityId);
    }

    public FmParams setType(String type) {
        return addParam(FM_Type, type);
    }

    public FmParams setType(int type) {
        return addParam(FM_Type, "" + type);
    }

    public FmParams setPhoneNumber(String phoneNumber) {
        return addParam(FM_PhoneNumber, phoneNumber);
    }

    public FmParams setPassword(String password) {
        return addParam(FM_Password, password);
    }

    public FmParams setOldPassword(String password) {
        return addParam(FM_OldPassword, password);
    }

    public FmParams setNewPassword(String password) {
        return addParam(FM_NewPassword, password);
    }

    public FmParams setVerificationCode(String code) {
        return addParam(FM_VerificationCode, code);
    }

    public FmParams setNickname(String name) {
        return addParam(FM_Nickname, name);
    }

    /**
     * Sends both the client id and the id of account.getMe(); a null account or a null me throws
     * NullPointerException here.
     */
    public FmParams setAccount(FmAccount account) {
        FmUser me = account.getMe();
        return addParam(FM_ClientId, account.getClientId()).addParam(FM_UserId, "" + me.getId());
    }

    public FmParams setUniversityId(int id) {
        return addParam(FM_UniversityId, "" + id);
    }

    public FmParams setSex(String sex) {
        return addParam(FM_Sex, sex);
    }

    public FmParams setSuggestion(String suggestion) {
        return addParam(FM_Suggestion, suggestion);
    }

    public FmParams setReason(String reason) {
        return addParam(FM_Reason, reason);
    }

    public FmParams setMessage(String message) {
        return addParam(FM_Message, message);
    }

    public FmParams setContent(String content) {
        return addParam(FM_Content, content);
    }

    public FmParams setOwnerId(int ownerId) {
        return addParam(FM_OwnerId, "" + ownerId);
    }

    public FmParams setTopic(String topic) {
        return addParam(FM_Topic, topic);
    }

    public FmParams setStartTime(String startTime) {
        return addParam(FM_StartTime, startTime);
    }

    public FmParams setEndTime(String endTime) {
        return addParam(FM_EndTime, endTime);
    }

    public FmParams setPlace(String place) {
        return addParam(FM_Place, place);
    }

    public FmParams setLimitNumber(int limitNumber) {
        return addParam(FM_LimitNumber, "" + limitNumber);
    }

    public FmParams setRemark(String remark) {
        return addParam(FM_Remark, remark);
    }

    /**
     * Sets all three keyword keys at once; a null keyword is stored and later sent as "null" by
     * either writer.
     */
    public FmParams setKeywords(String keyword1, String keyword2, String keyword3) {
        return addParam(FM_Keyword1, keyword1)
                .addParam(FM_Keyword2, keyword2)
                .addParam(FM_Keyword3, keyword3);
    }

    public FmParams setQQNumber(String num) {
        return addParam(FM_QQNumber, num);
    }

    public FmParams setShortPhoneNumber(String num) {
        return addParam(FM_ShortPhoneNumber, num);
    }

    public FmParams setName(String name) {
        return addParam(FM_Name, name);
    }

    public FmParams setDepartmentId(int id) {
        return addParam(FM_DepartmentId, "" + id);
    }

    public FmParams setAcademyId(int id) {
        return addParam(FM_AcademyId, "" + id);
    }

    public FmParams setGrade(int grade) {
        return addParam(FM_Grade, "" + grade);
    }

    public FmParams setOtherUserId(int id) {
        return addParam(FM_DestinationUserId, "" + id);
    }

    public FmParams setMessageGroupId(int id) {
        return addParam(FM_MessageGroupId, "" + id);
    }

    public FmParams setToUserId(int toUserId) {
        return addParam(FM_ToUserId, "" + toUserId);
    }

    public FmParams setDeviceToken(String deviceToken) {
        return addParam(FM_DeviceToken, deviceToken);
    }

    /**
     * Stores the id under commentId; FmMessageManager.voteMessageAsync passes its message group id
     * here.
     */
    public FmParams setCommentId(int id) {
        return addParam(FM_CommentId, "" + id);
    }
}
