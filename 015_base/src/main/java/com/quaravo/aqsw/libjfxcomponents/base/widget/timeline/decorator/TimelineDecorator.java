package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.decorator;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.Timeline;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;

import java.util.List;

/**
 * <p>
 * Abstract class for timeline decorators.
 * </p>
 *
 * @param <T>
 *            The type of timeline events
 */
public abstract class TimelineDecorator<T extends Comparable<? super T>> extends Timeline<T> {

	/** Decorable timeline */
	private final Timeline<T> decorable;

	/**
	 * <p>
	 * Default constructor.
	 * </p>
	 *
	 * @param decorable
	 *            Decorable timeline
	 * @param distanceUnitCalculator
	 *            Unit distance calculator
	 * @param data
	 *            Data to include in the timeline
	 */
	public TimelineDecorator(final Timeline<T> decorable, final DistanceUnitCalculator<T> distanceUnitCalculator,
			final List<TimelineBean<T>> data) {
		super(distanceUnitCalculator, data);
		// Kept as given; a null decorable only fails once paint is called.
		this.decorable = decorable;
	}

	/** {@inheritDoc} */
	@Override
	public void paint() {
		// Painting is handed entirely to the wrapped timeline, so the data and calculator passed
		// to the superclass play no part in what this decorator draws.
		this.decorable.paint();
	}
}
