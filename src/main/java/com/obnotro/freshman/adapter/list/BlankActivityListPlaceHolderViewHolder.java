/*
 * Fills the single row that a list shows in place of an empty result: a logo, two message lines
 * and an optional action button. The adapter creates the holder with its hosting activity, and
 * bindModel picks the row's image, texts and button behaviour from one of five type constants. For
 * the first three types the button sends the activity back to a main-screen tab through jump. For
 * associations it opens an explanatory dialog, and for the activity list it hides the button and
 * the second line.
 */
package com.obnotro.freshman.adapter.list;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;

public class BlankActivityListPlaceHolderViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.xyh_logo)
    public ImageView logo;
    @Bind(R.id.xyh_message_line_1)
    public TextView messageLine1;
    @Bind(R.id.xyh_message_line_2)
    public TextView messageLine2;
    @Bind(R.id.xyh_action)
    public Button actionButton;

    /**
     * Needed for navigation in jump, and as the context and inflater for the association dialog.
     */
    private Activity ownerActivity;

    /**
     * Values accepted by bindModel; the adapter passes one in, and the switch maps each to its
     * image, texts and button action.
     */
    public static final int Type_CreatedActivity = 1;
    public static final int Type_JoinedActivity = 2;
    public static final int Type_JoinedAssociation = 3;
    public static final int Type_Associations = 4;
    public static final int Type_Activities = 5;

    public BlankActivityListPlaceHolderViewHolder(View itemView, Activity ownerActivity) {
        super(itemView);
        // Fills the @Bind fields from itemView; bindModel writes to all four and relies on them
        // being set.
        ButterKnife.bind(this, itemView);
        this.ownerActivity = ownerActivity;
    }

    /**
     * Only a CommonNavigationActivity owner can switch tabs; with any other owner a button press
     * does nothing.
     */
    private void jump(int tab){
        if(ownerActivity instanceof  CommonNavigationActivity) {
            ((CommonNavigationActivity) ownerActivity).backMain(tab);
        }
    }

    /**
     * A type outside the five constants matches no case, so the views keep what the layout or an
     * earlier bind set.
     */
    public void bindModel(int type){
        switch (type) {
            case Type_CreatedActivity:
                // The listener is replaced on each bind, so a reused holder's button follows only
                // the latest type.
                actionButton.setText(R.string.blank_list_placeholder_created_activity_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump(IGlobalKeys.kRequestVisitMainCreateActivity);
                    }
                });
                logo.setImageResource(R.drawable.fish_emoji_3);
                messageLine1.setText(R.string.blank_list_placeholder_created_activity_1);
                messageLine2.setText(R.string.blank_list_placeholder_created_activity_2);
                break;

            case Type_JoinedActivity:
                actionButton.setText(R.string.blank_list_placeholder_joined_activity_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump(IGlobalKeys.kRequestVisitMainActivity);
                    }
                });
                logo.setImageResource(R.drawable.fish_emoji_3);
                messageLine1.setText(R.string.blank_list_placeholder_joined_activity_1);
                messageLine2.setText(R.string.blank_list_placeholder_joined_activity_2);
                break;
            case Type_JoinedAssociation:
                actionButton.setText(R.string.blank_list_placeholder_joined_association_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump(IGlobalKeys.kRequestVisitMainAssociation);
                    }
                });
                logo.setImageResource(R.drawable.fish_emoji_3);
                messageLine1.setText(R.string.blank_list_placeholder_joined_association_1);
                messageLine2.setText(R.string.blank_list_placeholder_joined_association_2);
                break;
            case Type_Associations:
                actionButton.setText(R.string.blank_list_placeholder_association_list_button);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built on each press, so a fresh dialog opens every time the button is
                        // tapped.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ownerActivity);
                        // Inflated without a parent because the dialog attaches the view itself
                        // through setView.
                        View dialogView = ownerActivity.getLayoutInflater().inflate(R.layout.card_create_association_note, null);
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setTitle(R.string.create_association_header);
                        // A null listener leaves the positive button only dismissing the dialog.
                        dialogBuilder.setPositiveButton("确认", null);
                        TextView message1 = (TextView) dialogView.findViewById(R.id.message1);
                        TextView message2 = (TextView) dialogView.findViewById(R.id.message2);
                        // The string resources hold HTML markup, which Html.fromHtml renders as
                        // styled spans.
                        message1.setText(Html.fromHtml(ownerActivity.getString(R.string.create_association_1)), TextView.BufferType.SPANNABLE);
                        message2.setText(Html.fromHtml(ownerActivity.getString(R.string.create_association_2)), TextView.BufferType.SPANNABLE);
                        AlertDialog alertDialog = dialogBuilder.create();

                        alertDialog.show();
                    }
                });
                logo.setImageResource(R.drawable.fish_emoji_2);
                messageLine1.setText(R.string.blank_list_placeholder_association_list_1);
                messageLine2.setText(R.string.blank_list_placeholder_association_list_2);
                break;
            case Type_Activities:
                // Unlike the other cases, this one offers no action: the button and the second
                // message line are hidden.
                actionButton.setVisibility(View.GONE);
                logo.setImageResource(R.drawable.fish_emoji_1);
                messageLine1.setText(R.string.blank_list_placeholder_activity);
                messageLine2.setVisibility(View.GONE);
                break;
        }
    }
}
