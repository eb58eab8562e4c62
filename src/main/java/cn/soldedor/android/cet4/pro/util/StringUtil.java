/*
 * Static helpers for display units, dates, text and app settings. Date strings use yyyyMMdd or
 * yyyy-MM-dd in the default time zone. getServerTime adds the time gap stored in AppPreferences to
 * the device clock in seconds, and formatRelativeTime measures against that value. bytesToHex
 * turns digests into lowercase hex, and getChannel reads the app's manifest meta-data through the
 * DictApplication instance; none of the methods keep state of their own.
 */
package cn.soldedor.android.cet4.pro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.soldedor.android.cet4.pro.R;
import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.app.DictApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
    /**
     * Convert from dp
     */
    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before the cast rounds to the nearest value for non-negative input: 3dp at
        // density 1.5 is 4.5 + 0.5, which gives 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Get current date string
     */
    public static String getCurrentDateString() {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. Month and day are zero-padded, so month 3 and
        // day 5 end the string in "0305".
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = year + "";
        if (month < 10) {
            date += "0" + month;
        } else {
            date += month;
        }
        if (day < 10) {
            return date + "0" + day;
        } else {
            return date + day;
        }
    }

    /**
     * Format date stamp
     *
     * @param timestamp time in milliseconds
     * @return date as yyyy-MM-dd
     */
    public static String formatDate(final long timestamp) {
        // Uses the default time zone and locale of the device.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final Date date = new Date(timestamp);
        return format.format(date);
    }

    /**
     * Offset date by days
     *
     * @param timestamp time in milliseconds
     * @param days      positive or negative
     * @return date as yyyyMMdd
     */
    public static String offsetDate(final long timestamp, final int days) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The long cast comes before the multiplication so that large day counts do not overflow
        // int; -1 gives the previous day.
        final Date date = new Date((long) days * 3600 * 24 * 1000 + timestamp);
        return format.format(date);
    }

    /**
     * Format long to date
     */
    public static String formatRelativeTime(final long timestamp, final Context context) {
        // getServerTime is in seconds, so timestamp must be in seconds too. The absolute
        // difference makes future times read as "ago" as well.
        final long diff = Math.abs(getServerTime() - timestamp);
        String format_string = " ";
        final String locale = Locale.getDefault().toString();
        // Only the zh_CN locale joins the number and the words with no space.
        if ("zh_CN".equals(locale)) {
            format_string = "";
        }
        if (diff < 3600) {
            return diff / 60 + format_string + context.getString(R.string.minute) + format_string
                    + context.getString(R.string.ago);
        } else if (diff < 86400) {
            return diff / 3600 + format_string + context.getString(R.string.hour) + format_string
                    + context.getString(R.string.ago);
        } else if (diff < 31536000) {
            // Past 30 days, months are counted in 30-day blocks, so 95 days gives 3 months.
            // Differences of 365 days or more fall through to whole years.
            final long days = diff / 86400;
            if (days > 30) {
                return (days / 30) + format_string + context.getString(R.string.month) + format_string
                        + context.getString(R.string.ago);
            } else {
                return days + format_string + context.getString(R.string.day) + format_string
                        + context.getString(R.string.ago);
            }
        } else {
            return diff / 31536000 + format_string + context.getString(R.string.year) + format_string
                    + context.getString(R.string.ago);
        }
    }

    /**
     * Convert input stream to a string
     */
    public static String readStreamToString(final InputStream is) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        try {
            // Reads in 1024-byte chunks until read returns -1. An IOException is swallowed and
            // whatever was read so far is returned. The streams are closed only when reading
            // finishes normally, and the bytes decode with the default charset.
            while (true) {
                final int n = is.read(buffer);
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            out.close();
            is.close();
        } catch (final IOException e) {
        }
        return out.toString();
    }

    /**
     * Convert to half width
     */
    public static String toHalfWidth(final String src) {
        final char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space becomes an ASCII space, and the full-width forms 0xFF01 to
            // 0xFF5E shift down by 0xFEE0 to ASCII 0x21 to 0x7E, so 0xFF21 becomes 'A'.
            if (c[i] == 0x3000) {
                c[i] = 0x20;
            } else if (c[i] > 0xff00 && (c[i] < 0xff5f)) {
                c[i] = (char) (c[i] - 0xfee0);
            }
        }
        return new String(c);
    }

    /**
     * Add days to date
     */
    public static String addDaysToDate(final String date, final int days) {
        final int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6));
        final Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so that changing the month cannot push a larger current day
        // into the next month before getActualMaximum is read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int max_day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int new_day = day + days;
        int new_month = month;
        int new_year = year;
        // The date moves into the adjacent month only, using that month's length, and stepping
        // back from January uses December's 31 days. Example: month 1, day 31 plus 1 gives day 32,
        // which is past 31, so the result is month 2, day 1.
        if (new_day <= 0) {
            new_month = month - 1;
            if (new_month > 0) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, new_month - 1);
                max_day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                new_day = max_day + new_day;
            } else {
                new_year = year - 1;
                new_month = 12;
                new_day = 31 + new_day;
            }
        } else if (new_day > max_day) {
            new_month = month + 1;
            if (new_month <= 12) {
                new_day = new_day - max_day;
            } else {
                new_year = year + 1;
                new_month = 1;
                new_day = new_day - max_day;
            }
        }
        String text = new_year + "";
        if (new_month < 10) {
            text += "0" + new_month;
        } else {
            text += new_month;
        }
        if (new_day < 10) {
            return text + "0" + new_day;
        } else {
            return text + new_day;
        }
    }

    /**
     * Convert a binary array to a hex string
     */
    public static String bytesToHex(final byte[] buffer) {
        String result = "";
        for (int i = 0; i < buffer.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading zero:
            // byte 0x0a gives "10a" and then "0a". The mask first turns negative bytes into 0 to
            // 255.
            result += Integer.toString((buffer[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * Get market code
     */
    public static String getChannel() {
        try {
            final Context context = DictApplication.getInstance();
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing or empty value falls back to "DICT". So does any exception, such as an
            // absent meta-data bundle.
            String channel = Objects.toString(applicationInfo.metaData.get("UMENG_CHANNEL"), null);
            if (channel == null || channel.length() == 0) {
                channel = "DICT";
            }
            return channel;
        } catch (final Exception e) {
            LogUtil.error("StringUtil", e);
        }
        return "DICT";
    }

    /**
     * Extract value
     */
    public static String extractValue(final String text) {
        String ext = null;
        try {
            // Takes the text after the first '=', its first comma-separated entry and the part of
            // that entry after its first ':'. It then turns each literal "\x2a" into '*' and drops
            // the first and last char. Example: "a=b:'c',d" gives "c"; any failure returns null.
            final String[] entries = text.split("=")[1].split(",");
            ext = entries[0].split(":")[1].replace("\\x2a", "*").substring(1,
                    entries[0].split(":")[1].replace("\\x2a", "*").length() - 1);
        } catch (final Exception e) {
        }
        return ext;
    }

    /**
     * Get server time
     */
    public static long getServerTime() {
        // Device time in whole seconds plus the stored gap, so callers compare it with
        // second-based timestamps.
        return System.currentTimeMillis() / 1000 + AppPreferences.getInstance().getTimeGap();
    }

    /**
     * Trim spaces
     */
    public static String trimSpaces(final String input) {
        // Only the space character is trimmed, from both ends; tabs and other whitespace stay. For
        // example, "  ab " becomes "ab".
        int pos = input.indexOf(" ");
        String output = input;
        while (pos == 0) {
            output = output.substring(1);
            pos = output.indexOf(" ");
        }
        pos = output.lastIndexOf(" ");
        while (pos > 0 && pos == output.length() - 1) {
            output = output.substring(0, output.length() - 1);
            pos = output.lastIndexOf(" ");
        }
        return output;
    }

    /**
     * Parse date time string
     */
    public static long parseDateTime(final String time_str) throws ParseException {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first 11 chars of now are today's date plus the space, so time_str must be HH:mm.
        // "08:30" becomes today at 08:30:00, returned in epoch milliseconds. A bad value throws
        // ParseException to the caller.
        final String now = format.format(calendar.getTime());
        return format
                .parse(new StringBuffer().append(now.subSequence(0, 11)).append(time_str).append(":00").toString())
                .getTime();
    }

    /**
     * Check if integer
     */
    public static boolean isInteger(final String input) {
        try {
            // Null, empty, non-digit and out-of-int-range input all give false.
            Integer.parseInt(input);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Count width: non-Latin-1 chars count as one, other chars as half, rounded up
     */
    public static int countChars(final String text) {
        int count = 0;
        // Example: "ab中" has one wide char and two others, so the width is 1 + 1 = 2; "abc" has
        // three others, which round up to 2.
        final Pattern p = Pattern.compile("[^\\x00-\\xff]");
        final Matcher m = p.matcher(text);
        while (m.find()) {
            count++;
        }
        int ch_count = text.length() - count;
        if (ch_count % 2 != 0) {
            count += (ch_count + 1) / 2;
        } else {
            count += ch_count / 2;
        }
        return count;
    }
}
