/*
 * Account settings screen covering push notifications, password change, image cache clearing,
 * about, suggestions and logout. The switch shows whether the push agent is enabled. Flipping it
 * enables or disables the agent and records the choice in a private preferences file. The other
 * rows are click handlers that either open a sub-screen for a result or act at once. Exit clears
 * the local account and returns a result code to the caller.
 */
package com.obnotro.freshman.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.utils.ImageCache;
import com.umeng.message.PushAgent;

public class MySettingsActivity extends CommonNavigationActivity {


    @Bind(R.id.push_notification_switch)
    protected Switch pushNotificationSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);

        // Has to run before linkActions, whose listener is attached to the bound switch field.
        ButterKnife.bind(this);

        PushAgent pushAgent = PushAgent.getInstance(this);
        // The initial state is set before linkActions attaches the change listener, so this
        // setChecked does not trigger it.
        pushNotificationSwitch.setChecked(pushAgent.isEnabled());

        linkActions();
        setTitleRes(R.string.tab_me_settings_text);
    }

    public void onMeSettingsPasswordClicked(View v){
        Intent intent = new Intent(getBaseContext(), PasswordManageActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAccount);
    }

    public void onMeSettingsNotificationClicked(View v){

    }

    public void onMeSettingsCleanCacheClicked(View v){
        ImageCache.cleanCache();

        Toast.makeText(MySettingsActivity.this, getString(R.string.me_settings_clean_cache_success), Toast.LENGTH_SHORT).show();
    }

    public void onMeSettingsAboutClicked(View v){
        Intent intent = new Intent(MySettingsActivity.this, AboutActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAccount);
    }

    public void onMeSettingsSuggestionClicked(View v){
        Intent intent = new Intent(MySettingsActivity.this, SuggestionActivity.class);
        startActivityForResult(intent, IGlobalKeys.kRequestVisitAccount);
    }

    public void onExitClicked(View v){
        FmAccountManager.exitLocal();

        // result code signalling logout to the caller
        setResult(IGlobalKeys.kResultAccountUnavailable);
        finish();
    }

    @Override
    protected void linkActions(){
        super.linkActions();

        // The listener acts only when the switch and the agent disagree. Checking the switch while
        // the agent is already enabled, or unchecking it while the agent is already disabled,
        // changes nothing and writes no preference.
        pushNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushAgent pushAgent = PushAgent.getInstance(MySettingsActivity.this);

                boolean pushEnabled = pushAgent.isEnabled();

                SharedPreferences sp = getSharedPreferences("com.obnotro.freshman.push_settings", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // Enabling removes the flag instead of storing false, so the preferences file
                // holds the key only while push is turned off.
                if(isChecked && !pushEnabled){
                    pushAgent.enable();
                    editor.remove("ument_push_disabled");
                    editor.commit();
                }else if(!isChecked && pushEnabled){
                    pushAgent.disable();
                    editor.putBoolean("ument_push_disabled", true);
                    editor.commit();
                }
            }
        });
    }
}
