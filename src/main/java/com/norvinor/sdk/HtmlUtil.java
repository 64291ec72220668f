/*
 * Supplies the regex tag-replacement helpers BbcodeFormatter uses and a final pass that turns
 * several encoded sequences back into literal bracket and slash characters, logging the text
 * before and after.
 */
package com.norvinor.sdk;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

    public static String replaceTag(String originStr, String targetTag, String preTagTarget, String postTagTarget) {
        return replaceTagPair(originStr, targetTag, targetTag, preTagTarget, postTagTarget);
    }

    /**
     * Both patterns ignore case, so [B] and [b] convert alike; the whole tag is group 1 and
     * anything captured by tagPre is group 2, usable as $2 in preTagTarget.
     */
    public static String replaceTagPair(String originStr, String tagPre, String tagPost, String preTagTarget, String postTagTarget) {

        Pattern patternA = Pattern.compile("(\\[" + tagPre + "\\])",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcherA = patternA.matcher(originStr);
        originStr = matcherA.replaceAll(preTagTarget);
        Pattern patternB = Pattern.compile("(\\[/" + tagPost + "\\])",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcherB = patternB.matcher(originStr);
        originStr = matcherB.replaceAll(postTagTarget);
        return originStr;

    }

    public static String unescapeHtml(String html) {
        // Null and empty input come back unchanged without logging.
        if (html == null || html.isEmpty()) {
            return html;
        }
        Log.d("WITHOUT", "start:" + html);
        String ret = html.replace("&#91;", "[")
                .replace("&#92;", "]")
                .replace("&#93;", "/")
                .replace("&lltt;", "[")
                .replace("&ggtt;", "]")
                .replace("&qquott;", "/");
        Log.d("WITHOUT", "end:" + ret);
        return ret;
    }

}
