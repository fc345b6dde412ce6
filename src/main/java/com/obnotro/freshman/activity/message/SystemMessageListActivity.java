/*
 * Hosts a SystemMessageFragment in fragment_container and hands it the "messageType" int from the
 * launching intent through the fragment's arguments Bundle.
 */
package com.obnotro.freshman.activity.message;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.fragment.message.SystemMessageFragment;

public class SystemMessageListActivity extends CommonNavigationActivity {
    private int messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_list);
        linkActions();

        setTitleRes("系统消息");


        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        Bundle bundle = new Bundle();
        // Defaults to 0 when the extra is missing, and that default is what the fragment receives.
        messageType = getIntent().getIntExtra("messageType", 0);
        bundle.putInt("messageType", messageType);
        // Arguments are attached before the transaction commits, so the fragment can read them
        // when it is created.
        systemMessageFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace removes any fragment already in the container, so only one message list is
        // shown.
        transaction.replace(R.id.fragment_container, systemMessageFragment);

        transaction.commit();
    }
}
