package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

/**
 * An event of a timeline: its data, which orders the events, and an optional relevance between 0 and
 * 1 that scales the size of its mark.
 *
 * @param <T> the type of the data
 */
public class TimelineBean<T extends Comparable<? super T>> implements Comparable<TimelineBean<T>> {

    private final T data;
    private final Double relevance;

    public TimelineBean(final T data) {
        this(data, null);
    }

    public TimelineBean(final T data, final Double relevance) {
        this.data = data;
        this.relevance = relevance;
    }

    public T getData() {
        return data;
    }

    /**
     * @return the relevance, or null for the full size.
     */
    public Double getRelevance() {
        return relevance;
    }

    @Override
    public int compareTo(final TimelineBean<T> other) {
        return data.compareTo(other.getData());
    }
}
