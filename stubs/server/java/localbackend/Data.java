/*
 * Data files of the local backend stand-in (stubs/server/data). Each file is read at serve time, so
 * an edit shows on the next request. Placeholders are filled in as the file is read:
 *   {{BASE}}        the server's own base URL, "http://127.0.0.1:8765/"
 *   {{S:when}}      epoch seconds      {{MS:when}}   epoch milliseconds
 *   {{DATE:when}}   "yyyy-MM-dd HH:mm:ss" in Europe/London (Opta feeds)
 *   {{ISO:when}}    ISO-8601 with offset (Smile)
 * where "when" is an anchor and any number of offsets: "now", "now+90m", "hour-1h" (start of the current
 * hour, one hour back), "hour+1d+30m", "today 20:00", "today+1 21:30", "today-1 18:00" (the day in the
 * JVM's time zone, as the app computes its days).
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Data {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(BASE|S|MS|DATE|ISO)(?::([^}]*))?}}");
    private static final Pattern NOW = Pattern.compile("(now|hour)((?:[+-]\\d+[mhd])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([mhd])");
    private static final Pattern TODAY = Pattern.compile("today(?:([+-])(\\d+))?(?: (\\d{1,2}):(\\d{2}))?");

    private static File found;

    private Data() {
    }

    /**
     * The system property backend.data when set (read on each request, so a test may point the running
     * server at a copy of the data), else stubs/server/data in the working directory or one of its parents.
     */
    static synchronized File dir() {
        String given = System.getProperty("backend.data");
        if (given != null) {
            return new File(given);
        }
        if (found == null) {
            File d = new File("").getAbsoluteFile();
            while (d != null && !new File(d, "stubs/server/data").isDirectory()) {
                d = d.getParentFile();
            }
            if (d == null) {
                throw new IllegalStateException("stubs/server/data not found above " + new File("").getAbsolutePath());
            }
            found = new File(d, "stubs/server/data");
        }
        return found;
    }

    static File file(String name) {
        return new File(dir(), name);
    }

    static boolean exists(String name) {
        return file(name).isFile();
    }

    /** The file's text with its placeholders filled in. */
    static String text(String name) {
        try {
            return fill(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    static JsonObject object(String name) {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    static JsonArray array(String name) {
        return JsonParser.parseString(text(name)).getAsJsonArray();
    }

    static String fill(String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value;
            if ("BASE".equals(m.group(1))) {
                value = LocalBackend.BASE_URL;
            } else {
                long ms = when(m.group(2));
                switch (m.group(1)) {
                    case "S":
                        value = String.valueOf(ms / 1000);
                        break;
                    case "MS":
                        value = String.valueOf(ms);
                        break;
                    case "DATE":
                        value = format("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Europe/London"), ms);
                        break;
                    default:
                        value = format("yyyy-MM-dd'T'HH:mm:ssXXX", TimeZone.getDefault(), ms);
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Epoch milliseconds of a "when" expression, computed now. */
    static long when(String expr) {
        String e = expr == null ? "now" : expr.trim();
        Matcher now = NOW.matcher(e);
        if (now.matches()) {
            long t = System.currentTimeMillis();
            if ("hour".equals(now.group(1))) {
                t -= t % 3_600_000L;
            }
            Matcher off = OFFSET.matcher(now.group(2));
            while (off.find()) {
                long unit = "m".equals(off.group(3)) ? 60_000L : "h".equals(off.group(3)) ? 3_600_000L : 86_400_000L;
                t += ("-".equals(off.group(1)) ? -1 : 1) * Long.parseLong(off.group(2)) * unit;
            }
            return t;
        }
        Matcher today = TODAY.matcher(e);
        if (today.matches()) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (today.group(1) != null) {
                c.add(Calendar.DAY_OF_YEAR, ("-".equals(today.group(1)) ? -1 : 1) * Integer.parseInt(today.group(2)));
            }
            if (today.group(3) != null) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(today.group(3)));
                c.set(Calendar.MINUTE, Integer.parseInt(today.group(4)));
            }
            return c.getTimeInMillis();
        }
        throw new IllegalArgumentException("bad time expression: " + expr);
    }

    static String format(String pattern, TimeZone zone, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(zone);
        return f.format(new Date(ms));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
