/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. The table an entity class is stored in.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
