/*
 * Shared base for the axis painters: it resets the drawing, lets a subclass lay out the axis, and
 * paints each event as a circle on the path plus an event node. layoutAxis clears any earlier
 * path, event list and selection, then hands off to doLayoutAxis. Subclasses paint through
 * paintEvent, which appends to the path and to the events list that moveEvents later shifts. The
 * selection property and the listener on each event work together, so selecting an event deselects
 * the one selected before it.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineEvent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineEventContentFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract  class AbstractTimelinePaintStrategy<T extends Comparable<? super T>> implements
TimelinePaintStrategy<T> {

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractTimelinePaintStrategy.class);
    private final DistanceUnitCalculator<T> distanceUnitCalculator;

    /**
     * Every event painted since the last reset, in paint order; moveEvents shifts these and
     * layoutAxis clears them.
     */
    protected List<TimelineEvent<?>> events;
    /**
     * Holds the most recently selected event; its listener deselects the previous holder whenever
     * the value changes, including when it is set to null on reset.
     */
    protected final ObjectProperty<TimelineEvent<?>> currentEventSelected;
    protected Path path;
    private final double spacingBetweenLines;

    protected final Pane parentPane;

    public AbstractTimelinePaintStrategy(Path path, DistanceUnitCalculator<T> distanceUnitCalculator,
            double spacingBetweenLines) {
        super();

        this.path = path;
        // The cast happens here, so the path must already sit inside a Pane when the strategy is
        // built.
        this.parentPane = (Pane) this.path.getParent();
        this.distanceUnitCalculator = distanceUnitCalculator;
        this.spacingBetweenLines = spacingBetweenLines;
        this.events = new ArrayList<TimelineEvent<?>>();
        this.currentEventSelected = new SimpleObjectProperty<>();
        this.currentEventSelected.addListener(new ChangeListener<TimelineEvent<?>>() {
			@Override
			public void changed(final ObservableValue<? extends TimelineEvent<?>> observable,
					final TimelineEvent<?> oldValue, final TimelineEvent<?> newValue) {
				// Only the old value is touched; the new value is either null from a reset or an
				// event whose own selected listener set it.
				if (oldValue != null) {
					oldValue.setSelected(false);
				}
			}
		});
    }

    @Override
    public boolean layoutAxis(final TimelinePaintStrategyData<T> data) {
    	// Null or empty data paints nothing and reports no recentering, leaving any earlier
    	// drawing in place.
    	if ((data.getData() == null) || (data.getData().isEmpty())) {
    		LOGGER.warn("Data is null or empty");
    		return false;
    	}

    	boolean needRecalculateCentering = false;

        // A reset happens only when a previous layout left elements on the path, so the first
        // layout returns false and later ones return true.
        if ((this.path != null) && (this.path.getElements().size() > 0)) {
            this.path.getElements().clear();
            // Clears any shift applied by an earlier layout, such as the one
            // SequentialTimelinePaintStrategy adds at its end.
            this.path.setTranslateX(0);
            // Drops every child of the pane except the path itself.
            this.parentPane.getChildren().setAll(new Node[] { this.path });
            // Set to null before the list is cleared; the property listener then deselects the
            // previously selected event.
            this.currentEventSelected.setValue(null);
            this.events.clear();

            needRecalculateCentering = true;
        }

        doLayoutAxis(data);

        return needRecalculateCentering;
    }

    @Override
	public void moveEvents(final double increment) {
    	// Only event nodes move; the path keeps its own translation.
    	for (final TimelineEvent<?> timelineEvent : this.events) {
			timelineEvent.setTranslateX(timelineEvent.getTranslateX() + increment);
		}
	}


    protected abstract void doLayoutAxis(TimelinePaintStrategyData<T> data);

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void paintEvent(final TimelineBean<T> bean, final double startX, final double startY,
            final double maxRadius, final TimelineEventContentFactory<T> timelineEventContentFactory,
            final boolean markAsSelected) {
        // The pen moves to (startX, startY - radius) and TimelineUtil.createCircle gets startX +
        // radius as its x. With startX 100, startY 50 and radius 8, the pen starts at (100, 42)
        // and the circle gets x 108.
        final double radius = TimelineUtil.radiusFromRelevance(bean, maxRadius);
        final MoveTo move = new MoveTo(startX, startY - radius);
        this.path.getElements().add(move);
        TimelineUtil.createCircle(this.path, startX + radius, startY, radius, true);
        final TimelineEvent<T> event = TimelineUtil.addEvent(this.parentPane, timelineEventContentFactory, bean,
                getSpacingBetweenLines(), startX);

        // Track this event as the current selection when it gets selected
        final TimelineEvent timelineEvent = event;
        event.selectedProperty().addListener(new ChangeListener<Boolean>() {
        	@Override
        	public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue,
        			final Boolean newValue) {
				if (newValue.booleanValue()) {
					AbstractTimelinePaintStrategy.this.currentEventSelected.set(timelineEvent);
				}
			}
        });

        // This runs after the listener is attached, so marking the event as selected here also
        // records it in currentEventSelected and deselects any earlier selection.
        event.setSelected(markAsSelected);

        // Recorded so that moveEvents shifts it and the next reset forgets it.
        this.events.add(event);
    }

    protected double getSpacingBetweenLines() {
        return this.spacingBetweenLines;
    }

    protected DistanceUnitCalculator<T> getDistanceUnitCalculator() {
        return this.distanceUnitCalculator;
    }

}
