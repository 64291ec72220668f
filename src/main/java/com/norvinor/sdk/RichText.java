/*
 * Converts bracket-tag markup to HTML with BbcodeFormatter, parses it with Jsoup and keeps the
 * body element so getText returns its text without tags.
 */
package com.norvinor.sdk;

import android.content.Context;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class RichText {
    private Element root;
    private String html;

    public RichText(Context context, String bbcode) {
        html = (new BbcodeFormatter(bbcode)).getHtml();
        root = Jsoup.parse(html).body();
    }

    public String getText() {
        if (root == null) {
            return "";
        } else {
            return root.text();
        }
    }

}
