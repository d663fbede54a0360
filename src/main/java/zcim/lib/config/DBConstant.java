/*
 * Integer codes and display strings for chat data: session types, department, user and group
 * statuses, sex, group member edits, message types, display types and placeholder labels. The
 * constants are implicitly public, static and final because they sit in an interface. Message
 * types are grouped into single-chat, group-chat and quote ranges. Display types use their own
 * separate numbering.
 */
package zcim.lib.config;

/**
 * 数据库相关常量
 */

public interface DBConstant {
    int SESSION_TYPE_SINGLE = 1;          //单聊
    int SESSION_TYPE_GROUP = 2;           //群组聊天
    int SESSION_TYPE_ERROR = 3;           //非法

    int DEPT_STATUS_OK = 0;
    int DEPT_STATUS_DELETE = 1;

    int USER_STATUS_PROBATION = 1;        //1:试用期
    int USER_STATUS_OFFICIAL = 2;         //2:正式员工
    int USER_STATUS_LEAVE = 3;            //3:离职
    int USER_STATUS_INTERNSHIP = 4;       //4:实习

    int GROUP_TYPE_NORMAL = 1;            //1 普通组 2 固定组(部门组) 3 临时组
    int GROUP_TYPE_ORG = 2;               //部门
    int GROUP_TYPE_TEMP = 3;              //临时组

    int GROUP_STATUS_ONLINE = 0;
    int GROUP_STATUS_SHIELD = 1;          //屏蔽

    int SEX_MAILE = 1;
    int SEX_FEMALE = 2;

    //群聊组成员修改类型 0 添加 1 删除
    int GROUP_MODIFY_TYPE_ADD = 0;
    int GROUP_MODIFY_TYPE_DEL = 1;

    /**
     * for single chat msgType
     */
    int MSG_TYPE_SINGLE_TEXT = 1;
    int MSG_TYPE_SINGLE_AUDIO = 2;
    int MSG_TYPE_SINGLE_LINK = 3;
    int MSG_TYPE_SINGLE_CHATRECORD = 4;
    int MSG_TYPE_SINGLE_FILE = 5;
    int MSG_TYPE_SINGLE_PICTURE = 6;
    int MSG_TYPE_SINGLE_EXPRESSION = 7;
    int MSG_TYPE_SINGLE_REVOKE = 8;
    int MSG_TYPE_SINGLE_SUPER = 9;
    /**
     * Single-chat notify takes 16, next to the group range that starts at 17, so 10 through 15 are
     * unassigned.
     */
    int MSG_TYPE_SINGLE_NOTIFY = 16;
    /**
     * for group chat msgType
     */
    int MSG_TYPE_GROUP_TEXT = 17;
    /**
     * For text through expression, each group code equals the single-chat code plus 16 (picture 6
     * gives 22). Revoke, super and notify break this offset: 8 maps to 32, 9 to 34 and 16 to 35.
     */
    int MSG_TYPE_GROUP_AUDIO = 18;
    int MSG_TYPE_GROUP_LINK = 19;
    int MSG_TYPE_GROUP_CHATRECORD = 20;
    int MSG_TYPE_GROUP_FILE = 21;
    int MSG_TYPE_GROUP_PICTURE = 22;
    int MSG_TYPE_GROUP_EXPRESSION = 23;
    int MSG_TYPE_GROUP_ATAPPOINT = 24;
    int MSG_TYPE_GROUP_SUPER = 34;
    /**
     * for group chat msgType
     */
    int MSG_TYPE_GROUP_REVOKE = 32;
    int MSG_TYPE_GROUP_NOTICE = 33;
    int MSG_TYPE_GROUP_NOTIFY = 35;

    /**
     * for quote msgType
     */
    int MSG_TYPE_SINGLE_QUOTE = 36;
    /**
     * The quote codes follow every other single and group code: 36 for single chat and 37 for
     * group chat.
     */
    int MSG_TYPE_GROUP_QUOTE = 37;

    /**
     * for display show type
     */
    int SHOW_ORIGIN_TEXT_TYPE = 1;
    /**
     * SHOW values are numbered apart from the MSG_TYPE values, so an equal number means different
     * things in each set. For example, 2 is audio as a message type but image as a display type.
     */
    int SHOW_IMAGE_TYPE = 2;
    int SHOW_AUDIO_TYPE = 3;
    int SHOW_MIX_TEXT = 4;
    int SHOW_GIF_TYPE = 5;
    int SHOW_LINK_TEXT = 6;
    int SHOW_FILE_TYPE = 7;
    int SHOW_SUPER_TYPE = 8;
    int SHOW_NOTICE_TYPE = 9;
    int SHOW_RECORD_TYPE = 10;
    int SHOW_REVOKE = 11;
    int SHOW_AT = 12;
    int SHOW_NOTIFY = 13;//消息提醒
    int SHOW_QUOTE = 14;//查看引用消息的类型
    /**
     * 特殊回显
     */
    String DISPLAY_FOR_LINK = "[链接]";
    /**
     * These labels stand in for non-text content in text form. Only the approval label has no
     * square brackets.
     */
    String DISPLAY_FOR_IMAGE = "[图片]";
    String DISPLAY_FOR_AUDIO = "[语音]";
    String DISPLAY_FOR_ERROR = "[未知消息]";
    String DISPLAY_FOR_RECORD = "[聊天记录]";
    String DISPLAY_FOR_FILE = "[文件]";
    String DISPLAY_FOR_SUPER = "审批消息";
    String DISPLAY_FOR_NOTICE = "[群公告]";
}
