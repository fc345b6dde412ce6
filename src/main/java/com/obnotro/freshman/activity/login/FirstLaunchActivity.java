/*
 * Shows a swipeable intro only when the stored launch count is zero, and otherwise goes straight
 * to MainActivity. This screen only reads the count; LoginActivity is what raises it, so the intro
 * keeps appearing on every start until that screen has been created once.
 */
package com.obnotro.freshman.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.MainActivity;
import com.obnotro.freshman.adapter.viewpager.FirstLaunchPagerAdapter;
import com.obnotro.freshman.model.service.FmAppUsageManager;

public class FirstLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero marks a first launch. Any other value, including a negative one, takes the shortcut
        // to MainActivity.
        int launchTimes = FmAppUsageManager.appLaunchTimes();
        // This activity finishes on both paths, so Back from MainActivity does not return to it.
        if (launchTimes != 0) {
            Intent goMain = new Intent(getBaseContext(), MainActivity.class);
            startActivity(goMain);
            finish();
        }
        else {
            setContentView(R.layout.activity_first_launch);

            getSupportActionBar().hide();

            ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(new FirstLaunchPagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * The button handler for the intro pages. It leaves for MainActivity and finishes, the same
     * way the returning-user path does.
     */
    public void onEnterClick(View view) {
        Intent goMain = new Intent(getBaseContext(), MainActivity.class);
        startActivity(goMain);
        finish();
    }
}
