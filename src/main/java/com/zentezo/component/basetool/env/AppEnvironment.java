/*
 * Source-only annotation for methods and parameters that take one of its three environment name
 * constants. The compiler drops it, so nothing keeps it at runtime.
 */
package com.zentezo.component.basetool.env;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface AppEnvironment {
    /**
     * 预发
     */
    String PRE = "preEnv";
    /**
     * 塔下
     */
    String TOWER = "towerEnv";
    /**
     * 线上
     * 正式环境
     */
    String PRODUCT = "productEnv";
}
