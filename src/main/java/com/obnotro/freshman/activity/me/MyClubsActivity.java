/*
 * Shows the associations the signed-in account has joined. onCreate sets up a RecyclerView with a
 * ClubListAdapter that uses the joined-association placeholder. It then asks FmAssociationManager
 * for the account's clubs and hands a successful list to the adapter, or passes the error code and
 * message to handleError. Selecting a club opens ClubDetailActivity for that club's id.
 */
package com.obnotro.freshman.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.club.ClubDetailActivity;
import com.obnotro.freshman.adapter.list.BlankActivityListPlaceHolderViewHolder;
import com.obnotro.freshman.adapter.list.ClubListAdapter;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class MyClubsActivity extends CommonNavigationActivity implements ClubListAdapter.OnClubSelectListener {

    private RecyclerView mClubListView;
    private RecyclerView.Adapter mClubListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_associations);

        linkActions();
        setTitleRes(R.string.tab_me_joined_club_text);

        // The list id belongs to activity_my_associations, so setContentView has to run first or
        // findViewById returns null.
        mClubListView = (RecyclerView) findViewById(R.id.item_list);
        mClubListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mClubListView.setLayoutManager(mLayoutManager);

        mClubListAdapter = new ClubListAdapter(this, BlankActivityListPlaceHolderViewHolder.Type_JoinedAssociation, this);
        mClubListView.setAdapter(mClubListAdapter);

        FmAssociationManager.loadClubByAccountAsync(new FmBaseManager.FmResultReceiver<List<FmAssociation>>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, List<FmAssociation> result) {
                if(success){
                    // The field is held as the base RecyclerView.Adapter type, so it is cast back
                    // to reach setClubList.
                    ClubListAdapter adapter = (ClubListAdapter)mClubListAdapter;
                    adapter.setClubList(result);
                }else {
                    handleError(errorCode, message);
                }
            }
        });
    }

    @Override
    public void onClubSelected(int clubId) {
        Intent intent = new Intent(this, ClubDetailActivity.class);
        // The club id is passed under the literal extra key "ClubId", and the screen is started
        // for a result under kRequestVisitAssociation.
        intent.putExtra("ClubId", clubId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAssociation);
    }

    @Override
    public void onJoinClubClicked(int clubId) {

    }
}
