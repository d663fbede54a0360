/*
 * A two-valued show flag; NOT means the part is hidden.
 */
package zcim.kit.helper;

/**
 * Whether a part of the chat screens (title bar, search bar, the title's right icon) is shown.
 */
public enum UIStatus {
    SHOW,
    NOT
}
