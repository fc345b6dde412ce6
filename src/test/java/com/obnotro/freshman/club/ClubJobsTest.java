/*
 * Robolectric tests that drive the club screens against the stub server: browsing club types and
 * the clubs of one type, opening a club's detail, its activity history and member list, and
 * filling in and sending a join application. Before every test logIn signs the 13800000000 account
 * in and idle runs the queued work, so each screen sees a session and the data the stub server
 * holds for that user. A clicked screen is not built by itself: the test takes the recorded intent
 * with nextStarted and builds the next screen from it with start. Lists are measured and laid out
 * before their rows are read or clicked, because a RecyclerView binds no rows until it has been
 * laid out.
 */
package com.obnotro.freshman.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.FmTestBase;
import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.activity.activity.ActivityListActivity;
import com.obnotro.freshman.activity.club.ClubDetailActivity;
import com.obnotro.freshman.activity.club.JoinClubActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.adapter.list.ClubGroupListAdapter;
import com.obnotro.freshman.model.service.FmAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

public class ClubJobsTest extends FmTestBase {

    /**
     * Runs before every test; idle lets the asynchronous login finish, so a screen opened
     * afterwards already finds a current account.
     */
    @Before
    public void logIn() {
        FmAccountManager.loginAsync("13800000000", "123456", null);
        idle();
    }

    /**
     * The decor view is the top of the window's whole view tree, so texts, views and click search
     * every view on the screen, the navigation bar included.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The detail screen takes its club from the "ClubId" extra; the same key is what the My clubs
     * list puts in when it opens a club.
     */
    private static Intent clubIntent(int clubId) {
        return new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra("ClubId", clubId);
    }

    /** Lays the list out so that its rows show. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1000 by 5000 pixels give the list a fixed size tall enough for every row
        // of these short lists to be bound, so findViewHolderForAdapterPosition and texts see all
        // of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    @Test
    public void browseClubTypesThenClubsOfATypeThenDetail_emptyTypeOffersHowToCreateAClub() {
        // A fourth type with id 9 and no clubs; it lands at adapter position 3 and drives the
        // empty-list branch at the end of the test.
        server.state.types.add(new StubServer.ClubType(9, "公益实践", "type1.png"));
        MainActivity main = start(MainActivity.class, null);
        // Robolectric's TabHost puts the tab indicators outside the TabWidget, so no click reaches them.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("club");
        idle();
        RecyclerView types = laidOut(main.findViewById(R.id.club_group_list));
        // The stub server's three seeded types and the added one must all appear in the grid.
        assertTrue(texts(types).containsAll(Arrays.asList("学术科技", "文化艺术", "体育竞技", "公益实践")));

        // A row bound again before its earlier image came shows the image of its latest type.
        List<Runnable> downloads = new ArrayList<>();
        // Collecting the image downloads in a list instead of running them lets the test choose
        // the order in which they finish.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        // The row for position 0 is bound to position 1 and then to position 2, which queues two
        // downloads: index 0 for position 1's image, index 1 for position 2's.
        ClubGroupListAdapter.ViewHolder row = (ClubGroupListAdapter.ViewHolder) types.findViewHolderForAdapterPosition(0);
        ((ClubGroupListAdapter) types.getAdapter()).onBindViewHolder(row, 1);
        ((ClubGroupListAdapter) types.getAdapter()).onBindViewHolder(row, 2);
        // The later download finishes first and the earlier one last; the row must still show
        // position 2's picture, so the result that arrives late must not be drawn over the newer
        // one.
        downloads.get(1).run();
        idle();
        downloads.get(0).run();
        idle();
        // Downloads started from here on run inline again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // One pixel of the decoded server file is compared with the same pixel of the row's
        // bitmap, since the two bitmaps are separate objects and cannot be compared directly.
        byte[] type3 = server.state.files.get("files/type3.png");
        assertEquals(BitmapFactory.decodeByteArray(type3, 0, type3.length).getPixel(5, 5),
                ((BitmapDrawable) row.mClubGroupImage.getDrawable()).getBitmap().getPixel(5, 5));
        ((ClubGroupListAdapter) types.getAdapter()).onBindViewHolder(row, 0);
        idle();
        types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.club_group_image).performClick();
        idle();

        RecyclerView clubs = laidOut(main.findViewById(R.id.club_list));
        assertEquals(Arrays.asList("程序设计协会", "机器人社"), texts(clubs));
        // Listed under its type is not joined: 小明 is a member of 程序设计协会 only.
        assertFalse(FmAccountManager.currentAccount().getMe().getJoinedAssociations().contains(2));
        assertTrue(views(root(main), "学术科技").size() > 0); // the list's title names its type
        // click only records the start of the detail screen; it is built from the intent that
        // nextStarted takes off main.
        click(clubs, "程序设计协会");
        ClubDetailActivity detail = start(ClubDetailActivity.class, nextStarted(main));
        List<String> shown = texts(root(detail));
        assertTrue(shown.containsAll(Arrays.asList("程序设计协会", "一起写代码，参加程序设计竞赛。", "会长 / 技术部 / 宣传部")));

        // The navigation bar's left area leads back from the club list to the type grid inside the
        // same MainActivity, so the grid has to be laid out again before its rows are read.
        main.findViewById(R.id.common_navigation_bar_left_click_area).performClick();
        idle();
        types = laidOut(main.findViewById(R.id.club_group_list));
        types.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.club_group_image).performClick();
        idle();
        clubs = laidOut(main.findViewById(R.id.club_list));
        // The added type has no clubs, so the list shows only the placeholder text and its button.
        assertTrue(texts(clubs).contains(main.getString(R.string.blank_list_placeholder_association_list_1)));
        click(clubs, main.getString(R.string.blank_list_placeholder_association_list_button));
        // The button opens a dialog rather than a screen, so its texts are read from the latest
        // dialog's window.
        List<String> note = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(note.contains(main.getString(R.string.create_association_header)));
        // The line that follows the 创建社团 heading must begin the step-by-step instructions.
        assertTrue(note.get(note.indexOf("创建社团") + 1).startsWith("第一步："));
    }

    /**
     * Club 1's history and its member list open for 小明; club 2, which he has not joined, refuses
     * the member list.
     */
    @Test
    public void clubActivityHistory_memberListForMembersOnly() {
        ClubDetailActivity detail = start(ClubDetailActivity.class, clubIntent(1));
        click(root(detail), detail.getString(R.string.association_activity_list_title));
        ActivityListActivity history = start(ActivityListActivity.class, nextStarted(detail));
        RecyclerView list = laidOut(history.findViewById(R.id.activity_list));
        // The history shows 编程马拉松 and 算法讲座 and leaves out 周末爬山.
        assertTrue(texts(list).containsAll(Arrays.asList("编程马拉松", "算法讲座")));
        assertFalse(texts(list).contains("周末爬山"));

        click(root(detail), detail.getString(R.string.association_member_label));
        JoinerListActivity members = start(JoinerListActivity.class, nextStarted(detail));
        List<String> shown = texts(laidOut(members.findViewById(R.id.item_list)));
        // Each member row shows a name and a phone number, here for 小明 and 小红.
        assertTrue(shown.containsAll(Arrays.asList("小明", "13800000000", "小红", "13800000001")));

        ClubDetailActivity other = start(ClubDetailActivity.class, clubIntent(2));
        click(root(other), other.getString(R.string.association_member_label));
        // Refused with a toast, and no screen is started.
        assertEquals(other.getString(R.string.association_view_member_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    /**
     * Clicks the row with the given label and returns the dialog it opened, cast to a support
     * AlertDialog.
     */
    private static AlertDialog openDialog(Activity activity, String row) {
        click(root(activity), row);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Puts the text into the dialog's EditText and confirms with the positive button; idle lets
     * the form take the value before the next step.
     */
    private static void type(Activity activity, String row, String text) {
        AlertDialog dialog = openDialog(activity, row);
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks the wheel item whose text equals the given item, confirms, and returns the dialog so
     * its title can be checked. If no item matches, nothing is clicked and the confirm keeps
     * whatever the wheel held, so a misspelt item fails later at the content assertions, not here.
     */
    private static AlertDialog pick(Activity activity, String row, String item) {
        AlertDialog dialog = openDialog(activity, row);
        ListView wheel = dialog.findViewById(R.id.wheel_view);
        for (int i = 0; i < wheel.getCount(); i++) {
            if (item.equals(wheel.getItemAtPosition(i))) {
                // A null view still reaches the list's item click listener with position i.
                wheel.performItemClick(null, i, i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * 小明 applies to club 2. A commit with missing fields is refused by a toast naming the first
     * one missing, in the order name, academy, grade. The complete form is sent with status
     * review, after which the detail shows the under-review state instead of the join button.
     */
    @Test
    public void applyToJoinClub_missingFieldRefused_thenClubShowsUnderReview() {
        ClubDetailActivity detail = start(ClubDetailActivity.class, clubIntent(2));
        click(root(detail), detail.getString(R.string.association_join_button));
        Intent joinIntent = nextStarted(detail);
        JoinClubActivity join = start(JoinClubActivity.class, joinIntent);
        // The join form is filled in beforehand with the account's phone number.
        assertTrue(texts(root(join)).contains("13800000000"));

        click(root(join), join.getString(R.string.join_club_commit));
        assertEquals(join.getString(R.string.join_club_error_name), ShadowToast.getTextOfLatestToast());
        type(join, join.getString(R.string.join_club_name_label), "王小明");
        pick(join, join.getString(R.string.join_club_department_label), "电控组");
        click(root(join), join.getString(R.string.join_club_commit));
        assertEquals(join.getString(R.string.join_club_error_academy), ShadowToast.getTextOfLatestToast());
        pick(join, join.getString(R.string.join_club_academy_label), "外国语学院");
        click(root(join), join.getString(R.string.join_club_commit));
        assertEquals(join.getString(R.string.join_club_error_grade), ShadowToast.getTextOfLatestToast());
        AlertDialog grade = pick(join, join.getString(R.string.join_club_level_label), "大二");
        // The grade dialog shows 年级 as its title.
        assertTrue(texts(grade.getWindow().getDecorView()).contains("年级"));
        type(join, join.getString(R.string.join_club_short_phone_label), "612345");
        type(join, join.getString(R.string.join_club_qq_label), "10001");
        // Every chosen and typed value shows on the form before the final commit.
        assertTrue(texts(root(join)).containsAll(Arrays.asList("王小明", "电控组", "外国语学院", "大二", "612345", "10001")));

        click(root(join), join.getString(R.string.join_club_commit));
        assertTrue(join.isFinishing());
        // The application the server stored for club 2.
        StubServer.Application sent = server.state.applications.get(2).get(1);
        assertEquals(Arrays.asList("review", "王小明", "612345", "10001"),
                Arrays.asList(sent.status, sent.name, sent.shortNum, sent.qqNum));
        // Ids in the order department, academy, grade: 电控组 is department 4, 外国语学院 is academy 2
        // (the same id the profile test sees) and 大二 is grade 2.
        assertEquals(Arrays.asList(4, 2, 2), Arrays.asList(sent.departmentId, sent.academyId, sent.grade));
        assertEquals("1", sent.joinType); // a department of the club, not the common one

        // The join screen's result code is handed back to the detail screen, as happens when it
        // returns there; the detail must then show the review status.
        shadowOf(detail).receiveResult(joinIntent, shadowOf(join).getResultCode(), null);
        idle();
        List<String> shown = texts(root(detail));
        assertTrue(shown.contains(detail.getString(R.string.association_status_review)));
        assertFalse(shown.contains(detail.getString(R.string.association_join_button)));
    }
}
