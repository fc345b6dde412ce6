/*
 * Tab container whose fragment stack starts with an ActivityTopTabFragment, set as mRootFragment
 * when asked for its root.
 */
package com.obnotro.freshman.fragment.activity;

import com.obnotro.freshman.fragment.utils.StackContainerFragment;

public class ActivityTabFragment extends StackContainerFragment{
    @Override
    protected void onCreateRootFragment() {
        mRootFragment = new ActivityTopTabFragment();
    }
}
