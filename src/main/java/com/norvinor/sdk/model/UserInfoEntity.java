/*
 * Holds a user's profile and session data: ids, token, account, display details, money, phone,
 * real-name state and ID details, counts, sub-accounts, password, and QQ and WeChat binding flags.
 * The boolean and count fields start at false or 0, with SurplusDate set to 0 explicitly.
 */
package com.norvinor.sdk.model;

public class UserInfoEntity {
    /**
     * UserId and Token are plain strings with no defaults, so both read null until set.
     */
    private String UserId;
    private String Token;
    private String Account;
    private String NickName;
    private String Avatar;
    /**
     * Money is kept as a string, so any arithmetic on it needs parsing first.
     */
    private String Money;
    private String PhoneNum;
    /**
     * Read through isRealName() and written through setRealName(), because the field name already
     * begins with "is".
     */
    private boolean isRealName;
    private String FullName;
    private String IdCard;
    private int noticeCount;
    private int articleCount;
    private int SurplusDate = 0;
    /**
     * Held as one string and not parsed here, just as the single Account value is.
     */
    private String Accounts;// 子账号
    private String Password;//密码
    private boolean qqStatus;
    private boolean weixinStatus;

    public String getAccount() {
        return Account;
    }

    public String getAccounts() {
        return Accounts;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getFullName() {
        return FullName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public String getMoney() {
        return Money;
    }

    public String getNickName() {
        return NickName;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public String getPassword() {
        return Password;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    /**
     * Both binding flags use get rather than is accessors, while the real-name flag uses is.
     */
    public boolean getQQStatus() {
        return qqStatus;
    }

    public int getSurplusDate() {
        return SurplusDate;
    }

    public String getToken() {
        return Token;
    }

    public String getUserId() {
        return UserId;
    }

    public boolean getWeixinStatus() {
        return weixinStatus;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public void setAccounts(String accounts) {
        Accounts = accounts;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public void setQQStatus(boolean qqStatus) {
        this.qqStatus = qqStatus;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public void setSurplusDate(int surplusDate) {
        SurplusDate = surplusDate;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setWeixinStatus(boolean weixinStatus) {
        this.weixinStatus = weixinStatus;
    }

}
