/*
 * Holds one article record: counters, text fields and author details, all starting at zero or
 * empty strings. Two getters format the click and comment counts for display, and the post-date
 * setter changes the date's separators before storing it.
 */
package com.norvinor.sdk.model;

import java.text.DecimalFormat;

public class ArticleEntity {
    /**
     * Every field starts at 0 or an empty string, so getters return non-null text unless a setter
     * was given null.
     */
    private int articleId = 0;
    private int type = 0;
    private String GameIds = "";
    private String title = "";
    private String cover = "";
    private int clicks = 0;
    private int comments = 0;
    private int status = 0;
    private String content = "";
    private String icon = "";
    private String postDate = "";
    private String nickname = "";
    private String avatar = "";
    private String userId = "";

    public int getArticleId() {
        return articleId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getClicks() {
        return clicks;
    }
    /**
     * Counts of 10000 or more are divided by 10000, formatted with at most one decimal digit and
     * suffixed with 万; for example 12345 gives 1.2万 and 10000 gives 1万, while 9999 stays 9999. The
     * decimal separator follows the default locale.
     */
    public String getClicksStr() {
        return clicks >= 10000 ? new DecimalFormat("#.#").format((float) clicks / 10000.0f) + "万" : clicks + "";
    }

    public int getComments() {
        return comments;
    }
    /**
     * Same rule as the click count: 25600 comments becomes 2.6万.
     */
    public String getCommentsStr() {
        return comments >= 10000 ? new DecimalFormat("#.#").format((float) comments / 10000.0f) + "万" : comments + "";
    }
    
    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getGameIds() {
        return GameIds;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPostDate() {
        return postDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setGameIds(String gameIds) {
        GameIds = gameIds;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Every slash in the date becomes a hyphen before storing; a null argument throws
     * NullPointerException rather than being stored.
     */
    public void setPostDate(String postDate) {
        this.postDate = postDate.replace("/","-");
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
