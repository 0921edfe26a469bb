/*
 * Turns alternating key/value arguments into a map keyed by each key's toString, which the thread
 * pool builder uses to pair setting names with their values for null checks.
 */
package com.quaravo.aqsw.framework.common.utils.threads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MapUtils {

	static Map<String, Object> toMap(Object... keyValues) {
		if (keyValues == null || keyValues.length == 0) {
			return Collections.emptyMap();
		}

		// An odd count, eg three arguments, would leave the last key without a value and read past
		// the array end.
		if (keyValues.length % 2 != 0) {
			throw new IllegalArgumentException("Parameter count must be even, a set of key/value pairs");
		}

		Map<String, Object> keyValueMap = new HashMap<>(keyValues.length / 2);
		for (int i = 0; i < keyValues.length; i += 2) {
			// A repeated key keeps only its last value.
			keyValueMap.put(keyValues[i].toString(), keyValues[i + 1]);
		}
		return keyValueMap;
	}
}
