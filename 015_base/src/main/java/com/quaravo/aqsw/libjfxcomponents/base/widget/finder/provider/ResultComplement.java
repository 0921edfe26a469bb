package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider;

import java.util.List;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Información complementaria a devolver en el resultado de la búsqueda.
 * 
 * @param <T>
 *            tipo de dato a devolver
 */
public class ResultComplement<T> {

	/**
	 * Mensaje a mostrar en el botón de información complementaria.
	 */
	private String buttonMessage;

	/**
	 * Información complementaria.
	 */
	private List<T> complementaryData;

	/**
	 * Handler a ejecutar.
	 */
	private EventHandler<Event> handler;

	/**
	 * @return mensaje del botón.
	 */
	public String getButtonMessage() {
		return buttonMessage;
	}

	/**
	 * @param buttonMessage
	 *            mensaje del botón.
	 */
	public void setButtonMessage(final String buttonMessage) {
		this.buttonMessage = buttonMessage;
	}

	/**
	 * @return información complementaria.
	 */
	public List<T> getComplementaryData() {
		// The tree joins this data with the data of the other complements of the same result, in
		// list order.
		return complementaryData;
	}

	/**
	 * @param complementaryData
	 *            información complementaria.
	 */
	public void setComplementaryData(final List<T> complementaryData) {
		// This list is stored as given. Each item becomes a child row under the main result this
		// complement belongs to. It must not be null, because the tree adds it with addAll.
		this.complementaryData = complementaryData;
	}

	/**
	 * @return handler a ejecutar.
	 */
	public EventHandler<Event> getHandler() {
		return handler;
	}

	/**
	 * @param handler
	 *            handler a ejecutar.
	 */
	public void setHandler(final EventHandler<Event> handler) {
		this.handler = handler;
	}

}
