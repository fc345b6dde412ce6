/*
 * Detail page for one activity, identified by the ActivityId extra. It embeds
 * ActivityDetailFragment and adds a popup of share, report and leave actions on the top bar's
 * option icon. The popup is rebuilt on every tap from the reloaded activity and the current user,
 * so the offered actions follow the latest organizer and joined state. Leaving runs asynchronously
 * and refreshes the embedded fragments on success, while errors go through the base handleError.
 * Tapping the joiner portraits opens the joiner list only for the organizer.
 */
package com.obnotro.freshman.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.obnotro.freshman.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.adapter.list.ActivityJoinerHeadListAdapter;
import com.obnotro.freshman.fragment.activity.ActivityDetailFragment;
import com.obnotro.freshman.fragment.utils.IRefreshable;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmRequestFactory;
import com.obnotro.freshman.model.utils.ImageCache;

import java.util.List;

public class ActivityDetailActivity extends CommonNavigationActivity  implements ActivityJoinerHeadListAdapter.JoinerPortraitClickListener {
    private int activityId;
    /**
     * Option area of the top bar, used as the popup menu's anchor.
     */
    private View optionMenuAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        linkActions();

        setTitleRes(R.string.tab_activity_detail_title_text);
        optionMenuAnchor = findViewById(R.id.nav_bar).findViewById(R.id.common_navigation_bar_right_click_area);

        ActivityDetailFragment activityDetailFragment = new ActivityDetailFragment();

        Bundle args = new Bundle();
        // An intent without the extra yields 0, which is passed on unchanged to the fragment under
        // the same key.
        this.activityId = this.getIntent().getIntExtra("ActivityId", 0);
        args.putInt("ActivityId", this.activityId);
        activityDetailFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, activityDetailFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void linkActions()
    {
        // super shows and wires the back area. Passing null text next makes the option area show
        // its icon instead of a label.
        super.linkActions();

        setOptionMenuTextAndAction(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ActivityDetailActivity.this, optionMenuAnchor);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_share_report, popup.getMenu());

                Menu menu = popup.getMenu();

                // Reloaded on each tap so the menu matches the current state. The activity and the
                // current account must both be available here, since their results are
                // dereferenced directly.
                FmActivity activity = FmActivityManager.reloadActivity(activityId);
                FmUser me = FmAccountManager.currentAccount().getMe();

                boolean createdByMe = activity.getOrganizer().getId() == me.getId();
                boolean joined = activity.getMeJoined();

                // Resulting menus: the organizer sees only share; a user who has not joined sees
                // share and report; a joined non-organizer sees share, report and leave.
                if(createdByMe) {
                    // 不能举报我创建的活动
                    menu.removeItem(R.id.action_report);
                    // 不能退出我创建的活动
                    menu.removeItem(R.id.leave_activity);
                } else if(!joined) {
                    // 不能退出没参加的活动
                    menu.removeItem(R.id.leave_activity);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_share:
                                share();
                                break;
                            case R.id.action_report:
                                report();
                                break;
                            case R.id.leave_activity:
                                leaveActivity();
                                break;
                        }
                        // Returns true for any item, marking the click as handled even for ids not
                        // listed above.
                        return true;
                    }
                });

                popup.show();
            }

            });
    }


    private void share(){
        FmActivity activity = FmActivityManager.reloadActivity(this.activityId);
        ShareSDK.initSDK(this);
        OnekeyShare onekeyshare = new OnekeyShare();
// 关闭sso授权
        onekeyshare.disableSSOWhenAuthorize();

        onekeyshare.setTitle("Freshman Activity ~");
        String shareUrl = FmRequestFactory.shareActivityExternalUrl(this.activityId);
        // The image is attached only when it is already in the local cache; otherwise the share
        // carries only text and link.
        String cachedPath = ImageCache.instance().loadBitmapCachedPath(activity.getImageUrl());
        if(cachedPath != null) {
            onekeyshare.setImagePath(cachedPath);
        }
        onekeyshare.setUrl(shareUrl);
        // The body is the activity remark followed by a CRLF and the external link.
        onekeyshare.setText(activity.getRemark()+"\r\n"+ shareUrl);

// 启动分享GUI
        onekeyshare.show(this);
    }

    /**
     * Callers such as MainActivity build the intent here, so the extra key always matches what
     * onCreate reads.
     */
    public  static Intent getLaunchIntent(Context context, int activityId) {
        Intent launch = new Intent(context, ActivityDetailActivity.class);
        launch.putExtra("ActivityId", activityId);

        return launch;
    }

    private void report(){
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("ActivityId", this.activityId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }

    private void leaveActivity() {
        FmActivity activity = FmActivityManager.reloadActivity(this.activityId);
        // On success every refreshable fragment reloads. A failure goes to handleError, where a
        // logout code finishes this screen with the account-unavailable result.
        FmActivityManager.leaveActivityAsync(activity, new FmBaseManager.FmResultReceiver() {
            @Override
            public void receiveResult(Boolean succeed, int errorCode, String message, Object object) {
                if (succeed) {
                    refresh();
                } else {
                    handleError(errorCode, message);
                }
            }
        });
    }

    public void refresh() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof IRefreshable) {
                    IRefreshable refreshable = (IRefreshable) fragment;
                    refreshable.refresh();

                }
            }
        }
    }

    @Override
    public void onPortraitClicked() {
        FmActivity activity = FmActivityManager.reloadActivity(this.activityId);
        FmUser me = FmAccountManager.currentAccount().getMe();
        // Only the organizer, compared by user id, may open the joiner list; anyone else gets a
        // short toast.
        if(activity.getOrganizer().getId() == me.getId()) {
            Intent intent = new Intent(this, JoinerListActivity.class);
            intent.putExtra("ActivityId", this.activityId);

            startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
        }
    }
}
