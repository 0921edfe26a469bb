package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util;

import javafx.scene.Node;

/**
 * Funciones 'factory' encargadas de crear el contenido de los distintos eventos de la línea de tiempo.
 * 
 * @param <T>
 *            Tipo de dato.
 */
public interface TimelineEventContentFactory<T extends Comparable<? super T>> {
	/**
	 * Obtiene el contenido gráfico a mostrar en el evento situado en el tiempo.
	 * 
	 * @param time
	 *            Momento en el tiempo donde se encuentra el evento.
	 * @return Objeto 'JavaFX' a mostrar en el evento.
	 */
	public Node getEventTitle(T time);

	/**
	 * Obtiene el contenido gráfico a mostrar cuando pasamos por encima del evento situado en el tiempo.
	 * 
	 * @param time
	 *            Momento en el tiempo donde se encuentra el evento.
	 * @return Objeto 'JavaFX' a mostrar en el evento.
	 */
	public Node getEventLegend(T time);
}
