/*
 * Lays out the axis from left to right in ascending order. It draws one unit segment per unit of
 * distance between consecutive beans and paints each bean where its segments end. Afterwards the
 * whole path is shifted so that its leftmost point sits at x = 0.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

/**
 * Sequential timeline paint strategy. Paints the timeline axis from left to right in an ascending sequential order.
 *
 */
public class SequentialTimelinePaintStrategy<T extends Comparable<? super T>> extends
AbstractTimelinePaintStrategy<T> {

	public SequentialTimelinePaintStrategy(final Path path, final DistanceUnitCalculator<T> distanceUnitCalculator,
			final double spacingBetweenLines) {
		super(path, distanceUnitCalculator, spacingBetweenLines);
	}

	@Override
	public void doLayoutAxis(final TimelinePaintStrategyData<T> paintData) {

		final double spacingBetweenLines = getSpacingBetweenLines();

		final List<TimelineBean<T>> data = paintData.getData();
		// Sorts the caller's list in place, in the beans' own ordering; layoutAxis has already
		// rejected empty lists, so get(0) always finds a bean.
		Collections.sort(data);

		// Distances are always taken from the previously painted bean, so the first bean is
		// measured against itself.
		TimelineBean<T> currentReference = data.get(0);

		/* from */
		final Iterator<TimelineBean<T>> iterator = data.iterator();

		double startX = 0;

		while (iterator.hasNext()) {

			final TimelineBean<T> next = (iterator.hasNext() ? iterator.next() : null);

			final T referenceData = currentReference.getData();
			int units = (next != null ? Math.abs(getDistanceUnitCalculator().calculateUnits(referenceData,
					next.getData())) : 0);

			boolean finished = false;

			do {

				if (units > 0) {

					final MoveTo mov = new MoveTo(startX, this.parentPane.getHeight() / 2);
					this.path.getElements().add(mov);

					// Segments only go rightwards, and startX then jumps to the right edge of the
					// path.
					TimelineUtil.doLineVerticalMark(spacingBetweenLines, this.path);
					units--;
					startX = this.path.getLayoutBounds().getMaxX();

				} else if ((units == 0) && (!finished) && (next != null)) {

					/* mark the first element if the internal mark is set to true */
					boolean markAsSelected = false;
					// Equality rather than position decides the mark, so when markFirstElement is
					// set, a later bean equal to the first is also marked.
					if (data.get(0).equals(next)) {
						markAsSelected = paintData.isMarkFirstElement();
					}

					paintEvent(next, startX, this.parentPane.getHeight() / 2, paintData.getMaxCircleRadius(),
							paintData.getTimelineEventContentFactory(), markAsSelected);

					currentReference = next;
					finished = true;

				} else {

					finished = true;

				}

			} while (!finished);

		}
		this.path.getElements().add(new ClosePath());
		// Layout bounds ignore translation, so adding abs(minX) moves the leftmost point to x = 0;
		// for example, a minX of -12 adds 12. layoutAxis resets translateX only when it repaints
		// an existing path.
		this.path.setTranslateX(this.path.getTranslateX() + Math.abs(this.path.getLayoutBounds().getMinX()));
	}
}
