/*
 * Hooks every Umeng notification-click action so that, after the library's default handling, the
 * message's "data" extra is parsed and saved through FmSystemMessageManager.
 */
package com.obnotro.freshman.model.umeng;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class FmUmengNotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // Default handling runs first, and the message is stored afterwards on the same thread.
        super.dealWithCustomAction(context, msg);
        addMessage(msg);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
        addMessage(msg);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
        addMessage(msg);
    }

    @Override
    public void openActivity(Context context, UMessage msg) {

        super.openActivity(context, msg);
        addMessage(msg);
    }

    /**
     * Pushes without a "data" extra, or whose data parseJson rejects, are ignored.
     */
    private void addMessage(UMessage msg)
    {
        if (msg.extra.containsKey("data")) {

            String messageData = msg.extra.get("data");

            FmSystemMessage message = FmSystemMessage.parseJson(messageData);
            if (message != null) {
                FmSystemMessageManager.addMessage(message);
            }
        }
    }
}
