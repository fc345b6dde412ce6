/*
 * Base fragment that passes error reports up to the host activity when that host is a
 * CommonNavigationActivity; with any other host, or no host (getActivity() null), the error is
 * dropped.
 */
package com.obnotro.freshman.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obnotro.freshman.activity.CommonNavigationActivity;

public class FmFragment extends Fragment {
    protected void handleError(int errorCode, String errorMessage) {
        Activity activity = getActivity();
        if (activity instanceof CommonNavigationActivity)
            ((CommonNavigationActivity) activity).handleError(errorCode, errorMessage);
    }
}
