/*
 * Entry screen offering login or registration. Where it goes next depends on
 * FmAccountManager.currentAccountState() rather than on result codes. An InfoFilled account
 * finishes this screen with RESULT_OK. A Registered account is sent to LoginFillInfoActivity.
 * onCreate makes that check for an account kept locally, and onActivityResult repeats it whenever
 * a child screen returns.
 */
package com.obnotro.freshman.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmAppUsageManager;

public class LoginActivity extends CommonNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Runs on every onCreate, including recreation after a configuration change, so the count
        // can grow by more than one per real app start.
        FmAppUsageManager.increaseLaunchTimes();

        FmAccount account = FmAccountManager.reloadLocal();
        // A reloaded account without a client id is treated as no account, so no fill-info screen
        // is opened.
        if (account != null && account.getClientId() == null) {
            account = null;
        }
        if (account != null) {
            FmAccountManager.AccountState accountState = FmAccountManager.currentAccountState();
            if (accountState == FmAccountManager.AccountState.Registered) {
                Intent fillinfo = new Intent(getBaseContext(), LoginFillInfoActivity.class);
                startActivityForResult(fillinfo, IGlobalKeys.kRequestFillAccountInfo);
            }
        }
    }

    /**
     * Back is swallowed, so this screen stays until onActivityResult finishes it after a usable
     * account exists.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public void onLoginClicked(View view) {
        Intent loginActivity = new Intent(getBaseContext(), LoginPhoneActivity.class);
        startActivityForResult(loginActivity, 0, null);
    }

    public void onRegisterClicked(View view) {
        Intent registerActivity = new Intent(getBaseContext(), LoginRegisterActivity.class);
        registerActivity.putExtra(LoginRegisterActivity.ARG_Intent, LoginRegisterActivity.ARG_Intent_Register);
        startActivityForResult(registerActivity, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are all ignored. Example: LoginPhoneActivity
        // returns with state InfoFilled, so this screen finishes with RESULT_OK. If the user backs
        // out of a child while the state is neither value, nothing happens and this screen stays.
        FmAccountManager.AccountState accountState = FmAccountManager.currentAccountState();
        if (accountState == FmAccountManager.AccountState.InfoFilled) {
            setResult(RESULT_OK);
            finish();
        }
        if (accountState == FmAccountManager.AccountState.Registered) {
            Intent fillinfo = new Intent(getBaseContext(), LoginFillInfoActivity.class);
            startActivityForResult(fillinfo, IGlobalKeys.kRequestFillAccountInfo);
        }
    }
}
