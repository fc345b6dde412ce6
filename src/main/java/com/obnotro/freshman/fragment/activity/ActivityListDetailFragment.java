/*
 * Lists activities of one kind, chosen by the search type argument, in a RecyclerView backed by
 * ActivityDetailListAdapter. refreshContent picks the loader for the type and passes results to
 * the anonymous receiver. That receiver stores the full list, shows only entries whose organizer
 * is set, and asks loadMoreActivityAsync to fill in the rest, with the fragment itself as the
 * receiver. The fragment's own receiveResult splits the stored list again and asks for more while
 * the last batch was non-empty and some entries still lack an organizer. Tapping a row opens
 * ActivityDetailActivity.
 */
package com.obnotro.freshman.fragment.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.activity.ActivityDetailActivity;
import com.obnotro.freshman.adapter.list.ActivityDetailListAdapter;
import com.obnotro.freshman.fragment.utils.RefreshableFragment;
import com.obnotro.freshman.model.IGlobalKeys;
import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.service.FmActivityManager;
import com.obnotro.freshman.model.service.FmBaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the row-tap listener and as the receiver for follow-up loadMoreActivityAsync
 * rounds.
 */
public class ActivityListDetailFragment extends RefreshableFragment implements ActivityDetailListAdapter.OnActivitySelectListener, FmBaseManager.FmResultReceiver<List<FmActivity>> {
	private int mSearchType;
	private int mAssociationId;

	private FmBaseManager.FmResultReceiver<List<FmActivity>> receiver;
	/**
	 * Null until the first successful load; later rounds split this list again rather than their
	 * own result.
	 */
	List<FmActivity> allActivityList;

	/**
	 * Search types read from ARG_Search_Type; refreshContent loads nothing for Suggest or for
	 * unknown values.
	 */
	public static final int Activity_Search_Type_Suggest = 1;
	public static final int Activity_Search_Type_Mine = 2;
	public static final int Activity_Search_Type_Hot = 3;
	public static final int Activity_Search_Type_Latest = 4;
	public static final int Activity_Search_Type_Association_History = 5;

	public static final String ARG_Search_Type = "activity_list_search_type";
	public static final String ARG_AssociationId = "activity_list_association_id";

	private RecyclerView mActivityListView;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter mActivityListAdapter;

	public RecyclerView.Adapter getActivityListAdapter() {
		return mActivityListAdapter;
	}

	public ActivityListDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mSearchType = getArguments().getInt(ARG_Search_Type);
			// Defaults to 0 when the association id argument is missing.
			mAssociationId = getArguments().getInt(ARG_AssociationId, 0);
		}
	}

	/**
	 * Appends each entry to loaded if its organizer is non-null, otherwise to unloaded; callers
	 * pass fresh lists. For example, [a with organizer, b, c] gives loaded [a] and unloaded [b,
	 * c].
	 */
	private void findLoadedActivity(List<FmActivity> all, List<FmActivity> loaded, List<FmActivity> unloaded) {
		for(FmActivity activity : all) {
			if(activity.getOrganizer() != null)
				loaded.add(activity);
			else unloaded.add(activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_activity_list_detail, container, false);

		mActivityListView = (RecyclerView)view.findViewById(R.id.activity_list);
		mActivityListView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(getActivity());
		mActivityListView.setLayoutManager(mLayoutManager);

		mActivityListAdapter = new ActivityDetailListAdapter(getActivity(), this);
		mActivityListView.setAdapter(mActivityListAdapter);

		// Built before refreshContent runs so the loaders never receive a null receiver.
		receiver = new FmBaseManager.FmResultReceiver<List<FmActivity>>() {
			@Override
			public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmActivity> result) {
				if(success) {
					allActivityList = result;

					ActivityDetailListAdapter adapter = (ActivityDetailListAdapter)getActivityListAdapter();
					List<FmActivity> loadedActivityList = new ArrayList<FmActivity>();
					List<FmActivity> unloadedActivityList = new ArrayList<FmActivity>();
					findLoadedActivity(allActivityList, loadedActivityList, unloadedActivityList);
					// Only entries with an organizer are shown now; the rest appear in later
					// rounds.
					adapter.setActivityList(loadedActivityList);
					if(unloadedActivityList.size() > 0)
						FmActivityManager.loadMoreActivityAsync(unloadedActivityList, ActivityListDetailFragment.this);
				}
				else
					handleError(errorCode, errorMessage);
			}
		};

		refreshContent();

		return view;
	}

	private void refreshContent() {
		switch (mSearchType) {
			case Activity_Search_Type_Suggest:
				break;
			case Activity_Search_Type_Mine:
				// My activities load only when the account state is InfoFilled; otherwise the list
				// stays as it is.
				if (FmAccountManager.currentAccountState() == FmAccountManager.AccountState.InfoFilled)
					FmActivityManager.loadActivityMineAsync(FmActivityManager.SearchTypeJoined, receiver);
				break;
			case Activity_Search_Type_Hot:
				FmActivityManager.loadActivityHotAsync(receiver);
				break;
			case Activity_Search_Type_Latest:
				FmActivityManager.loadActivityLatestAsync(receiver);
				break;
			case Activity_Search_Type_Association_History:
				FmActivityManager.loadActivityByAssociation(mAssociationId, receiver);
				break;
		}
	}

	@Override
	public void refresh() {
		// The base refresh runs first, then the list is reloaded for the same search type.
		super.refresh();
		refreshContent();
	}

	@Override
	public void onActivitySelected(int activityId) {
		// Started through the host activity, so the result is delivered to the host rather than to
		// this fragment.
		getActivity().startActivityForResult(ActivityDetailActivity.getLaunchIntent(getActivity(), activityId), IGlobalKeys.kRequestVisitActivity);
	}

	@Override
	public void receiveResult(Boolean success, int errorCode, String errorMessage, List<FmActivity> result) {
		if(success) {
			// The contents of result are not used, only whether it is non-empty; a null or empty
			// batch ends the rounds.
			if(result != null && result.size() > 0) {
				ActivityDetailListAdapter adapter = (ActivityDetailListAdapter)getActivityListAdapter();
				List<FmActivity> loadedActivityList = new ArrayList<FmActivity>();
				List<FmActivity> unloadedActivityList = new ArrayList<FmActivity>();
				findLoadedActivity(allActivityList, loadedActivityList, unloadedActivityList);
				adapter.setActivityList(loadedActivityList);
				if(unloadedActivityList.size() > 0)
					FmActivityManager.loadMoreActivityAsync(unloadedActivityList, this);
			}
		}
		else
			handleError(errorCode, errorMessage);
	}
}
