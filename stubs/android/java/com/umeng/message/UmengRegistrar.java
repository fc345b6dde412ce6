/*
 * Stand-in for the Umeng push registrar (com.umeng.message.UmengRegistrar): a device registration
 * id made once and kept in shared preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
    private static final String PREFERENCES = "com.umeng.message.stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static String getRegistrationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (null == id) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
