/*
 * Exercises the activity screens against the stub server: the three list tabs of MainActivity,
 * ActivityDetailActivity with join, vote, option menu and message threads, JoinerListActivity,
 * ReportActivity and CreateActivityActivity. Each test logs in as one of the stub's phone numbers,
 * starts a screen through FmTestBase.start, lays out any RecyclerView with laidOut so its rows are
 * bound, then taps by shown text. Results are read back from the views with texts or names, or
 * from server.state, which the stub's handlers change in place. Screens a tap opens are caught
 * with nextStarted and then started by hand with the captured intent.
 */
package com.obnotro.freshman.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.activity.ActivityMessageCommentsActivity;
import com.obnotro.freshman.activity.activity.ReportActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.activity.create.CreateActivityActivity;
import com.obnotro.freshman.adapter.list.ActivityDetailListAdapter;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServer;

/** Activities: browse, detail, menu, joiners, messages, create, and the rules they rest on. */
public class ActivityJobsTest extends FmTestBase {

    static void login(String phone) {
        // No callback is given; idle() runs the request and its result, so the account is set when
        // this returns.
        FmAccountManager.loginAsync(phone, "123456", null);
        idle();
    }

    /** Lays the list out so that its rows exist, as a shown screen would. */
    static RecyclerView laidOut(View root, int id) {
        // Without a layout pass the RecyclerView binds no rows; the 20000-pixel exact height lets
        // every entry of these tests' lists be bound at once, so getChildCount() counts all of
        // them and not just a first screenful.
        RecyclerView list = root.findViewById(id);
        // Marks the list for layout, so a second call after its data changed lays the rows out
        // again instead of keeping the old ones.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Width and height here match the exact measure specs above.
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    /**
     * Reads activity_name from each bound child in child order, which after laidOut follows the
     * adapter order.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without an activity_name view would throw here, so names suits lists of
            // activity rows; the empty-list placeholder is read with texts instead.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.activity_name)).getText().toString());
        }
        return names;
    }

    static ActivityDetailActivity detail(int id) {
        // Uses the screen's own launch intent so the id travels under the extra name the screen
        // reads.
        ActivityDetailActivity detail = start(ActivityDetailActivity.class,
                ActivityDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), id));
        // The detail's texts and buttons sit in rows of this list, so they only show in texts()
        // after it is laid out.
        laidOut(detail.getWindow().getDecorView(), R.id.activity_detail_items);
        return detail;
    }

    @Test
    public void activityTabListsHotLatestAndMine_furtherEntriesLoadByIds() {
        // 13800000000 is 小明, user 1.
        login("13800000000");
        MainActivity main = start(MainActivity.class, null);
        View root = main.getWindow().getDecorView();
        // Hot: by votes; the server sends three in full and the last two as ids only.
        assertEquals(Arrays.asList("算法讲座", "编程马拉松", "周末爬山", "校园摄影展", "英语角"),
                names(laidOut(root, R.id.activity_list)));

        // click finds the visible text and taps it or its nearest clickable parent, then idles, so
        // the reloaded list is ready for laidOut.
        click(root, "最新");
        assertEquals(Arrays.asList("校园摄影展", "英语角", "周末爬山", "编程马拉松", "算法讲座"),
                names(laidOut(root, R.id.activity_list)));

        click(root, "我参加的");
        RecyclerView mine = laidOut(root, R.id.activity_list);
        // Only activities user 1 has joined, in their own order.
        assertEquals(Arrays.asList("校园摄影展", "编程马拉松", "算法讲座"), names(mine));
        // Row 1 is 编程马拉松: organizer name, joiner count and two keywords.
        assertTrue(texts(mine.getChildAt(1)).containsAll(Arrays.asList("小明", "3人参加", "编程", "比赛")));

        // Searching under the list reaches the row for 编程马拉松, whose id 1 travels as the
        // "ActivityId" extra.
        click(mine, "编程马拉松");
        Intent open = nextStarted(main);
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("ActivityId", 0));
    }

    @Test
    public void detailShowsTheActivity_joinAndVote() {
        login("13800000002"); // 小刚 has neither joined nor voted for 周末爬山 (2)
        ActivityDetailActivity detail = detail(2);
        View root = detail.getWindow().getDecorView();
        // The same object the stub's handlers change, so the join and vote checks below read
        // joiners and voters from it.
        StubServer.Activity a = server.state.activities.get(2);
        // Formats the stub's own start and end values, so the check holds whatever times the stub
        // chose.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("周末爬山", "小红", "运动", "户外", "1人",
                format.format(a.startDate), format.format(a.endDate), "南门", "20人", "带好饮用水",
                "集合地点在南门", "参加活动")));
        // A BitmapDrawable shows the poster image was loaded into the view.
        assertTrue(((ImageView) root.findViewById(R.id.activity_image)).getDrawable() instanceof BitmapDrawable);
        RecyclerView heads = laidOut(root, R.id.head_image_list);
        // One head image for the single joiner counted as "1人".
        assertEquals(1, heads.getChildCount());

        click(root, "参加活动");
        // User 3 is 小刚, the phone logged in above.
        assertTrue(a.joiners.contains(3));
        // The join changes rows of the item list, so it is laid out again before reading its
        // texts.
        laidOut(root, R.id.activity_detail_items);
        assertTrue(texts(root).containsAll(Arrays.asList("2人", "参与讨论")));
        assertFalse(texts(root).contains("参加活动"));

        ImageView like = root.findViewById(R.id.like_mark);
        like.performClick();
        idle();
        assertTrue(a.voters.contains(3));
        // getCreatedFromResId tells which drawable resource the like mark now shows after the
        // vote.
        assertEquals(R.drawable.common_icon_like_01, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    /** Opens the option menu of the navigation bar and returns the shown popup. */
    static View popup(ActivityDetailActivity detail) {
        // The popup is added as a window of its own, not under the activity's decor view, so it is
        // taken from the window manager; the last view added is the menu just opened.
        detail.findViewById(R.id.common_navigation_bar_right_click_area).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(detail.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the menu item showing the text. */
    static void menu(ActivityDetailActivity detail, String item) {
        View row = views(popup(detail), item).get(0);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    @Test
    public void detailMenuSharesReportsAndLeaves_organizerOnlyShares() {
        login("13800000000"); // 小明 has joined 校园摄影展 (5) of 小刚
        ActivityDetailActivity detail = detail(5);
        menu(detail, "分享");
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text starts with the fixed greeting and ends with the share link for id 5.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("欢迎投稿"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("shareactivity.php?id=5"));
        // The poster shown is cached, so the share carries it.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        menu(detail, "举报");
        Intent open = nextStarted(detail);
        assertEquals(5, open.getIntExtra("ActivityId", 0));
        ReportActivity report = start(ReportActivity.class, open);
        View form = report.getWindow().getDecorView();
        // Picks a reason by its text, then submits; the stub stores each report with its reason
        // and activity id.
        click(form, "违法违规");
        click(form, "提交");
        assertEquals("违法违规", server.state.reports.get(0).reason());
        assertEquals(5, server.state.reports.get(0).activityId());
        assertTrue(report.isFinishing());

        // Leaving removes user 1 from the joiners and brings back the join button on the same
        // detail screen.
        menu(detail, "退出活动");
        assertFalse(server.state.activities.get(5).joiners.contains(1));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("参加活动"));

        // 编程马拉松 (1) is organized by 小明, so a fresh detail's menu offers only the share item.
        assertEquals(Arrays.asList("分享"), texts(popup(detail(1))));
    }

    @Test
    public void joinerListOpensForTheOrganizerOnly() {
        login("13800000000"); // 小明 organizes 编程马拉松 (1)
        ActivityDetailActivity detail = detail(1);
        // The first head image is tapped; for the organizer it opens the joiner list.
        laidOut(detail.getWindow().getDecorView(), R.id.head_image_list).getChildAt(0).performClick();
        Intent open = nextStarted(detail);
        assertEquals(JoinerListActivity.class.getName(), open.getComponent().getClassName());
        JoinerListActivity joiners = start(JoinerListActivity.class, open);
        List<String> shown = texts(laidOut(joiners.getWindow().getDecorView(), R.id.item_list));
        // Each joiner shows name and phone number.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小明", "13800000000", "小红", "13800000001", "小刚")));

        login("13800000001"); // 小红 only joined it
        detail = detail(1);
        laidOut(detail.getWindow().getDecorView(), R.id.head_image_list).getChildAt(0).performClick();
        // Other users get a refusal toast and no screen is started.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void postMessage_openThread_replyToPosterOrToAnotherCommenter() {
        login("13800000000");
        ActivityDetailActivity detail = detail(1);
        View root = detail.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("报名的同学请准时到场", "需要自带电脑吗？", ": 需要的，记得带充电器")));
        // Opens the input area whose message field is filled next.
        click(root, "留言");
        ((EditText) root.findViewById(R.id.input_area).findViewById(R.id.message)).setText("记得带水");
        click(root, "发送");
        // last() takes the final group in the map's iteration order, expected to be the one just
        // posted.
        StubServer.Group posted = last(server.state.groups.values());
        assertEquals("记得带水", posted.content);
        assertEquals(1, posted.userId);
        // Laid out again so the row of the new message is bound.
        laidOut(root, R.id.activity_detail_items);
        assertTrue(texts(root).contains("记得带水"));

        // Tapping a message opens its thread, passing the group id 1 as "messageGroupId".
        click(root, "需要自带电脑吗？");
        Intent open = nextStarted(detail);
        assertEquals(1, open.getIntExtra("messageGroupId", 0));
        ActivityMessageCommentsActivity thread = start(ActivityMessageCommentsActivity.class, open);
        View screen = thread.getWindow().getDecorView();
        // A comment to the thread's first poster (小红) names no one; a reply to another names them.
        assertTrue(texts(laidOut(screen, R.id.item_list)).containsAll(Arrays.asList(
                "小明: 需要的，记得带充电器", "小刚: 我也想问这个", "小红 回复 小刚: 一起带吧")));
        // The thread's message field is reached through the send button's parent, the row holding
        // both.
        EditText input = ((View) screen.findViewById(R.id.send_message_button).getParent()).findViewById(R.id.message);
        // With no comment tapped yet, a reply goes to the thread's poster.
        assertEquals("回复: 小红", input.getHint().toString());
        input.setText("我带两台");
        click(screen, "发送");
        StubServer.Comment comment = last(server.state.groups.get(1).comments);
        // toUserId 2 is 小红, matching the hint above.
        assertEquals(2, comment.toUserId());
        assertEquals("我带两台", comment.content());
        assertTrue(texts(laidOut(screen, R.id.item_list)).contains("小明: 我带两台"));

        // Tapping another commenter's row retargets the reply; 小刚 is user 3.
        click(screen, "小刚: 我也想问这个");
        assertEquals("回复: 小刚", input.getHint().toString());
        input.setText("好的");
        click(screen, "发送");
        assertEquals(3, last(server.state.groups.get(1).comments).toUserId());
        assertTrue(texts(laidOut(screen, R.id.item_list)).contains("小明 回复 小刚: 好的"));

        // Without a loaded thread there is no one to reply to: send does nothing.
        View empty = start(ActivityMessageCommentsActivity.class, new Intent()).getWindow().getDecorView();
        ((EditText) ((View) empty.findViewById(R.id.send_message_button).getParent()).findViewById(R.id.message)).setText("在吗");
        click(empty, "发送");
        // The last stored comment is still "好的", so the empty thread sent nothing.
        assertEquals("好的", last(server.state.groups.get(1).comments).content());

        // The detail left before the reply to a posted message comes.
        ActivityController<ActivityDetailActivity> left = Robolectric.buildActivity(ActivityDetailActivity.class,
                ActivityDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup();
        // Built by hand rather than with start() so the controller can destroy the screen later.
        idle();
        View page = left.get().getWindow().getDecorView();
        click(page, "留言");
        ((EditText) page.findViewById(R.id.input_area).findViewById(R.id.message)).setText("先走了");
        // No idle() after the tap: the send request stays queued, and only the idle() after
        // destroy runs it and its callback.
        page.findViewById(R.id.send_message_button).performClick();
        left.pause().stop().destroy();
        idle();
        // The post reaches the server although the screen was gone when its reply came.
        assertEquals("先走了", last(server.state.groups.values()).content);
    }

    @Test
    public void createActivity_itsDetailOpens() throws Exception {
        login("13800000000");
        MainActivity main = start(MainActivity.class, null);
        // Robolectric's TabHost keeps no tab views and reports no first tab: select the tabs as taps do.
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Selecting "activity" first gives a current tab, so the switch to "photo" is a change
        // that starts the create screen.
        tabs.setCurrentTabByTag("activity");
        tabs.setCurrentTabByTag("photo");
        idle();
        Intent createIntent = nextStarted(main);
        // Started by hand with the captured intent, so its result can later be handed back to
        // main.
        CreateActivityActivity create = start(CreateActivityActivity.class, createIntent);
        View form = create.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.create_activity_name)).setText("读书会");
        ((EditText) form.findViewById(R.id.create_activity_place)).setText("图书馆");
        ((EditText) form.findViewById(R.id.create_activity_remark)).setText("带一本书");

        // One day three days ahead is used for both start and end, so only the hours differ: 19
        // and 21 give a span of 2 hours, checked as 2 * 3600000 ms below.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickTime(form, "开始时间", day, 19);
        pickTime(form, "结束时间", day, 21);

        // The limit dialog's only EditText is found by type; 30 comes back as limitNum.
        click(form, "人数上限");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("30");
        click(dialog, "确定");

        click(form, "关键词");
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit_keyword1)).setText("读书");
        ((EditText) dialog.findViewById(R.id.edit_keyword3)).setText("交流");
        // Only the first and third boxes are filled; the form shows "读书 交流" and, as checked below,
        // sends them as keyword1 and keyword2 with keyword3 empty, so empty boxes are closed up.
        click(dialog, "确定");
        assertEquals("读书 交流", ((TextView) form.findViewById(R.id.create_activity_keywords)).getText().toString());

        // The poster: a picked photo, then the crop screen writes its output.
        click(form, "点击选择海报");
        // The picker's result is delivered by hand with the extras the create screen reads: a
        // source and a file path.
        Intent chooser = nextStarted(create);
        // The temp file holds the stub's poster2.png bytes, so the upload can be compared byte for
        // byte at the end.
        File photo = File.createTempFile("photo", ".png");
        byte[] png = server.state.files.get("files/poster2.png");
        Files.write(photo.toPath(), png);
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("source", "MyPhoto").putExtra("path", photo.getPath()));
        // Receiving the photo starts a crop screen; the test writes the cropped output itself at
        // its EXTRA_OUTPUT path, the file the create screen then uploads.
        Intent crop = nextStarted(create);
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png);
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());

        click(form, "发起");
        // The stub numbers new records from 101, so the first created activity has that key.
        StubServer.Activity made = server.state.activities.get(101);
        assertEquals("读书会", made.topic);
        assertEquals(Arrays.asList("图书馆", "带一本书", "读书", "交流", ""),
                Arrays.asList(made.place, made.remarks, made.keyword1, made.keyword2, made.keyword3));
        assertEquals(30, made.limitNum);
        assertEquals(2 * 3600000L, made.endDate - made.startDate);
        // Hour 19 in the system zone, as picked.
        assertEquals(19, Instant.ofEpochMilli(made.startDate).atZone(ZoneId.systemDefault()).getHour());
        assertTrue(Arrays.equals(png, server.state.files.get(made.poster)));
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Main gets create's result intent as if the screen had returned, and opens the new
        // activity's detail with id 101.
        shadowOf(main).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        Intent open = nextStarted(main);
        assertEquals(101, open.getIntExtra("ActivityId", 0));
        ActivityDetailActivity detail = start(ActivityDetailActivity.class, open);
        laidOut(detail.getWindow().getDecorView(), R.id.activity_detail_items);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("读书会", "图书馆", "30人", "读书", "交流")));
    }

    /** Picks the day at the full hour through the date and then the time dialog of the row. */
    static void pickTime(View form, String row, Calendar day, int hour) {
        click(form, row);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button delivers the picked date to the form's listener, which opens the
        // time dialog, so the next getLatestDialog is that one.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are fixed at 0, so every pick falls on a full hour.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listPagesByIds_tenAtATimeInOrder_adapterAppends_emptyListShowsPlaceholder() {
        // Twelve extra activities, ids 50 to 61, each one minute older than the last: 活动0 is
        // newest, so the latest list shows 活动0 to 活动11 ahead of the five seeded ones, 17 in all.
        long now = System.currentTimeMillis();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            StubServer.Activity a = new StubServer.Activity();
            a.id = 50 + i;
            a.ownerId = 2;
            a.collegeId = 1;
            a.topic = "活动" + i;
            a.poster = "files/poster1.png";
            a.place = a.remarks = a.keyword1 = a.keyword2 = a.keyword3 = "";
            // For i = 11 this is now - 660000 ms, the oldest of the twelve yet still newer than
            // the seeded ones.
            a.createTime = now - i * 60000L;
            a.startDate = now + 86400000L;
            a.endDate = now + 2 * 86400000L;
            server.state.activities.put(a.id, a);
            expected.add(a.topic);
        }
        // The seeded five follow in their own latest order.
        expected.addAll(Arrays.asList("校园摄影展", "英语角", "周末爬山", "编程马拉松", "算法讲座"));
        login("13800000002");
        MainActivity main = start(MainActivity.class, null);
        View root = main.getWindow().getDecorView();
        click(root, "最新");
        // 3 in full, then 14 bare ids loaded in rounds of at most 10.
        RecyclerView list = laidOut(root, R.id.activity_list);
        assertEquals(expected, names(list));

        ((ActivityDetailListAdapter) list.getAdapter()).appendActivityList(
                Arrays.asList(FmActivityManager.reloadActivity(3), FmActivityManager.reloadActivity(1)));
        expected.addAll(Arrays.asList("英语角", "编程马拉松"));
        assertEquals(expected, names(laidOut(root, R.id.activity_list)));

        // Back from a detail the shown list reloads (MainActivity refresh through the tab containers).
        click(list, "活动0");
        Intent open = nextStarted(main);
        // Changed on the stub after the detail opened and before its result returns, so the row
        // reading "1人参加" proves the list was fetched again.
        server.state.activities.get(50).joiners.add(1);
        // Even a cancelled result triggers the reload.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(texts(laidOut(root, R.id.activity_list).getChildAt(0)).containsAll(Arrays.asList("活动0", "1人参加")));

        // Removing user 3, the logged-in 小刚, from every activity leaves the mine tab empty.
        for (StubServer.Activity a : server.state.activities.values()) a.joiners.remove(3);
        click(root, "我参加的");
        list = laidOut(root, R.id.activity_list);
        assertEquals(Arrays.asList("暂时还没有活动"), texts(list));
        // Appended to the empty list, the entry takes the placeholder's place.
        ((ActivityDetailListAdapter) list.getAdapter()).appendActivityList(Arrays.asList(FmActivityManager.reloadActivity(3)));
        assertEquals(Arrays.asList("英语角"), names(laidOut(root, R.id.activity_list)));
    }

    @Test
    public void refusedJoin_reportReasons_createFormChecks() {
        login("13800000002");
        // With one joiner already on 周末爬山, a limit of 1 makes the join refused.
        server.state.activities.get(2).limitNum = 1;
        View root = detail(2).getWindow().getDecorView();
        click(root, "参加活动");
        assertEquals("活动人数已满", ShadowToast.getTextOfLatestToast());
        assertFalse(server.state.activities.get(2).joiners.contains(3));
        assertTrue(texts(root).contains("参加活动"));

        Intent intent = new Intent().putExtra("ActivityId", 2);
        View form = start(ReportActivity.class, intent).getWindow().getDecorView();
        // Submitting with no reason picked still sends a report, stored with reason "None"; the
        // second submit carries the 其他 text.
        click(form, "提交");
        click(form, "其他");
        ((EditText) form.findViewById(R.id.reason_other_txt)).setText("时间地点不实");
        click(form, "提交");
        assertEquals("None", server.state.reports.get(0).reason());
        assertEquals("时间地点不实", server.state.reports.get(1).reason());

        // Built without an intent and kept as a controller so recreate() can be called later.
        ActivityController<CreateActivityActivity> create = Robolectric.buildActivity(CreateActivityActivity.class).setup();
        idle();
        form = create.get().getWindow().getDecorView();
        click(form, "发起");
        // The empty title is the first check on submit.
        assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.create_activity_name)).setText("读书会");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickTime(form, "开始时间", day, 19);
        // End 18:00 before start 19:00 on the same day is refused; the count of 5 activities shows
        // nothing was created.
        pickTime(form, "结束时间", day, 18);
        click(form, "发起");
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.state.activities.size());

        click(form, "关键词");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_keyword1)).setText("六个字的词语");
        click(dialog.getWindow().getDecorView(), "确定");
        assertEquals("最多5个字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Turned while the dialog shows: it comes back with what was typed, and its keywords reach the form.
        create.recreate();
        idle();
        // The recreated screen shows a new dialog instance, so it is looked up again.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("六个字的词语", ((EditText) dialog.findViewById(R.id.edit_keyword1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_keyword1)).setText("读书");
        click(dialog.getWindow().getDecorView(), "确定");
        // Read through create.get(), the recreated activity, since the old form view belongs to
        // the destroyed one.
        assertEquals("读书", ((TextView) create.get().findViewById(R.id.create_activity_keywords)).getText().toString());
    }

    /**
     * Returns the final element in iteration order, or null for an empty collection.
     */
    static <T> T last(Collection<T> items) {
        T last = null;
        for (T item : items) last = item;
        return last;
    }
}
