/*
 * Runtime-visible class annotation that gives a content class its type code and a bit set of
 * flags. Flags combine with OR; for example, COUNTANDPERSIST is 1|2 = 3.
 */
package com.zentezo.im5.sdk.message.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageTag {
    public static final int NONE              = 0;
    public static final int PERSIST           = 1;
    public static final int COUNT             = 1 << 1;
    public static final int COUNTANDPERSIST   = PERSIST | COUNT;
    public static final int NOUPDATECONV      = 1 << 2; //不更新会话信息

    int flag() default 0;

    int type();
}
