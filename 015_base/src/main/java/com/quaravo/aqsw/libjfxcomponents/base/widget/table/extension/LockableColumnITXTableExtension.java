package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.LockableEvent;

import javafx.beans.property.StringProperty;
import javafx.event.EventHandler;

/**
 * Interfaz con las funcionalidades del LockableColumnITXTableExtension.
 * 
 * @see LockableColumnITXTableExtension
 *
 * @param <C> el tipo de control {@link Control} a utilizar como tabla que viene del IdentificadorITXTable
 * @param <CC> el tipo que identifica la clase Control principal del IdentificadorITXTable
 */
public interface LockableColumnITXTableExtension<C, CC> {

	/**
	 * Devolvemos la tabla {@link ITXAbstractTableView}
	 * 
	 * @return tabla del componente
	 */
	CC getLockableTable();

	/**
	 * Devolvemos la tabla contenida en el {@link ITXAbstractTableView}
	 * 
	 * @return instancia de la tabla que utilizamos
	 */
	C getInnerLockableTable();

	/**
	 * Devolvemos la tabla contenida en el {@link ITXAbstractTableView}
	 * 
	 * @return instancia de la tabla que utilizamos
	 */
	C getInnerTable();

	/**
	 * Devolvemos si la tabla se encuentra bloqueada o no
	 * 
	 * @return la tabla se encuentra bloqueada
	 */
	boolean isLocked();

	/**
	 * Establecemos el manejador para el evento de bloqueo
	 * 
	 * @param lockableEventHandler el manejador del evento
	 */
	void setLockableEventHandler(EventHandler<LockableEvent> lockableEventHandler);

	/**
	 * Devolvemos el manejador del evento de bloqueo
	 * 
	 * @return el manejador del evento de bloqueo
	 */
	EventHandler<LockableEvent> getLockableEventHandler();

	//************************************************************
	// Locker column
	//************************************************************

	/**
	 * Propiedad que alberga el id de la columna que usaremos para bloquear las filas.
	 * 
	 * @return identificador de la columna
	 */
	StringProperty lockedColumnProperty();

	/**
	 * Devolvemos el id de la columna que usaremos para bloquear las filas.
	 * 
	 * @return identificador
	 */
	String getLockedColumn();

	/**
	 * Establecemos el id de la columna que actuará de columna bloqueadora
	 * 
	 * @param lockedColumn id de la columna que actuará de columna bloqueadora
	 */
	void setLockedColumn(String lockedColumn);

}
