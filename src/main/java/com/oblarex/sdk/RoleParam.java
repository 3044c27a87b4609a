/*
 * Role data parsed with Gson from the page's JSON for the SDK's create-role and update-role calls.
 * It holds the server, the role id and name, profession, sociaty, level, VIP level, balance and
 * amount, all as strings. There are no setters, so only reflective parsing fills it.
 */
package com.oblarex.sdk;

public class RoleParam {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String profession;
    private String sociaty;
    private String level;
    private String vipLevel;
    private String balance;
    private String amount;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProfession() {
        return profession;
    }

    public String getSociaty() {
        return sociaty;
    }

    public String getLevel() {
        return level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public String getAmount() {
        return amount;
    }
}
