/*
 * A JavaFX event that can carry an arbitrary payload object and an int id alongside its source,
 * target and type. Callers pick one of the declared event types; the no-argument constructor uses
 * GENERIC. Only the five-argument constructor sets the payload and id.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.support.util;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

/**
* Evento de notificación con carga e identificador opcionales
*
*/
public class NotifierEvent extends Event {
	/**
	 * Generated UID
	 */
	private static final long serialVersionUID = -676481806014387577L;

	/**
	 * Each type hangs directly off Event.ANY rather than under a shared NotifierEvent parent, so a
	 * handler must register per type or for Event.ANY. The names must differ from each other.
	 */
	public static final EventType<NotifierEvent> GENERIC = new EventType<>(Event.ANY, "GENERIC");
	public static final EventType<NotifierEvent> CALLBACK_CHANGED = new EventType<>(Event.ANY, "CALLBACK_CHANGED");
	public static final EventType<NotifierEvent> TREECOLUMN_CHANGED = new EventType<>(Event.ANY, "TREECOLUMN_CHANGED");
	public static final EventType<NotifierEvent> PREDICATE_ADDED = new EventType<>(Event.ANY, "PREDICATE_ADDED");
	public static final EventType<NotifierEvent> UPDATE_LISTENERS = new EventType<>(Event.ANY, "UPDATE_LISTENERS");
	public static final EventType<NotifierEvent> REMOVE_LISTENERS = new EventType<>(Event.ANY, "REMOVE_LISTENERS");
	public static final EventType<NotifierEvent> DISABLEROWS_PROPERTY_CHANGED = new EventType<>(Event.ANY, "DISABLEROWS_PROPERTY_CHANGED");

	// ======================================================================
	// Instance Data Members
	// ======================================================================

	private Object cargo;
	/**
	 * Without the five-argument constructor, cargo stays null and id stays 0.
	 */
	private int id;

	// ======================================================================
	// Constructors
	// ======================================================================

	public NotifierEvent() {
		// Source and target are left at the Event defaults.
		super(GENERIC);
	}

	public NotifierEvent(Object origen, EventTarget destino, EventType<NotifierEvent> tipo) {
		super(origen, destino, tipo);
	}

	public NotifierEvent(Object origen, EventTarget destino, EventType<NotifierEvent> tipo, Object cargo, int id) {
		super(origen, destino, tipo);
		this.cargo = cargo;
		this.id = id;
	}

	// ======================================================================
	// Instance Methods
	// ======================================================================

	@Override
	public EventType<? extends Event> getEventType() {
		return super.getEventType();
	}

	/**
	 * Event.copyFor works on a clone, so cargo and id carry over into the retargeted copy.
	 */
	@Override
	public Event copyFor(Object newSource, EventTarget newTarget) {
		return super.copyFor(newSource, newTarget);
	}

	/**
	 * @return the cargo
	 */
	public Object getCargo() {
		return cargo;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
}
