/*
 * Shows association groups in a two-column grid and, when one is picked, opens the list of that
 * group's clubs inside the enclosing stack container. The grid starts empty. Groups arrive through
 * an asynchronous load started in onCreateView, and on failure the error code and message go to
 * handleError. A pick travels from the adapter back through onClubGroupSelected.
 */
package com.obnotro.freshman.fragment.club;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.adapter.list.ClubGroupListAdapter;
import com.obnotro.freshman.fragment.FmFragment;
import com.obnotro.freshman.fragment.utils.StackContainerFragment;
import com.obnotro.freshman.model.data.FmAssociationGroup;
import com.obnotro.freshman.model.service.FmAssociationManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class ClubGroupListFragment extends FmFragment implements ClubGroupListAdapter.OnClubGroupSelectListener {

    private RecyclerView mClubGroupListView;
    private RecyclerView.Adapter mClubGroupListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<FmAssociationGroup> clubGroups;

    /**
     * Read by the load callback, which casts it to ClubGroupListAdapter to hand over the loaded
     * groups.
     */
    public RecyclerView.Adapter getClubGroupListAdapter() {
        return mClubGroupListAdapter;
    }

    public ClubGroupListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_association_group_list, container, false);

        mClubGroupListView = (RecyclerView) view.findViewById(R.id.club_group_list);
        mClubGroupListView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mClubGroupListView.setLayoutManager(mLayoutManager);
        // This fragment is the selection listener, so taps on a group reach onClubGroupSelected.
        mClubGroupListAdapter = new ClubGroupListAdapter(this);
        mClubGroupListView.setAdapter(mClubGroupListAdapter);

        // The result can arrive after onCreateView has returned, and until then the adapter holds
        // no groups.
        FmAssociationManager.loadClubGroupsAsync(new FmBaseManager.FmResultReceiver<List<FmAssociationGroup>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmAssociationGroup> result) {
                if (success) {
                    ClubGroupListAdapter adapter = (ClubGroupListAdapter) getClubGroupListAdapter();
                    adapter.setClubGroupList(result);
                } else {
                    handleError(code, message);
                }
            }
        });
        return view;
    }


    @Override
    public void onClubGroupSelected(int clubGroupId) {
        // The cast requires the direct parent fragment to be a StackContainerFragment.
        StackContainerFragment parent = (StackContainerFragment)getParentFragment();
        ClubListFragment clubListFragment = new ClubListFragment();
        Bundle bundle = new Bundle();
        // The group id travels in the arguments under ARG_CLUB_GROUP_ID, which ClubListFragment
        // reads back in its onCreate.
        bundle.putInt(ClubListFragment.ARG_CLUB_GROUP_ID, clubGroupId);
        clubListFragment.setArguments(bundle);

        parent.pushFragment(clubListFragment);
    }
}
