/*
 * Builds encoded request strings: the login form body and a query-string appender, both UTF-8
 * URL-encoding each key and value through encodeComponent.
 */
package com.obnotro.freshman.model.service;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class FmRequestFactory extends FmBaseApiFactory {
    /**
     * Example: phone "a b" and password "p&q" give "phone=a+b&password=p%26q".
     */
    public static String loginParams(String phoneNumber, String password) {
        return "phone=" + encodeComponent(phoneNumber) + "&password=" + encodeComponent(password);
    }

    /**
     * UTF-8 is a required charset on every Java platform, so the checked exception is rethrown
     * unchecked; a null value is encoded as the text "null".
     */
    private static String encodeComponent(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pairs follow the map's iteration order; an empty map still yields the url plus a trailing
     * "?".
     */
    private static String appendParameter(String url, Map<String, String> params) {
        ArrayList<String> paramList = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(encodeComponent(entry.getKey()) + "=" + encodeComponent(entry.getValue()));
        }
        return url + "?" + TextUtils.join("&", paramList);
    }
}
