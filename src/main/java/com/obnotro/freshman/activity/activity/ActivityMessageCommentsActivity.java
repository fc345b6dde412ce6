/*
 * Shows one message group of an activity and lets the user reply inside it. onCreate reads the
 * activity id and the group id from the intent. loadMessage then fetches the group detail list,
 * picks the entry whose group id matches and hands it to a new adapter. The reply target starts as
 * the group's sender and changes whenever the adapter reports a clicked message. The send button
 * posts the typed text to that user in this group, clears the input and reloads. The load
 * callback, the click callback and the send handler all share currentMessageGroup and
 * currentTargetUser.
 */
package com.obnotro.freshman.activity.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.adapter.activity.ActivityMessageCommentsAdapter;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class ActivityMessageCommentsActivity extends CommonNavigationActivity implements ActivityMessageCommentsAdapter.OnMessageClickListener{

    @Bind(R.id.message)protected EditText inputEditText;
    @Bind(R.id.item_list)protected RecyclerView messageListView;

    /**
     * This is 0 when the intent has no "activityId" extra, and loadMessage then does nothing.
     */
    private int activityId;
    private int messageGroupId;
    private ActivityMessageCommentsAdapter messageListAdapter;
    private FmMessage currentMessageGroup;
    private FmUser currentTargetUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_message_list);
        linkActions();
        setTitleRes("回复");
        // inputEditText and messageListView stay null until this call. The listener that
        // linkActions installed reads them only when the button is pressed.
        ButterKnife.bind(this);

        activityId = getIntent().getIntExtra("activityId", 0);
        messageGroupId = getIntent().getIntExtra("messageGroupId", 0);
        loadMessage();
    }


    /**
     * Stores the user the next reply goes to and shows that user's name in the input hint.
     */
    private void setTargetUser(FmUser user){
        currentTargetUser = user;
        inputEditText.setHint("回复: " + user.getName());
    }

    private void loadMessage(){
        // When activityId is 0 no request is made, so the list stays empty and currentMessageGroup
        // stays null.
        if(activityId != 0){
            FmActivityManager.loadActivityMessageGroupDetailAsync(messageGroupId, new FmBaseManager.FmResultReceiver<List<FmMessage>>() {
                @Override
                public void receiveResult(Boolean success, int code, String message, List<FmMessage> list) {
                    if(success){
                        // This is a linear scan in which the first group whose id equals
                        // messageGroupId wins and later duplicates are ignored. If nothing
                        // matches, currentMessageGroup keeps its previous value, which is null on
                        // the first load.
                        for(FmMessage group : list){
                            if(group.getMessageGroupId() == messageGroupId){
                                currentMessageGroup = group;
                                break;
                            }
                        }

                        if(currentMessageGroup != null){
                            setTargetUser(currentMessageGroup.getSender());

                            // Each successful load builds a new layout manager and adapter, so a
                            // reload after sending replaces the whole list instead of updating it.
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ActivityMessageCommentsActivity.this);
                            messageListView.setLayoutManager(layoutManager);
                            messageListAdapter = new ActivityMessageCommentsAdapter(currentMessageGroup, ActivityMessageCommentsActivity.this);
                            messageListView.setAdapter(messageListAdapter);
                        }
                    }
                    else{
                        handleError(code, message);
                    }
                }
            });
        }
    }

    @Override
    protected void linkActions(){
        super.linkActions();
        final Button sendMessageButton = (Button)findViewById(R.id.send_message_button);

        if(sendMessageButton != null){
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to reply to until the thread has loaded.
                    if (currentMessageGroup == null) {
                        return;
                    }
                    // The message goes to currentTargetUser, which is either the sender set by the
                    // load or the author of the last message clicked. The activity object is
                    // looked up again by id when the button is pressed.
                    String msgContent = inputEditText.getText().toString();
                    FmActivity activity = FmActivityManager.reloadActivity(activityId);
                    FmActivityManager.sendActivityMessageAsync(activity, msgContent, currentTargetUser.getId(), currentMessageGroup.getMessageGroupId(), new FmBaseManager.FmResultReceiver() {
                        @Override
                        public void receiveResult(Boolean success, int code, String message, Object o) {
                            if(success){
                                // Clears the input and then reloads so the thread shows the new
                                // reply. On failure the typed text stays in place for another try.
                                inputEditText.setText(null);
                                loadMessage();
                            }
                            else{
                                handleError(code, message);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onMessageClicked(FmMessage message) {
        // The adapter calls this when a message is clicked. Only the reply target changes and the
        // list is not reloaded.
        setTargetUser(message.getSender());
    }
}
