/*
 * Shows the stored system messages grouped by type, one group per row, and opens
 * SystemMessageListActivity for the type the user taps. The view is bound with ButterKnife before
 * the list is configured. The whole type-to-messages map goes to the adapter, which reports clicks
 * back through onSystemMessageGroupClicked.
 */
package com.obnotro.freshman.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.message.SystemMessageListActivity;
import com.obnotro.freshman.adapter.list.SystemMessageGroupListAdapter;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.umeng.FmSystemMessage;
import com.obnotro.freshman.model.umeng.FmSystemMessageManager;

import java.util.List;
import java.util.Map;

public class SystemMessageGroupFragment extends Fragment implements SystemMessageGroupListAdapter.OnSystemMessageGroupClickListener {

    @Bind(R.id.item_list)
    protected RecyclerView messageListView;

    private SystemMessageGroupListAdapter systemMessageGroupListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message_group, container, false);
        ButterKnife.bind(this, view);

        messageListView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messageListView.setLayoutManager(layoutManager);

        systemMessageGroupListAdapter = new SystemMessageGroupListAdapter(this);
        messageListView.setAdapter(systemMessageGroupListAdapter);

        Map<Integer, List<FmSystemMessage>> systemMessageMap = FmSystemMessageManager.loadLocalGrouped();
        // The grouped map is read synchronously each time the view is created, so the list shows
        // the messages stored at that moment.
        systemMessageGroupListAdapter.setMessageList(systemMessageMap);

        return view;
    }


    @Override
    public void onSystemMessageGroupClicked(int messageType) {
        Intent intent = new Intent(getActivity(), SystemMessageListActivity.class);
        // The type goes under the "messageType" extra, the same key SystemMessageFragment reads
        // from its arguments. The request code kRequestVisitActivity is also used by
        // RecentActivityMessageFragment.
        intent.putExtra("messageType", messageType);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }
}
