/*
 * Marks methods with a required integer code and description, kept at runtime so reflection can
 * read them.
 */
package com.briverel.base.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MyRxBus {
    int code();
    String description();
}
