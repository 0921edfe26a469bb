/*
 * Tags a parameter of a long-running method with the role its argument plays; the aspect reads it
 * at runtime to find the screen context, lockers and state control.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Inherited
@Documented
public @interface LongRunningTaskParam {

	public LongRunningTaskParamType type();

}
