package com.obnotro.freshman.model.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.model.data.FmAcademy;
import com.obnotro.freshman.model.data.FmAccount;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class ServiceRulesTest extends FmTestBase {

    /** What one receiveResult call got, as "success code message data". */
    private static String got;

    private static class Receiver implements FmBaseManager.FmResultReceiver<Object> {
        @Override
        public void receiveResult(Boolean success, int code, String desc, Object data) {
            got = success + " " + code + " " + desc + " " + data;
        }
    }

    private static class ParsingReceiver extends Receiver implements FmBaseManager.FmResultReceiverWithParser<Object> {
        @Override
        public Object parse(JSONObject json) throws Exception {
            return json.getString("value");
        }
    }

    private static String handle(String json, FmBaseManager.FmResultReceiver<Object> receiver) throws Exception {
        FmBaseManager.handleResult(json == null ? null : new JSONObject(json), receiver);
        return got;
    }

    @Test
    public void replyEnvelope_successFailureMissingFieldsNullAndParseFailure() throws Exception {
        assertEquals("true 0 null null", handle("{\"success\":true}", new Receiver()));
        assertEquals("true 0 null v", handle("{\"success\":true,\"value\":\"v\"}", new ParsingReceiver()));
        assertEquals("false -1 internal error null", handle("{\"success\":true}", new ParsingReceiver()));
        assertEquals("false 3020 登录已失效 null",
                handle("{\"success\":false,\"code\":\"3020\",\"errorMessage\":\"登录已失效\"}", new Receiver()));
        assertEquals("false -1 bad response from server null",
                handle("{\"success\":false,\"code\":\"1002\"}", new Receiver()));
        assertEquals("false -1 bad response from server null", handle("{\"code\":\"1002\"}", new Receiver()));
        assertEquals("false -1 internal error null", handle(null, new Receiver()));

        // A reply that is not JSON (here the server's 404) arrives as the null reply.
        got = null;
        FmBaseManager.postRequest(server.baseUrl() + "nothing", new FmParams(), new Receiver());
        idle();
        assertEquals("false -1 internal error null", got);
    }

    @Test
    public void requestEncodings_oneLineUrlEncoded_multipartWithFileAndStream() throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        new FmParams().setPhoneNumber("138 00").setNickname("小明&").setDeviceToken(null)
                .addParamArray("ids", Arrays.asList(12, 15)).writeToOneLineString(line);
        assertEquals(new HashSet<>(Arrays.asList("phone=138+00", "nickname=%E5%B0%8F%E6%98%8E%26",
                "deviceToken=null", "ids[]=12", "ids[]=15")),
                new HashSet<>(Arrays.asList(line.toString("UTF-8").split("&"))));

        ByteArrayOutputStream multi = new ByteArrayOutputStream();
        File poster = File.createTempFile("poster", ".png");
        Files.write(poster.toPath(), new byte[] {3});
        FmParams params = new FmParams().setNickname("小明").addFileParam("poster", poster)
                .addInputStreamParam("image", new ByteArrayInputStream(new byte[] {1, 2}), "a.png");
        params.writeToMultipartString("*****", multi);
        params.writeToMultipartFile("*****", multi);
        params.writeToMultipartInputStream("*****", multi);
        // One closing delimiter, after the last part.
        assertEquals("--*****\r\nContent-Disposition: form-data; name=\"nickname\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n小明\r\n"
                + "--*****\r\nContent-Disposition: form-data; name=\"poster\"; filename=\"" + poster.getName() + "\"\r\n\r\n"
                + "\u0003\r\n"
                + "--*****\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n\r\n"
                + "\u0001\u0002\r\n--*****--\r\n", multi.toString("UTF-8"));

        // What the server receives: a text-only multipart body and a pre-encoded suggestion.
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        FmAccountManager.updateAccountAcademyInfo(new FmAcademy(2, "外国语学院"), null);
        FmAccountManager.suggestAsync("你好 a&b", null);
        idle();
        assertEquals(2, server.state.users.get(1).academyId);
        assertEquals("你好 a&b", server.state.suggestions.get(0).text());
    }

    @Test
    public void accountStates_noneRegisteredInfoFilled_andSavedAccountReloads() throws Exception {
        assertEquals(FmAccountManager.AccountState.None, FmAccountManager.currentAccountState());
        FmAccountManager.getVerificationCodeAsync("13900000007", false, null);
        idle();
        FmAccountManager.registerPhoneAsync("13900000007", server.lastCode("13900000007"), "abcde", null);
        idle();
        assertEquals(FmAccountManager.AccountState.Registered, FmAccountManager.currentAccountState());
        forgetInMemory();
        assertEquals(FmAccountManager.AccountState.Registered, stateAfterReload());

        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
        String cid = FmAccountManager.currentAccount().getClientId();
        assertEquals(FmAccountManager.AccountState.InfoFilled, FmAccountManager.currentAccountState());
        forgetInMemory();
        FmAccount reloaded = FmAccountManager.reloadLocal();
        assertEquals(FmAccountManager.AccountState.InfoFilled, FmAccountManager.currentAccountState());
        assertEquals(cid, reloaded.getClientId());
        assertEquals("rc-1", reloaded.getRongCloudToken());
        assertEquals(1, reloaded.getMe().getId());
        assertEquals("小明", reloaded.getMe().getName());
        assertEquals("计算机学院", reloaded.getMe().getAcademyName());

        FmAccountManager.exitLocal();
        assertNull(FmAccountManager.reloadLocal());
        assertEquals(FmAccountManager.AccountState.None, FmAccountManager.currentAccountState());
    }

    private static FmAccountManager.AccountState stateAfterReload() {
        FmAccountManager.reloadLocal();
        return FmAccountManager.currentAccountState();
    }

    /** As after a restart of the app: the saved account stays, the one in memory is gone. */
    private static void forgetInMemory() throws Exception {
        Field current = FmAccountManager.class.getDeclaredField("sCurrentAccount");
        current.setAccessible(true);
        current.set(null, null);
    }
}
