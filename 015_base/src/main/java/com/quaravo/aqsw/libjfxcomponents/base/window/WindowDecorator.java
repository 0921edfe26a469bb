/*
 * Contract for chained decorators: doLayout applies each one's window layout change.
 */
package com.quaravo.aqsw.libjfxcomponents.base.window;

public interface WindowDecorator {
	void doLayout();
}
