/*
 * Turns epoch milliseconds into fixed-width date strings by reading each field from a fresh
 * GregorianCalendar and appending it, zero-padded, to a StringBuilder. formatCompact reads the
 * fields in UTC and ends with three-digit milliseconds, while formatIso reads them in the JVM's
 * default time zone and stops at seconds. Each call builds its own Calendar, so the methods share
 * no mutable state beyond the constant fields.
 */
package ftp.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import cache.FixedSizeCache;

public abstract class DateStrings
{

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static final FixedSizeCache cache = new FixedSizeCache(5);

    /** Formats as yyyyMMddHHmmss.SSS in UTC. */
    public static final String formatCompact(long millis)
    {
        StringBuilder timestamp = new StringBuilder(20);
        // Passing UTC fixes the fields whatever the device's zone is; for example, millis 0 yields
        // 19700101000000.000.
        Calendar calendar = new GregorianCalendar(UTC);
        calendar.setTimeInMillis(millis);
        timestamp.append(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, with January as 0, hence the +1.
        int mon = 1 + calendar.get(Calendar.MONTH);
        if (mon < 10) timestamp.append('0');
        timestamp.append(mon);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) timestamp.append('0');
        timestamp.append(day);
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        if (hr < 10) timestamp.append('0');
        timestamp.append(hr);
        int min = calendar.get(Calendar.MINUTE);
        if (min < 10) timestamp.append('0');
        timestamp.append(min);
        int sec = calendar.get(Calendar.SECOND);
        if (sec < 10) timestamp.append('0');
        timestamp.append(sec);
        timestamp.append('.');
        int msec = calendar.get(Calendar.MILLISECOND);
        // Two checks give three digits: 7 ms gets two zeros and becomes 007, and 45 ms gets one
        // zero and becomes 045.
        if (msec < 100) timestamp.append('0');
        if (msec < 10) timestamp.append('0');
        timestamp.append(msec);
        return timestamp.toString();
    }

    /** Formats as yyyy-MM-ddTHH:mm:ss in the default time zone. */
    public static final String formatIso(long millis)
    {
        StringBuilder date = new StringBuilder(19);
        // No zone argument is passed, so the result depends on the default time zone at call time.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        date.append(calendar.get(Calendar.YEAR)).append('-');
        int mon = 1 + calendar.get(Calendar.MONTH);
        if (mon < 10) date.append('0');
        date.append(mon).append('-');
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) date.append('0');
        date.append(day).append('T');
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        if (hr < 10) date.append('0');
        date.append(hr).append(':');
        int min = calendar.get(Calendar.MINUTE);
        if (min < 10) date.append('0');
        date.append(min).append(':');
        int sec = calendar.get(Calendar.SECOND);
        if (sec < 10) date.append('0');
        return date.append(sec).toString();
    }

}
