/*
 * Lets the signed-in user change their password. linkActions wires the commit button. When
 * checkInput accepts the new password, the text of both fields is sent to FmAccountManager. On
 * success a toast is shown and the screen closes; on failure the error goes to handleError.
 */
package com.obnotro.freshman.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class PasswordManageActivity extends CommonNavigationActivity {

    @Bind(R.id.old_password)
    protected EditText oldPassword;
    @Bind(R.id.new_password)
    protected EditText newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);

        // Binding comes after setContentView and before linkActions, because linkActions looks up
        // the commit button and its listener reads the bound fields.
        ButterKnife.bind(this);
        linkActions();
        setTitleRes(R.string.tab_me_settings_reset_password_title_text);
    }

    @Override
    protected void linkActions(){
        super.linkActions();

        Button commitButton = (Button)findViewById(R.id.commit_button);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkInput()) {

                    FmAccountManager.updatePasswordAsync(oldPassword.getText().toString(), newPassword.getText().toString(), new FmBaseManager.FmResultReceiver() {

                        @Override
                        public void receiveResult(Boolean success, int errorCode, String message, Object result) {
                            if (success) {
                                Toast.makeText(PasswordManageActivity.this, PasswordManageActivity.this.getString(R.string.me_settings_update_password_success), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                handleError(errorCode, message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks only the length of the new password and rejects fewer than 5 characters with a toast:
     * "abcd" fails and "abcde" passes. The old password is not checked here and may be empty.
     */
    private Boolean checkInput(){

        if(newPassword.getText().length() < 5){
            Toast.makeText(PasswordManageActivity.this, getString(R.string.login_register_password_incorrect), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


}
