/*
 * Holds one notice: ids, type code, sender id, sender avatar and nickname, content, post date and
 * user id. Number fields start at 0 and text fields at null, so readers must handle null text
 * until the setters run.
 */
package com.norvinor.sdk.model;

public class NoticeEntity {
    private int NoticeId = 0;
    private int NoticeType = 0;
    private long FromId = 0;
    private String Avatar = null;
    private String NickName = null;
    private String Content = null;
    /**
     * Stored as received; unlike ArticleEntity, this class applies no separator change to the
     * date.
     */
    private String PostDate = null;
    private String UserId = null;

    public String getAvatar() {
        return Avatar;
    }

    public String getContent() {
        return Content;
    }

    public long getFromId() {
        return FromId;
    }

    public String getNickName() {
        return NickName;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public String getPostDate() {
        return PostDate;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setFromId(long fromId) {
        FromId = fromId;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setNoticeId(int noticeId) {
        NoticeId = noticeId;
    }

    public void setNoticeType(int noticeType) {
        NoticeType = noticeType;
    }

    public void setPostDate(String postDate) {
        PostDate = postDate;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
