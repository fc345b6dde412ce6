/*
 * Robolectric tests for creating and recovering an account: registering a phone with a
 * verification code, resetting a forgotten password, and filling in the profile a new account
 * needs, including a portrait taken through the camera picker and cropped. Each test drives the
 * real screens and checks the users the stub server stores, reading the code it sent with
 * server.lastCode. Results travel back to the screen that started a child through receiveResult,
 * in place of the framework returning to it.
 */
package com.obnotro.freshman.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.create.CameraPhotoPickerActivity;
import com.obnotro.freshman.activity.login.LoginActivity;
import com.obnotro.freshman.activity.login.LoginFillInfoActivity;
import com.obnotro.freshman.activity.login.LoginPhoneActivity;
import com.obnotro.freshman.activity.login.LoginRegisterActivity;
import com.obnotro.freshman.activity.me.MyInfoActivity;
import com.obnotro.freshman.model.service.FmAccountManager;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

public class RegisterJobsTest extends FmTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Registration refuses a short phone number and a short password; a valid pair registers the
     * phone, and the login screen then goes on to the fill-in-info screen.
     */
    @Test
    public void registerWithCode_shortPhoneOrPasswordRefused_thenFillInfoOpens() {
        LoginActivity login = start(LoginActivity.class, null);
        click(root(login), "注册");
        Intent next = nextStarted(login);
        LoginRegisterActivity register = start(LoginRegisterActivity.class, next);

        // Seven digits are refused on submit with the phone-format toast, before any code is
        // requested.
        type(register, R.id.phone_number, "1390000");
        click(root(register), "确定");
        assertEquals(register.getString(R.string.login_register_phonenumber_incorrect), ShadowToast.getTextOfLatestToast());

        type(register, R.id.phone_number, "13900000009");
        click(root(register), "获取验证码");
        Button getCode = register.findViewById(R.id.get_verify_code_button);
        assertFalse(getCode.isEnabled());
        // After a code is requested the button is disabled and counts down from 60 seconds;
        // advancing the main looper by 61 seconds runs the countdown out and brings back the
        // button's label and its enabled state.
        assertEquals("(60)", getCode.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code the stub server recorded for this phone.
        type(register, R.id.verify_code, server.lastCode("13900000009"));
        // Four characters are refused; the five-character abcde below is accepted.
        type(register, R.id.password, "1234");
        click(root(register), "确定");
        assertEquals(register.getString(R.string.login_register_password_incorrect), ShadowToast.getTextOfLatestToast());

        type(register, R.id.password, "abcde");
        click(root(register), "确定");
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(server.state.users.values().stream().anyMatch(u -> "13900000009".equals(u.phone)));
        // Registering leaves the account Registered, not yet InfoFilled, and on the RESULT_OK
        // handed back the login screen starts LoginFillInfoActivity.
        assertEquals(FmAccountManager.AccountState.Registered, FmAccountManager.currentAccountState());

        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        idle();
        assertEquals(LoginFillInfoActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordResetsWithCode_thenLoginWithNewPassword() {
        LoginPhoneActivity login = start(LoginPhoneActivity.class, null);
        click(root(login), "忘记密码");
        Intent next = nextStarted(login);
        LoginRegisterActivity reset = start(LoginRegisterActivity.class, next);
        // The same LoginRegisterActivity serves the password reset; the title 忘记密码 shows that the
        // intent chose that mode.
        assertTrue(texts(root(reset)).contains("忘记密码"));

        type(reset, R.id.phone_number, "13800000000");
        click(root(reset), "获取验证码");
        type(reset, R.id.verify_code, server.lastCode("13800000000"));
        type(reset, R.id.password, "newpass");
        click(root(reset), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
        // The login screen closes itself on the reset's OK result.
        assertTrue(login.isFinishing());

        // Signs out on the device so the login screen can try the old and the new password against
        // the server's updated record.
        FmAccountManager.exitLocal();
        LoginPhoneActivity again = start(LoginPhoneActivity.class, null);
        type(again, R.id.phone_number, "13800000000");
        type(again, R.id.password, "123456");
        click(root(again), "登录");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        type(again, R.id.password, "newpass");
        click(root(again), "登录");
        assertTrue(again.isFinishing());
        assertEquals(FmAccountManager.AccountState.InfoFilled, FmAccountManager.currentAccountState());
    }

    /**
     * Registers the phone through the account manager directly, requesting a code and using it
     * with password abcde, and returns the stub server's record for that phone; get() throws if no
     * such user was made. The account is then signed in as Registered.
     */
    private StubServer.User registered(String phone) {
        FmAccountManager.getVerificationCodeAsync(phone, false, null);
        idle();
        FmAccountManager.registerPhoneAsync(phone, server.lastCode(phone), "abcde", null);
        idle();
        return server.state.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get();
    }

    @Test
    public void fillInfo_emptyNicknameRefused_collegeAcademyGenderAndDefaultPortraitSent() {
        StubServer.User user = registered("13900000008");
        List<Runnable> loads = new ArrayList<>();
        // Holding back the asynchronous loads keeps the college list empty, so the check that runs
        // before the colleges arrive can be tried.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        LoginFillInfoActivity fill = start(LoginFillInfoActivity.class, null);

        click(root(fill), "完成");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(fill, R.id.user_name, "小兰");
        // With a nickname given, the missing college is the next field refused.
        click(root(fill), "完成"); // before the colleges have come
        assertEquals("请选择学院/系", ShadowToast.getTextOfLatestToast());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Runs the held loads now and lets their results reach the screen.
        loads.forEach(Runnable::run);
        idle();

        Spinner college = fill.findViewById(R.id.choose_college);
        // The second college; selecting it fills the academy spinner with that college's
        // academies.
        assertEquals("第二示例大学", college.getAdapter().getItem(1));
        college.setSelection(1);
        idle();
        Spinner academy = fill.findViewById(R.id.choose_academy);
        assertEquals("机械工程学院", academy.getAdapter().getItem(0));
        // Position 1 among 第二示例大学's academies is academy 5, 艺术学院, as the server record and the
        // MyInfoActivity check below confirm.
        academy.setSelection(1);
        click(root(fill), "女");
        assertEquals(View.VISIBLE, fill.findViewById(R.id.sex_chooser_female).getVisibility());
        type(fill, R.id.user_name, "小兰");
        click(root(fill), "完成");

        assertTrue(fill.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fill).getResultCode());
        assertEquals("小兰", user.nickname);
        assertEquals("女", user.sex);
        assertEquals(2, user.collegeId);
        assertEquals(5, user.academyId);
        // No portrait was picked, so a default female portrait matching the chosen sex is sent.
        assertTrue(user.head.endsWith("common_head_f1.png"));
        assertEquals(FmAccountManager.AccountState.InfoFilled, FmAccountManager.currentAccountState());
        assertTrue(texts(root(start(MyInfoActivity.class, null))).contains("艺术学院"));
    }

    /**
     * The portrait tap opens a chooser whose first initial intent is the camera picker; its result
     * leads to a crop screen, and the bytes of the crop file are what the server stores as the
     * head.
     */
    @Test
    public void fillInfo_portraitPickedThroughCameraPickerAndCropIsUploaded() throws Exception {
        StubServer.User user = registered("13900000006");
        LoginFillInfoActivity fill = start(LoginFillInfoActivity.class, null);
        fill.findViewById(R.id.user_image).performClick();
        Intent chooser = nextStarted(fill);
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(CameraPhotoPickerActivity.class.getName(), camera.getComponent().getClassName());

        File photo = File.createTempFile("photo", ".jpeg");
        shadowOf(fill).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("source", "MyPhoto").putExtra("path", photo.getPath()));
        Intent crop = nextStarted(fill);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen writes its output to the EXTRA_OUTPUT Uri; the test writes three known
        // bytes there itself so the upload can be compared byte for byte.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), new byte[] {7, 8, 9});
        shadowOf(fill).receiveResult(crop, Activity.RESULT_OK, new Intent());

        type(fill, R.id.user_name, "小白");
        click(root(fill), "女");
        click(root(fill), "完成");
        assertTrue(fill.isFinishing());
        // The uploaded head is the cropped.jpeg file, and the server holds exactly its bytes.
        assertTrue(user.head.endsWith("cropped.jpeg"));
        assertArrayEquals(new byte[] {7, 8, 9}, server.state.files.get(user.head));
    }
}
