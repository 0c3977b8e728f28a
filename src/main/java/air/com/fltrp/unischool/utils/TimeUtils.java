/*
 * Date helpers: days in a month, re-formatting a date string between two patterns, turning a
 * millisecond timestamp string into text, and parsing a fixed pattern into epoch milliseconds.
 * Each method builds its own SimpleDateFormat per call. calDays also writes the shared static
 * dayNum, so its last result is visible to anything that reads that field.
 */
package air.com.fltrp.unischool.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Starts at 30 and holds the last value calDays computed. For a month outside 1 to 12, calDays
     * returns this value unchanged.
     */
    public static int dayNum =30;
    
    /**
     * 计算某月 有多少天
     */
    public static int calDays(int year, int month) {
        
        boolean leapYear;
        // Gregorian rule: 2024 is a leap year (divisible by 4 but not by 100), 1900 is not, and
        // 2000 is (divisible by 400).
        if ((year % 4 ==0 && year % 100 !=0) || year % 400 ==0) {
            leapYear =true;
        } else {
            leapYear =false;
        }
        
        // Every month from 1 to 12 returns on the first pass, so the loop never reaches a second
        // pass for those months.
        for (int i =1; i <=12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    dayNum =31;
                    return dayNum;
                case 4:
                case 6:
                case 9:
                case 11:
                    dayNum =30;
                    return dayNum;
                
                case 2:
                    if (leapYear) {
                        dayNum =29;
                        return dayNum;
                    }
                    else {
                        dayNum =28;
                        return dayNum;
                    }
            }
        }
        
        return dayNum;
    }
    
    public static String timeFormatChange(String time, String fromFormatTime,
            String toFormatTime) {
        // A null or empty source pattern falls back to yyyy-MM-dd HH:mm:ss; the target pattern has
        // no default.
        if (fromFormatTime == null || fromFormatTime.equals("")) {
            fromFormatTime = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat from = new SimpleDateFormat(fromFormatTime,
                Locale.getDefault());
        Date date = null;
        try {
            date = from.parse(time);
            if (date == null) {
                return "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable string yields an empty string instead of an exception.
            return "";
        }
        SimpleDateFormat to = new SimpleDateFormat(toFormatTime,
                Locale.getDefault());
        return to.format(date);
    }

    @SuppressLint("NewApi")
    @TargetApi(9)
    public static String timeStamp2Date(String timestamp, String spattern){  
        String ret="";
        // Null, empty, or the literal text null gives an empty string. Anything else must parse as
        // a long, or Long.valueOf throws NumberFormatException.
        if(timestamp!=null && !timestamp.isEmpty() && !timestamp.equals("null")){
            if(spattern==null || spattern.isEmpty()){
                spattern = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf=new SimpleDateFormat(spattern);
            // The number is read as milliseconds since the epoch and formatted in the default time
            // zone.
            ret = sdf.format(Long.valueOf(timestamp));
        }
      return ret;  
    }  
    
    public static long returnLongTime(String time){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	long timeStart=0;
    	try {
			// Any failure, including a null time, leaves the result at 0, so a return of 0 cannot
			// be told apart from a string that parses to epoch zero.
			timeStart  = sdf.parse(time).getTime();
		
    } catch (Exception e) {
		e.printStackTrace();
	}
		return timeStart;
    }

}
