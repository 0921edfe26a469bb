package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.filter;

import java.util.function.UnaryOperator;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.TextFormatter.Change;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * El DefaultITXFilter es una clase que contiene los metodos deprecated.<br>
 * Se deja de utilizar la variable filter debido a
 * que la funcionalidad del filtro se ejecuta al mismo tiempo que el cambio del
 * TextField a traves de extender de {@link UnaryOperator}.<br>
 * En lugar de un String con el pattern, ahora se accede al formato en si, en
 * el caso de las fechas a traves de DateTimeFormatter, en el caso de
 * los numeros DecimalFormat.
 */
@Deprecated
public abstract class DefaultITXFilter<F> implements ITXFilter<F>, UnaryOperator<Change> {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultITXFilter.class);

	/**
	 * Both arguments are ignored, so the format stays null.
	 */
	@Deprecated
	public DefaultITXFilter(UnaryOperator<Change> filter, F format) {
	}

	/**
	 * Always returns null, because no format property exists.
	 */
	@Deprecated
	public ObjectProperty<F> formatProperty() {
		return null;
	}

	/**
	 * The filter is this object itself, since it is the UnaryOperator.
	 */
	@Deprecated
	public UnaryOperator<Change> getFilter() {
		return this;
	}

	/**
	 * Has no effect.
	 */
	@Deprecated
	public void setFilter(UnaryOperator<Change> filter) {
	}

	private F format;

	public DefaultITXFilter(F format) {
		this.format = format;
	}

	public F getFormat() {
		return format;
	}

	public void setFormat(F format) {
		this.format = format;
	}
}
