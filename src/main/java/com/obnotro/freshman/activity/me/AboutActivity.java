/*
 * Shows the about screen: inflates its layout, wires the shared navigation actions from the base
 * class and sets the title from a string resource.
 */
package com.obnotro.freshman.activity.me;

import android.os.Bundle;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;

public class AboutActivity extends CommonNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        linkActions();
        setTitleRes(R.string.me_settings_about_title);
    }
}
