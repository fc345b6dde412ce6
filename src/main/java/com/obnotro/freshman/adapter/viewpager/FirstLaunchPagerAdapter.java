package com.obnotro.freshman.adapter.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

/**
 * Intro pages of the first launch, each a plain view. The last page carries the enter button,
 * whose android:onClick="onEnterClick" resolves on FirstLaunchActivity.
 */
public class FirstLaunchPagerAdapter extends PagerAdapter {

    private static final int[] PAGE_LAYOUTS = {
            R.layout.first_launch_page_1,
            R.layout.first_launch_page_2,
            R.layout.first_launch_page_3};

    /**
     * The pages are plain views, so the fragment manager is not needed.
     */
    public FirstLaunchPagerAdapter(FragmentManager fm) {
    }

    @Override
    public int getCount() {
        return PAGE_LAYOUTS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the pager's context, the activity, so the enter button reaches it.
        View page = LayoutInflater.from(container.getContext()).inflate(PAGE_LAYOUTS[position], container, false);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
