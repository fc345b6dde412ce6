/*
 * Logs in with a phone number and password through FmAccountManager.loginAsync. Afterwards it
 * decides by account state: InfoFilled finishes with RESULT_OK, and Registered opens
 * LoginFillInfoActivity. An options-menu entry opens LoginRegisterActivity in reset-password mode.
 * onActivityResult applies the same state check whenever a child screen returns, so finishing
 * either the fill-info or the reset flow can complete the login from here.
 */
package com.obnotro.freshman.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class LoginPhoneActivity extends CommonNavigationActivity {
    EditText mPhoneNumber;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_phone);
        setTitleRes(R.string.login_login_title_text);

        // bind actions
        linkActions();

        mPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mPassword = (EditText) findViewById(R.id.password);
    }

    public void onLoginClicked(View view) {
        // The fields are not checked locally. Empty values go to loginAsync, and any rejection
        // comes back through handleError.
        String phoneNumber = mPhoneNumber.getText().toString();
        String password = mPassword.getText().toString();

        FmAccountManager.loginAsync(
                phoneNumber,
                password,
                new FmBaseManager.FmResultReceiver<FmAccount>() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, FmAccount result) {
                        if (success) {
                            // The state is re-read rather than taken from result. Any state other
                            // than the two handled leaves this screen open.
                            FmAccountManager.AccountState accountState = FmAccountManager.currentAccountState();
                            if (accountState == FmAccountManager.AccountState.InfoFilled) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            if (accountState == FmAccountManager.AccountState.Registered) {
                                Intent fillinfo = new Intent(getBaseContext(), LoginFillInfoActivity.class);
                                startActivityForResult(fillinfo, IGlobalKeys.kRequestFillAccountInfo);
                            }
                        } else {
                            handleError(errorCode, errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void linkActions() {
        super.linkActions();

        setOptionMenuTextAndAction(R.string.login_forget_password_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerActivity = new Intent(LoginPhoneActivity.this, LoginRegisterActivity.class);
                registerActivity.putExtra(LoginRegisterActivity.ARG_Intent, LoginRegisterActivity.ARG_Intent_ResetPassword);
                // The request code is kRequestSetAccount, but onActivityResult below ignores
                // request codes and checks only the account state.
                startActivityForResult(registerActivity, IGlobalKeys.kRequestSetAccount, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: LoginFillInfoActivity returns and the state is now InfoFilled, so this screen
        // finishes with RESULT_OK. LoginActivity then sees that result and finishes as well.
        FmAccountManager.AccountState accountState = FmAccountManager.currentAccountState();
        if (accountState == FmAccountManager.AccountState.InfoFilled) {
            setResult(RESULT_OK);
            finish();
        }
        else if (accountState == FmAccountManager.AccountState.Registered) {
            Intent fillinfo = new Intent(getBaseContext(), LoginFillInfoActivity.class);
            startActivityForResult(fillinfo, IGlobalKeys.kRequestFillAccountInfo);
        }
    }
}
