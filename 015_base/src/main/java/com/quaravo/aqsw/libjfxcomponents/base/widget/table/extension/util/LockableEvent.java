package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

/**
 * Event that carries information about the lock status.
 *
 */
public class LockableEvent extends Event {

    /**
     * Fixed serialVersionUID, so changing the fields breaks compatibility with already serialized
     * events unless this value changes too.
     */
    private static final long serialVersionUID = 20121107L;

    /** The common super type for all lockable events. */
    public static final EventType<LockableEvent> LOCKABLE = new EventType<>(ANY, "LOCKABLE");


    /** If true the items are locked, false otherwise. */
    private boolean locked;

    /**
     * Constructor.
     * @param locked true to lock the items, false otherwise.
     */
    public LockableEvent(boolean locked) {
        // Null source and target are allowed; dispatch supplies the real ones through copyFor.
        this(null, null, locked);
    }

    /**
     * Constructor.
     * @param source the source of the event, see {@link Event#getSource()}.
     * @param target the target of the event, see {@link Event#getTarget()}.
     * @param locked true to lock the items, false otherwise.
     */
    public LockableEvent(Object source, EventTarget target, boolean locked) {
        super(source, target, LOCKABLE);
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public LockableEvent copyFor(Object newSource, EventTarget newTarget) {
        // The cast holds because Event.copyFor clones this object, so the copy keeps this class
        // and its locked flag.
        return (LockableEvent) super.copyFor(newSource, newTarget);
    }

    @Override
    public EventType<? extends LockableEvent> getEventType() {
        // The cast holds because the type is always LOCKABLE, fixed in the constructor.
        return (EventType<? extends LockableEvent>) super.getEventType();
    }

}
