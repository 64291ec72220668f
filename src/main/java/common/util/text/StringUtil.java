/*
 * Null-safe emptiness checks on a CharSequence. isBlank scans every character with
 * Character.isWhitespace and returns false at the first one that is not whitespace.
 */
package common.util.text;

/**
 * 字符串判空工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 为null或长度为0时返回true
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 为null、长度为0或只包含空白字符时返回true
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
