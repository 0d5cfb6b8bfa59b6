/*
 * Represents a directory generalized time as a Date kept to the minute. The string constructor
 * reads yyyyMMddHHmm in GMT and ignores seconds and anything after them. toString writes the same
 * fields back in GMT followed by Z, and equals and hashCode compare those strings, so two times
 * differing only in seconds or milliseconds are equal. Each component getter builds a fresh GMT
 * calendar from the stored instant.
 */
package com.ibm.directory;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GeneralizedTime extends Date {

    public GeneralizedTime(Date date) {
        super(date.getTime());
    }
    
    public GeneralizedTime(long date) {
        super(date);
    }

    public GeneralizedTime(String generalizedTimeString) {
        // At least twelve characters are needed because the minutes are read from indexes 10 to
        // 12. A non-digit in those positions throws NumberFormatException.
        if ( (generalizedTimeString == null) || (generalizedTimeString.length() <= 11)) {
            throw new IllegalArgumentException("Invalid generalized time string.");
        } else {
		
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Calendar startOfTime = getZeroTimeCalendar();
            int year = 0;
            int month = 0;
            int day = 0;
            int hour = 0;
            int minute = 0;

            year = Integer.parseInt(generalizedTimeString.substring(0, 4));
             // Any year before 1970 is replaced with the year of the epoch calendar, 1970.
             if (year > 1969) {
                now.set(Calendar.YEAR, year);
            } else {
                now.set(Calendar.YEAR, startOfTime.get(Calendar.YEAR));
            }

            month = Integer.parseInt(generalizedTimeString.substring(4, 6));
            // A month of 00 falls back to January; otherwise the one-based month is made
            // zero-based, so 03 becomes Calendar.MONTH 2.
            if (month > 0) {
                now.set(Calendar.MONTH, month - 1);
            } else {
                now.set(Calendar.MONTH, 0);
            }
            
            day= Integer.parseInt(generalizedTimeString.substring(6, 8));
            // Day, hour and minute are not range-checked. A default lenient Calendar rolls
            // overflow forward, so day 32 of January becomes February 1.
            now.set(Calendar.DAY_OF_MONTH, day);

            hour = Integer.parseInt(generalizedTimeString.substring(8,10));
            now.set(Calendar.HOUR_OF_DAY, hour);
            
            minute = Integer.parseInt(generalizedTimeString.substring(10,12));
            now.set(Calendar.MINUTE, minute);

            // seconds are not taken from the string
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            this.setTime(now.getTime().getTime());
        }
    }

    public GeneralizedTime(int year, int month, int day, int hour, int minute, int second) {
        // This calendar uses the default time zone, while toString reads fields in GMT. The
        // printed fields therefore differ from the arguments by the local offset, and the seconds
        // set here are not printed.
        Calendar now = Calendar.getInstance();
        Calendar startOfTime = getZeroTimeCalendar();

        if (year > 1969) {
            now.set(Calendar.YEAR, year);
	} else {
            now.set(Calendar.YEAR, startOfTime.get(Calendar.YEAR));
	}
        
        if (month > 0) {
            now.set(Calendar.MONTH, month - 1);
	} else {
            now.set(Calendar.MONTH, 0);
	}

        now.set(Calendar.DAY_OF_MONTH, day);
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);
        now.set(Calendar.SECOND, second);
        now.set(Calendar.MILLISECOND, 0);

        this.setTime(now.getTime().getTime());
    }

    public boolean equals(Object gt) {
        if (gt instanceof GeneralizedTime) {
            return toString().equals(((GeneralizedTime)gt).toString());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        // getMonthNumber is zero-based, so one is added to print the calendar month.
        String mm = Integer.toString(getMonthNumber() + 1);

        return getYYYY() + make2Digit(mm) + make2Digit(getDD()) + make2Digit(gethh()) + make2Digit(getmm()) + "Z";
    }

    private Calendar getZeroTimeCalendar() {
        // Yields the epoch in GMT, whose year is 1970.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(new Date(0));
        return c;
    }

    private String make2Digit(String inStr) {
        String outStr;
	String trimmed = inStr.trim();

        // Only a value shorter than two characters gets a leading zero: "7" becomes "07".
        if (inStr.length() < 2) {
	    outStr = '0' + trimmed;
	} else {
	    outStr = trimmed;
	}

	return outStr;
    }

    private int getHourNumber() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinuteNumber() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        return c.get(Calendar.MINUTE);
    }

    private int getMonthNumber() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        return c.get(Calendar.MONTH);
    }

    private int getDayNumber() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private int getYearNumber() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(this);
        return c.get(Calendar.YEAR);
    }

    /**
     * The month is zero-based here, so January gives "00", unlike toString, which prints "01".
     */
    public String getMM() {
        String out = Integer.toString(getMonthNumber());
        if (out.length() == 1) {
            out = "0" + out;
        }
        return out.trim();
    }

    public String getDD() {
        String out = Integer.toString(getDayNumber());
        if (out.length() == 1) {
            out = "0" + out;
        }
        return out;
    }

    public String getYY() {
        String out = Integer.toString(getYearNumber());
        // For a four-digit year, characters 2 and 3 are kept, the last two digits.
        if (out.length() > 2) {
            out = out.substring(2,4);
        }
        return out.trim();
    }

    public String getYYYY() {
        return Integer.toString(getYearNumber()).trim();
    }

    /**
     * Hours are read on the 24-hour clock in GMT and padded to two digits.
     */
    public String gethh() {
        String out = Integer.toString(getHourNumber());
        if (out.length() == 1) {
            out = "0" + out;
        }
        return out.trim();
    }

    public String getmm() {
        String out = Integer.toString(getMinuteNumber());
        if (out.length() == 1) {
            out = "0" + out;
        }
        return out.trim();
    }
}
