/*
 * Base screen for the app's pages. It hides the support action bar and drives a custom top bar
 * found by id, with a back area, a title, and an option area that shows either text or an icon.
 * Subclasses call setContentView first, then linkActions and the setters, because every lookup
 * goes through findViewById. Results also flow back through it: an account-unavailable result, or
 * a code strictly between 10000 and 20000, makes each non-main screen set the same result and
 * finish, so the stack unwinds to MainActivity.
 */
package com.obnotro.freshman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.IServiceErrorCode;

public class CommonNavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide top bar
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar returns null when the theme gives no action bar; otherwise the bar
        // is hidden so only the layout's own bar shows.
        if(actionBar != null)
            actionBar.hide();
    }



    protected void linkActions()
    {
        // link back action
        View backView = findViewById(R.id.nav_bar).findViewById(R.id.common_navigation_bar_left_click_area);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked(v);
                }
            });
        }
    }


    /**
     * set back button text on top bar
     *
     * @param textId
     */
    protected void setBackTextAndAction(int textId, View.OnClickListener action)
    {
        String backText = getString(textId);
        setBackTextAndAction(backText, action);
    }


    protected void setBackTextAndAction(String backText, View.OnClickListener action)
    {
        View backArea = findViewById(R.id.common_navigation_bar_left_click_area);
        TextView textView = (TextView) findViewById(R.id.common_navigation_bar_back_text);

        // A null text leaves whatever the layout already shows. The area only becomes visible and
        // clickable when an action is given.
        if(textView != null && backText != null)
        {
            textView.setText(backText);
        }

        if(backArea != null && action != null)
        {
            backArea.setVisibility(View.VISIBLE);
            backArea.setOnClickListener(action);
        }
    }

    /**
     * set option button text on top bar
     *
     * @param textId
     */
    protected void setOptionMenuTextAndAction(int textId, View.OnClickListener action)
    {
        String optionMenuText = getString(textId);
        setOptionMenuTextAndAction(optionMenuText, action);
    }


    protected void setOptionMenuTextAndAction(String optionMenuText, View.OnClickListener action)
    {
        View optionMenuArea = findViewById(R.id.common_navigation_bar_right_click_area);

        // A null text is the signal to show the icon instead; ActivityDetailActivity passes null
        // and gets the icon with its popup action.
        if(optionMenuText != null)
        {
            TextView optionText = (TextView) findViewById(R.id.common_navigation_bar_option_menu_text);
            if (optionText != null) {
                optionText.setText(optionMenuText);
                optionText.setVisibility(View.VISIBLE);
            }
        }
        else {
            ImageView optionIcon = (ImageView) findViewById(R.id.common_navigation_bar_option_menu_icon);
            if (optionIcon != null) {
                optionIcon.setVisibility(View.VISIBLE);
            }
        }
        if(optionMenuArea != null && action != null)
        {
            optionMenuArea.setVisibility(View.VISIBLE);
            optionMenuArea.setOnClickListener(action);
        }
    }


    /**
     * set title text on top bar
     *
     * @param titleResId
     */
    protected void setTitleRes(int titleResId)
    {
        String titleString = getString(titleResId);
        setTitleRes(titleString);
    }


    /**
     * set title text on top bar
     *
     * @param titleString
     */
    protected void setTitleRes(String titleString)
    {
        TextView titleText = (TextView) findViewById(R.id.common_navigation_bar_title);

        if(titleText != null && titleString != null)
        {
            titleText.setText(titleString);
        }
    }


    // click event for back button on top bar
    public void onBackClicked(View view)
    {
        finish();
    }


    protected void accountInvalidate()
    {
        // The parent screen's onActivityResult sees this code and does the same, so an invalid
        // account finishes every screen down to the main one.
        setResult(IGlobalKeys.kResultAccountUnavailable);
        finish();
    }


    // finish with return result
    public void backMain(int returnResult)
    {
        // The main screen never finishes here, so it stays as the root that receives the forwarded
        // code.
        if (!(this instanceof MainActivity))
        {
            setResult(returnResult);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IGlobalKeys.kResultAccountUnavailable)
            accountInvalidate();

        // Codes in the open range 10001..19999 are passed on unchanged. For example, a child
        // returning 15000 makes each screen in between finish with 15000 until MainActivity
        // handles it.
        if (resultCode > 10000 && resultCode < 20000)
            backMain(resultCode);
    }


    public Boolean handleError(int errorCode, String errorMessage) {
        // Always returns true. A logout code ends the screen with the account-unavailable result;
        // any other code shows the message as a short toast.
        if (errorCode == IServiceErrorCode.kUserLogout) { // credential invalid
            accountInvalidate();
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return true;
    }


 }
