/*
 * Fills an activity's detail card. The constructor binds the annotated views through ButterKnife.
 * bindModel then sets up a horizontal strip of joiner portraits, click handlers on that strip and
 * on the joiner section, and the joiner count, start and end times, place, joiner limit and
 * remark. Tapping the joiners opens JoinerListActivity only when the current account is the
 * organizer; everyone else gets a toast. The owner must be an ActivityDetailActivity, because
 * bindModel casts it for the portrait adapter.
 */
package com.obnotro.freshman.adapter.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.activity.club.JoinerListActivity;
import com.obnotro.freshman.adapter.list.ActivityJoinerHeadListAdapter;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmAccountManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActivityDetailViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.head_image_list)
    RecyclerView headListView;
    @Bind(R.id.activity_detail_joiner_count_text)
    public TextView activity_detail_joiner_count_text;
    @Bind(R.id.activity_detail_start_date_text)
    TextView activity_detail_start_date_text;
    @Bind(R.id.activity_detail_end_date_text)
    TextView activity_detail_end_date_text;
    @Bind(R.id.activity_detail_location_text)
    TextView activity_detail_location_text;
    @Bind(R.id.activity_detail_joiner_limit_text)
    TextView activity_detail_joiner_limit_text;
    @Bind(R.id.activity_detail_remark_text)
    TextView activity_detail_remark_text;
    @Bind(R.id.joiner_section)
    View joinerSection;
    /**
     * Rebuilt on every bindModel call and given the activity's joiner list.
     */
    ActivityJoinerHeadListAdapter portraitAdapter;
    public View mRootView;
    /**
     * Supplies the context for the layout manager, intents and toasts, and starts
     * JoinerListActivity for a result.
     */
    CommonNavigationActivity ownerActivity;

    public ActivityDetailViewHolder(View v, CommonNavigationActivity ownerActivity) {
        super(v);
        this.ownerActivity = ownerActivity;

        mRootView = v;
        // Binding here, after super, fills every @Bind field before bindModel can use it.
        ButterKnife.bind(this, v);
    }

    public void bindModel(final FmActivity activity) {
        headListView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ownerActivity, LinearLayoutManager.HORIZONTAL, false);
        headListView.setLayoutManager(layoutManager);
        // The cast throws ClassCastException if the holder was created with any other
        // CommonNavigationActivity.
        portraitAdapter = new ActivityJoinerHeadListAdapter((ActivityDetailActivity) ownerActivity);

        portraitAdapter.setJoinerList(activity.getJoinerList());

        headListView.setAdapter(portraitAdapter);
        // The same handler is set on both the portrait list and the joiner section, so either tap
        // leads to visitMembers.
        headListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitMembers(activity);
            }
        });

        joinerSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visitMembers(activity);
            }
        });

        activity_detail_joiner_count_text.setText(activity.getJoinerCount() + "人");
        // The pattern gives year-month-day then 24-hour time, and Locale.US keeps the digits
        // ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        activity_detail_start_date_text.setText(sdf.format(activity.getStartTime().getTime()));
        activity_detail_end_date_text.setText(sdf.format(activity.getEndTime().getTime()));
        activity_detail_location_text.setText(activity.getPlace());
        // A limit of 80 shows the fixed "over 50" label, while a limit of 30 shows 30 followed by
        // the unit.
        if (activity.getLimitNumber() > 50) {
            activity_detail_joiner_limit_text.setText("50人以上");
        } else {
            activity_detail_joiner_limit_text.setText(activity.getLimitNumber() + "人");
        }
        activity_detail_remark_text.setText(activity.getRemark());
    }

    private void visitMembers(FmActivity activity) {
        // Compares ids, so getOrganizer and the current account's user must both be non-null.
        if (activity.getOrganizer().getId() == FmAccountManager.currentAccount().getMe().getId()) {
            Intent intent = new Intent(ownerActivity, JoinerListActivity.class);
            intent.putExtra("ActivityId", activity.getId());
            // Started from the owner activity, so the result returns to it under
            // kRequestVisitActivity.
            ownerActivity.startActivityForResult(intent, IGlobalKeys.kRequestVisitActivity);
        } else {
            Toast.makeText(ownerActivity, "没有权限", Toast.LENGTH_SHORT).show();
        }

    }
}
