package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.filter;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

/**
 * Incluye los controles y lógica necesaria para visualizar los campos de
 * filtrado de un buscador genérico.
 * 
 */
public abstract class GenericFinderFilters extends HBox {

	/**
	 * Recupera el bean actual que contiene los datos correspondientes a los filtros
	 * del buscador.
	 * 
	 * @return bean del formulario.
	 */
	public abstract Object getFilterBean();

	/**
	 * Establece el bean con los datos correspondientes a los campos del formulario.
	 * 
	 * @param filterBean
	 *            bean con los datos de los filtros.
	 */
	public abstract void setFilterBean(Object filterBean);

	/**
	 * Permite reiniciar el formulario asociado al buscador.
	 */
	public abstract void cleanFilters();

	/**
	 * Establce un handler para escuchar hits en las teclas del teclado.
	 * 
	 * @param keyPressedHandler
	 *            keyPressedHandler a utilizar
	 */
	public abstract void setKeyPressedHandler(EventHandler<KeyEvent> keyPressedHandler);
}
