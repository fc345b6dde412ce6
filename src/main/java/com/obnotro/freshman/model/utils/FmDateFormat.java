/*
 * Formats how long ago a date was as a Chinese relative phrase, using the largest whole unit among
 * days, hours, minutes and seconds.
 */
package com.obnotro.freshman.model.utils;

import java.util.Date;

public class FmDateFormat {
    public static String timeTillNow(Date dt)
    {
        Date now = new Date();
        // Integer division truncates: 90 seconds gives "1分钟前", and exactly 86400 is not over a
        // day, so it gives "24小时前".
        long seconds = (now.getTime() - dt.getTime()) / 1000;
        if (seconds > 60 * 60 * 24) {
            return (seconds / (60 * 60 * 24)) + "天前";
        } else if (seconds > 60 * 60) {
            return (seconds / (60 * 60)) + "小时前";
        } else if (seconds > 60) {
            return (seconds / 60) + "分钟前";
        } else if (seconds > 0) {
            return seconds + "秒前";
        } else {
            // A zero or negative difference, meaning now or a future date, shows a dash.
            return "-";
        }
    }
}
