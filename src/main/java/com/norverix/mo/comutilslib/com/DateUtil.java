package com.norverix.mo.comutilslib.com;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 오늘에서 gap 일 전 날짜(0시 0분 0초)를 지정한 형식으로 리턴
     * @param gap 차이값,
     * @param dateFormat 형식,
     */
    public static String convertDate(int gap, String dateFormat) {
        Calendar cal = Calendar.getInstance();
        // Subtracting gap from the day field relies on Calendar normalising out-of-range days, so
        // crossing a month or year boundary works, and a negative gap gives a future date.
        // Milliseconds keep the current value, which matters only if the pattern prints them.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)-gap, 0, 0, 0);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.KOREA);
        return format.format(cal.getTime());
    }

    /**
     * 올바른 형식이 아닌경우 에러 체크 할 것
     * @param dateStr StringDate
     * @param originFormat 원본 format 패턴.
     * @param gotFormat 리턴 format 패턴.
     * @return 변환된 날짜, 파싱 실패 시 null
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDate(String dateStr, String originFormat, String gotFormat) {
        // Both patterns use the default locale. Only ParseException is caught and turned into
        // null; other exceptions from parse or format reach the caller.
        SimpleDateFormat format = new SimpleDateFormat(originFormat);
        SimpleDateFormat format2 = new SimpleDateFormat(gotFormat);
        String returnDate = "";
        try {
            Date date = format.parse(dateStr);
            returnDate = format2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return returnDate;
    }
}
