/*
 * Shows the stored system messages of one type, given as the "messageType" argument, in a vertical
 * list. ButterKnife.bind must run before messageListView is touched, because that call sets the
 * field from the inflated view.
 */
package com.obnotro.freshman.fragment.message;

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

import com.obnotro.freshman.adapter.list.SystemMessageListAdapter;
import com.obnotro.freshman.model.umeng.FmSystemMessage;
import com.obnotro.freshman.model.umeng.FmSystemMessageManager;

import java.util.List;
import java.util.Map;

public class SystemMessageFragment extends Fragment {

    @Bind(R.id.item_list)
    protected RecyclerView messageListView;

    private SystemMessageListAdapter systemMessageListAdapter;
    private int messageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        ButterKnife.bind(this, view);

        // Arguments must be set before the view is created. getInt gives 0 when the key is
        // missing.
        messageType = getArguments().getInt("messageType");


        messageListView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messageListView.setLayoutManager(layoutManager);

        systemMessageListAdapter = new SystemMessageListAdapter();
        messageListView.setAdapter(systemMessageListAdapter);

        Map<Integer, List<FmSystemMessage>> systemMessageMap = FmSystemMessageManager.loadLocalGrouped();
        // The messages come as a map keyed by type. A type with no entry leaves the adapter as
        // constructed, with no list set.
        if (systemMessageMap.containsKey(messageType)) {
            systemMessageListAdapter.setMessageList(systemMessageMap.get(messageType));
        }
        return view;
    }
}
