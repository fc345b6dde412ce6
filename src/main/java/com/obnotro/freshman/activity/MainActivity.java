/*
 * Root screen that hosts five bottom tabs in a FragmentTabHost and decides at start whether to
 * connect the RongCloud session or open login. The photo tab is never kept selected: choosing it
 * reverts to the last real tab and opens the activity creation screen. Results from child screens
 * arrive in onActivityResult. An unavailable account reopens login, a login or settings success
 * reconnects, and a created activity opens its detail page. Every other result refreshes all
 * refreshable fragments and is stored in flagSwitchTab, then applied as a tab switch in onResume
 * when it lies in the switch range.
 */
package com.obnotro.freshman.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.create.CreateActivityActivity;
import com.obnotro.freshman.activity.login.LoginActivity;
import com.obnotro.freshman.activity.me.ActivityListSimpleActivity;
import com.obnotro.freshman.activity.me.MyClubsActivity;
import com.obnotro.freshman.activity.me.MyInfoActivity;
import com.obnotro.freshman.activity.me.MySettingsActivity;
import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.fragment.activity.ActivityTabFragment;
import com.obnotro.freshman.fragment.club.ClubTabFragment;
import com.obnotro.freshman.fragment.me.MeTabFragment;
import com.obnotro.freshman.fragment.message.MessageTabFragment;
import com.obnotro.freshman.fragment.photo.ImagePickerFragment;
import com.obnotro.freshman.fragment.utils.IRefreshable;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.IServiceErrorCode;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class MainActivity extends CommonNavigationActivity implements IRefreshable, TabHost.OnTabChangeListener {

    // Tab控件
    FragmentTabHost mTabHost;
    /**
     * Tag of the last selected tab other than photo, used to restore the selection after the photo
     * tab is tapped.
     */
    private String currentTab;
    // 界面之间跳转标记
    int flagSwitchTab = 0;

    private void addTab(String tag, int layoutId, int tabIconResourceId, int tabTextId, int tabTextColorResourceId, Class<?> clss)
    {
        View view = LayoutInflater.from(this).inflate(layoutId, null);

        ImageView iconView = ((ImageView) view.findViewById(R.id.tab_image));

        // A text id of 0 means an icon-only tab; the photo tab is added this way, with its own
        // layout and no label.
        if (tabTextId != 0) {
            TextView textView = ((TextView) view.findViewById(R.id.tab_text));
            textView.setText(getString(tabTextId));
            try {
                // If the color list cannot be read, the exception is ignored and the label keeps
                // its default color.
                XmlResourceParser colorList = getResources().getXml(tabTextColorResourceId);
                ColorStateList colors = ColorStateList.createFromXml(getResources(), colorList);
                textView.setTextColor(colors);
            }
            catch(Exception e) {}
        }

        iconView.setBackgroundResource(tabIconResourceId);
        // The tag is the key later used by setCurrentTabByTag in onTabChanged and switchTab, so
        // these strings must match those.
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view), clss, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setup tab view
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab, since the host needs the fragment manager and the
        // container id to create the tab fragments.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.setOnTabChangedListener(this);

        addTab("activity", R.layout.tab_image, R.drawable.selector_tab_activity, R.string.main_bar_button_activity_text, R.color.selector_tab_text_color, ActivityTabFragment.class);
        addTab("club", R.layout.tab_image, R.drawable.selector_tab_club, R.string.main_bar_button_association_text, R.color.selector_tab_text_color, ClubTabFragment.class);
        addTab("photo", R.layout.tab_image_create_activity, R.drawable.selector_tab_create_activity, 0, R.color.selector_tab_text_color, ImagePickerFragment.class);
        addTab("message", R.layout.tab_image, R.drawable.selector_tab_message, R.string.main_bar_button_message_text, R.color.selector_tab_text_color, MessageTabFragment.class);
        addTab("me", R.layout.tab_image, R.drawable.selector_tab_me, R.string.main_bar_button_me_text, R.color.selector_tab_text_color, MeTabFragment.class);

        FmAccount account = FmAccountManager.reloadLocal();
        // A stored account counts as usable only with a client id, a user, and a nonzero
        // university id. Otherwise login starts, and its kRequestSetAccount result triggers the
        // connect later.
        if(account != null && account.getClientId() != null && account.getMe() != null && account.getMe().getUniversityId() != 0)
            connectRongCloud();
        else
            startLogin();

        {
            // Push is on by default: it stays enabled unless this private preference has the flag
            // set to true.
            SharedPreferences pushSharedPreferences = this.getSharedPreferences("com.obnotro.freshman.push_settings", Context.MODE_PRIVATE);
            boolean umengPushOff = pushSharedPreferences.getBoolean("ument_push_disabled", false);
            if (!umengPushOff) {
                // 友盟push
                PushAgent mPushAgent = PushAgent.getInstance(this);
                mPushAgent.enable();
            }
        }

        MobclickAgent.onEvent(this,"Enter Main View");
    }

    /**
     * 连接融云
     */
    private void connectRongCloud() {
        // Reads the account the manager currently holds, so after login this uses the newly set
        // account; with no account nothing is connected.
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null) {
            String rongCloudToken = account.getRongCloudToken();
            FmApplication.getRongCloudInstance().connect(rongCloudToken);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("photo")) {
            // stay on the previous tab and open the activity creation screen instead
            mTabHost.setCurrentTabByTag(currentTab);

            Intent intent = new Intent(getBaseContext(), CreateActivityActivity.class);
            // The result's "ActivityId" extra carries the id of the created activity.
            startActivityForResult(intent, IGlobalKeys.kRequestCreateActivity, null);
        } else {
            currentTab = tabId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flagSwitchTab > 10000 && flagSwitchTab < 20000) {
            // 需要转换
            switchTab(flagSwitchTab);
            flagSwitchTab = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The base implementation is not called, so the account-unavailable code restarts login
        // here instead of finishing the root screen.
        if (resultCode == IGlobalKeys.kResultAccountUnavailable) {
            // credential invalid
            startLogin();
        } else
        {
            // Only RESULT_OK from login or settings reconnects; a cancelled login leaves the
            // session unconnected.
            if(requestCode == IGlobalKeys.kRequestSetAccount)
            {
                if(resultCode == RESULT_OK) {
                    connectRongCloud();
                }
            }
            else if (requestCode == IGlobalKeys.kRequestCreateActivity) {
                // activity created

                int createdActivityID = data == null ? 0 : data.getIntExtra("ActivityId", 0);

                // show created activity page
                if(createdActivityID != 0)
                {
                    Intent intent = ActivityDetailActivity.getLaunchIntent(this, createdActivityID);
                    startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
                }
            }

            // Every non-account result code is stored, but onResume only switches for codes
            // strictly inside 10000..20000, so RESULT_OK (-1) causes no switch.
            flagSwitchTab = resultCode;
            refresh();
        }
    }


    public void onMeInfoClicked(View view) {
        Intent intent = new Intent(getBaseContext(), MyInfoActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAccount, null);
    }


    public void onMeJoinedActivityClicked(View view) {
        Intent intent = new Intent(getBaseContext(), ActivityListSimpleActivity.class);
        intent.putExtra(ActivityListSimpleActivity.ARG_Search_Type, FmActivityManager.SearchTypeJoined);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }

    public void onMeCreatedActivityClicked(View view) {
        Intent intent = new Intent(getBaseContext(), ActivityListSimpleActivity.class);
        intent.putExtra(ActivityListSimpleActivity.ARG_Search_Type, FmActivityManager.SearchTypeCreated);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }

    public void onMeJoinedClubClicked(View view) {
        Intent intent = new Intent(getBaseContext(), MyClubsActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAssociation);
    }

    public void onMeSettingsClicked(View view) {

        Intent intent = new Intent(getBaseContext(), MySettingsActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestSetAccount, null);
    }


    @Override
    public void refresh() {
        // getFragments can return null before any fragment is added, hence the check. Only
        // fragments implementing IRefreshable are reloaded.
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
    public Boolean handleError(int errorCode, String errorMessage) {
        // Logout reopens login rather than finishing this screen. Other codes fall through to the
        // base toast, which returns true, so this always returns true.
        Boolean succeed = true;
        if (errorCode == IServiceErrorCode.kUserLogout) {
            // credential invalid
            startLogin();
        } else {
            succeed = super.handleError(errorCode, errorMessage);
        }
        return succeed;
    }


    private void startLogin() {

        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestSetAccount);
    }

    public void switchTab(int tab) {
        switch (tab) {
            // The three kRequestVisitMain constants map to tags, and any other code is ignored.
            // Switching to photo goes through onTabChanged, so it opens the creation screen and
            // restores the previous tab.
            case IGlobalKeys.kRequestVisitMainActivity:
                mTabHost.setCurrentTabByTag("activity");
                break;
            case IGlobalKeys.kRequestVisitMainAssociation:
                mTabHost.setCurrentTabByTag("club");
                break;
            case IGlobalKeys.kRequestVisitMainCreateActivity:
                mTabHost.setCurrentTabByTag("photo");
                break;
            default:
                break;
        }
    }
}
