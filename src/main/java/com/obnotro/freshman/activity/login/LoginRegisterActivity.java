/*
 * Handles both registration and password reset on one screen, chosen by the ARG_Intent extra. The
 * user first asks for a verification code for the phone number; success disables the request
 * button for a 60-second countdown. The user then submits phone, code and password. These pass
 * local checks and go to registerPhoneAsync or resetPasswordAsync depending on the mode. Success
 * finishes with RESULT_OK so the caller can re-read the account state.
 */
package com.obnotro.freshman.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmBaseManager;

public class LoginRegisterActivity extends CommonNavigationActivity {

    /**
     * Key of the mode extra. Its value is ARG_Intent_Register or ARG_Intent_ResetPassword, and
     * onCreate falls back to register when the extra is absent.
     */
    public static final String ARG_Intent = "LoginRegisterActivity_ARG_Intent";
    public static final int ARG_Intent_Register = 0;
    public static final int ARG_Intent_ResetPassword = 1;
    /**
     * The mode is tested two ways. Title and commit treat any value other than ARG_Intent_Register
     * as a reset, while onGetCodeClicked flags a reset only for exactly ARG_Intent_ResetPassword.
     */
    private int argIntent;

    TextView phoneNumberText;
    TextView verifyCodeText;
    TextView passwordText;
    private CountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_register);
        argIntent = getIntent().getIntExtra(ARG_Intent, ARG_Intent_Register);
        setTitleRes(argIntent == ARG_Intent_Register ? R.string.login_register_title_text : R.string.login_forget_password_title);

        // bind actions
        linkActions();

        phoneNumberText = (TextView)findViewById(R.id.phone_number);
        verifyCodeText = (TextView)findViewById(R.id.verify_code);
        passwordText = (TextView) findViewById(R.id.password);
    }

    // verify code
    public void onGetCodeClicked(View view) {

        String phoneNumber = phoneNumberText.getText().toString();
        // The flag tells the code request which of the two flows it belongs to.
        Boolean isResetPassword = (argIntent == ARG_Intent_ResetPassword);

        FmAccountManager.getVerificationCodeAsync(
                phoneNumber,
                isResetPassword,
                new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        if (success) {
                            // The button is disabled only after the request succeeds, so a failed
                            // request leaves it usable for another try.
                            final Button getCodeButton = (Button) findViewById(R.id.get_verify_code_button);
                            getCodeButton.setEnabled(false);
                            // The timer runs 60000 ms with a tick every 1000 ms. Each tick shows
                            // whole seconds by integer division: with 42,700 ms left the button
                            // reads "(42)".
                            codeTimer = new CountDownTimer(60000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    long second = millisUntilFinished / 1000;
                                    getCodeButton.setText("(" + second + ")");
                                }

                                public void onFinish() {
                                    // At the end the original label comes back and a new code can
                                    // be requested.
                                    getCodeButton.setText(getString(R.string.login_register_button_getcode_text));
                                    getCodeButton.setEnabled(true);
                                }
                            }.start();
                        }
                        else {
                            handleError(errorCode, errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The countdown holds this screen's button; it ends with the screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    // register or reset password
    public void onCommitClicked(View view) {
        String phoneNumber = phoneNumberText.getText().toString();
        String verifyCode = verifyCodeText.getText().toString();
        String password = passwordText.getText().toString();

        if (checkInput(phoneNumber, verifyCode, password)) {
            if (argIntent == ARG_Intent_Register) {
                register(phoneNumber, verifyCode, password);
            } else {
                resetPassword(phoneNumber, verifyCode, password);
            }
        }
    }


    // 检查输入
    private Boolean checkInput(String phoneNumber, String verifyCode, String password) {
        // Checks run in order and stop at the first failure, which is the only one shown. The
        // phone is checked by length alone, so any text of 11 or more characters passes. Example:
        // a 10-character phone with an empty code shows only the phone-number toast.
        if (phoneNumber.length() < 11) {
            Toast.makeText(this, getString(R.string.login_register_phonenumber_incorrect), Toast.LENGTH_SHORT).show();
            return false;
        } else if (verifyCode.length() == 0) {
            Toast.makeText(this, getString(R.string.login_register_verifycode_incorrect), Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() < 5) {
            Toast.makeText(this, getString(R.string.login_register_password_incorrect), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void register(String phoneNumber, String verifyCode, String password) {
        FmAccountManager.registerPhoneAsync(
                phoneNumber,
                verifyCode,
                password,
                new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        if (success) {
                            // The caller decides what comes next by re-reading the account state
                            // in its onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleError(errorCode, errorMessage);
                        }
                    }
                });
    }

    private void resetPassword(String phoneNumber, String verifyCode, String password) {
        FmAccountManager.resetPasswordAsync(
                phoneNumber,
                verifyCode,
                password,
                new FmBaseManager.FmResultReceiver() {
                    @Override
                    public void receiveResult(Boolean success, int errorCode, String errorMessage, Object result) {
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            handleError(errorCode, errorMessage);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful fill-info child becomes kResultAccountAvailable for the caller. Any
        // other result is ignored and this screen stays open.
        if (requestCode == IGlobalKeys.kRequestFillAccountInfo && resultCode == RESULT_OK) {
            setResult(IGlobalKeys.kResultAccountAvailable);
            finish();
        }
    }
}
