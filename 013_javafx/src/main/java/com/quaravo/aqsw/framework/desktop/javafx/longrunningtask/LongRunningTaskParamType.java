/*
 * Roles an argument can play for the long-running task aspect.
 */
package com.quaravo.aqsw.framework.desktop.javafx.longrunningtask;

public enum LongRunningTaskParamType {
	SCREEN_CONTEXT, WIDGET_LOCKER, EXECUTION_STATE_CONTROL;
}
