/*
 * The payment request, parsed with Gson from the page's JSON and passed to the SDK. Because it is
 * Serializable, it can also travel as an Intent extra to the pay window. Only money has a setter,
 * and the wallet screen overwrites it with the chosen amount.
 */
package com.oblarex.sdk;

import java.io.Serializable;

public class PayParam implements Serializable {
    private String roleId;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String customInfo;
    private String money;

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
