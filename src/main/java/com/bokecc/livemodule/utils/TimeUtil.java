package com.bokecc.livemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time texts of the live screens.
 */
public class TimeUtil {

    /**
     * Seconds as "HH:MM:SS": 3661 gives "01:01:01". Hours are not wrapped at a day.
     */
    public static String displayHHMMSS(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * Milliseconds from now until beginTime ("yyyy-MM-dd HH:mm:ss", local time); negative once it
     * has passed, 0 for text in another form.
     */
    public static long getBetweenSceondFromNow(String beginTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return format.parse(beginTime).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}
