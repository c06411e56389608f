/*
 * Formats a millisecond duration: above 24 whole hours it gives days, adding one past ten spare
 * hours; otherwise a fixed label.
 */
package com.fenvevan.simpro.util;

public class DateTimeUtils {
    public static String convertDurationToHumanString(long lastActiveTime,int simNo){
        long timeUsed= (lastActiveTime /1000) / 3600;
        long day= timeUsed/24;

        long hours = timeUsed % 24;
        return timeUsed >24? ""+(hours> 10?day+1:day)+" ngày ":""+"mới đây";
    }


}
