/*
 * Describes a player's game role and its server: ids, name, gender, level, creation time, VIP
 * level, currency amounts and game id. Most values, including number-like ones such as level,
 * coins and gems, are held as strings, so this class passes them through without parsing.
 */
package com.norvinor.sdk.model;

public class RoleUserInfo {
    private String RoleId;//角色id
    /**
     * Gender is the only int field; an unset gender reads as 0.
     */
    private int RoleGender;//角色性别
    private String RoleName;//角色名称
    /**
     * Kept as text, so comparing levels needs parsing first.
     */
    private String RoleLevel;//角色等级
    /**
     * A long with no unit conversion here; an unset value reads as 0.
     */
    private long RoleCreateTime;//角色创建时间
    private String ServerId;//服务器id
    private String ServerName;//服务器名称
    private String VipLevel;//vip等级
    private String Coin;//金币数量
    private String Gems;//代币数量
    private String GameId;//游戏id
    private String Currency;//自定义货币
    public String getCoin() {
        return Coin;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getGameId() {
        return GameId;
    }

    public String getGems() {
        return Gems;
    }

    public long getRoleCreateTime() {
        return RoleCreateTime;
    }

    public int getRoleGender() {
        return RoleGender;
    }

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getServerId() {
        return ServerId;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getVipLevel() {
        return VipLevel;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public void setGameId(String gameId) {
        GameId = gameId;
    }

    public void setGems(String gems) {
        Gems = gems;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        RoleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        RoleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        VipLevel = vipLevel;
    }

}
