/*
 * Shows the activity_conversation_list layout under the common navigation bar with a fixed English
 * title; onCreate itself loads no data.
 */
package com.obnotro.freshman.activity.message;

import android.os.Bundle;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;

public class ConversationListActivity extends CommonNavigationActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        linkActions();
        setTitleRes("Conversation List");
    }
}
