/*
 * Shows the users who joined a club or an activity, chosen by the "ClubId" or "ActivityId" intent
 * extra. A RecyclerView with a linear layout displays them through a UserSimpleListAdapter. Each
 * member list loads asynchronously and replaces the adapter's users on success; failures go to
 * handleError. If both extras are set, both loads run and the one that finishes last decides what
 * is shown.
 */
package com.obnotro.freshman.activity.club;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.adapter.list.UserSimpleListAdapter;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class JoinerListActivity extends CommonNavigationActivity {

    private RecyclerView mJoinerListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private UserSimpleListAdapter mJoinerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joiner_list);
        linkActions();
        setTitleRes(R.string.activity_joiner_list_title_text);

        // A missing extra gives 0, which means no activity. isAdmin stays true for club lists. For
        // an activity it is true only when the organizer's id equals the current user's id.
        int activityId = this.getIntent().getIntExtra("ActivityId", 0);
        boolean isAdmin = true;
        if (activityId != 0) {
            FmActivity activity = FmActivityManager.reloadActivity(activityId);
            FmUser me = FmAccountManager.currentAccount().getMe();
            isAdmin = activity.getOrganizer().getId() == me.getId();
        }

        // initial item list view
        mJoinerListView = (RecyclerView) findViewById(R.id.item_list);
        mJoinerListView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mJoinerListView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mJoinerListAdapter = new UserSimpleListAdapter(isAdmin);
        mJoinerListView.setAdapter(mJoinerListAdapter);

        // load joiner list
        int clubId = this.getIntent().getIntExtra("ClubId", 0);
        // The club path runs only for a non-zero "ClubId". The joiner list comes from the
        // FmAssociation passed to the callback.
        if (clubId != 0) {
            FmAssociation club = FmAssociationManager.reloadClub(clubId);
            FmAssociationManager.loadMemberAsync(club, new FmBaseManager.FmResultReceiver<FmAssociation>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String error, FmAssociation result) {
                    if (success) {
                        mJoinerListAdapter.setUserList(result.getJoinerList());
                    } else {
                        handleError(errorCode, error);
                    }
                }
            });
        }

        // load activity member list
        if (activityId != 0) {
            // The activity is reloaded again here. The callback reads the joiner list from this
            // captured object, which is the same one passed to the load, not from its result
            // parameter.
            final FmActivity activity = FmActivityManager.reloadActivity(activityId);
            FmActivityManager.loadActivityMemberListAsync(activity, new FmBaseManager.FmResultReceiver<FmActivity>() {
                @Override
                public void receiveResult(Boolean success, int errorCode, String error, FmActivity result) {
                    if (success) {
                        mJoinerListAdapter.setUserList(activity.getJoinerList());
                    } else {
                        handleError(errorCode, error);
                    }
                }
            });
        }
    }

}
