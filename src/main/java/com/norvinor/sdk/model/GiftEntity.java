/*
 * Serializable holder for one gift package: ids, name, points cost, instructions, total and
 * remaining counts, validity text, redemption window and redemption code. The two
 * redemption-window getters return only the text before the first space.
 */
package com.norvinor.sdk.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes a default one from the class's shape; adding or
 * removing fields changes it and stops older serialized forms from loading.
 */
public class GiftEntity implements Serializable {
    private int GiftId;//礼包id
    private int GameId;//游戏id
    private String Name;//礼包名称
    private int NeedMoney;//兑换所需积分
    private String Manuals;//礼包说明
    private int Total;//礼包总数量
    private int Surplus;//礼包剩余数量
    private String ValidDate;//礼包使用期限
    private String PayStartDate;//兑换开始时间
    private String PayEndDate;//兑换结束时间
    private String GiftCode;//礼包兑换码
    private String vContent;

    public int getGameId() {
        return GameId;
    }

    public String getGiftCode() {
        return GiftCode;
    }

    public int getGiftId() {
        return GiftId;
    }

    public String getManuals() {
        return Manuals;
    }

    public String getName() {
        return Name;
    }

    public int getNeedMoney() {
        return NeedMoney;
    }

    public String getPayEndDate() {
        // Splits on spaces and keeps the first token, so a value of a date followed by a time
        // loses the time part. An empty string returns empty, and a null field throws
        // NullPointerException.
        String[] date = PayEndDate.split(" ");
        return date[0];
    }

    public String getPayStartDate() {
        // Same split as the end date; a value with no space is returned whole.
        String[] date = PayStartDate.split(" ");
        return date[0];
    }

    public int getSurplus() {
        return Surplus;
    }

    public int getTotal() {
        return Total;
    }

    public String getValidDate() {
        return ValidDate;
    }

    public String getvContent() {
        return vContent;
    }

    public void setGameId(int gameId) {
        GameId = gameId;
    }

    public void setGiftCode(String giftCode) {
        GiftCode = giftCode;
    }

    public void setGiftId(int giftId) {
        GiftId = giftId;
    }

    public void setManuals(String manuals) {
        Manuals = manuals;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNeedMoney(int needMoney) {
        NeedMoney = needMoney;
    }

    public void setPayEndDate(String payEndDate) {
        PayEndDate = payEndDate;
    }

    public void setPayStartDate(String payStartDate) {
        PayStartDate = payStartDate;
    }

    public void setSurplus(int surplus) {
        Surplus = surplus;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public void setvContent(String vContent) {
        this.vContent = vContent;
    }
}
