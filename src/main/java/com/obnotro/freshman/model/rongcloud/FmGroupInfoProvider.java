/*
 * Answers the chat library's group lookups by reading the group id as an activity id and building
 * a Group from that activity's name and image link.
 */
package com.obnotro.freshman.model.rongcloud;

import android.net.Uri;

import com.obnotro.freshman.model.data.FmActivity;
import com.obnotro.freshman.model.service.FmActivityManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

/**
 * Class to provide group information of an activity for RongCloud.
 * RongCloud 提供群组信息
 *
 */

public class FmGroupInfoProvider implements RongIM.GroupInfoProvider {

    @Override
    public Group getGroupInfo(String id) {
        Group result = null;
        // Throws NumberFormatException when id is not a decimal integer.
        int activityId = Integer.parseInt(id);

        FmActivity activity = FmActivityManager.reloadActivity(activityId);
        String activityPoster = activity.getImageUrl();
        // Without an image link the method returns null rather than a Group with no picture.
        if (null != activityPoster) {
            Uri uri = Uri.parse(activityPoster);
            result = new Group(id, activity.getName(), uri);
        }

        return result;
    }
}
