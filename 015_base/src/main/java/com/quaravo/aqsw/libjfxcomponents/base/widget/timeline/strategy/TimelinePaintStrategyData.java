package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineEventContentFactory;

import java.util.List;

/**
 * <p>
 * Data needed for the paint strategy.
 * </p>
 * 
 * @param <T>
 *            The type of timeline events
 */
public class TimelinePaintStrategyData<T extends Comparable<? super T>> {

	/** Data to paint with the strategy */
	private List<TimelineBean<T>> data;
	/** Spacing between lines */
	private Double spacingBetweenLines;
	/** Factory for painting the content of the events */
	private TimelineEventContentFactory<T> timelineEventContentFactory;
	/** Maximum radius of the event circles */
	private double maxCircleRadius;

	/** Whether to mark the first element in the timeline */
	private boolean markFirstElement = false;

	/**
	 * @return the data
	 */
	public List<TimelineBean<T>> getData() {
		// This is the live list the strategies use; the sequential strategy reorders it in place.
		return this.data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(final List<TimelineBean<T>> data) {
		this.data = data;
	}

	/**
	 * @return the spacingBetweenLines
	 */
	public Double getSpacingBetweenLines() {
		// Boxed and may be null. The paint strategies take their spacing from their constructor
		// argument, not from this value.
		return this.spacingBetweenLines;
	}

	/**
	 * @param spacingBetweenLines
	 *            the spacingBetweenLines to set
	 */
	public void setSpacingBetweenLines(final Double spacingBetweenLines) {
		this.spacingBetweenLines = spacingBetweenLines;
	}

	/**
	 * @return the timelineEventContentFactory
	 */
	public TimelineEventContentFactory<T> getTimelineEventContentFactory() {
		return this.timelineEventContentFactory;
	}

	/**
	 * @param timelineEventContentFactory
	 *            the timelineEventContentFactory to set
	 */
	public void setTimelineEventContentFactory(final TimelineEventContentFactory<T> timelineEventContentFactory) {
		this.timelineEventContentFactory = timelineEventContentFactory;
	}

	/**
	 * @return the maxCircleRadius
	 */
	public double getMaxCircleRadius() {
		// Upper bound for event circles. Each event's own radius is derived from this via
		// TimelineUtil.radiusFromRelevance.
		return this.maxCircleRadius;
	}

	/**
	 * @param maxCircleRadius
	 *            the maxCircleRadius to set
	 */
	public void setMaxCircleRadius(final double maxCircleRadius) {
		this.maxCircleRadius = maxCircleRadius;
	}

	/**
	 * @return the markFirstElement
	 */
	public boolean isMarkFirstElement() {
		// The centered strategy applies this to the reference event, and the sequential strategy
		// to the first bean after sorting.
		return this.markFirstElement;
	}

	/**
	 * @param markFirstElement
	 *            the markFirstElement to set
	 */
	public void setMarkFirstElement(final boolean markFirstElement) {
		this.markFirstElement = markFirstElement;
	}

}
