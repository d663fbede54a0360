/*
 * Message-server endpoint strings for a pre-production, a test and a development environment.
 * Alongside them are an integer app key, an avatar URL prefix, and the display name and id of a
 * notification channel.
 */
package zcim.lib.config;

/**
 * 消息服务地址及通知渠道相关常量
 */

public class IMConstant {

    //===============================预生产地址==================================
    public static final String ACCESS_MSG_ADDRESS = "http://preprod.example/msg_server";
    //===============================预生产地址==================================

    public static final int APP_KEY = 1;

    //===============================测试地址================================
    public static final String Test_ACCESS_MSG_ADDRESS = "http://172.16.10.172:8080/msg_server";
    public static final String DEV_ACCESS_MSG_ADDRESS = "http://172.16.10.107:8080/msg_server";
    //================================测试地址===============================

    /**头像地址 */
    public static final String AVATAR_URL_PREFIX = "";

    //通知渠道
    public static final String CHANNEL_ONE_NAME = "示例OA";
    /**
     * The channel id is written in reverse-domain form, and it pairs with the display name defined
     * just above it.
     */
    public static final String CHANNEL_ONE_ID = "com.briverel.oa";
}
