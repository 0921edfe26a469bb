package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

/**
 * Contract for filters that expose a formatter of type D.
 */
@Deprecated
public interface ITXFilter<D> {

	/**
	 * Se setea el formatter a utilizar
	 * @param format
	 */
	public void setFormat(D format);

	/**
	 * Se obtiene el formatter actual
	 * @return format
	 */
	public D getFormat();
}
