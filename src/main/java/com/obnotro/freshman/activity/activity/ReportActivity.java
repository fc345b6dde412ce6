/*
 * Lets the user report an activity, with a reason picked from a radio group or typed into a text
 * field. onCommitClicked, called from the layout, works out the reason text and sends it through
 * FmActivityManager.reportActivityAsync. The screen closes when the report succeeds.
 */
package com.obnotro.freshman.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class ReportActivity extends CommonNavigationActivity {

    private RadioGroup reasonGroup;
    private EditText otherReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        linkActions();
        setTitleRes(R.string.activity_report_title);

        reasonGroup = (RadioGroup)findViewById(R.id.reason_group);
        otherReason = (EditText)findViewById(R.id.reason_other_txt);
    }

    public void onCommitClicked(View view){
        // The activity id is read from the intent on every commit and is 0 if the extra is
        // missing.
        int activityId = getIntent().getIntExtra("ActivityId", 0);
        FmActivity activity = FmActivityManager.reloadActivity(activityId);
        int checkedRadioButtonId = reasonGroup.getCheckedRadioButtonId();

        final String reason;
        // The "other" option uses the typed text, which may be empty, and any other checked button
        // uses its label. With nothing checked, getCheckedRadioButtonId returns -1, findViewById
        // returns null and the reason becomes "None".
        if(checkedRadioButtonId == R.id.reason_other){
            reason = otherReason.getText().toString();
        }
        else{
            RadioButton btn = (RadioButton)reasonGroup.findViewById(checkedRadioButtonId);
            if(btn != null){
                reason = btn.getText().toString();
            }
            else{
                reason = "None";
            }
        }

        FmActivityManager.reportActivityAsync(activity, reason, new FmBaseManager.FmResultReceiver() {
            @Override
            public void receiveResult(Boolean success, int code, String message, Object o) {
                if(success){
                    // Only a successful report closes the screen; after a failure the choices stay
                    // for a retry.
                    finish();
                }
                else{
                    handleError(code, message);
                }
            }
        });
    }
}
