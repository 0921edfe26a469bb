package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter;

import javafx.util.StringConverter;

/**
 * Interface to create any {@link StringConverter} object with an auxiliary 
 * format element parameters customization.
 * 
 * @deprecated		Use new {@link NumberITXConverter} to extend supported
 * 					classes
 * 
 * @param <C>		Class to convert
 * @param <F>		Number format object
 */
@Deprecated
public interface ITXConverter<C, F> {
	
	/**
	 * Gets the converter to convert data between object and string.
	 * This {@link StringConverter} may or may not have an associated 
	 * formatter.
	 * 
	 * @return	String converter to convert data between object and string
	 * @deprecated		Use new {@link NumberITXConverter} to extend supported
	 * 					classes
	 */
	@Deprecated
	public StringConverter<C> getConverter();
	
	/**
	 * Sets the converter to convert data between object and string.
	 * This {@link StringConverter} may or may not have an associated 
	 * formatter.
	 * 
	 * @param converter		String converter to convert data between object 
	 * 						and string
	 * @deprecated		Use new {@link NumberITXConverter} to extend supported
	 * 					classes
	 */
	@Deprecated
	public void setConverter(final StringConverter<C> converter);
	
	/**
	 * Sets the format accepted by the converter.
	 * The {@link StringConverter} may or may not have an associated 
	 * formatter.
	 * 
	 * @param format		Format for the converter.
	 * @deprecated		Use new {@link NumberITXConverter} to extend supported
	 * 					classes
	 */
	@Deprecated
	public void setFormat(final F format);
	
	/**
	 * Gets the format accepted by the converter.
	 * The {@link StringConverter} may or may not have an associated 
	 * formatter.
	 * 
	 * @return	Format for the converter.
	 * @deprecated		Use new {@link NumberITXConverter} to extend supported
	 * 					classes
	 */
	@Deprecated
	public F getFormat();

}
