// Stand-in for the application manager's event (com.quaravo.appmanager link types): a named event from a
// sender application and screen, with its records.
package com.quaravo.appmanager.link.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationManagerEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Events the application manager sends to every desktop program. */
	public enum INTERNAL_EVENTS {
		OPEN_SCREEN, APPLICATION_SHUTDOWN, LOCK_VERSION
	}

	private final String name;
	private final ApplicationKey senderApplicationKey;
	private final ScreenKey senderScreenKey;
	private final List<ApplicationManagerEventRecord> records = new ArrayList<>();

	public ApplicationManagerEvent(final String name, final ApplicationKey senderApplicationKey,
			final ScreenKey senderScreenKey) {
		this.name = name;
		this.senderApplicationKey = senderApplicationKey;
		this.senderScreenKey = senderScreenKey;
	}

	public String getName() {
		return name;
	}

	public ApplicationKey getSenderApplicationKey() {
		return senderApplicationKey;
	}

	public ScreenKey getSenderScreenKey() {
		return senderScreenKey;
	}

	public List<ApplicationManagerEventRecord> getRecords() {
		return records;
	}

	public void addRecord(final ApplicationManagerEventRecord record) {
		records.add(record);
	}
}
