/*
 * Holds the footer flag that ITXExtensionPopOver.doLayout reads; it defaults to false, and
 * appendShowFooter returns this for chaining.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

/**
 * Generic options for Extensions PopOver
 */
public class ITXExtensionPopOverOptions {
	private boolean showFooter = false;	   

   

	public boolean isShowFooter() {
		return showFooter;
	}
	public ITXExtensionPopOverOptions appendShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
		return this;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}
   
}
