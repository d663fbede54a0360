/*
 * Passes figure strings to ChineseNumUtil.getChineseNumber and compares the amount written in
 * capitals. The cases cover a decimal, an inner run of zeros, zero itself and input that is not a
 * number.
 */
package com.briverel.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ChineseNumUtilTest {
    /** The money field writes the amount in capitals beside the figures. */
    @Test
    public void amountsInChineseCapitals() {
        assertEquals("壹仟贰佰零叁元伍角", ChineseNumUtil.getChineseNumber("1203.5"));
        assertEquals("壹拾万零壹元整", ChineseNumUtil.getChineseNumber("100001"));
        assertEquals("零元整", ChineseNumUtil.getChineseNumber("0"));
        // Input that is not a number yields an empty string, not an exception.
        assertEquals("", ChineseNumUtil.getChineseNumber("abc"));
    }
}
