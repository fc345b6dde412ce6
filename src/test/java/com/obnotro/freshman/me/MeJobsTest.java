/*
 * Robolectric tests of the Me tab and the screens it opens: the profile with portrait, nickname
 * and academy edits, the camera picker, the lists of joined and created activities, joined clubs,
 * and settings for push, password, cache, about, feedback and sign-out. Each test logs in, builds
 * MainActivity through an ActivityController so it can be paused and resumed, and selects a tab by
 * its tag. Child screens are opened with open, and backToMain hands their finishing result to the
 * main screen: codes 10001 and 10002 switch to the activity and club tabs, 10003 starts activity
 * creation and 8000 leads to login. Uploaded images are compared byte for byte with the stub
 * server's files.
 */
package com.obnotro.freshman.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.club.ClubDetailActivity;
import com.obnotro.freshman.activity.create.CameraPhotoPickerActivity;
import com.obnotro.freshman.activity.create.CreateActivityActivity;
import com.obnotro.freshman.activity.login.LoginActivity;
import com.obnotro.freshman.activity.me.AboutActivity;
import com.obnotro.freshman.activity.me.ActivityListSimpleActivity;
import com.obnotro.freshman.activity.me.MyClubsActivity;
import com.obnotro.freshman.activity.me.MyInfoActivity;
import com.obnotro.freshman.activity.me.MySettingsActivity;
import com.obnotro.freshman.activity.me.PasswordManageActivity;
import com.obnotro.freshman.activity.me.SuggestionActivity;
import com.obnotro.freshman.adapter.list.ActivitySimpleListAdapter;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.utils.ImageCache;
import com.umeng.message.PushAgent;
import com.zaldanor.android.share.utils.encryption.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Me tab: my info, my activities, my clubs, settings. */
public class MeJobsTest extends FmTestBase {

    @Test
    public void myInfo_showsProfile_changesPortraitFromGalleryThenCrop_nicknameAndAcademy() throws Exception {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(main, "me");
        MyInfoActivity info = open(main.get(), "个人资料", MyInfoActivity.class);
        View root = info.getWindow().getDecorView();
        // The profile rows show user 1's nickname, sex, phone, college and academy.
        assertTrue(texts(root).containsAll(Arrays.asList("小明", "男", "13800000000", "示例大学", "计算机学院")));

        // The head path before the change; the upload must replace it with a different one.
        String oldHead = server.state.users.get(1).head;
        click(root, "头像");
        Intent chooser = nextStarted(info);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery result carries the image as a file Uri in its data; a real PNG is written so
        // the screen has a readable image to pass on to the crop step.
        File picked = png(new File(info.getCacheDir(), "picked.png"));
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        String head = cropAndUpload(info);
        assertNotEquals(oldHead, head);

        click(root, "昵称");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) views(dialog, "小明").get(0)).setText("大明");
        click(dialog, "确定");
        assertEquals("大明", server.state.users.get(1).nickname);
        assertTrue(texts(root).contains("大明"));
        // The new name is also written to the account cache in shared preferences under
        // account.user.name.
        assertEquals("大明", info.getSharedPreferences("com.obnotro.freshman.account_cache", Context.MODE_PRIVATE)
                .getString("account.user.name", null));

        click(root, "学院/系");
        // The academy dialog is laid out first so its wheel rows exist as views with positions.
        dialog = laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        View row = views(dialog, "外国语学院").get(0);
        ListView wheel = (ListView) row.getParent();
        // Clicking through the ListView with the row's position selects it as a tap would.
        wheel.performItemClick(row, wheel.getPositionForView(row), 0);
        click(dialog, "确定");
        assertEquals(2, server.state.users.get(1).academyId);
        assertTrue(texts(root).contains("外国语学院"));

        // The main screen must show the new nickname even though the info screen returns
        // RESULT_CANCELED.
        shadowOf(main.get()).receiveResult(info.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(texts(main.get().getWindow().getDecorView()).contains("大明"));
    }

    @Test
    public void cameraPicker_cancelsWithoutCamera_elseItsPhotoIsCroppedAndUploaded() throws Exception {
        login();
        // With no camera feature declared, the picker finishes at once with RESULT_CANCELED.
        CameraPhotoPickerActivity none = start(CameraPhotoPickerActivity.class, null);
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        Context app = RuntimeEnvironment.getApplication();
        // Declares the camera feature and one back-facing camera with id 0, so this time the
        // picker stays open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        MyInfoActivity info = start(MyInfoActivity.class, null);
        click(info.getWindow().getDecorView(), "头像");
        Intent chooser = nextStarted(info);
        Intent cameraIntent = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        CameraPhotoPickerActivity camera = start(CameraPhotoPickerActivity.class, cameraIntent);
        // The take-photo button is looked up first so the click searches only beneath it.
        click(camera.getWindow().getDecorView().findViewById(R.id.take_photo_button), "拍照");
        assertTrue(camera.isFinishing());
        Intent photo = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("MyPhoto", photo.getStringExtra("source"));
        // The result is tagged MyPhoto and points at a photo file that exists on disk.
        assertTrue(new File(photo.getStringExtra("path")).exists());

        String oldHead = server.state.users.get(1).head;
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, photo);
        idle();
        // Passing the path makes cropAndUpload also check that the crop starts from that same
        // file.
        assertNotEquals(oldHead, cropAndUpload(info, photo.getStringExtra("path")));
    }

    @Test
    public void myActivities_listJoinedAndCreated_emptyListButtonsSwitchMainTab() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        showTab(main, "me");

        ActivityListSimpleActivity joined = open(main.get(), "我参加的活动", ActivityListSimpleActivity.class);
        assertTrue(texts(laidOut(joined.getWindow().getDecorView())).containsAll(Arrays.asList("算法讲座", "校园摄影展")));
        click(joined.getWindow().getDecorView(), "算法讲座");
        // The tap opens the detail of 算法讲座 with activity id 4.
        assertEquals(4, nextStarted(joined).getIntExtra("ActivityId", 0));
        ActivityListSimpleActivity created = open(main.get(), "我创建的活动", ActivityListSimpleActivity.class);
        List<String> mine = texts(laidOut(created.getWindow().getDecorView()));
        // The created list holds 编程马拉松 but not 算法讲座, which the user only joined.
        assertTrue(mine.contains("编程马拉松") && !mine.contains("算法讲座"));

        // With the server's activities cleared, both lists come back empty and show their
        // placeholders.
        server.state.activities.clear();
        joined = open(main.get(), "我参加的活动", ActivityListSimpleActivity.class);
        click(laidOut(joined.getWindow().getDecorView()), "去看看活动");
        // 10001 from the joined list switches main to the activity tab.
        backToMain(main, joined, 10001);
        assertEquals("activity", tabs(main).getCurrentTabTag());

        showTab(main, "me");
        created = open(main.get(), "我创建的活动", ActivityListSimpleActivity.class);
        assertTrue(texts(laidOut(created.getWindow().getDecorView())).contains("你还没有发起过活动"));
        click(created.getWindow().getDecorView(), "发起活动");
        // 10003 keeps the me tab and makes main start the create-activity screen.
        backToMain(main, created, 10003);
        assertEquals(CreateActivityActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        assertEquals("me", tabs(main).getCurrentTabTag());

        // Appended to the empty list, the entry takes the placeholder's place.
        RecyclerView list = created.findViewById(R.id.activity_list);
        ((ActivitySimpleListAdapter) list.getAdapter()).appendActivityList(Arrays.asList(FmActivityManager.reloadActivity(1)));
        assertEquals(Arrays.asList("编程马拉松"), texts(laidOut(list)));
    }

    @Test
    public void myClubs_listsJoinedClub_emptyListButtonSwitchesToClubTab() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        showTab(main, "me");

        // Tapping the joined club opens its detail with ClubId 1.
        MyClubsActivity clubs = open(main.get(), "我的社团", MyClubsActivity.class);
        click(laidOut(clubs.getWindow().getDecorView()), "程序设计协会");
        Intent detail = nextStarted(clubs);
        assertEquals(ClubDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("ClubId", 0));

        // With entry 1 removed from club 1's applications, the list shows the empty placeholder.
        server.state.applications.get(1).remove(1);
        clubs = open(main.get(), "我的社团", MyClubsActivity.class);
        assertTrue(texts(laidOut(clubs.getWindow().getDecorView())).contains("你还没有加入任何社团"));
        click(clubs.getWindow().getDecorView(), "去看看社团");
        // 10002 switches main to the club tab.
        backToMain(main, clubs, 10002);
        assertEquals("club", tabs(main).getCurrentTabTag());
    }

    @Test
    public void settings_pushSwitch_password_cache_about_suggestion_signOut() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        showTab(main, "me");
        // Showing the Me tab has cached the head image; the clear-cache step later checks that the
        // cached path is gone.
        String headUrl = FmAccountManager.currentAccount().getMe().getImageUrl();
        assertTrue(ImageCache.instance().loadBitmapCachedPath(headUrl) != null);

        MySettingsActivity settings = open(main.get(), "设置", MySettingsActivity.class);
        View root = settings.getWindow().getDecorView();
        PushAgent push = PushAgent.getInstance(settings);
        Switch pushSwitch = settings.findViewById(R.id.push_notification_switch);
        assertTrue(pushSwitch.isChecked());
        // Turning push off disables the push agent and stores a flag in push_settings; turning it
        // on again removes the flag rather than storing false.
        pushSwitch.performClick();
        assertFalse(push.isEnabled());
        assertTrue(settings.getSharedPreferences("com.obnotro.freshman.push_settings", Context.MODE_PRIVATE).getBoolean("ument_push_disabled", false));
        pushSwitch.performClick();
        assertTrue(push.isEnabled());
        assertFalse(settings.getSharedPreferences("com.obnotro.freshman.push_settings", Context.MODE_PRIVATE).contains("ument_push_disabled"));

        PasswordManageActivity password = open(settings, "修改密码", PasswordManageActivity.class);
        View form = password.getWindow().getDecorView();
        ((EditText) password.findViewById(R.id.old_password)).setText("111111");
        ((EditText) password.findViewById(R.id.new_password)).setText("abcd");
        click(form, "提交");
        assertEquals(password.getString(R.string.login_register_password_incorrect), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.new_password)).setText("654321");
        click(form, "提交");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());
        ((EditText) password.findViewById(R.id.old_password)).setText("123456");
        click(form, "提交");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFinishing());
        // The server keeps the MD5 hex of the new password; the comparison ignores case.
        assertTrue(MD5Utils.md5("654321").equalsIgnoreCase(server.state.users.get(1).password));

        click(root, "清除缓存");
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertNull(ImageCache.instance().loadBitmapCachedPath(headUrl));

        AboutActivity about = open(settings, "关于", AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.me_settings_about_text)));

        SuggestionActivity suggestion = open(settings, "意见反馈", SuggestionActivity.class);
        ((EditText) suggestion.findViewById(R.id.suggestion_txt)).setText("多办活动 & 讲座 100%");
        click(suggestion.getWindow().getDecorView(), "提交");
        assertTrue(suggestion.isFinishing());
        assertEquals("多办活动 & 讲座 100%", server.state.suggestions.get(server.state.suggestions.size() - 1).text());

        click(root, "退出登录");
        assertNull(FmAccountManager.currentAccount());
        // Sign-out finishes settings with code 8000, and main then starts the login screen.
        backToMain(main, settings, 8000);
        assertEquals(LoginActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
        // nothing of the account is kept: the next launch asks for login again
        assertEquals(LoginActivity.class.getName(), nextStarted(start(MainActivity.class, null)).getComponent().getClassName());
    }

    /**
     * A sub-screen passes result codes from its own children up to main: 10000 leaves the joined
     * list open, while 10002 finishes it with 10002 so main shows the club tab. With every server
     * session dropped, the clubs screen finishes with 8000 and main goes to login.
     */
    @Test
    public void subScreensHandTabCodesAndLostSessionUpToMain() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        showTab(main, "me");
        ActivityListSimpleActivity joined = open(main.get(), "我参加的活动", ActivityListSimpleActivity.class);
        click(laidOut(joined.getWindow().getDecorView()), "算法讲座");
        Intent detail = nextStarted(joined);
        shadowOf(joined).receiveResult(detail, 10000, null);
        assertFalse(joined.isFinishing());
        shadowOf(joined).receiveResult(detail, 10002, null);
        backToMain(main, joined, 10002);
        assertEquals("club", tabs(main).getCurrentTabTag());

        // With the sessions gone, the clubs screen's next request is refused as signed out.
        server.state.sessions.clear();
        showTab(main, "me");
        MyClubsActivity clubs = open(main.get(), "我的社团", MyClubsActivity.class);
        backToMain(main, clubs, 8000);
        assertEquals(LoginActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
    }

    /** Robolectric's TabHost shadow keeps the tab indicators out of reach of a tap; a tap on one selects its tag. */
    private static TabHost tabs(ActivityController<MainActivity> main) {
        return main.get().findViewById(android.R.id.tabhost);
    }

    /**
     * Selects the tab by tag and runs pending work so the tab's content loads.
     */
    private static void showTab(ActivityController<MainActivity> main, String tag) {
        tabs(main).setCurrentTabByTag(tag);
        idle();
    }

    private static void login() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
    }

    /** Taps the text on the screen and builds the screen it starts, which must be of the type. */
    private static <T extends Activity> T open(Activity from, String text, Class<T> type) {
        click(from.getWindow().getDecorView(), text);
        Intent intent = nextStarted(from);
        // The wrong screen class fails here, before any screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The child finished with the code; MainActivity gets it as the framework hands it on, then resumes. */
    private static void backToMain(ActivityController<MainActivity> main, Activity child, int code) {
        assertTrue(child.isFinishing());
        assertEquals(code, shadowOf(child).getResultCode());
        // Pausing before the result and resuming after it follows the framework's order, where
        // onActivityResult comes before onResume, so main's resume sees the switched tab.
        main.pause();
        shadowOf(main.get()).receiveResult(child.getIntent(), code, shadowOf(child).getResultIntent());
        main.resume();
        idle();
    }

    /**
     * The same fixed 1000 by 5000 size as the club tests use, here for a whole window, so list
     * rows under it are bound.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 5000);
        return root;
    }

    /**
     * Writes a 40 by 30 PNG filled with one opaque colour and returns the file.
     */
    private static File png(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop screen that the picked image started: writes its output, returns it; the server's new head. */
    private String cropAndUpload(MyInfoActivity info, String... source) throws Exception {
        Intent crop = nextStarted(info);
        // The optional source path, when given, must be the crop's input Uri.
        if (source.length > 0) {
            assertEquals(Uri.fromFile(new File(source[0])), crop.getData());
        }
        // The crop output location comes from the intent; the test writes a PNG there and reports
        // success with that same Uri.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = png(new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        idle();
        String head = server.state.users.get(1).head;
        // The server's bytes for the new head must equal the cropped file, and the account's image
        // URL is the server base URL followed by the head path.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.state.files.get(head));
        assertEquals(server.baseUrl() + head, FmAccountManager.currentAccount().getMe().getImageUrl());
        return head;
    }
}
