// Stand-in for the application manager's screen key (com.quaravo.appmanager link types): the id of one screen.
package com.quaravo.appmanager.link.types;

import java.io.Serializable;
import java.util.Objects;

public class ScreenKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String screenId;

	public ScreenKey(final String screenId) {
		this.screenId = screenId;
	}

	public String getScreenId() {
		return screenId;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof ScreenKey && Objects.equals(screenId, ((ScreenKey) other).screenId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(screenId);
	}

	@Override
	public String toString() {
		return screenId;
	}
}
