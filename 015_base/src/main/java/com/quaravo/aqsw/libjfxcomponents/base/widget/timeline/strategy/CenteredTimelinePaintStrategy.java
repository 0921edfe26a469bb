/*
 * Lays out the axis around a reference value placed at the horizontal centre of the parent pane,
 * growing outwards in both directions. Beans are split into those before and after the reference,
 * and each side is sorted nearest first. The loop then pairs the next bean of each side and draws
 * one unit segment on each side per pass, until both sides have reached their bean. Distances are
 * measured from the last bean painted on the same side, so the gap between neighbours reflects the
 * unit count between them. Circles and event nodes are painted through the base class paintEvent.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Centered paint strategy.
 * </p>
 *
 */
public class CenteredTimelinePaintStrategy<T extends Comparable<? super T>> extends
AbstractTimelinePaintStrategy<T> {

    private final static Logger LOGGER = LoggerFactory.getLogger(CenteredTimelinePaintStrategy.class);
    private final T reference;

    public CenteredTimelinePaintStrategy(final Path path, final DistanceUnitCalculator<T> distanceUnitCalculator,
    		final double spacingBetweenLines, final T reference) {
        super(path, distanceUnitCalculator, spacingBetweenLines);
        this.reference = reference;
    }

    @Override
    public void doLayoutAxis(final TimelinePaintStrategyData<T> data) {

        // A null reference paints nothing, though layoutAxis has already cleared the old drawing
        // by this point.
        if (this.reference == null) {
            LOGGER.error("Reference cannot be null!");
            return;
        }

        final double spacingBetweenLines = getSpacingBetweenLines();
        TimelineBean<T> refBean = null;

        // First step. Generate data lists of the left and right of the reference [left, ref, right]
        final List<TimelineBean<T>> left = new ArrayList<TimelineBean<T>>();
        final List<TimelineBean<T>> right = new ArrayList<TimelineBean<T>>();
        for (final TimelineBean<T> timelineBean : data.getData()) {
            // A bean equal to the reference becomes the centre, and if several are equal the last
            // one wins. The others go left when the reference compares greater and right when it
            // compares smaller, so a bean that compares as zero without being equal ends up in
            // neither list.
            if (timelineBean.getData().equals(this.reference)) {
                refBean = timelineBean;
            } else {
                final int compare = this.reference.compareTo(timelineBean.getData());
                if (compare > 0) {
                    left.add(timelineBean);
                } else if (compare < 0) {
                    right.add(timelineBean);
                }
            }
        }

        // Second step. If found, create the reference circle and add the reference event.
        //				If there are no left nor right elements just return here.
        double centerElementRadius = 0.0d;
        // Without a matching bean no centre circle is drawn, but distances on both sides are still
        // measured from the reference value.
        if (refBean != null) {
            centerElementRadius = TimelineUtil.radiusFromRelevance(refBean, data.getMaxCircleRadius());
            final MoveTo initial = new MoveTo(this.parentPane.getWidth() / 2, (this.parentPane.getHeight() / 2)
                    - centerElementRadius);
            this.path.getElements().add(initial);

            // Only the centre event can be pre-selected through markFirstElement; side events are
            // always painted unselected.
            paintEvent(refBean, (this.parentPane.getWidth() / 2), (this.parentPane.getHeight() / 2),
                    data.getMaxCircleRadius(), data.getTimelineEventContentFactory(), data.isMarkFirstElement());
        }
        // With only a centre event the method returns here, so the ClosePath at the end is not
        // added.
        if (left.isEmpty() && right.isEmpty()) {
            return;
        }

        // Third step. Sort the data outwards from the reference (left side in reverse order) and start painting.
        Collections.sort(left, Collections.reverseOrder());
        Collections.sort(right);

        final MoveTo initialMove = new MoveTo(this.parentPane.getWidth() / 2, this.parentPane.getHeight() / 2);
        this.path.getElements().add(initialMove);

        TimelineUtil.doVerticalMark(this.path);

        /* from */
        final Iterator<TimelineBean<T>> iteratorLeft = left.iterator();
        /* to */
        final Iterator<TimelineBean<T>> iteratorRight = right.iterator();

        // The bean last painted on each side; while it is null, the reference value itself is the
        // measuring point.
        TimelineBean<T> currentLeftReference = refBean;
        TimelineBean<T> currentRightReference = refBean;

        // Both pens start at the horizontal centre of the pane, and each advances to the outer
        // edge of the path after every segment.
        double startXLeft = this.parentPane.getWidth() / 2;
        double startXRight = this.parentPane.getWidth() / 2;

        while (iteratorLeft.hasNext() || iteratorRight.hasNext()) {

            // Get the next iteration left data
            final TimelineBean<T> nextLeft = (iteratorLeft.hasNext() ? iteratorLeft.next() : null);
            int unitsLeft = 0;
            {
                final T referenceData = (currentLeftReference == null ? this.reference : currentLeftReference
                        .getData());
                // Left counts are taken as absolute values, while right counts are used as
                // returned, so a right count of zero or less paints that event at the current
                // right end with no segment.
                unitsLeft = (nextLeft != null ? Math.abs(getDistanceUnitCalculator().calculateUnits(referenceData,
                        nextLeft.getData())) : 0);
            }

            // Get the next iteration right data
            final TimelineBean<T> nextRight = (iteratorRight.hasNext() ? iteratorRight.next() : null);
            int unitsRight = 0;
            {
                final T referenceData = (currentRightReference == null ? this.reference : currentRightReference
                        .getData());
                unitsRight = (nextRight != null ? getDistanceUnitCalculator().calculateUnits(referenceData,
                        nextRight.getData()) : 0);
            }

            boolean leftFinished = false;
            boolean rightFinished = false;
            // Each pass draws at most one segment on each side, so both sides grow in step. With 2
            // units on the left and 1 on the right, pass one draws a segment on each side. Pass
            // two draws the second left segment and paints the right event. Pass three paints the
            // left event, and the loop ends.
            do {

                if (unitsLeft > 0) {

                    final MoveTo mov = new MoveTo(startXLeft, this.parentPane.getHeight() / 2);
                    this.path.getElements().add(mov);

                    TimelineUtil.doLineVerticalMark(-spacingBetweenLines, this.path);
                    unitsLeft--;
                    // Takes the left edge of the whole path as the next start, so the next segment
                    // continues from the furthest point drawn so far.
                    startXLeft = this.path.getLayoutBounds().getMinX();

                } else if ((unitsLeft == 0) && !leftFinished && (nextLeft != null)) {

                    // Paints at the pen position and makes this bean the measuring point for the
                    // next left bean; leftFinished stops this side until the next outer pass.
                    paintEvent(nextLeft, startXLeft, this.parentPane.getHeight() / 2, data.getMaxCircleRadius(),
                            data.getTimelineEventContentFactory(), false);
                    currentLeftReference = nextLeft;

                    leftFinished = true;

                } else {

                    // Reached once this side has painted its event, or when it has no bean left.
                    leftFinished = true;

                }

                if (unitsRight > 0) {

                    final MoveTo moveToStartRight = new MoveTo(startXRight, this.parentPane.getHeight() / 2);
                    this.path.getElements().add(moveToStartRight);

                    TimelineUtil.doLineVerticalMark(spacingBetweenLines, this.path);
                    unitsRight--;
                    // Mirrors the left side, using the right edge of the path.
                    startXRight = this.path.getLayoutBounds().getMaxX();

                } else if ((unitsRight == 0) && !rightFinished && (nextRight != null)) {

                    paintEvent(nextRight, startXRight, this.parentPane.getHeight() / 2, data.getMaxCircleRadius(),
                            data.getTimelineEventContentFactory(), false);
                    currentRightReference = nextRight;

                    rightFinished = true;

                } else {

                    rightFinished = true;

                }

            } while (!(leftFinished && rightFinished));

        }
        this.path.getElements().add(new ClosePath());
    }

}
