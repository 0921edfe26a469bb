/*
 * Two layout choices, TABLE and LIST, with no behaviour attached.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.utils;

public enum LatestSearchesTemplate { 
	TABLE,

	LIST
}
