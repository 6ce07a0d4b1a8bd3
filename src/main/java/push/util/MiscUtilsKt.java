/*
 * Static helpers used across the push code: ASCII case conversion, saturating request counters on
 * AtomicLong, coroutine result wrapping, system-property readers, combinatorics, date patterns and
 * an analytics event builder. Most methods stand alone. addCapped relies on saturatedAdd and
 * countPermutations on binomial, while the property getters route through getSystemProperty into
 * getLongProperty, which parses and range-checks the text. buildEvent pulls device and
 * registration data from AnalyticsManager and writes the given context into the device-info object
 * it fetches, so that object is state shared with other code.
 */
package push.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import events.MessageEvent;
import org.json.JSONException;
import org.json.JSONObject;
import push.AnalyticsManager;
import push.PreferenceStore;
import app.storage.RegistrationEntry;

public class MiscUtilsKt {
    public static String[] strings;

    /**
     * Converts a Kotlin Result value into the coroutine completion form. A failure becomes
     * CompletedExceptionally with its exception, a success with a cancellation handler is wrapped
     * in CompletedWithCancellation, and a plain success is returned unchanged.
     */
    public static final <T> Object mapResult(Object result, kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> onCancellation) {
        // Only the boxed Failure marks an error; any other object is the success value itself, so
        // a null exception here means success.
        Throwable exception = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
        if (exception == null) {
            if (onCancellation != null) {
                result = new kotlinx.coroutines.CompletedWithCancellation(result, onCancellation);
            }
        } else {
            result = new kotlinx.coroutines.CompletedExceptionally(exception, false);
        }
        return result;
    }

    /**
     * Returns the same instance when the text has no 'a'..'z' character, so already-upper input
     * allocates nothing. Other characters, including non-ASCII letters, are left as they are.
     */
    public static String toUpperAscii(String value) {
        int length = value.length();
        for (int index = 0; index < length; index++) {
            char charAt = value.charAt(index);
            if (charAt >= 'a' && charAt <= 'z') {
                // The copy converts from the first lowercase index onward, since every earlier
                // character was already checked.
                char[] chars = value.toCharArray();
                for (; index < length; index++) {
                    char ch = chars[index];
                    if (ch >= 'a' && ch <= 'z') {
                        // Flipping bit 0x20 maps lower to upper ASCII: 'a' is 0x61, and 0x61 ^
                        // 0x20 is 0x41, which is 'A'.
                        chars[index] = (char) (ch ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return value;
    }

    /**
     * Throws NullPointerException carrying the message when obj is null. The message is cast to
     * String first, so a message of another type throws ClassCastException even when obj is
     * non-null.
     */
    public static Object requireNotNull(Object obj, Object message) {
        Objects.requireNonNull(obj, (String) message);
        return obj;
    }

    /**
     * Adds amount in a compare-and-set loop, retrying whenever another thread changed the counter
     * in between, and returns the value seen before the add. The sum is capped at Long.MAX_VALUE
     * through saturatedAdd.
     */
    public static long addCapped(AtomicLong atomicLong, long amount) {
        long current;
        do {
            current = atomicLong.get();
            // Long.MAX_VALUE stands for unbounded, so it is returned without any write.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!atomicLong.compareAndSet(current, saturatedAdd(current, amount)));
        return current;
    }

    /**
     * Accepts radix 2 through 36 inclusive and returns it. For example, 37 fails with "radix 37
     * was not in valid range 2..36".
     */
    public static final int checkRadix(int radix) {
        if (!new kotlin.ranges.IntRange(2, 36).contains(radix)) {
            throw new IllegalArgumentException(new StringBuilder("radix ").append(radix).append(" was not in valid range ")
                    .append(new kotlin.ranges.IntRange(2, 36)).toString());
        }
        return radix;
    }

    /**
     * A null response passes. A non-null one must have no body, network, cache or prior response,
     * checked in that order. The first one present throws IllegalArgumentException naming it; with
     * name "cacheResponse" and a body present, the message is "cacheResponse.body != null".
     */
    public static final void checkResponseFields(String name, okhttp3.Response response) {
        if (response != null) {
            if (response.body() != null) {
                String message = kotlin.jvm.internal.Intrinsics.stringPlus(name, ".body != null");
                throw new IllegalArgumentException(message.toString());
            }
            if (response.networkResponse() != null) {
                String message = kotlin.jvm.internal.Intrinsics.stringPlus(name, ".networkResponse != null");
                throw new IllegalArgumentException(message.toString());
            }
            if (response.cacheResponse() != null) {
                String message = kotlin.jvm.internal.Intrinsics.stringPlus(name, ".cacheResponse != null");
                throw new IllegalArgumentException(message.toString());
            }
            if (response.priorResponse() != null) {
                String message = kotlin.jvm.internal.Intrinsics.stringPlus(name, ".priorResponse != null");
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * Closes a non-null closeable. When there is no pending cause, an exception from close
     * propagates to the caller.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                // With a pending cause, a close failure is passed to addSuppressed along with it rather
                // than thrown, so it cannot replace cause.
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    kotlin.ExceptionsKt.addSuppressed(cause, closeException);
                }
            }
        }
    }

    /**
     * Computes n choose k by multiplying the smaller of k and n - k factors downward from n,
     * dividing by 1, 2, ... as it goes. Example: binomial(5, 2) has diff 3; the result goes 5/1 =
     * 5, then 5*4 = 20 and 20/2 = 10, and the loop stops at n = 3, returning 10.
     */
    public static final int binomial(int n, int k) {
        int diff = n - k;
        // The swap makes diff the larger and k the smaller of the two, so the loop runs the fewest
        // multiplications.
        if (diff <= k) {
            int swap = diff;
            diff = k;
            k = swap;
        }
        int result = 1;
        int divisor = 1;
        for (; n > diff; n--) {
            result *= n;
            // Dividing after each multiplication keeps the value small. Each quotient is exact,
            // because after i steps the result is a product of i consecutive integers over i!,
            // itself a binomial coefficient.
            if (divisor <= k) {
                result /= divisor;
                divisor++;
            }
        }
        for (; divisor <= k; divisor++) {
            result /= divisor;
        }
        return result;
    }

    /**
     * Base64-decodes str with the DEFAULT flag (0), reads the bytes as UTF-8 and parses the text
     * as a JSON object. Malformed Base64 makes Base64.decode throw IllegalArgumentException;
     * malformed JSON throws JSONException.
     */
    public static final JSONObject decodeJson(String str) throws JSONException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] decoded = Base64.decode(str, 0);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(decoded, "decode(this, Base64.DEFAULT)");
        Charset charset = kotlin.text.Charsets.UTF_8;
        String json = new String(decoded, charset);
        return new JSONObject(json);
    }

    /**
     * An exact match returns at once; otherwise a match through case folding is possible only when
     * ignoreCase is set.
     */
    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCase = Character.toUpperCase(first);
        char upperCase2 = Character.toUpperCase(second);
        // Comparing the lower forms of the upper forms also matches characters whose upper-case
        // mappings differ but fold to one lower-case letter.
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    /**
     * Builds a MessageEvent whose data map holds the message fields: campaign, app name, device
     * id, message and source ids, timestamp, types, an optional topic, the request date, the event
     * category and a properties list. Any exception inside is logged with the message id and turns
     * into a null return, so callers must check for null. This includes the one thrown when
     * messageType, eventName or campaignId is null.
     */
    public static MessageEvent buildEvent(Context context, String eventName, String messageId, String sourceId,
            String messageType, String topicName, String sourceType, String campaignId, int notificationType,
            int notificationId, String ignored, String requestDate, String ctaLabel) {
        try {
            PreferenceStore preferences = AnalyticsManager.getInstance().getDeviceInfo();
            // The device-info object comes from the singleton and gets this context before any of
            // its getters are read below.
            preferences.context = context;
            MessageEvent event = new MessageEvent();
            HashMap<String, Object> map = new HashMap<>();
            event.data = map;
            map.put("campaignId", campaignId);
            // A stored registration takes priority and supplies the app name and device id;
            // preferences are used only when there is none.
            RegistrationEntry registration = AnalyticsManager.getInstance().getFirstStoredEvent(context);
            String deviceId;
            Map<String, Object> data;
            if (registration != null) {
                String appName = registration.appName;
                data = event.data;
                if (data != null) {
                    data.put("appName", appName);
                }
                deviceId = registration.deviceId;
            } else {
                String appName = preferences.getAppName();
                data = event.data;
                if (data != null) {
                    data.put("appName", appName);
                }
                // When the auth token type is FCM_ANDROID, in any case, the FCM token serves as
                // the device id; otherwise the stored device id is used.
                deviceId = preferences.getAuthTokenType().equalsIgnoreCase("FCM_ANDROID")
                        ? preferences.getFcmToken()
                        : preferences.getDeviceId();
            }
            data = event.data;
            if (data != null) {
                data.put("deviceId", deviceId);
            }
            data = event.data;
            if (data != null) {
                data.put("messageId", messageId);
            }
            // One millisecond timestamp is taken and reused for both the data map and
            // event.timestamp, so the two always agree.
            String timestamp = String.valueOf(System.currentTimeMillis());
            data = event.data;
            if (data != null) {
                data.put("timestamp", timestamp);
            }
            data = event.data;
            if (data != null) {
                data.put("sourceId", sourceId);
            }
            data = event.data;
            if (data != null) {
                data.put("messageType", messageType);
            }
            data = event.data;
            if (data != null) {
                data.put("srcType", sourceType);
            }
            String notificationTypeText = String.valueOf(notificationType);
            data = event.data;
            if (data != null) {
                data.put("ntType", notificationTypeText);
            }
            Integer notificationIdValue = notificationId;
            data = event.data;
            if (data != null) {
                data.put("notificationId", notificationIdValue);
            }
            // The topic name is recorded for every message type except DIRECT, compared ignoring
            // case.
            if (!messageType.equalsIgnoreCase("DIRECT")) {
                data = event.data;
                if (data != null) {
                    data.put("topicName", topicName);
                }
            }
            // A non-empty requestDate is stored as given. Null or empty falls back to today's date
            // as yyyy-MM-dd in the US locale, and reqDate is stored as null if formatting throws.
            if (requestDate != null && !requestDate.isEmpty()) {
                data = event.data;
                if (data != null) {
                    data.put("reqDate", requestDate);
                }
            } else {
                String today;
                try {
                    today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                } catch (Exception e) {
                    today = null;
                }
                data = event.data;
                if (data != null) {
                    data.put("reqDate", today);
                }
            }
            event.timestamp = timestamp;
            event.eventName = eventName;
            event.setEventDetails(false, timestamp, eventName, eventName, 0.0, 0.0, "");
            data = event.data;
            if (data != null) {
                data.put("eventCategory", eventName);
            }
            // The properties list gets a CTALabel entry only for CTAButtonClicked events, placed
            // before the campaignName entry that every event gets.
            ArrayList<androidx.appcompat.widget.k_2> properties = new ArrayList<>();
            if (eventName.equalsIgnoreCase("CTAButtonClicked")) {
                androidx.appcompat.widget.k_2 property = new androidx.appcompat.widget.k_2(22);
                property.u = "CTALabel";
                ArrayList<String> values = new ArrayList<>();
                values.add(ctaLabel);
                ((ArrayList) property.v).addAll(values);
                properties.add(property);
            }
            androidx.appcompat.widget.k_2 property = new androidx.appcompat.widget.k_2(22);
            property.u = "campaignName";
            ArrayList<String> values = new ArrayList<>();
            // campaignName holds campaignId, or sourceId when campaignId is empty.
            if (!campaignId.isEmpty()) {
                values.add(campaignId);
            } else {
                values.add(sourceId);
            }
            ((ArrayList) property.v).addAll(values);
            properties.add(property);
            data = event.data;
            if (data != null) {
                data.put("properties", properties);
            }
            return event;
        } catch (Exception e) {
            Log.e("PushSDK", "Exception in getEventReady method for messageId: " + messageId);
            return null;
        }
    }

    // Counts the combinations of part sizes that precede the given ones, limited by maxPart.
    public static int countPermutations(int[] parts, int maxPart, boolean strict) {
        // For each position except the last, counts the part lists that keep the same total and
        // match the earlier parts but hold a smaller value at this position, with every later part
        // at least 1 and at most maxPart. It then subtracts the actual value from the sum and
        // moves on. Example: parts {2, 1} with maxPart 2. At index 0 only digit 1 is smaller,
        // which leaves rest 2 for one part, one way ({1, 2}), so the result is 1.
        int sum = 0;
        for (int part : parts) {
            sum += part;
        }
        int size = parts.length;
        int index = 0;
        int count = 0;
        int mask = 0;
        while (true) {
            int lastIndex = size - 1;
            if (index >= lastIndex) {
                return count;
            }
            int bit = 1 << index;
            mask |= bit;
            int digit = 1;
            while (digit < parts[index]) {
                int rest = sum - digit;
                int remaining = size - index;
                int k = remaining - 2;
                // Stars and bars: rest can be split into remaining - 1 positive parts in C(rest -
                // 1, remaining - 2) ways.
                int combinations = binomial(rest - 1, k);
                if (strict && mask == 0) {
                    int slots = remaining - 1;
                    if (rest - slots >= slots) {
                        combinations -= binomial(rest - remaining, k);
                    }
                }
                // With two or more parts left, splits in which a part exceeds maxPart are removed.
                // For each too-large value top, C(rest - top - 1, remaining - 3) splits fill the
                // other parts, multiplied by the lastIndex - index positions that could hold top.
                if (remaining - 1 > 1) {
                    int excess = 0;
                    for (int top = rest - k; top > maxPart; top--) {
                        excess += binomial(rest - top - 1, remaining - 3);
                    }
                    combinations -= (lastIndex - index) * excess;
                } else if (rest > maxPart) {
                    combinations--;
                }
                count += combinations;
                digit++;
                mask &= ~bit;
            }
            // After the inner loop, digit equals parts[index], so the sum left for later positions
            // excludes the actual value.
            sum -= digit;
            index++;
        }
    }

    /**
     * Builds a US-locale SimpleDateFormat from java.text.DateFormat style numbers 0 to 3 (FULL,
     * LONG, MEDIUM, SHORT): a date pattern, a space, then a time pattern. Any other style number
     * throws IllegalArgumentException.
     */
    public static DateFormat dateTimeFormat(int dateStyle, int timeStyle) {
        StringBuilder builder = new StringBuilder();
        String datePattern;
        if (dateStyle == 0) {
            datePattern = "EEEE, MMMM d, yyyy";
        } else if (dateStyle == 1) {
            datePattern = "MMMM d, yyyy";
        } else if (dateStyle == 2) {
            datePattern = "MMM d, yyyy";
        } else if (dateStyle == 3) {
            datePattern = "M/d/yy";
        } else {
            throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }
        StringBuilder dateBuilder = builder.append(datePattern).append(" ");
        String timePattern;
        // FULL and LONG time styles share one pattern, which includes the time zone.
        if (timeStyle == 0 || timeStyle == 1) {
            timePattern = "h:mm:ss a z";
        } else if (timeStyle == 2) {
            timePattern = "h:mm:ss a";
        } else if (timeStyle == 3) {
            timePattern = "h:mm a";
        } else {
            throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }
        // Example: dateStyle 2 with timeStyle 3 gives "MMM d, yyyy h:mm a".
        String pattern = dateBuilder.append(timePattern).toString();
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static final boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static final boolean isNotEmpty(String str) {
        return !(str == null || str.length() == 0);
    }

    /**
     * Unicode space characters count too, so a no-break space, which Character.isWhitespace
     * rejects, is blank here.
     */
    public static final boolean isBlankChar(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * Delegates to Kotlin's lazy, which by default runs the initializer once, under
     * synchronization, on first access.
     */
    public static final <T> kotlin.Lazy<T> lazyValue(kotlin.jvm.functions.Function0<? extends T> initializer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initializer, "initializer");
        return kotlin.LazyKt.lazy(initializer);
    }

    /**
     * Picks uniformly from the inclusive range. nextInt(from, until) excludes its upper bound, so
     * last + 1 is passed when that cannot overflow: 1..6 becomes nextInt(1, 7).
     */
    public static final int randomInt(kotlin.random.Random random, kotlin.ranges.IntRange range) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot get random in empty range: " + range);
        }
        int last = range.getLast();
        int result;
        if (last < Integer.MAX_VALUE) {
            int first = range.getFirst();
            last++;
            result = random.nextInt(first, last);
        } else {
            // When last is Integer.MAX_VALUE, the bounds are shifted down by one and the result
            // shifted back up. The full int range uses unbounded nextInt() instead.
            int first = range.getFirst();
            if (first > Integer.MIN_VALUE) {
                first--;
                result = random.nextInt(first, last) + 1;
            } else {
                result = random.nextInt();
            }
        }
        return result;
    }

    /**
     * Subtracts amount from the requested count in a compare-and-set loop and returns the new
     * value. Long.MAX_VALUE stands for unbounded and is returned without being decreased or
     * written.
     */
    public static long produced(AtomicLong atomicLong, long amount) {
        long current;
        long updated;
        do {
            current = atomicLong.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            updated = current - amount;
            // Over-production is reported to RxJavaPlugins.onError and clamped to 0 instead of going negative.
            if (updated < 0L) {
                io.reactivex.plugins.RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + updated));
                updated = 0L;
            }
        } while (!atomicLong.compareAndSet(current, updated));
        return updated;
    }

    /**
     * Inverse of mapResult for failures: a CompletedExceptionally becomes a Kotlin Result failure
     * holding its cause, and any other state is returned as the value.
     */
    public static final <T> Object unwrapFailure(Object obj, kotlin.coroutines.Continuation<? super T> continuation) {
        return obj instanceof kotlinx.coroutines.CompletedExceptionally ? kotlin.ResultKt.createFailure(((kotlinx.coroutines.CompletedExceptionally) obj).cause) : obj;
    }

    /**
     * Reads a system property as a decimal long. An absent or unreadable property returns
     * defaultValue without a range check. Present text must parse and lie within
     * minValue..maxValue inclusive, or IllegalStateException is thrown. For example, "-12" yields
     * -12 if the range allows it, while "12x" or a lone "-" throws.
     */
    public static final long getLongProperty(String name, long defaultValue, long minValue, long maxValue) {
        long result = defaultValue;
        String value = getSystemProperty(name);
        if (value != null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "<this>");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "<this>");
            checkRadix(10);
            int length = value.length();
            Long parsed = null;
            // Decimal parse that yields null on malformed input or overflow
            parse:
            if (length != 0) {
                char first = value.charAt(0);
                int comparison = kotlin.jvm.internal.Intrinsics.compare(first, 48);
                // Digits accumulate as a negative number, whose range reaches Long.MIN_VALUE.
                // limit is the lowest value allowed: -Long.MAX_VALUE for unsigned or '+' input,
                // Long.MIN_VALUE after a minus sign.
                long limit = -9223372036854775807L;
                int index;
                boolean negative;
                // A first character below '0' can only be a sign; a lone sign or any other symbol
                // leaves parsed null.
                if (comparison < 0) {
                    if (length == 1) {
                        break parse;
                    }
                    if (first == '-') {
                        limit = Long.MIN_VALUE;
                        negative = true;
                    } else {
                        if (first != '+') {
                            break parse;
                        }
                        negative = false;
                    }
                    index = 1;
                } else {
                    negative = false;
                    index = 0;
                }
                long accumulated = 0L;
                long multiplyLimit = -256204778801521550L;
                while (true) {
                    // At the end the accumulator is kept as is for '-' input and negated
                    // otherwise: "12" builds -1, then -12, and yields 12.
                    if (index >= length) {
                        if (negative) {
                            parsed = accumulated;
                        } else {
                            parsed = -accumulated;
                        }
                        break parse;
                    }
                    int digit = Character.digit((int) value.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // Once the accumulator drops below the first threshold, the threshold is
                    // tightened once to limit / 10. Staying below that means another
                    // multiplication by 10 would pass limit.
                    if (accumulated < multiplyLimit) {
                        if (multiplyLimit != -256204778801521550L) {
                            break parse;
                        }
                        multiplyLimit = limit / 10;
                        if (accumulated < multiplyLimit) {
                            break parse;
                        }
                    }
                    long shifted = accumulated * 10;
                    long digitValue = digit;
                    // Rejects a digit whose subtraction would go below limit, which catches
                    // overflow on the last digit.
                    if (shifted < limit + digitValue) {
                        break parse;
                    }
                    accumulated = shifted - digitValue;
                    index++;
                }
            }
            if (parsed == null) {
                throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + "'")
                        .toString());
            }
            result = parsed;
            // The range check applies only to a parsed value, never to defaultValue.
            if (!(minValue <= result && result <= maxValue)) {
                throw new IllegalStateException(("System property '" + name + "' should be in range " + minValue + ".."
                        + maxValue + ", but is '" + result + "'").toString());
            }
        }
        return result;
    }

    public static final String getSystemProperty(String name) {
        // Reading the field forces the holder class to initialize
        int classInit = Runtime.getRuntime().availableProcessors();
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {}
        return value;
    }

    /**
     * A present value is true only if it equals "true" ignoring case; any other present text gives
     * false, not defaultValue.
     */
    public static final boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getSystemProperty(name);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * Default-argument form. Bit 4 of mask replaces minValue with 1, and bit 8 replaces maxValue
     * with Integer.MAX_VALUE, so mask 12 gives the range 1..Integer.MAX_VALUE.
     */
    public static int getIntProperty$default(String name, int defaultValue, int minValue, int maxValue, int mask,
            Object marker) {
        return (int) getLongProperty(name, defaultValue, (mask & 4) != 0 ? 1 : minValue,
                (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    /**
     * Same mask rule as the int form, with Long.MAX_VALUE as the upper default.
     */
    public static long getLongProperty$default(String name, long defaultValue, long minValue, long maxValue, int mask,
            Object marker) {
        return getLongProperty(name, defaultValue, (mask & 4) != 0 ? 1L : minValue,
                (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
    }

    /**
     * Rethrows VirtualMachineError, ThreadDeath and LinkageError so a catch-all cannot swallow
     * them; any other throwable returns normally for the caller to handle.
     */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    /**
     * Mirror of toUpperAscii for 'A'..'Z'. Input with no upper-case ASCII is returned as the same
     * instance, and 0x41 ^ 0x20 is 0x61, turning 'A' into 'a'.
     */
    public static String toLowerAscii(String value) {
        int length = value.length();
        for (int index = 0; index < length; index++) {
            char charAt = value.charAt(index);
            if (charAt >= 'A' && charAt <= 'Z') {
                char[] chars = value.toCharArray();
                for (; index < length; index++) {
                    char ch = chars[index];
                    if (ch >= 'A' && ch <= 'Z') {
                        chars[index] = (char) (ch ^ 0x20);
                    }
                }
                return String.valueOf(chars);
            }
        }
        return value;
    }

    /**
     * With non-negative inputs, a sum that wraps past Long.MAX_VALUE turns negative and is
     * reported as Long.MAX_VALUE; for example, Long.MAX_VALUE - 1 plus 5 returns Long.MAX_VALUE.
     */
    public static long saturatedAdd(long first, long second) {
        long sum = first + second;
        return sum < 0L ? Long.MAX_VALUE : sum;
    }

    public static final boolean isNull(Object obj) {
        return obj == null;
    }
}
