package com.obnotro.freshman.fragment.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

/**
 * Tab container holding a stack of fragments in its child fragment manager. The stack starts with
 * the root fragment that subclasses create in onCreateRootFragment; every fragment of the stack is
 * a direct child, so getParentFragment() of each one is this container.
 */
public abstract class StackContainerFragment extends RefreshableFragment {

    protected Fragment mRootFragment;

    /**
     * Must assign mRootFragment. Called once, when the container is first created.
     */
    protected abstract void onCreateRootFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the child fragment manager brings back the stack by itself.
        if (savedInstanceState == null) {
            onCreateRootFragment();
            getChildFragmentManager().beginTransaction().add(R.id.stack_container, mRootFragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stack_container, container, false);
    }

    // 压入新界面
    public void pushFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.stack_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    // 回退到上一个界面; the root is never popped.
    public void popFragment() {
        getChildFragmentManager().popBackStack();
    }
}
