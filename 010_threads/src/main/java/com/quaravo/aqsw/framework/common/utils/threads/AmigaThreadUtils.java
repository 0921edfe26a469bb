package com.quaravo.aqsw.framework.common.utils.threads;

/**
 * Helpers for thread names
 */
public final class AmigaThreadUtils {

	private AmigaThreadUtils() {
	}

	/**
	 * Removes the trailing format placeholder, together with a dash right before it, from a thread name format.
	 *
	 * @param nameFormat eg amiga-spring-configurable-thread-factory-%s
	 *
	 * @return eg amiga-spring-configurable-thread-factory
	 */
	public static final String parseName(String nameFormat) {
		// The "-%" check runs first so the dash goes too; only the last placeholder is cut, e.g.
		// "a-%s-b-%d" gives "a-%s-b", and "pool%d" gives "pool".
		String result = nameFormat;

		if (nameFormat.contains("-%")) {
			result = nameFormat.substring(0, nameFormat.lastIndexOf("-%"));
		} else if (nameFormat.contains("%")) {
			result = nameFormat.substring(0, nameFormat.lastIndexOf("%"));
		}

		return result;
	}

}
