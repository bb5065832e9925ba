// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: ViewUtils.inject sets each CompoundButton's checked-change listener to the marked method (CompoundButton, boolean).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
