package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import java.util.Collection;

/**
 * Clase para proporcionar una estructura en un popover generico
 *<pre>
 *{@code
 *            this.pop = new AbstractPopOver<SelectableTemplate>() {
 *				
 *				@Override
 *				protected VisualizationTemplatePane<SelectableTemplate> configurePopOverContent() {
 *					ChecklistTemplatePane<SelectableTemplate> pane = new ChecklistTemplatePane<SelectableTemplate>(new SelectableTemplate());
 *					pane.setData(data);
 *					
 *					return pane;
 *				}
 *			};
 *}
 *</pre>
 *
 * @param <T>
 */
public abstract class AbstractPopOver<T> extends ITXExtensionPopOver { 

		/**
		 * Hides the parent's field of the same name. getPopOverContent returns this one, and
		 * doLayout reads content through that getter.
		 */
		protected VisualizationTemplatePane<T> popOverContent;
		
		public AbstractPopOver () {
			// Default popovers show the accept/cancel footer, whereas ITXExtensionPopOverOptions
			// defaults to no footer.
			this(new ITXExtensionPopOverOptions().appendShowFooter(true));
		}
		
		public AbstractPopOver (ITXExtensionPopOverOptions options) {
			super(options);
		}

		

	    @Override
	    protected void initialize() {
			configurePopOverStyle();
			// Content must exist before doLayout, which places it via getPopOverContent.
			popOverContent = configurePopOverContent();		
			doLayout();
			
	    }
	    

		protected abstract VisualizationTemplatePane<T> configurePopOverContent();  
		
	    public Collection<T> getSelection () {
	    	// Null until initialize has run.
	    	return popOverContent != null? popOverContent.getSelection():null;
	    }	
		
		@Override
		public VisualizationTemplatePane<T> getPopOverContent() {
			return popOverContent;
		}
	
		/**
	     * Selecciona los items deseados
	     * @param select
	     */
	    public void selectItems(Collection<T> select) {
	    	if (popOverContent != null)
	    		popOverContent.selectItems(select);
	    }
	      
}
