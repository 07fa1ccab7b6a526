/*
 * Keeps the fields of the most recent payment request as strings and reports them to StatisManager
 * as a pre-pay event. ChannelSdkManager later reads them back through the getters to report a
 * finished payment. There is one shared instance, so each setData overwrites the previous order.
 */
package com.calvevia.sdk.m996;

import com.calvevia.sdk.config.Configurationer;
import com.galravex.statistics.constant.StatisManager;

import java.math.BigDecimal;
import java.util.Map;

public class Pay996Data {

    private static Pay996Data pay996Data;
    private String order;
    private String amount;
    private String server_id;
    private String product_id;
    private String role_id;

    public static Pay996Data getInstance() {
        if (pay996Data == null) {
            // Created lazily on first use; getInstance itself is not synchronized.
            pay996Data = new Pay996Data();
        }
        return pay996Data;
    }

    /**
     * Each value goes through String.valueOf, so a missing key is stored as "null". amount is
     * multiplied by 100 for the report, e.g. "6" becomes 600 and "0.5" becomes 50.
     */
    public synchronized void setData(Map paymap) {
        order = String.valueOf(paymap.get("order"));
        amount = String.valueOf(paymap.get("amount"));
        server_id = String.valueOf(paymap.get("server_id"));
        product_id = String.valueOf(paymap.get("product_id"));
        role_id = String.valueOf(paymap.get("role_id"));
        StatisManager.INSTANCE.setPrePay(order, toCents(amount), Configurationer.getInstance().getSdkchannel(), server_id, product_id, role_id);
    }

    /** A missing or unreadable amount counts as 0. */
    public static int toCents(String amount) {
        try {
            // intValue drops digits past two decimals, so "1.239" becomes 123.9 and then 123. The
            // string "null" stored for a missing key throws NumberFormatException, which gives 0.
            return new BigDecimal(amount).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAmount() {
        return amount;
    }

    public String getOrder() {
        return order;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getRole_id() {
        return role_id;
    }
}
