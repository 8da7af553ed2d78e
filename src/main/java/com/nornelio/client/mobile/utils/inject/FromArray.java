/*
 * Marks a field with an array of resource ids, kept at runtime so reflection can read it, plus a
 * flag that lets the field be left null.
 */
package com.nornelio.client.mobile.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface FromArray {

    /**
     * 资源id
     * 
     * @return
     */
    int[] value();

    /**
     * 该控件是否可以为空
     * 
     * @return
     */
    boolean canBeNull() default false;
}
