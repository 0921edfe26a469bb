package com.quaravo.aqsw.framework.desktop.core.appmanager.link.types;

import com.quaravo.appmanager.link.types.ApplicationManagerEventRecord;

import java.io.Serializable;
import java.util.List;

/**
 * Utilities to {@link ApplicationManagerEventRecord} list.
 */
public class ApplicationManagerEventRecordUtils {
	/**
	 * Returns field value of field name given for the first {@link ApplicationManagerEventRecord} find in list.
	 * @param fieldName Field name
	 * @param records Application manager records of an event.
	 * @return The first field value find or {@code null} if not found a value for field name.
	 */
	public static Serializable getFieldValueFromRecords(final String fieldName, final List<ApplicationManagerEventRecord> records) {
		Serializable fieldValue = null;
		
		// A null or empty field name, or a null or empty record list, yields null without
		// scanning.
		if (fieldName != null && !fieldName.isEmpty()
				&& records != null && records.size() != 0) {
			// Only records that declare the field are considered; with several matching records,
			// findAny does not promise which one is returned.
			fieldValue = records.stream()
					.filter(rec -> rec.getFieldNames().contains(fieldName))
					.map(rec -> rec.getFieldValue(fieldName))
					.findAny()
					.orElse(null);
		}
		
		return fieldValue;
	}
}
