package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When a screen presenter annotes a method with {@link LongRunningTask}, the
 * method is executed asynchronously and has to return a {@link java.util.concurrent.Future}
 * instance.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
@Documented
public @interface LongRunningTask {

}
