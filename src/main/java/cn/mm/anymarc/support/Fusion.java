/*
 * Groups small static helpers: enum lookup, JSON parsing through fastjson, number parsing, launch
 * and dial intents, hex output, dp-to-pixel and percent formatting, app version lookup, emptiness
 * checks, regex tests and size formatting. The helpers share no state. Most report failure as
 * null, 0 or false after printing the exception, rather than throwing.
 */
package cn.mm.anymarc.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Fusion {

    public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name) {
        try {
            // An unknown name or a null name throws inside valueOf and ends as null.
            return Enum.valueOf(enumType, name);
        } catch (Exception e) {

        }
        return null;
    }

    public static <T extends Enum<T>> T valueOf(Class<T> enumType, int ordinal) {
        if (enumType.isEnum()) {
            T[] constants = enumType.getEnumConstants();
            // Linear scan by ordinal. An out-of-range ordinal returns null.
            for (T constant : constants) {
                if (constant.ordinal() == ordinal) {
                    return constant;
                }
            }
        }
        return null;
    }

    // get an object from Json string
    public static <T> T getObject(String content, Class<T> clazz) {
        // Null or empty input and a parse failure both return null, so callers cannot tell them
        // apart.
        if (isEmpty(content)) {
            return null;
        }
        T object = null;
        try {
            object = JSON.parseObject(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    // get a list from Json string
    public static <T> List<T> getList(String content, Class<T> clazz) {
        if (isEmpty(content)) {
            return null;
        }
        List<T> array = null;
        try {
            array = JSON.parseArray(content, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    // convert from string
    public static int parseInteger(String value) {
        // Gives 0 for empty, non-numeric or out-of-int-range text. For example, "12a" gives 0.
        int result = 0;
        if (!Fusion.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	// restart application
	public static boolean restartApplication(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		// There may be no launch intent for the package, in which case nothing starts. The method
		// still returns true.
		Intent i = pm.getLaunchIntentForPackage(activity.getPackageName());
		if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
		}
		return true;
	}

    // dial a phone
    public static void intentDial(Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100"));
        context.startActivity(intent);
    }

    public static String outputBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops sign extension: byte -1 becomes 255 and prints "ff", while %02x pads
            // 10 to "0a".
            int c = b & 0xff;
            sb.append(String.format("%02x", c));
        }
        return sb.toString();
    }

    public static int dip2Px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest. For example, 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dip * scale + 0.5f);
    }

    public static String getPercent(float value) {
        // For example, 0.1234 gives "12%", while the two-decimal variant gives "12.34%".
        // String.format uses the default locale's decimal separator.
        return String.format("%.0f", value * 100) + "%";
    }

    public static String getPercentWithTwoDecimals(float value) {
        return String.format("%.2f", value * 100) + "%";
    }

    public static String getLocalVersionName(Context ctx) {
        // "?.?" is returned when the package is not found.
        String localVersion = "?.?";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    public static int getLocalVersionCode(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        // Checks run in order. Any other type, including an array passed as Object, counts as
        // non-empty.
        if (o instanceof String) {
            return ((String) o).length() == 0;
        }
        if (o instanceof List<?>) {
            return ((List<?>) o).isEmpty();
        }
        if (o instanceof Map<?, ?>) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Collection<?>) {
            return ((Collection<?>) o).isEmpty();
        }
        return false;
    }

    /**
     * Chosen only when the static type is an array. Null or zero length counts as empty.
     */
    public static <T> boolean isEmpty(T[] o) {
        if (o == null) {
            return true;
        }
        return o.length == 0;
    }

    public static boolean isNum(String str) {
        // Accepts an optional sign and then either digits with an optional fraction, or a fraction
        // alone. "-3.5" and ".5" match, "3." does not, and a null str throws.
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";
        return str.matches(reg);
    }

    public static boolean isChinese(String str) {
        if (isEmpty(str)) return false;
        // Matches only the CJK Unified Ideographs range U+4E00–U+9FA5. Empty input is rejected by
        // the check above.
        return str.matches("[\\u4e00-\\u9fa5]+");
    }

    //判断是否全为中文（空串也算）
    public static boolean isChineseCharacter(String str) {
        // Same range, but * lets the empty string match, so "" returns true here.
        String pattern = "[\u4e00-\u9fa5]*";
        return Pattern.compile(pattern).matcher(str).matches();
    }

    //判断字母，数字，不含特殊字符
    public static boolean isNumOrEn(String str) {
        // ASCII letters and digits only, at least one character. A null str throws.
        String reg = "^[A-Za-z0-9]+$";
        return str.matches(reg);
    }

    // bytes to unit
    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is floor(log base 1024 of size). For example, 1536 gives 1.06, so 1, then
        // 1536/1024 = 1.5 shown as "1.5 KB". The units run up to TB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void mapAppend(Map<Object, Integer> map, Object key, int value) {
        if (map == null) {
            return;
        }
        // A key present with a null value counts as 0 before adding.
        if (map.containsKey(key)) {
            Integer temp = map.get(key);
            if (temp == null) {
                temp = 0;
            }
            map.put(key, temp + value);
        } else {
            map.put(key, value);
        }
    }

    public static List<int[]> formatJsonToIntArrays(String str) {
        List<int[]> intArrays = new ArrayList<>();
        try {
            // Malformed JSON keeps the empty list created above instead of returning null.
            intArrays = JSON.parseArray(str, int[].class);
        } catch (JSONException e) {
        }
        return intArrays;
    }

    public static boolean between(int x, int min, int max) {
        // Both ends are inclusive.
        return x >= min && x <= max;
    }

}
