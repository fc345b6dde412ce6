/*
 * Shows one club's picture, introduction, structure and member portraits, and shows either the
 * join button or a pending-review line depending on the user's relation to the club. onCreate
 * reads the club id, sets the title from FmAssociationManager.reloadClub, sets up a horizontal
 * portrait list and calls bindViewModel. bindViewModel fetches the club detail and fills the
 * views. It runs again whenever a started screen returns, so the state refreshes after joining.
 * Portrait and member-list clicks open the member list only for joined users; anyone else gets a
 * toast.
 */
package com.obnotro.freshman.activity.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.activity.ActivityListActivity;
import com.obnotro.freshman.adapter.list.ActivityJoinerHeadListAdapter;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;

public class ClubDetailActivity extends CommonNavigationActivity implements ActivityJoinerHeadListAdapter.JoinerPortraitClickListener {


    private ImageView clubImage;
    private TextView clubIntroText;
    private TextView clubArchText;
    private Button actionButton;
    private TextView statusLine;

    /**
     * Read once from the "ClubId" extra, and every later lookup asks the manager for the club by
     * this id.
     */
    private int clubId;
    private ActivityJoinerHeadListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_detail);

        linkActions();

        clubImage = (ImageView)findViewById(R.id.club_image);
        clubIntroText = (TextView)findViewById(R.id.club_intro);
        clubArchText = (TextView)findViewById(R.id.club_arch);
        actionButton = (Button)findViewById(R.id.action_button);
        statusLine = (TextView)findViewById(R.id.status_line);

        clubId = getIntent().getIntExtra("ClubId", 0);

        FmAssociation club = FmAssociationManager.reloadClub(clubId);
        // The title comes from the club the manager already holds, before the detail load
        // finishes, so reloadClub must return a non-null club here.
        setTitleRes(club.getName());

        RecyclerView joinerView = (RecyclerView)findViewById(R.id.head_image_list);

        joinerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        joinerView.setLayoutManager(mLayoutManager);
        adapter = new ActivityJoinerHeadListAdapter(this);
        joinerView.setAdapter(adapter);

        // This must come after the view lookups and the adapter setup, because its callback writes
        // to all of them.
        bindViewModel();

    }


    protected void bindViewModel(){
        FmAssociation club = FmAssociationManager.reloadClub(clubId);
        FmAssociationManager.loadDetailAsync(club, new FmBaseManager.FmResultReceiver<FmAssociation>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, FmAssociation loadedClub) {
                if(success){
                    adapter.setJoinerList(loadedClub.getJoinerList());
                    ImageViewBinder.bindAsync(clubImage, loadedClub.getImageUrl());
                    clubIntroText.setText(loadedClub.getIntroduction());
                    clubArchText.setText(loadedClub.getArchitecture());

                    // Joined and Refuse hide both controls, and Review shows only the pending
                    // line. Any other state, including null, shows only the join button.
                    FmAssociation.ClubUserRelation status = loadedClub.getStateForMe();
                    if(status == FmAssociation.ClubUserRelation.Joined || status == FmAssociation.ClubUserRelation.Refuse){
                        actionButton.setVisibility(View.GONE);
                        statusLine.setVisibility(View.GONE);
                    }
                    else if(status == FmAssociation.ClubUserRelation.Review){
                        actionButton.setVisibility(View.GONE);
                        statusLine.setVisibility(View.VISIBLE);
                    }
                    else{
                        actionButton.setVisibility(View.VISIBLE);
                        statusLine.setVisibility(View.GONE);
                    }
                }
                else{
                    handleError(code, message);
                }
            }
        });
    }

    /**
     * Layout click handler that runs the same membership check as a portrait tap.
     */
    public void onJoinerListClicked(View view) {
        onPortraitClicked();
    }

    public void onActivityListClicked(View view) {
        Intent intent = new Intent(this, ActivityListActivity.class);
        intent.putExtra("AssociationId", clubId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }

    public void onJoinClubClicked(View view) {
        Intent intent = new Intent(this, JoinClubActivity.class);
        intent.putExtra("ClubId", clubId);
        // Passing a null options bundle behaves the same as the two-argument form.
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAssociation, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bindViewModel();
    }

    @Override
    public void onPortraitClicked() {
        // The relation is read from the club object FmAssociationManager returns for clubId, not
        // from the club that bindViewModel's callback received.
        FmAssociation club = FmAssociationManager.reloadClub(clubId);
        if(club.getStateForMe() == FmAssociation.ClubUserRelation.Joined){
            Intent intent = new Intent(this, JoinerListActivity.class);
            intent.putExtra("ClubId", clubId);
            // Once the member list closes, onActivityResult runs bindViewModel again.
            startActivityForResult(intent, IGlobalKeys.kRequestVisitAssociation);
        }
        else{
            Toast.makeText(this, R.string.association_view_member_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
