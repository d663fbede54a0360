/*
 * Constant credential strings for each push channel, grouped by prefix: GT, XIAOMI, HW, VIVO and
 * OPPO. Among the helpers here, HWPushHelper and HWPushService's token path read HW_APP_ID when
 * they request a token.
 */
package com.briverel.push;

public class Consts {
    public static final String GT_APP_KEY = "YOUR_GT_APP_KEY";

    /**
     * Each group keeps the order ID, key, secret; HW has an ID and a secret but no key.
     */
    public static final String GT_APP_ID = "YOUR_GT_APP_ID";
    public static final String GT_APP_SWCRET = "YOUR_GT_APP_SECRET";

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";//小米的APP_ID
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";//小米的APP_KEY
    public static final String XIAOMI_APP_SWCRET = "YOUR_XIAOMI_APP_SECRET";//小米的APP_ SCRET

    public static final String HW_APP_ID = "YOUR_HW_APP_ID";//华为的APP_ID
    public static final String HW_APP_SWCRET = "YOUR_HW_APP_SECRET";//华为的APP_ SCRET

    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";//vivo的APP_ID
    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";//vivo的APP_KEY
    public static final String VIVO_APP_SWCRET = "YOUR_VIVO_APP_SECRET";//vivo的App_Secret

    public static final String OPPO_APP_ID = "YOUR_OPPO_APP_ID";//OPPO PushAppid
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";//OPPO Pushapkey
    public static final String OPPO_APP_SWCRET = "YOUR_OPPO_MASTER_SECRET";//OPPO PushMastKey
    /**
     * OPPO carries two secrets: the master secret above and this app-server secret.
     */
    public static final String OPPO_APP_appserver_SWCRET = "YOUR_OPPO_APP_SECRET";//OPPO PushappSecret

}
