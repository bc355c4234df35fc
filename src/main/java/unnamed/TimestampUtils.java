/*
 * Turns timestamp strings into epoch milliseconds and checks them for expiry, and also holds a
 * shared event flow with a read-only view over it. parseTimestamp tries a plain number first, then
 * a fixed list of date patterns, then one last pattern after stripping fractional seconds,
 * returning null when everything fails. isExpired builds on it.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.text.Regex;

public abstract class TimestampUtils {

    public static final MutableEventFlow channel = AppContext.createEventFlow(5, null);
    /**
     * Wraps the same flow for consumers that should only read from it.
     */
    public static final ReadOnlyEventFlow channelFlow = new ReadOnlyEventFlow(channel);

    // 距到期不足 10 秒也视为已过期
    public static boolean isExpired(final String s) {
        s.getClass();
        boolean b = false;
        // Blank or unparseable strings count as not expired. For example, an expiry at 1,000,000
        // ms counts as expired once the clock passes 990,000 ms.
        if (!StringUtils.isBlank(s)) {
            final Long timestamp = parseTimestamp(s);
            if (timestamp != null) {
                final long longValue = (long) timestamp;
                if (System.currentTimeMillis() > longValue - 10000L) {
                    return true;
                }
            }
        }
        return b;
    }

    public static Long parseTimestamp(final String original) {
        original.getClass();
        final String str = StringUtils.trim(original).toString();
        if (str.length() == 0) return null;
        final Number number = StringUtils.toLongOrNull(str);
        if (number != null) {
            final long longValue = number.longValue();
            // 小于 10^12 的数字按秒处理，换算为毫秒
            if (longValue >= 1000000000000L) return longValue;
            return longValue * 1000L;
        }
        final String[] array = { "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss" };
        for (final String s : array) {
            // A parse failure on one pattern just moves on to the next.
            try {
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(s, Locale.US);
                // Patterns with a literal Z or an XXX offset parse as UTC; XXX still applies the
                // offset written in the text, while the 'Z' patterns depend on this setting. The
                // plain space-separated pattern uses the device time zone.
                if (StringUtils.contains(s, "'Z'", false) || StringUtils.contains(s, "XXX", false)) {
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                // Cuts fraction digits after the first three, so .123456 becomes .123 and is read
                // as milliseconds.
                final Date parse = simpleDateFormat.parse(str.replaceAll("(\\.\\d{3})\\d+", "$1"));
                if (parse != null) return parse.getTime();
            } catch (final Throwable t) {
            }
        }
        // 去掉小数秒后再试一次
        try {
            final String replace = new Regex("\\.\\d+").replace(str, "");
            final Date parse2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(replace);
            if (parse2 != null) return parse2.getTime();
            return null;
        } catch (final Throwable t2) {
            return null;
        }
    }
}
