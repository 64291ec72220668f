/*
 * Date helpers: one derives an age from the birth date embedded in an ID card string, and one
 * checks whether the current local time falls within an hour-minute window that may cross
 * midnight.
 */
package com.norvinor.sdk;

import android.text.TextUtils;
import android.text.format.Time;

import java.util.Calendar;

public class DateUtil {
    public static int calculateAge(String idCard) {

        Calendar cal = Calendar.getInstance();

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        int yearBirth = 0;
        int monthBirth = 0;
        int dayBirth = 0;
        int age = 0;

        // Characters 6 to 13 are read as yyyyMMdd. Shorter or empty input gives 0, and non-digits
        // there throw NumberFormatException.
        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 14) {
            String birthday = idCard.substring(6, 14);

            if (!TextUtils.isEmpty(birthday) && birthday.length() == 8) {
                yearBirth = Integer.valueOf(birthday.substring(0, 4));
                monthBirth = Integer.valueOf(birthday.substring(4, 6));
                dayBirth = Integer.valueOf(birthday.substring(6, 8));
            }

            // Example: birthday 20000615 on 2024-06-10 gives 24, then 23, because the birthday has
            // not yet come this year.
            age = yearNow - yearBirth;
            if (monthBirth > monthNow) {
                age--;
            } else if (monthBirth == monthNow && dayBirth > dayNow) {
                age--;
            }
        }

        return age;
    }

    public static boolean isInTimeWindow(int hourStart,int minuteStart,int hourEnd,int minuteEnd) {
        long now = System.currentTimeMillis();
        Time timeNow = new Time();
        timeNow.set(now);
        Time start = new Time();
        start.set(now);
        start.hour=hourStart;
        start.minute=minuteStart;
        Time end = new Time();
        end.set(now);
        end.hour=hourEnd;
        end.minute=minuteEnd;
        // Start and end keep today's date and the current seconds. When start precedes end, the
        // window is inclusive on both ends.
        if (start.before(end)) {
            if(timeNow.before(start)||timeNow.after(end)){
                return  false;
            }
            return true;
        }else{
            // Overnight case, e.g. 22:00 to 06:00: at 03:00 the time lies between yesterday's
            // 22:00 and 06:00 and passes. At 12:00 it precedes today's 22:00 and fails. At 23:00
            // it passes.
            Time yesterdayStart = new Time();
            yesterdayStart.set(start.toMillis(true) - 24 * 3600 * 1000);
            Time todayStart = new Time();
            todayStart.set(yesterdayStart.toMillis(true) + 24 * 3600 * 1000);
            if (!timeNow.before(yesterdayStart)&&!timeNow.after(end)){
                return  true;
            }
            if (timeNow.before(todayStart)){
                return  false;
            }
            return true;

        }
    }

}
