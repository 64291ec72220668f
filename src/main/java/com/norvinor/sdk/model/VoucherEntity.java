/*
 * A Serializable voucher record whose amounts are stored in fen and whose dates are text; the
 * string getters turn these into display text in yuan and date-only form. The Id -1 entry stands
 * for choosing no voucher, so isNoUse and the money, hint and time getters return false or "" for
 * it before reading any other field.
 */
package com.norvinor.sdk.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class VoucherEntity implements Serializable {
    private int Id;//代金券id，-1 为支付时的“不使用代金券”
    private int GameId;//游戏id
    private String Name;//代金券名称
    private int Money;//面额，单位分
    private int MinPay;//最低消费，单位分
    private String Code;//领取码，不为空表示已领取
    private boolean isOpen;//是否可直接领取
    private String StartDate;//开始时间
    private String EndDate;//结束时间

    public int getId() {
        return Id;
    }

    public int getGameId() {
        return GameId;
    }

    public int getMoney() {
        return Money;
    }

    public int getMinPay() {
        return MinPay;
    }

    public String getCode() {
        return Code;
    }

    public boolean isOpen() {
        return isOpen;
    }

    //是否无法使用：不在有效期内
    public boolean isNoUse() {
        if (Id == -1) {
            return false;
        }
        long now = System.currentTimeMillis();
        long start = getTime(StartDate);
        long end = getTime(EndDate);
        // A bound that is missing or unparsable reads as 0 and is ignored, so a voucher with
        // neither date is always usable; a start in the future or an end in the past makes it
        // unusable.
        return (start > 0 && now < start) || (end > 0 && now > end);
    }

    //面额，单位元
    public String getVoucherMoneyString() {
        if (Id == -1) {
            return "";
        }
        // Scale 2 turns fen into yuan, then trailing zeros are removed: 1050 gives 10.5, 500 gives
        // 5, and 50000 gives 500 because toPlainString avoids the 5E+2 form that
        // stripTrailingZeros leaves.
        return BigDecimal.valueOf(Money, 2).stripTrailingZeros().toPlainString();
    }

    //使用条件
    public String getVoucherHintString() {
        if (Id == -1) {
            return "";
        }
        // A minimum of zero or less means the voucher applies to any amount.
        if (MinPay <= 0) {
            return "无门槛使用";
        }
        return "满" + BigDecimal.valueOf(MinPay, 2).stripTrailingZeros().toPlainString() + "元可用";
    }

    public String getVoucherNameString() {
        return Name == null ? "" : Name;
    }

    /**
     * 有效期
     *
     * @param received true 已领取（可使用），false 未领取
     */
    public String getVoucherTimeString(boolean received) {
        if (Id == -1) {
            return "";
        }
        if (received) {
            return "有效期至：" + getDate(EndDate);
        }
        return "有效期：" + getDate(StartDate) + " 至 " + getDate(EndDate);
    }

    private String getDate(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        String[] date = dateTime.split(" ");
        // Keeps only the text before the first space, dropping a time part; text without a space
        // is returned whole.
        return date[0];
    }

    private long getTime(String dateTime) {
        if (dateTime == null || dateTime.length() == 0) {
            return 0;
        }
        try {
            // More than 10 characters is parsed as date plus time, otherwise as date only; parsing
            // uses the device's default time zone, and a ParseException yields 0.
            return new SimpleDateFormat(dateTime.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public void setId(int id) {
        Id = id;
    }

    public void setGameId(int gameId) {
        GameId = gameId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public void setMinPay(int minPay) {
        MinPay = minPay;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }
}
