/*
 * Normalizes phone numbers to a local form with a leading zero, and splits a string of several
 * numbers into that form.
 */
package com.fenvevan.simpro.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";
    public static String normalizePhone(String phone){
        // Only digits remain after this step, so "+84 912 345 678" becomes "84912345678" (11
        // digits), which the 84 branch turns into "0912345678".
        phone = phone.replaceAll("[^\\d]","");
        if(phone.startsWith("+84")) {
            phone = phone.replaceFirst(Pattern.quote("+84"),"0");
        } else {
            if(phone.startsWith("84")){
                if(phone.length() >= 11) {
                    phone = phone.replaceFirst("84","0");
                }
            }
        }
        // Results of 9 to 12 digits are accepted, and a bare "912345678" gains a leading zero; any
        // other length yields null.
        if(phone.length()<=12 && phone.length()>=9){
            if(!phone.startsWith("0")){
                phone = "0" + phone;
            }
            return phone;
        }
        return null;
    }

    public static String getISDN(String phone){
        // Throws NullPointerException when normalizePhone rejects the number.
        return normalizePhone(phone).substring(1);
    }

    public static List<String> parsePhones(String input){
        List<String> phones = new ArrayList<>();
        input = input.replaceAll("[^0-9a-zA-Z\\+]","");
        Pattern p = Pattern.compile("(?:\\+84|0?)(\\d{9})");
        Matcher m = p.matcher(input);
        int end = 0;
        // Each match's group is the nine digits after an optional +84 or 0, so
        // "0912345678+84987654321" yields 0912345678 and 0987654321. Only text left after the last
        // match makes the result null, and empty input gives an empty list.
        while ( m.find() ) {
            String phone = m.group(1);
            if(!phone.startsWith("0")){
                phone = "0"+phone;
            }
            phones.add(phone);
            end = m.end();
        }
        if(end != input.length()){
            return null;
        }

        return phones;
    }
}
