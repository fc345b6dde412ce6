package com.obnotro.freshman.model.rongcloud;

import io.rong.imkit.RongIM;

/**
 * Class to handle the user's actions in a RongCloud conversation.
 * The app keeps RongCloud's own behaviour, so nothing is handled here.
 *
 */

public class FmConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
}
