/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.rxbus2.Subscribe (not served here): marks
 * a one-parameter method that RxBus.post calls with each posted object its parameter accepts.
 */
package com.luck.picture.lib.rxbus2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
