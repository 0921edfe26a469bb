package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

/**
 * <p>
 * "Strategy" like interface for painting the axis of a timeline. Performs the necessary reset operations to layout the
 * axis and paints it.
 * </p>
 *
 * @param <T>
 *            The type of timeline events
 */
public interface TimelinePaintStrategy<T extends Comparable<? super T>> {

    /**
     * <p>
     * Layouts and paints the Timeline axis with the given data. Depending on the implementation may reset all the
     * previous content.
     * </p>
     *
     * @param data
     *            Paint strategy data
     * @return Whether we need to recalculate the component's placement
     */
    public boolean layoutAxis(final TimelinePaintStrategyData<T> data);

    /**
     * Moves currently painted events in horizontal direction.
     *
     * @param increment
     *            Horizontal offset to add to each event
     */
    public void moveEvents(final double increment);

}
