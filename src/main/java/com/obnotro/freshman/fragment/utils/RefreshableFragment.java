package com.obnotro.freshman.fragment.utils;

import android.support.v4.app.Fragment;

import com.obnotro.freshman.fragment.FmFragment;

import java.util.List;

/**
 * Base of fragments that take part in the refresh chain. The base refresh passes the call on to
 * the child fragments that implement IRefreshable; subclasses reload their own content after it.
 */
public class RefreshableFragment extends FmFragment implements IRefreshable {

    @Override
    public void refresh() {
        // The child fragment manager can only be reached while the fragment is added.
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof IRefreshable) {
                    ((IRefreshable) fragment).refresh();
                }
            }
        }
    }
}
