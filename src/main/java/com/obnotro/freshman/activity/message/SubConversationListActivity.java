/*
 * Shows the sub-conversation list layout under the common navigation bar, titled with the same
 * sub_conversation_title string that ConversationActivity uses as its fallback.
 */
package com.obnotro.freshman.activity.message;

import android.net.Uri;
import android.os.Bundle;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;

public class SubConversationListActivity extends CommonNavigationActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation_list);
        linkActions();

        setTitleRes(R.string.sub_conversation_title);

        // The launch intent must carry a data URI, because getQueryParameter is called on it
        // without a null check.
        Uri uri = getIntent().getData();
        String targetId = uri.getQueryParameter("targetId");

    }
}
