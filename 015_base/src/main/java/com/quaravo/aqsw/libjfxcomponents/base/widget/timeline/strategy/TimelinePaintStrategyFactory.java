package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;

import javafx.scene.shape.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timeline paint strategy factory.
 *
 */
public class TimelinePaintStrategyFactory {

    /** Logger */
    private final static Logger LOGGER = LoggerFactory
    .getLogger(TimelinePaintStrategyFactory.class);

    /**
     * Private constructor.
     */
    private TimelinePaintStrategyFactory() {
        // Only the static factory method is meant to be used.
        super();
    }

    /**
     * <p>
     * Returns a timeline paint strategy based on the given reference and distance unit calculator.
     * </p>
     * @param path Path to paint
     * @param spacingBetweenLines Spacing between lines
     * @param distanceUnitCalculator Distance unit calculator
     * @param reference Reference
     * @return Timeline paint strategy
     */
    public static final <T extends Comparable<? super T>> TimelinePaintStrategy<T> getStrategy(
    		final Path path, final double spacingBetweenLines,
    		final DistanceUnitCalculator<T> distanceUnitCalculator, final T reference) {
        // The reference alone picks the strategy. Null gives sequential left-to-right painting;
        // any other value gives centered painting around that value, with the whole path painted
        // relative to it.
        if (reference == null) {
            LOGGER.info("Returning a sequential-based timeline paint strategy...");
            return new SequentialTimelinePaintStrategy<T>(path, distanceUnitCalculator, spacingBetweenLines);
        } else {
            LOGGER.info("Returning a centered-in-reference timeline paint strategy...");
            return new CenteredTimelinePaintStrategy<T>(path, distanceUnitCalculator, spacingBetweenLines, reference);
        }
    }
}
