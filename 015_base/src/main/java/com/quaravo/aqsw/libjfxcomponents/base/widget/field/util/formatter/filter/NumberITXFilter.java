package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import java.text.DecimalFormat;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter.Change;
import javafx.util.Callback;

/**
 * Holds the state shared by the numeric filters: the DecimalFormat they validate against, the flag
 * that forbids a minus sign, and an optional callback that each subclass's apply calls before its
 * final parse.
 */
public abstract class NumberITXFilter implements UnaryOperator<Change> {

	private boolean onlyPositive = false;
	private DecimalFormat format;
	/**
	 * Optional hook; apply uses the Change it returns in place of the original whenever it is set.
	 */
	private Callback<Change, Change> callback;

	public NumberITXFilter(DecimalFormat format) {
		this.format = format;
	}

	public void setFormat(DecimalFormat format) {
		this.format = format;
	}

	@Deprecated
	public void setPattern(String pattern) {

	}	
	@Deprecated
	public String getPattern() {
		return "";
	}

	public DecimalFormat getFormat() {
		return format;
	}

	public boolean isOnlyPositive() {
		return onlyPositive;
	}

	public void setOnlyPositive(boolean onlyPositive) {
		this.onlyPositive = onlyPositive;
	}

	public void setApplyCallback(Callback<Change, Change> callback) {
		this.callback = callback;
	}

	public Callback<Change, Change> getApplayCallback() {
		return callback;
	}
}
