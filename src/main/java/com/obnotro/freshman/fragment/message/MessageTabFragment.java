package com.obnotro.freshman.fragment.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

/**
 * The "message" tab: system messages grouped by type above, recent activity messages below. Both
 * lists are child fragments and reload whenever the tab shows again.
 */
public class MessageTabFragment extends Fragment {

    public MessageTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the child fragment manager brings the two lists back by itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.system_message_group_container, new SystemMessageGroupFragment())
                    .add(R.id.recent_activity_message_container, new RecentActivityMessageFragment())
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_tab, container, false);
    }
}
