/*
 * Holds one shared set of style options for a message screen. These cover the title bar (back icon
 * and text, background colour, text colour and size, and whether a right-hand icon shows and which
 * drawable it uses), the avatar shape of message items, and the text colour, text size and bubble
 * background for messages from others versus from the user. getInstance builds one instance on
 * first use. Setters change it and return it for chaining, and getters read the values back.
 * Colour fields default to colour resource ids and background fields to drawable ids.
 */
package zcim.kit.helper;

import zcim.kit.R;

public class IMMessageHelper {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static IMMessageHelper mInstance;

    private int leftDrawable;//leftIcon
    /**
     * Default is a fixed string literal, not a string resource, so it does not follow the device
     * locale.
     */
    private String leftText;//leftTitle
    /**
     * Colour resource id, not an ARGB value.
     */
    private int titleBgColor;//标题栏背景色
    private int titleColor;//标题栏字体颜色
    private int titleSize;//标题栏字体大小
    /**
     * Controls only whether the right icon shows; rightDrawable picks which image is used.
     */
    private UIStatus rightStatus;//rightIcon是否显示
    private int rightDrawable; //单聊群聊右上角icon

    /**
     * Avatar shape for message items, kept apart from IMChatHelper's avatar setting so the two
     * screens can differ.
     */
    private UIAvatarStatus itemAvatar;//item的头像样式(是否是圆形还是矩形等)
    /**
     * The "other" and "me" pairs let incoming and outgoing text messages use different text
     * colours and bubble backgrounds.
     */
    private int otherTextMsgColor;//别人发送的文本字体颜色
    private int meTextMsgColor; //自己发送的文本字体颜色
    private int textMsgSize;// 文本消息字体的大小
    private int otherTextMsgBgResource;//别人文本消息背景 Resource
    private int meTextMsgBgResource;//自己文本消息背景 Resource

    /**
     * Private so getInstance is the only way to get an instance; this sets every default.
     */
    private IMMessageHelper() {
        leftDrawable = R.drawable.tt_top_back;
        leftText = "返回";
        titleBgColor = R.color.cl_FFFFFF;
        titleColor = R.color.cl_3F414A;
        titleSize = 18;
        rightStatus = UIStatus.NOT;
        rightDrawable = R.drawable.tt_top_right_group_manager;
        itemAvatar = UIAvatarStatus.CIRCULAR;
        otherTextMsgColor = R.color.cl_3F414A;
        meTextMsgColor = R.color.cl_FFFFFF;
        textMsgSize = 17;
        otherTextMsgBgResource = R.drawable.tt_other_item_bg_normal;
        meTextMsgBgResource = R.drawable.tt_my_message_bkgnd;
    }

    /**
     * Returns the same object on every call, so chained setter calls affect every later caller.
     */
    public static IMMessageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IMMessageHelper();
        }
        return mInstance;
    }

    public int getLeftDrawable() {
        return leftDrawable;
    }

    public IMMessageHelper setLeftDrawable(int leftDrawable) {
        this.leftDrawable = leftDrawable;
        return this;
    }

    public String getLeftText() {
        return leftText;
    }

    /**
     * Stored as given, null included; no check is made.
     */
    public IMMessageHelper setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public IMMessageHelper setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public IMMessageHelper setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public IMMessageHelper setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public UIStatus getRightStatus() {
        return rightStatus;
    }

    /**
     * None of the setters checks its argument; a null enum or an invalid id is kept as is.
     */
    public IMMessageHelper setRightStatus(UIStatus rightStatus) {
        this.rightStatus = rightStatus;
        return this;
    }

    public int getRightDrawable() {
        return rightDrawable;
    }

    public IMMessageHelper setRightDrawable(int rightDrawable) {
        this.rightDrawable = rightDrawable;
        return this;
    }

    public UIAvatarStatus getItemAvatar() {
        return itemAvatar;
    }

    public IMMessageHelper setItemAvatar(UIAvatarStatus itemAvatar) {
        this.itemAvatar = itemAvatar;
        return this;
    }

    public int getOtherTextMsgColor() {
        return otherTextMsgColor;
    }

    public IMMessageHelper setOtherTextMsgColor(int otherTextMsgColor) {
        this.otherTextMsgColor = otherTextMsgColor;
        return this;
    }

    public int getMeTextMsgColor() {
        return meTextMsgColor;
    }

    public IMMessageHelper setMeTextMsgColor(int meTextMsgColor) {
        this.meTextMsgColor = meTextMsgColor;
        return this;
    }

    public int getTextMsgSize() {
        return textMsgSize;
    }

    public IMMessageHelper setTextMsgSize(int textMsgSize) {
        this.textMsgSize = textMsgSize;
        return this;
    }

    public int getOtherTextMsgBgResource() {
        return otherTextMsgBgResource;
    }

    public IMMessageHelper setOtherTextMsgBgResource(int otherTextMsgBgResource) {
        this.otherTextMsgBgResource = otherTextMsgBgResource;
        return this;
    }

    public int getMeTextMsgBgResource() {
        return meTextMsgBgResource;
    }

    public IMMessageHelper setMeTextMsgBgResource(int meTextMsgBgResource) {
        this.meTextMsgBgResource = meTextMsgBgResource;
        return this;
    }
}
