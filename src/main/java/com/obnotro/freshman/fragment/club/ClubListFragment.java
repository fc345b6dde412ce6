/*
 * Lists the clubs of one association group, chosen by the group id in the arguments. A navigation
 * bar shows the group name as its title, and its left area pops back to the previous fragment.
 * onCreate reads the id, and onCreateView looks up the group, starts an asynchronous load of its
 * clubs into the adapter and wires the back area. Picking a club opens ClubDetailActivity for that
 * club's id.
 */
package com.obnotro.freshman.fragment.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.club.ClubDetailActivity;
import com.obnotro.freshman.adapter.list.BlankActivityListPlaceHolderViewHolder;
import com.obnotro.freshman.adapter.list.ClubListAdapter;
import com.obnotro.freshman.fragment.FmFragment;
import com.obnotro.freshman.fragment.utils.StackContainerFragment;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAssociation;
import com.obnotro.freshman.model.data.FmAssociationGroup;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class ClubListFragment extends FmFragment implements ClubListAdapter.OnClubSelectListener {

    // the fragment initialization parameters
    public static final String ARG_CLUB_GROUP_ID = "ClubGroupId";

    /**
     * Stays 0 when no arguments were given, and getInt also yields 0 when the key is absent.
     */
    private int clubGroupId;
    private RecyclerView mClubListView;
    private RecyclerView.Adapter mClubListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public RecyclerView.Adapter getClubListAdapter() {
        return mClubListAdapter;
    }

    public ClubListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            clubGroupId = getArguments().getInt(ARG_CLUB_GROUP_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_association_list, container, false);

        mClubListView = (RecyclerView) view.findViewById(R.id.club_list);
        mClubListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mClubListView.setLayoutManager(mLayoutManager);
        // This fragment is the adapter's listener, so club taps come back to onClubSelected and
        // onJoinClubClicked.
        mClubListAdapter = new ClubListAdapter(getActivity(), BlankActivityListPlaceHolderViewHolder.Type_Associations, this);
        mClubListView.setAdapter(mClubListAdapter);

        View navBar = view.findViewById(R.id.nav_bar);

        // Back navigation is wired only if the navigation bar layout contains this area.
        View leftClickArea = navBar.findViewById(R.id.common_navigation_bar_left_click_area);
        if (leftClickArea != null) {
            leftClickArea.setVisibility(View.VISIBLE);
            leftClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回退到 StackContainerFragment
                    Fragment parent = getParentFragment();
                    // Walks up the parent chain because this fragment may sit below intermediate
                    // fragments. The first StackContainerFragment found pops its top fragment, and
                    // if there is none the click does nothing.
                    while (parent != null && !(parent instanceof StackContainerFragment)) {
                        parent = parent.getParentFragment();
                    }
                    if (parent instanceof StackContainerFragment)
                        ((StackContainerFragment) parent).popFragment();
                }
            });
        }

        // Looked up once and used both to load the group's clubs and to set the title.
        FmAssociationGroup clubGroup = FmAssociationManager.getClubGroup(clubGroupId);

        // On success the returned list goes to the adapter, and on failure the code and message go
        // to handleError.
        FmAssociationManager.loadClubByGroupAsync(clubGroup, new FmBaseManager.FmResultReceiver<List<FmAssociation>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmAssociation> result) {
                if (success) {
                    ClubListAdapter adapter = (ClubListAdapter) getClubListAdapter();
                    adapter.setClubList(result);
                } else {
                    handleError(code, message);
                }
            }
        });

        TextView titleText = (TextView) navBar.findViewById(R.id.common_navigation_bar_title);
        // The title keeps the layout's text unless both the title view and the group name exist.
        if (titleText != null && clubGroup.getName() != null) {
            titleText.setText(clubGroup.getName());
        }
        return view;
    }

    @Override
    public void onClubSelected(int clubId) {
        // jump to club detailed info UI
        Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
        // The club id goes under the "ClubId" extra, and any result comes back tagged with
        // kRequestVisitAssociation.
        intent.putExtra("ClubId", clubId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAssociation);
    }

    @Override
    public void onJoinClubClicked(int clubId) {
    }
}
