/*
 * Offers a static form of the same bracket-tag to HTML rewriting, returning the new string from
 * one convert call instead of storing it. It runs attribute tags such as url, size and color
 * before the simple ones, and leaves some attribute values single-quoted or unquoted. It handles
 * no app, album, tag or user tags and does no unescaping afterward. replaceTagPair does the work;
 * replaceTag serves tags whose opening and closing names match.
 */
package com.norvinor.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTagConverter {
    static {
        Pattern.compile("<([^>]*)>", Pattern.DOTALL);
    }

    public static String convert(String html) {
        html = replaceTagPair(html, "tr(.*?)", "tr", "<tr>", "</tr>");
        html = replaceTagPair(html, "td(.*?)", "td", "<td>", "</td>");
        html = replaceTagPair(html, "table(.*?)", "table", "<table>", "</table>");
        // Group 2 is inserted unquoted, so [align=center] becomes <p align=center>.
        html = replaceTagPair(html, "align=(.*?)", "align", "<p align=$2>", "</p>");
        html = replaceTagPair(html, "url=(.*?)", "url", "<a href='$2' target=_blank>", "</a>");
        html = replaceTagPair(html, "img", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
        html = replaceTagPair(html, "img=,(.+?)", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
        html = replaceTagPair(html, "size=(.+?)", "size", "<span style=\"font-size:$2;\">", "</span>");
        html = replaceTagPair(html, "font=(.+?)", "font", "<font face=$2>", "</font>");
        html = replaceTagPair(html, "color=(.+?)", "color", "<font color=$2>", "</font>");
        html = replaceTagPair(html, "email=(.+?)", "email", "<a href='mailto:$2'>", "</a>");
        html = replaceTag(html, "u", "<u>", "</u>");
        html = replaceTag(html, "i", "<i>", "</i>");
        html = replaceTag(html, "li", "<li>", "</li>");
        html = replaceTag(html, "list=(.*?)", "<ol>", "</ol>");
        html = replaceTag(html, "list(.*?)", "<ul>", "</ul>");
        // The asterisk is escaped because the tag name is spliced into a regex, where a bare *
        // would be a quantifier; [*] becomes <li>.
        html = replaceTag(html, "\\*", "<li>", "</li>");
        html = replaceTag(html, "ol", "<ol>", "</ol>");
        html = replaceTag(html, "ul", "<ul>", "</ul>");
        html = replaceTag(html, "b", "<b>", "</b>");
        html = replaceTag(html, "h1", "<h1>", "</h1>");
        html = replaceTag(html, "h2", "<h2>", "</h2>");
        html = replaceTag(html, "h3", "<h3>", "</h3>");
        html = replaceTag(html, "h4", "<h4>", "</h4>");
        html = replaceTag(html, "h5", "<h5>", "</h5>");
        html = replaceTag(html, "h6", "<h6>", "</h6>");
        html = replaceTag(html, "s", "<s>", "</s>");
        html = replaceTagPair(html, "back=(.*?)", "back", "<span style=\"background-color:$2\">", "</span>");
        html = html.replaceAll("\\r?\\n", "<br/>");
        html = html.replaceAll("\\r", "<br/>");

        return html;
    }

    public static String replaceTag(String originStr,String targetTag,String preTagTarget,String postTagTarget){
        return replaceTagPair(originStr, targetTag, targetTag, preTagTarget, postTagTarget);
    }

    /**
     * tagPre and tagPost are regex fragments, not literal names, and the targets are Matcher
     * replacement strings, so $2 in them means the first group inside the tag and a literal $ or
     * backslash would need escaping. Every opening tag is replaced before closing tags are
     * searched.
     */
    public static String replaceTagPair(String originStr,String tagPre,String tagPost,String preTagTarget,String postTagTarget){

        Pattern patternA = Pattern.compile("(\\[" + tagPre + "\\])" ,
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcherA = patternA.matcher(originStr);
        originStr = matcherA.replaceAll(preTagTarget);
        Pattern patternB = Pattern.compile("(\\[/"+tagPost+"\\])" ,
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcherB = patternB.matcher(originStr);
        originStr = matcherB.replaceAll(postTagTarget);
        return originStr;

    }
}
