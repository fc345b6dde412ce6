/*
 * Shows recent activity messages in a vertical list and opens an activity's detail screen when one
 * is selected. The list is empty when the view is created. FmMessageManager loads the recent
 * messages asynchronously, and its callback either hands them to the adapter or passes the failure
 * code and message to handleError. Selection events come from the adapter through
 * onActivitySelected.
 */
package com.obnotro.freshman.fragment.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.adapter.list.ActivityMessageGroupListAdapter;
import com.obnotro.freshman.fragment.FmFragment;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.service.FmBaseManager;
import com.obnotro.freshman.model.service.FmMessageManager;

import java.util.List;

public class RecentActivityMessageFragment extends FmFragment implements ActivityMessageGroupListAdapter.OnActivitySelectListener {
    /**
     * Kept as a field so the asynchronous callback can reach the adapter created in onCreateView.
     */
    private ActivityMessageGroupListAdapter messageGroupListAdapter;

    public RecentActivityMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_recent_activity_message, container, false);

        RecyclerView messageListView = (RecyclerView) v.findViewById(R.id.item_list);
        messageListView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messageListView.setLayoutManager(layoutManager);

        // This fragment is the listener, so taps on an activity in the list come back to
        // onActivitySelected.
        messageGroupListAdapter = new ActivityMessageGroupListAdapter(this);
        messageListView.setAdapter(messageGroupListAdapter);

        FmMessageManager.loadRecentMessagesAsync(new FmBaseManager.FmResultReceiver<List<FmMessage>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmMessage> result) {
                if (success)
                    messageGroupListAdapter.setMessageList(result);
                else
                    handleError(code, message);
            }
        });

        return v;
    }

    @Override
    public void onActivitySelected(int activityId) {
        // ActivityDetailActivity builds the launch intent from the activity id, and the request
        // code kRequestVisitActivity tags any result that comes back.
        startActivityForResult(ActivityDetailActivity.getLaunchIntent(getActivity(), activityId), IGlobalKeys.kRequestVisitActivity);
    }


}
