/*
 * Turns bracket-tag markup into HTML once, at construction. It applies a fixed sequence of
 * case-insensitive regex replacements, turns line breaks into <br/>, then turns several encoded
 * sequences back into literal brackets and slashes; getHtml returns the stored result.
 */
package com.norvinor.sdk;

public class BbcodeFormatter {

        private String html;

        public BbcodeFormatter(String bbcode) {
            this.html = bbcode;
            if (html == null) {
                html = "";
                return;
            }
            // Tags are converted before unescaping, so brackets written in encoded form become
            // literal text only afterward and are never mistaken for tags.
            convertTags();
            html = HtmlUtil.unescapeHtml(html);
        }

        private void convertTags(){
            html = HtmlUtil.replaceTag(html, "app", "<app>", "</app>");
            html = HtmlUtil.replaceTag(html, "album", "<album>", "</album>");
            html = HtmlUtil.replaceTag(html, "Tag", "<tag>", "</tag>");
            html = HtmlUtil.replaceTag(html, "tag", "<tag>", "</tag>");
            // Group 2 is the text after '=' up to the first ']', so [user=abc]name[/user] becomes
            // <user href="abc">name</user>.
            html = HtmlUtil.replaceTagPair(html, "user=(.*?)", "user", "<user href=\"$2\">", "</user>");
            html = HtmlUtil.replaceTag(html, "u", "<u>", "</u>");
            html = HtmlUtil.replaceTag(html, "i", "<i>", "</i>");
            html = HtmlUtil.replaceTag(html, "li", "<li>", "</li>");
            // The list= form runs first because the looser list(.*?) pattern on the next line
            // would also match [list=1] and turn it into <ul>.
            html = HtmlUtil.replaceTag(html, "list=(.*?)", "<ol>", "</ol>");
            html = HtmlUtil.replaceTag(html, "list(.*?)", "<ul>", "</ul>");
            html = HtmlUtil.replaceTag(html, "\\*", "<li>", "</li>");
            html = HtmlUtil.replaceTag(html, "ol", "<ol>", "</ol>");
            html = HtmlUtil.replaceTag(html, "ul", "<ul>", "</ul>");
            html = HtmlUtil.replaceTag(html, "b", "<b>", "</b>");
            html = HtmlUtil.replaceTag(html, "h1", "<h1>", "</h1>");
            html = HtmlUtil.replaceTag(html, "h2", "<h2>", "</h2>");
            html = HtmlUtil.replaceTag(html, "h3", "<h3>", "</h3>");
            html = HtmlUtil.replaceTag(html, "h4", "<h4>", "</h4>");
            html = HtmlUtil.replaceTag(html, "h5", "<h5>", "</h5>");
            html = HtmlUtil.replaceTag(html, "h6", "<h6>", "</h6>");
            html = HtmlUtil.replaceTag(html, "s", "<s>", "</s>");
            html = HtmlUtil.replaceTagPair(html, "tr(.*?)", "tr", "<tr>", "</tr>");
            html = HtmlUtil.replaceTagPair(html, "td(.*?)", "td", "<td>", "</td>");
            html = HtmlUtil.replaceTagPair(html, "table(.*?)", "table", "<table>", "</table>");
            html = HtmlUtil.replaceTagPair(html, "align=(.*?)", "align", "<p align=\"$2\">", "</p>");
            html = HtmlUtil.replaceTagPair(html, "url=(.*?)", "url", "<a href=\"$2\" target=_blank>", "</a>");
            // The tag body becomes the src value: [img]pic.png[/img] yields an img element with
            // src=pic.png followed by ></img>.
            html = HtmlUtil.replaceTagPair(html, "img", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
            html = HtmlUtil.replaceTagPair(html, "img=,(.+?)", "img", "<img width=90%; height=auto; alt=\"\" src=", "></img>");
            html = HtmlUtil.replaceTagPair(html, "size=(.+?)", "size", "<span style=\"font-size:$2;\">", "</span>");
            html = HtmlUtil.replaceTagPair(html, "font=(.+?)", "font", "<font face=\"$2\">", "</font>");
            html = HtmlUtil.replaceTagPair(html, "color=(.+?)", "color", "<font color=\"$2\">", "</font>");
            html = HtmlUtil.replaceTagPair(html, "email=(.+?)", "email", "<a href=\"mailto:$2\">", "</a>");
            html = HtmlUtil.replaceTagPair(html, "back=(.*?)", "back", "<span style=\"background-color:$2\">", "</span>");
            // CRLF pairs are replaced first so each becomes a single <br/>; the next line then
            // catches lone carriage returns.
            html = html.replaceAll("\\r?\\n", "<br/>");
            html = html.replaceAll("\\r", "<br/>");
        }

        public String getHtml() {
            return html;
        }
}
