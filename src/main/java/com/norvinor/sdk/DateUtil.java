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

        if (!TextUtils.isEmpty(idCard) && idCard.length() >= 14) {
            String birthday = idCard.substring(6, 14);

            if (!TextUtils.isEmpty(birthday) && birthday.length() == 8) {
                yearBirth = Integer.valueOf(birthday.substring(0, 4));
                monthBirth = Integer.valueOf(birthday.substring(4, 6));
                dayBirth = Integer.valueOf(birthday.substring(6, 8));
            }

            age = yearNow - yearBirth;
            if (monthBirth > monthNow) {
                age--;
            } else if (monthBirth == monthNow && dayBirth > dayNow) {
                age--;
            }
        }

        return age;
    }

    public static boolean isInTimeWindow(int houerStart,int minuteStart,int houerEnd,int minuteEnd) {
        long now = System.currentTimeMillis();
        Time timeNow = new Time();
        timeNow.set(now);
        Time time1 = new Time();
        time1.set(now);
        time1.hour=houerStart;
        time1.minute=minuteStart;
        Time time2 = new Time();
        time2.set(now);
        time2.hour=houerEnd;
        time2.minute=minuteEnd;
        if (time1.before(time2)) {
            if(timeNow.before(time1)||timeNow.after(time2)){
                return  false;
            }
            return true;
        }else{
            Time time3 = new Time();
            time3.set(time1.toMillis(true) - 24 * 3600 * 1000);
            Time time4 = new Time();
            time4.set(time3.toMillis(true) + 24 * 3600 * 1000);
            if (!timeNow.before(time3)&&!timeNow.after(time2)){
                return  true;
            }
            if (timeNow.before(time4)){
                return  false;
            }
            return true;

        }
    }

}
