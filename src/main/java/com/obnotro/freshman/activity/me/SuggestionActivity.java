/*
 * Sends free-text feedback from the signed-in account. The commit handler posts the text of the
 * edit field through FmAccountManager.suggestAsync. On success the screen closes; otherwise it
 * stays open and the error goes to handleError.
 */
package com.obnotro.freshman.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class SuggestionActivity extends CommonNavigationActivity {

    private EditText suggestionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        linkActions();
        setTitleRes(R.string.me_settings_suggestion_title);

        // Looked up after setContentView; onCommitClicked depends on this field being set.
        suggestionEdit = (EditText) findViewById(R.id.suggestion_txt);
    }

    public void onCommitClicked(View view){

        // The text is sent as typed; an empty box is not rejected here.
        String suggestion = suggestionEdit.getText().toString();

        FmAccountManager.suggestAsync(suggestion, new FmBaseManager.FmResultReceiver() {
            @Override
            public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                if(success){
                    finish();
                }else {
                    handleError(errorCode, message);
                }
            }
        });
    }
}
