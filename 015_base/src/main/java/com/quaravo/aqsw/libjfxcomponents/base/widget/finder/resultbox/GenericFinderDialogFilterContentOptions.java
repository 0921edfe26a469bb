/*
 * Fluent options for the finder dialog content: its search options, the preselected option, an
 * initial result and a footer, plus two flags. GenericFinderDialogFilterContent reads them in its
 * constructor and in configureTable. The list, option and result setters return this so they can
 * be chained, while the flags and the footer use void setters.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox;

import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderOption;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.content.ResultBoxDialogFilterContentOptions;

import java.util.List;

import javafx.scene.Node;

public class GenericFinderDialogFilterContentOptions<T> extends ResultBoxDialogFilterContentOptions<T> {

	/**
	 * Read in the content's constructor; it must hold at least one option.
	 */
	private List<GenericFinderOption> searchOptions;
	private GenericFinderOption selectedSearchOption;
	/**
	 * Becomes the content's first provisional result, and may stay null.
	 */
	private Result<T> result;
	/**
	 * Placed in front of the dialog's buttons when it is not null.
	 */
	private Node footer;
	
	private boolean resultListMultipleExpanded = true;
	/**
	 * When true, configureTable adds the record-number table extension.
	 */
	private boolean showTotalFilteredRecordsNumber = false;
	
	public GenericFinderDialogFilterContentOptions<T> searchOptions(List<GenericFinderOption> searchOpts){
		this.searchOptions = searchOpts;
		return this;
	}
	
	public GenericFinderDialogFilterContentOptions<T> selectedSearchOption(GenericFinderOption selectedSearchOpt){
		this.selectedSearchOption = selectedSearchOpt;
		return this;
	}

	public GenericFinderDialogFilterContentOptions<T> result(Result<T> result){
		this.result = result;
		return this;
	}
	
	public List<GenericFinderOption> getSearchOptions(){
		return searchOptions;
	}
	
	public GenericFinderOption getSelectedSearchOption(){
		return selectedSearchOption;
	}

	public Result<T> getResult() {
		return result;
	}
	
	public boolean isResultListMultipleExpanded() {
		return resultListMultipleExpanded;
	}
	
	public void allowResultListMultipleExpanded(boolean value) {
		this.resultListMultipleExpanded = value;
	}
	
	public boolean isShowTotalFilteredRecordsNumber() {
		return showTotalFilteredRecordsNumber;
	}
	
	public void showTotalFilteredRecordsNumber(boolean value) {
		this.showTotalFilteredRecordsNumber = value;
	}
	
	public void setDialogFooter(Node value) {
		this.footer = value;
	}
	
	public Node getDialogFooter() {
		return this.footer;
	}
}
