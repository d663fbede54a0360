/*
 * Holds one shared set of style options for a chat list screen: whether the title and search bars
 * show, the background colour, the avatar shape, and the text sizes and colours for the title,
 * content, date and unread badge. getInstance builds a single instance on first use. Each setter
 * changes that instance and returns it, so calls can be chained, and readers fetch the values
 * through the getters. bgColor holds a packed ARGB colour, while the other colour fields default
 * to colour resource ids that must be resolved through resources before use.
 */
package zcim.kit.helper;

import android.graphics.Color;

import zcim.kit.R;

public class IMChatHelper {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static IMChatHelper mInstance;
    private UIStatus titleBar;//是否显示title
    private UIStatus searchBar;//是否显示searchBar
    /**
     * Packed ARGB value (default Color.WHITE), not a resource id like titleColor, contentColor,
     * dateColor and unreadColor.
     */
    private int bgColor;//背景颜色
    private UIAvatarStatus avatar;//默认都为圆形
    /**
     * The sizes are plain numbers with no unit stated here; the defaults are 17 for the title, 14
     * for content, 12 for the date and 11 for the unread count.
     */
    private int titleSize;//标题的大小
    private int titleColor;//标题颜色
    private int contentSize;//内容的大小
    private int contentColor;//内容颜色
    private int dateSize;//日期大小
    private int dateColor;//日期颜色
    private int unreadSize;//未读消息字体大小
    private int unreadColor;//未读消息字体颜色
    /**
     * Drawable resource id drawn behind the unread count.
     */
    private int unreadBgResource;//未读消息背景资源

    /**
     * Private, so getInstance is the only way to get an instance; this sets every default.
     */
    private IMChatHelper() {
        titleBar = UIStatus.NOT;
        searchBar = UIStatus.NOT;
        bgColor = Color.WHITE;
        avatar = UIAvatarStatus.CIRCULAR;
        titleSize = 17;
        titleColor = R.color.contact_name_color;
        contentSize = 14;
        contentColor = R.color.message_body_text_color;
        dateSize = 12;
        dateColor = R.color.message_time_color;
        unreadSize = 11;
        unreadColor = R.color.cl_FFFFFF;
        unreadBgResource = R.drawable.tt_message_notify;
    }

    /**
     * Returns the same object on every call, so settings made through the chained setters are seen
     * by any later caller.
     */
    public static IMChatHelper getInstance() {
        if (mInstance == null) {
            mInstance = new IMChatHelper();
        }
        return mInstance;
    }

    public UIStatus getTitleBar() {
        return titleBar;
    }

    /**
     * None of the setters checks its argument, so a null enum or an invalid id is stored as given.
     */
    public IMChatHelper setTitleBar(UIStatus titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    public UIStatus getSearchBar() {
        return searchBar;
    }

    public IMChatHelper setSearchBar(UIStatus searchBar) {
        this.searchBar = searchBar;
        return this;
    }

    public UIAvatarStatus getAvatar() {
        return avatar;
    }

    public IMChatHelper setAvatar(UIAvatarStatus avatar) {
        this.avatar = avatar;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public IMChatHelper setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public IMChatHelper setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    public IMChatHelper setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public int getContentColor() {
        return contentColor;
    }

    public IMChatHelper setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public int getDateSize() {
        return dateSize;
    }

    public IMChatHelper setDateSize(int dateSize) {
        this.dateSize = dateSize;
        return this;
    }

    public int getDateColor() {
        return dateColor;
    }

    public IMChatHelper setDateColor(int dateColor) {
        this.dateColor = dateColor;
        return this;
    }

    public int getUnreadSize() {
        return unreadSize;
    }

    public IMChatHelper setUnreadSize(int unreadSize) {
        this.unreadSize = unreadSize;
        return this;
    }

    public int getUnreadColor() {
        return unreadColor;
    }

    public IMChatHelper setUnreadColor(int unreadColor) {
        this.unreadColor = unreadColor;
        return this;
    }

    public int getUnreadBgResource() {
        return unreadBgResource;
    }

    public IMChatHelper setUnreadBgResource(int unreadBgResource) {
        this.unreadBgResource = unreadBgResource;
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Expects a colour value such as Color.WHITE, not a resource id.
     */
    public IMChatHelper setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }
}
