/*
 * Lists two avatar shapes, each with a numeric code, a Chinese label and a corner value.
 */
package zcim.kit.helper;

public enum UIAvatarStatus {
    /**
     * 状态枚举
     */
    CIRCULAR(0, "圆形",100),
    RECTANGLE(1, "矩形",8);

    private int code;

    private String msg;

    /**
     * 100 for CIRCULAR and 8 for RECTANGLE; no unit is given here.
     */
    private int corner;

    UIAvatarStatus(int code, String msg, int corner) {
        this.code = code;
        this.msg = msg;
        this.corner = corner;
    }

    public int getValue() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public int getCorner() {
        return corner;
    }
}
