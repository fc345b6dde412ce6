package com.obnotro.freshman.fragment.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.fragment.utils.RefreshableFragment;

/**
 * Root of the activity tab: three top buttons switch among the hot, latest and mine lists. The
 * shown list is the only child fragment, so a refresh reaches just that list.
 */
public class ActivityTopTabFragment extends RefreshableFragment implements View.OnClickListener {

    /**
     * Search type of each top button, in the order of tabButtons.
     */
    private static final int[] SEARCH_TYPES = {
            ActivityListDetailFragment.Activity_Search_Type_Hot,
            ActivityListDetailFragment.Activity_Search_Type_Latest,
            ActivityListDetailFragment.Activity_Search_Type_Mine};

    private Button[] tabButtons;
    private int currentIndex = 0;

    public ActivityTopTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_top_tab, container, false);

        tabButtons = new Button[]{(Button) view.findViewById(R.id.activity_top_tab_hot),
                (Button) view.findViewById(R.id.activity_top_tab_latest),
                (Button) view.findViewById(R.id.activity_top_tab_mine)};
        for (Button button : tabButtons) {
            button.setOnClickListener(this);
        }

        // A recreated view keeps the list that the child fragment manager still holds.
        if (getChildFragmentManager().findFragmentById(R.id.activity_list_container) == null)
            showList(currentIndex);
        else
            markButtons();
        return view;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (v == tabButtons[i])
                showList(i);
        }
    }

    private void showList(int index) {
        currentIndex = index;
        ActivityListDetailFragment listFragment = new ActivityListDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ActivityListDetailFragment.ARG_Search_Type, SEARCH_TYPES[index]);
        listFragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.activity_list_container, listFragment).commit();
        markButtons();
    }

    // The button of the shown list is disabled, which also marks it.
    private void markButtons() {
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setEnabled(i != currentIndex);
        }
    }
}
