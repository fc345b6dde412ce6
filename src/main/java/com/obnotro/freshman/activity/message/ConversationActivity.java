/*
 * Opens a conversation described by the launching intent's data URI and titles it by conversation
 * type. Paths ending in "group" treat targetId as an activity id: the activity is reloaded, stored
 * in FmApplication, and the same detail and members popup as the activity conversation screen is
 * wired. Paths ending in "private" treat targetId as a user id and use that user's name as the
 * title. Any other path gets the sub_conversation_title string. Only the group branch replaces the
 * right-hand action, so other conversations keep what linkActions sets.
 */
package com.obnotro.freshman.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmUserManager;

public class ConversationActivity extends CommonNavigationActivity {
    private View optionMenuAnchor;
    /**
     * Stays 0 unless the URI path ends in "group"; the popup sends this id to the detail and
     * joiner screens.
     */
    private int activityId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        optionMenuAnchor = findViewById(R.id.nav_bar).findViewById(R.id.common_navigation_bar_right_click_area);
        // Wires the common actions for every conversation type; linkActivityMenu later overrides
        // the right action for groups only.
        linkActions();

        Uri uri = getIntent().getData();
        String targetId = uri.getQueryParameter("targetId");
        // parseInt throws NumberFormatException when targetId is absent or not a decimal integer,
        // so every launch URI needs a numeric targetId, even for the fallback branch.
        int targetIdInt = Integer.parseInt(targetId);

        // For example, a path ending ".../conversation/group" with targetId=12 reloads activity 12
        // and enables the popup for it.
        if (uri.getPath().endsWith("group")) {
            FmActivity activity = FmActivityManager.reloadActivity(targetIdInt);
            activityId = targetIdInt;
            setTitleRes(activity.getName());
            FmApplication.setActivity(activity);
            // Runs after activityId is set, and calls linkActions again before installing the
            // popup action.
            linkActivityMenu();
        } else if (uri.getPath().endsWith("private")) {
            FmUser user = FmUserManager.reloadUser(targetIdInt);
            setTitleRes(user.getName());
        } else {
            setTitleRes(R.string.sub_conversation_title);
        }
    }

    protected void linkActivityMenu() {
        super.linkActions();
        setOptionMenuTextAndAction(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ConversationActivity.this, optionMenuAnchor);

                popup.getMenuInflater()
                        .inflate(R.menu.menu_activity_conversation, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Both menu choices reuse kRequestVisitActivity, so results come back here
                        // under that one request code.
                        switch (id) {
                            case R.id.activity_detail:
                                startActivityForResult(ActivityDetailActivity.getLaunchIntent(ConversationActivity.this, activityId), IGlobalKeys.kRequestVisitActivity);
                                break;
                            case R.id.activity_member:
                                Intent intent = new Intent(ConversationActivity.this, JoinerListActivity.class);
                                intent.putExtra("ActivityId", activityId);
                                startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
                                break;

                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }
}
