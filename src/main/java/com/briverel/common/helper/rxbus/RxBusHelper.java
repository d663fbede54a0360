/*
 * Empty class with no members beyond the default constructor.
 */
package com.briverel.common.helper.rxbus;

public class RxBusHelper {
}
