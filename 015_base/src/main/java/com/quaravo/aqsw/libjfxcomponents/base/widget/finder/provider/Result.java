package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider;

import java.util.List;
import java.util.Map;

/**
 * Resultado de la búsqueda.
 * 
 * @param <T>
 *            tipo de datos recuperados
 * 
 */
public class Result<T> {

	/**
	 * Datos recuperados por la búsqueda.
	 */
	private List<T> data;

	/**
	 * Lista de datos complementarios. Se establecerá un key (El dato sobre el que
	 * complementar), y un value (lista de datos complementarios)
	 */
	private Map<T, List<ResultComplement<T>>> complementaryResults;

	/**
	 * Mensaje de la búsqueda, que se podrá mostrar al usuario.
	 */
	private String message;

	/**
	 * Mensaje informativo a mostrar al usuario cuando la búsqueda es cancelada.
	 */
	private String cancelationMessage;

	/**
	 * @return Datos recuperados por la búsqueda.
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * @param data
	 *            Datos recuperados por la búsqueda.
	 */
	public void setData(final List<T> data) {
		// The list is stored as given, not copied. Its order is the order of the main rows in the
		// tree.
		this.data = data;
	}

	/**
	 * @return Lista de datos complementarios.
	 */
	public Map<T, List<ResultComplement<T>>> getComplementaryResults() {
		return complementaryResults;
	}

	/**
	 * @param complementaryResults
	 *            Lista de datos complementarios.
	 */
	public void setComplementaryResults(final Map<T, List<ResultComplement<T>>> complementaryResults) {
		// Each key must equal, by equals and hashCode, an element of data. Only then are its
		// complements found and shown under that row.
		this.complementaryResults = complementaryResults;
	}

	/**
	 * @return Mensaje de la búsqueda.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            Mensaje de la búsqueda.
	 */
	public void setMessage(String message) {
		// A null or empty message makes the dialog show its translated default text.
		this.message = message;
	}

	/**
	 * @return Mensaje cancelación.
	 */
	public String getCancelationMessage() {
		return cancelationMessage;
	}

	/**
	 * @param cancelationMessage
	 *            Mensaje de cancelación.
	 */
	public void setCancelationMessage(String cancelationMessage) {
		this.cancelationMessage = cancelationMessage;
	}
}
