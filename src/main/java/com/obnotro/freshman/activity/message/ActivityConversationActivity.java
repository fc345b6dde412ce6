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
import com.obnotro.freshman.model.service.FmActivityManager;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public class ActivityConversationActivity extends CommonNavigationActivity {
    /**
     * Id taken from the launch intent, 0 when the extra is absent; the popup handlers read it at
     * click time.
     */
    private int activityId;
    /**
     * View the popup menu is attached to; it must be found before linkActivityMenu runs.
     */
    private View optionMenuAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_conversation);
        // The right click area is looked up inside nav_bar, so this layout must contain both ids.
        optionMenuAnchor = findViewById(R.id.nav_bar).findViewById(R.id.common_navigation_bar_right_click_area);
        linkActivityMenu();
        // Assigned after the menu is wired, which still works because the click listener reads the
        // field only when tapped.
        activityId = getIntent().getIntExtra("ActivityId", 0);

        FmActivity activity = FmActivityManager.reloadActivity(activityId);

        setTitleRes(activity.getName());

        FmApplication.setActivity(activity);
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist);
        // The path is "conversation" followed by the lowercased GROUP type name, and targetId is
        // the activity id as text, so activity 7 gives targetId=7.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", "" + activity.getId()).build();
        fragment.setUri(uri);
    }

    /**
     * Calls the base linkActions directly, skipping any override, then replaces the right-hand
     * action with a popup and no text.
     */
    protected void linkActivityMenu() {
        super.linkActions();
        setOptionMenuTextAndAction(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ActivityConversationActivity.this, optionMenuAnchor);

                popup.getMenuInflater()
                        .inflate(R.menu.menu_activity_conversation, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Ids outside the two cases fall through, and the click is still reported
                        // as handled.
                        switch (id){
                            case R.id.activity_detail:
                                startActivityForResult(ActivityDetailActivity.getLaunchIntent(ActivityConversationActivity.this, activityId), IGlobalKeys.kRequestVisitActivity);
                                break;
                            case R.id.activity_member:
                                Intent intent = new Intent(ActivityConversationActivity.this, JoinerListActivity.class);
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
