/*
 * Settings for one subtotal row: a required predicate that picks the table entities the row
 * covers, an optional label, and an order number.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import java.util.Objects;
import java.util.function.Predicate;

public class SubtotalRowConfig<T> {
	private TotalRowBean.TotalRowLabelBean subTotalRowLabel;
	private Predicate<T> tableEntityFilter;

	/**
	 * Stays 0 until setOrder is called.
	 */
	private int order;

	public SubtotalRowConfig(Predicate<T> subtotalFilter) {
		this(subtotalFilter, null);
	}

	public SubtotalRowConfig(Predicate<T> subtotalFilter, TotalRowBean.TotalRowLabelBean label) {
		// A null filter is rejected only here; setTableEntityFilter accepts null later.
		Objects.requireNonNull(subtotalFilter);
		setTableEntityFilter(subtotalFilter);
		setSubTotalRowLabel(label);
	}


	public void setSubTotalRowLabel(TotalRowBean.TotalRowLabelBean label) {
		this.subTotalRowLabel = label;
	}

	/**
	 * @return TotalRowLabelBean
	 */
	public TotalRowBean.TotalRowLabelBean getSubTotalRowLabel(){
		return this.subTotalRowLabel;
	}

	public Predicate<T> getTableEntityFilter() {
		return this.tableEntityFilter;
	}

	public void setTableEntityFilter(Predicate<T> filter) {
		this.tableEntityFilter = filter;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * The Integer is unboxed, so passing null throws a NullPointerException.
	 */
	public void setOrder(Integer order) {
		this.order = order;
	}
}
