/*
 * Shows one activity's detail screen: a vertical list driven by ActivityDetailViewLayoutAdapter,
 * plus an action area that swaps with a text input area. onCreateView binds the views, builds the
 * adapter and reads the cached activity by id. It starts an async detail load, which on success
 * chains a member-list load and a message-summary load, and then calls bindModel to wire every
 * button to that same activity object. Each send or join callback ends in showActionButtons, which
 * brings back the action area and shows either the join or the discuss button from getMeJoined.
 */
package com.obnotro.freshman.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.message.ActivityConversationActivity;
import com.obnotro.freshman.adapter.activity.ActivityDetailViewLayoutAdapter;
import com.obnotro.freshman.context.FmApplication;
import com.obnotro.freshman.fragment.FmFragment;
import com.obnotro.freshman.fragment.utils.IRefreshable;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.data.FmMessage;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.List;

/**
 * Implements IRefreshable so a container can ask it to redraw after outside changes.
 */
public class ActivityDetailFragment extends FmFragment implements IRefreshable {
    @Bind(R.id.activity_detail_items)
    protected RecyclerView activityDetailListView;
    private ActivityDetailViewLayoutAdapter activityDetailViewLayoutAdapter;

    @Bind(R.id.join_activity_button)
    Button joinActivity;

    @Bind(R.id.append_message_button)
    Button appendMessage;

    @Bind(R.id.join_discuss_button)
    Button joinDiscuss;

    @Bind(R.id.action_area)
    View actionArea;

    @Bind(R.id.input_area)
    View inputArea;

    @Bind(R.id.input_area_blank_space)
    View inputAreaBlankSpace;

    @Bind(R.id.message)
    EditText inputMessage;

    @Bind(R.id.send_message_button)
    Button sendMessageButton;

    /**
     * Comes from the "ActivityId" argument; stays 0 when the fragment has no arguments.
     */
    private int activityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityId = getArguments().getInt("ActivityId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_activity_detail, container, false);

        // Must run before any @Bind field is used, since it fills them from this view.
        ButterKnife.bind(this, view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        activityDetailListView.setLayoutManager(layoutManager);
        // The host is cast to CommonNavigationActivity, so any other host class throws
        // ClassCastException here.
        activityDetailViewLayoutAdapter = new ActivityDetailViewLayoutAdapter(activityId, (CommonNavigationActivity)getActivity());
        activityDetailListView.setAdapter(activityDetailViewLayoutAdapter);

        // The cached object is used right away by bindModel, before the network reply, and is also
        // what the later callbacks read join state from.
        final FmActivity activity=FmActivityManager.reloadActivity(activityId);
        FmActivityManager.loadActivityDetailAsync(activity,new FmBaseManager.FmResultReceiver<FmActivity>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, FmActivity result) {
                if (success && result != null) {
                    // The member load starts only after the detail load succeeds; its own outcome
                    // is ignored, and rows 0 and 1 are redrawn either way.
                    FmActivityManager.loadActivityMemberListAsync(result, new FmBaseManager.FmResultReceiver<FmActivity>() {
                        @Override
                        public void receiveResult(Boolean innerSuccess, int innerErrorCode, String innerErrorMessage, FmActivity innerResult) {
                            activityDetailViewLayoutAdapter.notifyItemChanged(0);
                            activityDetailViewLayoutAdapter.notifyItemChanged(1);
                        }
                    });
                    loadMessages(result);
                    // Join state is read from the object given to bindModel, not from result.
                    showActionButtons(activity.getMeJoined());
                } else
                    handleError(errorCode, errorMessage);
            }
        });
        // Runs synchronously, before any async reply, so the buttons first reflect the cached join
        // state.
        bindModel(activity);
        return view;
    }

    /**
     * On success the adapter's message list is replaced with the summary; on failure the error
     * goes to the host. It is also called again after each successful send.
     */
    private void loadMessages(FmActivity activity) {
        FmActivityManager.loadActivityMessageGroupListSummaryAsync(activity, new FmBaseManager.FmResultReceiver<List<FmMessage>>() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmMessage> result) {
                if (success) {
                    activityDetailViewLayoutAdapter.setMessageList(result);
                } else
                    handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * All listeners capture the same activity object, and each callback reads getMeJoined again,
     * so the buttons follow whatever join state the object holds at that moment.
     */
    public void bindModel(final FmActivity activity) {
        showActionButtons(activity.getMeJoined());
        joinActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmActivityManager.joinActivityAsync(activity, new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        // Buttons are reset on both success and failure; only success redraws rows
                        // 0 and 1.
                        showActionButtons(activity.getMeJoined());
                        if (success) {
                            activityDetailViewLayoutAdapter.notifyItemChanged(0);
                            activityDetailViewLayoutAdapter.notifyItemChanged(1);
                        } else
                            handleError(errorCode, errorMessage);
                    }
                });
            }
        });

        joinDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the activity to the app-wide user info provider before the conversation
                // screen opens.
                FmApplication.setActivity(activity);
                Intent intent = new Intent(getActivity(), ActivityConversationActivity.class);
                intent.putExtra("ActivityId", activityId);
                startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
            }
        });

        appendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputBox();
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is sent as typed, including an empty string.
                String messageText = inputMessage.getText().toString();
                FmActivityManager.sendActivityMessageAsync(activity, messageText, 0, 0, new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        showActionButtons(activity.getMeJoined());
                        if (success) {
                            // The screen may have been left before the reply came.
                            View v = getActivity() == null ? null : getActivity().getCurrentFocus();
                            if (v != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // The input is cleared and messages are reloaded only on success, so
                            // failed text stays in the box.
                            inputMessage.setText(null);
                            loadMessages(activity);
                        } else
                            handleError(errorCode, errorMessage);
                    }
                });
            }
        });

        // Tapping the blank space closes the input box without sending and keeps the typed text.
        inputAreaBlankSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionButtons(activity.getMeJoined());
            }
        });
    }
    @Override
    public void refresh() {
        // getView() is null when no view exists; the redraw then is skipped, but the buttons are
        // still set when the activity is found.
        View view = getView();
        FmActivity activity = FmActivityManager.reloadActivity(activityId);
        if(view !=null && activity !=null) {
            activityDetailViewLayoutAdapter.notifyItemChanged(0);
            activityDetailViewLayoutAdapter.notifyItemChanged(1);
        }
        if(activity != null)
            showActionButtons(activity.getMeJoined());
    }

    /**
     * Only swaps the two areas; the join or discuss choice made earlier is left as it was.
     */
    private void showInputBox() {
        actionArea.setVisibility(View.GONE);
        inputArea.setVisibility(View.VISIBLE);
    }

    /**
     * For example, joined true hides the join button and shows discuss; false does the reverse. In
     * both cases the input area is hidden.
     */
    private void showActionButtons(boolean joined) {
        inputArea.setVisibility(View.GONE);
        actionArea.setVisibility(View.VISIBLE);
        if (joined) {
            joinActivity.setVisibility(View.GONE);
            joinDiscuss.setVisibility(View.VISIBLE);
        } else {
            joinActivity.setVisibility(View.VISIBLE);
            joinDiscuss.setVisibility(View.GONE);
        }
    }
}
