package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.PaginationResult;
import com.quaravo.aqsw.libjfxcomponents.base.widget.pagination.table.HeaderFilterTablePaginationRequest;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.VisualizationTemplateDelegate;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableColumnBase;
import javafx.util.Callback;

/**
 * Abstract class to be extended by all Template classes that apply to table components, 
 * they inherit configuration fields that will be parameterized with the value of the paging that is implemented
 * @param <T> Specific data type of the rows manager by the template
 * @param <B> Specific data type of a pageable field, will be load by the pagination
 * @param <D> Specific data type of headerFilter columns
 * @param <M> Specific columns type used by HeaderFilter
 */
public abstract class AbstractHeaderFilterTemplate<T, B, D, M extends TableColumnBase<D, ?>> implements VisualizationTemplate<T> {
		protected List<T> data;
		private Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> headerFilterPageFactory;
		protected VisualizationTemplateDelegate<T> delegate;

		@Override				
		public void addDelegate(VisualizationTemplateDelegate<T> delegate) {
			this.delegate = delegate;
		}
		
		public List<T> getData() {
			// Returns a copy, so callers cannot change the template's list through it; setData
			// must first have been given a non-null list.
			return new ArrayList<>(this.data);
		}

		public void setData(List<T> data) {
			// Keeps the caller's list itself, so later changes by the caller are visible here.
			this.data = data;
		}
		
		/**
		 * Given that this template is being used on a pagination case,
		 * defines the pagination callback
		 * @param callback
		 */
		public void setHeaderFilterPageFactory(Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> callback) {
			this.headerFilterPageFactory = callback;
			// Runs after the field is assigned, so subclasses see the new callback, including a
			// null one, on every set.
			configurePaginationExtension();
		} 
		
		/**
		 * Given that this template is being used on a pagination case,
		 * get the callback used to retrieve pageable data
		 * @return
		 */
		public Callback<HeaderFilterTablePaginationRequest<T, D, M>, PaginationResult<B>> getHeaderFilterPageFactory () {
			return headerFilterPageFactory;
		}
		
		protected abstract void configurePaginationExtension ();
}
