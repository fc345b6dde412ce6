/*
 * Lists the message groups of one activity and lets the user post a new top-level message.
 * onCreate wires the send button, sets up a vertical list backed by ActivityMessageListAdapter,
 * reads the activity id from the intent and calls loadMessage. loadMessage fetches the group
 * summaries and replaces the adapter's list. Sending posts the typed text with 0 for both the
 * target user and the group, then clears the input and reloads. Clicking a group opens
 * ActivityMessageCommentsActivity for that group.
 */
package com.obnotro.freshman.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.adapter.list.ActivityMessageListAdapter;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

public class ActivityMessageListActivity extends CommonNavigationActivity implements ActivityMessageListAdapter.OnMessageClickListener{

    /**
     * Looked up in onCreate, and the send handler reads it each time the button is pressed.
     */
    private EditText inputEditText;

    private int activityId;
    private ActivityMessageListAdapter messageListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_message_list);
        setTitleRes(R.string.activity_message_list_title_text);
        inputEditText = (EditText)findViewById(R.id.message);

        linkActions();

        RecyclerView messageListView = (RecyclerView)findViewById(R.id.item_list);

        // A fixed size lets RecyclerView skip measuring itself again when only the adapter's
        // contents change.
        messageListView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        messageListView.setLayoutManager(mLayoutManager);
        messageListAdapter = new ActivityMessageListAdapter(this);
        messageListView.setAdapter(messageListAdapter);

        // Retrieve activity id.
        activityId = getIntent().getIntExtra("ActivityId", 0);

        // The id defaults to 0 when the "ActivityId" extra is missing, and the load still runs
        // with that id.
        loadMessage();
    }

    private void loadMessage(){
        // The activity object comes from FmActivityManager by id on every load instead of being
        // kept in a field.
        FmActivity activity = FmActivityManager.reloadActivity(activityId);
        FmActivityManager.loadActivityMessageGroupListSummaryAsync(activity, new FmBaseManager.FmResultReceiver<List<FmMessage>>() {
            @Override
            public void receiveResult(Boolean success, int code, String message, List<FmMessage> list) {
                if(success){
                    // A successful result replaces the whole list. A failure leaves the previous
                    // list on screen and passes the error to handleError.
                    messageListAdapter.setMessageList(list);
                }
                else{
                    handleError(code, message);
                }
            }
        });
    }

    @Override
    protected void linkActions(){
        super.linkActions();

        final Button sendMessageButton = (Button)findViewById(R.id.send_message_button);

        if(sendMessageButton != null){
            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msgContent = inputEditText.getText().toString();
                    FmActivity activity = FmActivityManager.reloadActivity(activityId);
                    // Passing 0 as the target user and 0 as the group starts a new message. The
                    // reply screen passes the chosen user and the group id here instead.
                    FmActivityManager.sendActivityMessageAsync(activity, msgContent, 0, 0, new FmBaseManager.FmResultReceiver() {
                        @Override
                        public void receiveResult(Boolean success, int code, String message, Object o) {
                            if(success){
                                // Clears the input and then reloads so the new message shows up in
                                // the list.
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
        Intent intent = new Intent(this, ActivityMessageCommentsActivity.class);
        // Both extras use lower-case keys, which match what ActivityMessageCommentsActivity reads
        // in onCreate.
        intent.putExtra("messageGroupId", message.getMessageGroupId());
        intent.putExtra("activityId", activityId);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
    }
}
