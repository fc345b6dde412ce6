package com.obnotro.freshman.fragment.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.fragment.utils.IRefreshable;
import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.data.FmUser;
import com.obnotro.freshman.model.service.FmAccountManager;
import com.obnotro.freshman.model.utils.ImageViewBinder;

/**
 * The "me" tab: portrait and name of the current user, and the rows whose android:onClick
 * handlers (onMe...Clicked) live in MainActivity. Refreshed by MainActivity after a sub-screen
 * returns, so an edited name or portrait shows at once.
 */
public class MeTabFragment extends Fragment implements IRefreshable {

    private ImageView userImage;
    private TextView userName;

    public MeTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_tab, container, false);
        userImage = (ImageView) view.findViewById(R.id.user_image);
        userName = (TextView) view.findViewById(R.id.user_name);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        FmAccount account = FmAccountManager.currentAccount();
        // Nothing to show before the view exists or while nobody is logged in.
        if (userName != null && account != null && account.getMe() != null) {
            FmUser me = account.getMe();
            ImageViewBinder.bindAsync(userImage, me.getImageUrl());
            userName.setText(me.getName());
        }
    }
}
