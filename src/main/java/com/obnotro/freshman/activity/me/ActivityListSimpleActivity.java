/*
 * Lists the current user's own activities, either the ones they created or the ones they joined,
 * as chosen by an integer extra in the launching intent. onCreate builds a RecyclerView with a
 * linear layout and an ActivitySimpleListAdapter. It then starts an asynchronous load whose
 * receiver either pushes the returned list into that adapter or reports the error code and message
 * through handleError. Tapping a row calls back into onActivitySelected, which opens the detail
 * screen for that activity id.
 */
package com.obnotro.freshman.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.adapter.list.ActivitySimpleListAdapter;
import com.obnotro.freshman.adapter.list.BlankActivityListPlaceHolderViewHolder;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class ActivityListSimpleActivity extends CommonNavigationActivity implements ActivitySimpleListAdapter.OnActivitySelectListener {

    /**
     * Gives the anonymous result receiver in onCreate the adapter, typed as the base class; the
     * receiver casts it back to ActivitySimpleListAdapter before filling it.
     */
    public RecyclerView.Adapter getActivityListAdapter() { return mActivityListAdapter; }

    private RecyclerView mActivityListView;
    private RecyclerView.Adapter mActivityListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Intent extra key for the search type; callers put one of the FmActivityManager search-type
     * constants under it.
     */
    public static final String ARG_Search_Type ="activity_search_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list_simple);

        linkActions();

        // When the launching intent carries no search type, the screen falls back to joined
        // activities.
        Intent intent = getIntent();
        // 0: created activities, 1: signed-up activities
        final int searchType = intent.getIntExtra(ARG_Search_Type, FmActivityManager.SearchTypeJoined);

        mActivityListView = (RecyclerView) findViewById(R.id.activity_list);
        mActivityListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mActivityListView.setLayoutManager(mLayoutManager);

        // Only the created case gets its own placeholder; every other value, including an unknown
        // one, gets the joined-activity placeholder.
        int holderType = searchType == FmActivityManager.SearchTypeCreated ? BlankActivityListPlaceHolderViewHolder.Type_CreatedActivity : BlankActivityListPlaceHolderViewHolder.Type_JoinedActivity;
        mActivityListAdapter = new ActivitySimpleListAdapter(this, holderType, this);
        mActivityListView.setAdapter(mActivityListAdapter);

        FmBaseManager.FmResultReceiver<List<FmActivity>> activityListReceiver = new FmBaseManager.FmResultReceiver<List<FmActivity>>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, List<FmActivity> result) {
                if(success){
                    ActivitySimpleListAdapter adapter = (ActivitySimpleListAdapter) getActivityListAdapter();
                    adapter.setActivityList(result);
                }else {
                    handleError(errorCode, message);
                }
            }
        };

        switch (searchType){
            case FmActivityManager.SearchTypeCreated:
                FmActivityManager.loadActivityMineAsync(FmActivityManager.SearchTypeCreated, activityListReceiver);
                setTitleRes(R.string.tab_me_created_activity_text);
                break;
            case FmActivityManager.SearchTypeJoined:
                FmActivityManager.loadActivityMineAsync(FmActivityManager.SearchTypeJoined, activityListReceiver);
                setTitleRes(R.string.tab_me_joined_activity_text);
                break;
            // An unrecognised search type starts no load and sets no title, so the list stays
            // empty and shows the joined placeholder.
            default:
                break;
        }

    }

    @Override
    public void onActivitySelected(int activityId) {

        // The detail screen is started for a result under kRequestVisitActivity; this class
        // defines no onActivityResult of its own.
        Intent intent = ActivityDetailActivity.getLaunchIntent(this, activityId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);

    }
}
