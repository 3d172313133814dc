package com.evvenix.module.guess.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Formats a time given in seconds; "" when it is not a number.
     */
    public static String dateToString(String seconds, SimpleDateFormat format) {
        try {
            return format.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
