/*
 * Groups monthly card options with display images, explanation text, a surplus-date count, a VIP
 * end date and two money values. The card list starts as an empty ArrayList, so getList never
 * returns null unless setList was given null.
 */
package com.norvinor.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class MonthlyCardListEntity {
    private String BackImg;
    private String Icon;
    private String Icon2;
    private String Explain;
    /**
     * Held as an int next to EndVipDate, which is text; this class never checks the two against
     * each other.
     */
    private int SurplusDate;
    private String EndVipDate;
    private int MinMoney;
    private int VoucherMoney;
    /**
     * setList replaces the whole list, and getList returns this same list, so a caller that adds
     * to it changes the stored contents.
     */
    private List<MonthlyCardEntity> list = new ArrayList<MonthlyCardEntity>();
    public String getBackImg() {
        return BackImg;
    }

    public String getEndVipDate() {
        return EndVipDate;
    }

    public String getExplain() {
        return Explain;
    }

    public String getIcon() {
        return Icon;
    }

    public String getIcon2() {
        return Icon2;
    }

    public List<MonthlyCardEntity> getList() {
        return list;
    }

    public int getMinMoney() {
        return MinMoney;
    }

    public int getSurplusDate() {
        return SurplusDate;
    }

    public int getVoucherMoney() {
        return VoucherMoney;
    }

    public void setBackImg(String backImg) {
        BackImg = backImg;
    }

    public void setEndVipDate(String endVipDate) {
        EndVipDate = endVipDate;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setIcon2(String icon2) {
        Icon2 = icon2;
    }

    public void setList(List<MonthlyCardEntity> list) {
        this.list = list;
    }

    public void setMinMoney(int minMoney) {
        MinMoney = minMoney;
    }

    public void setSurplusDate(int surplusDate) {
        SurplusDate = surplusDate;
    }

    public void setVoucherMoney(int voucherMoney) {
        VoucherMoney = voucherMoney;
    }

}
