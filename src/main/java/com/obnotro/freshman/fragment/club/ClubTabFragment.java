/*
 * A tab whose fragment stack starts from the association group grid, ClubGroupListFragment.
 */
package com.obnotro.freshman.fragment.club;

import com.obnotro.freshman.fragment.utils.StackContainerFragment;

public class ClubTabFragment extends StackContainerFragment {
    @Override
    protected void onCreateRootFragment() {
        mRootFragment = new ClubGroupListFragment();
    }
}
