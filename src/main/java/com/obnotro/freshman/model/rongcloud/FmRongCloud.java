package com.obnotro.freshman.model.rongcloud;

import com.obnotro.freshman.model.data.FmAccount;
import com.obnotro.freshman.model.service.FmAccountManager;

import io.rong.imkit.RongIM;

/**
 * Class to connect to and disconnect from RongCloud with the token of the current account.
 * 融云连接
 *
 */

public class FmRongCloud {

    /**
     * Connects with the token from login; a null token connects no user.
     */
    public void connect(String rongCloudToken) {
        RongIM.connect(rongCloudToken, null);
    }

    /**
     * Reconnects with the current account's token; does nothing while no account is loaded.
     */
    public void connect() {
        FmAccount account = FmAccountManager.currentAccount();
        if (account != null && account.getRongCloudToken() != null) {
            connect(account.getRongCloudToken());
        }
    }

    public void disconnect() {
        RongIM.disconnect();
    }
}
