/*
 * Holds the settings for one search option in the finder: the search type whose class keys the
 * option, inline and dialog filter panels, the provider that validates and searches, the extractor
 * that labels selected items, and a page size. Fields are raw-typed, so the generic getters return
 * them cast to whatever T the caller expects, with no runtime check.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder;

import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.VisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.filter.GenericFinderFilters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.GenericFinderProvider;

public class GenericFinderOption {
	
	private GenericFinderSearchType searchType;
	private GenericFinderFilters filters;
	/**
	 * A separate filter panel for the result dialog; GenericFinder copies the inline filter bean
	 * into it before the dialog opens.
	 */
	private GenericFinderFilters dialogFilters;
	private GenericFinderProvider finderProvider;
	private VisualizationDataExtractor dataExtractor;
	/**
	 * Stays -1 until a caller sets a page size.
	 */
	private int numOfElementsPerResultPage = -1;
	
	public GenericFinderOption() {
		
	}

	public GenericFinderSearchType getSearchType() {
		return searchType;
	}

	public void setSearchType(GenericFinderSearchType searchType) {
		this.searchType = searchType;
	}

	/**
	 * The unchecked cast means a provider of the wrong type only fails later, where its results
	 * are used.
	 */
	@SuppressWarnings("unchecked")
	public <T> GenericFinderProvider<T> getFinderProvider() {
		return finderProvider;
	}

	public <T> void setFinderProvider(GenericFinderProvider<T> finderProvider) {
		this.finderProvider = finderProvider;
	}
	
	
	public GenericFinderFilters getFilters() {
		return filters;
	}

	public void setFilters(GenericFinderFilters filters) {
		this.filters = filters;
	}

	public GenericFinderFilters getDialogFilters() {
		return dialogFilters;
	}

	public void setDialogFilters(GenericFinderFilters dialogFilters) {
		this.dialogFilters = dialogFilters;
	}
	
	@SuppressWarnings("unchecked")
	public <T> VisualizationDataExtractor<T> getDataExtractor() {
		return dataExtractor;
	}

	public <T> void setDataExtractor(VisualizationDataExtractor<T> dataExtractor) {
		this.dataExtractor = dataExtractor;
	}
	
	public int getNumOfElementsPerResultPage() {
		return numOfElementsPerResultPage;
	}

	public void setNumOfElementsPerResultPage(int elementsPerResultPage) {
		this.numOfElementsPerResultPage = elementsPerResultPage;
	}
}
