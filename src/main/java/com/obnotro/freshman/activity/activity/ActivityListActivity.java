/*
 * Screen that lists an association's past activities by hosting ActivityListDetailFragment. It
 * reads the AssociationId extra and passes it, with the association-history search type, as the
 * fragment's arguments.
 */
package com.obnotro.freshman.activity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.fragment.activity.ActivityListDetailFragment;

public class ActivityListActivity extends CommonNavigationActivity {

    @Bind(R.id.fragment_container)
    protected FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        // Binding must follow setContentView, since the binder looks up fragment_container in the
        // inflated layout.
        ButterKnife.bind(this);
        linkActions();
        setTitleRes(R.string.association_activity_list_title);

        ActivityListDetailFragment activityListDetailFragment = new ActivityListDetailFragment();
        Bundle args = new Bundle();
        // A missing extra gives 0, which is passed to the fragment as is.
        int associationId = this.getIntent().getIntExtra("AssociationId", 0);
        args.putInt(ActivityListDetailFragment.ARG_AssociationId, associationId);
        args.putInt(ActivityListDetailFragment.ARG_Search_Type, ActivityListDetailFragment.Activity_Search_Type_Association_History);
        activityListDetailFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, activityListDetailFragment);
        fragmentTransaction.commit();
    }
}
