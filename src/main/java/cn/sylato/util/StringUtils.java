/*
 * String checks, plus a mapping between country codes and their 1-based position in a resource
 * array that is read on each call.
 */
package cn.sylato.util;

import java.util.Arrays;
import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;

/**
 * 字符串小工具，以及国家码与其编号的互换：编号是国家在 R.array.country_code_list 中的位置加 1
 * （服务器的 lbs 码；写入配置时用它的十六进制，如中国 45 即 "2D"）。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 非空且全是数字（如手机号）。
     */
    public static boolean isDigital(String s) {
        // An empty string fails because + needs at least one digit.
        return s != null && s.matches("[0-9]+");
    }

    /**
     * 去掉换行（扫码结果末尾常带换行）。
     */
    public static String replaceNewLine(String s) {
        if (s == null) {
            return null;
        }
        // Removes every CR and LF, not only trailing ones.
        return s.replace("\r", "").replace("\n", "");
    }

    /**
     * 以 0 结尾的 C 字符串转成 String。
     */
    public static String getStringFromByte(byte[] data) {
        return ByteUtil.getString(data);
    }

    private static List<String> countryCodes() {
        return Arrays.asList(UbiaApplication.context.getResources().getStringArray(R.array.country_code_list));
    }

    /**
     * 国家码（如 "CN"）的编号，不在表中时为 0。
     */
    public static int getCurrentLocaltionISOCountryCodeNumber(String countryCode) {
        if (countryCode == null) {
            return 0;
        }
        // indexOf gives -1 for a missing code, so adding 1 turns "not found" into 0; the input is
        // uppercased first, so "cn" matches "CN".
        return countryCodes().indexOf(countryCode.toUpperCase()) + 1;
    }

    /**
     * 编号对应的国家码，编号不在表中时为空串。
     */
    public static String getCurrentLocaltionISOCountryCodeString(int number) {
        List<String> codes = countryCodes();
        // The range check keeps get from throwing; 0, negative and too-large numbers give "".
        return number >= 1 && number <= codes.size() ? codes.get(number - 1) : "";
    }
}
