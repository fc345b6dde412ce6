/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): nothing to initialise, sharing goes
 * through Android's send chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
