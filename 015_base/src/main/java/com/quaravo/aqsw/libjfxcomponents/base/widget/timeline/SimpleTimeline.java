/*
 * Concrete timeline that shows an upper-cased caption on the left and, beside it, the scrollable
 * axis built by TimelineLayout. The superclass constructor calls paint(), which builds these nodes
 * only when the data is non-empty. doLayout() calls paint() again as long as nothing has been
 * built, because the layout field is still null. It then packs the widget's current settings into
 * a TimelinePaintStrategyData and hands them to the layout.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy.TimelinePaintStrategyData;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTimeline<T extends Comparable<? super T>> extends Timeline<T> {
    private static final double AXIS_HBOX_SPACING = 3;

    // logger
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTimeline.class);

    private static final String LABEL_CSS_CLASS = "timeline-label";

    /**
     * Assigned from paint(), which runs inside the superclass constructor. This field and axisHBox
     * must therefore have no initializer: an initializer would run after super() returns and reset
     * them to null.
     */
    private TimelineLayout<T> timelineLayout;

    private HBox axisHBox;

    public SimpleTimeline(final DistanceUnitCalculator<T> distanceUnitCalculator, final List<TimelineBean<T>> data) {
        super(distanceUnitCalculator, data);
    }

    public SimpleTimeline(final DistanceUnitCalculator<T> distanceUnitCalculator, final List<TimelineBean<T>> data,
            final T reference) {
        super(distanceUnitCalculator, data, reference);
    }

    @Override
    public void paint() {
        // Returning here leaves timelineLayout null, so a later doLayout(), for instance after
        // setData supplies elements, tries paint() again.
        if ((getData() == null) || (getData().isEmpty())) {
            LOGGER.warn("Either data is null or empty, timeline will not be displayed.");
            return;
        }

        // create label and add it to hbox
        final Text lbl = new Text();
        lbl.getStyleClass().add(LABEL_CSS_CLASS);

        // Keeps the Text in step with the label property, upper-casing it; a null label shows as
        // an empty string.
        labelProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(final ObservableValue<? extends String> observable, final String oldValue,
                    final String newValue) {
                lbl.setText(newValue == null ? "" : newValue.toUpperCase());
            }
        });

        lbl.setTextAlignment(TextAlignment.RIGHT);
        setAlignment(Pos.CENTER);
        // Insets are top, right, bottom, left: 50 px before the caption and 140 px between it and
        // the axis.
        setMargin(lbl, new Insets(0, 140.0d, 0, 50.0d));
        getChildren().add(lbl);

        // create axis-holder hbox and add it to current hbox
        axisHBox = new HBox(AXIS_HBOX_SPACING);
        setHgrow(axisHBox, Priority.ALWAYS);
        getChildren().add(axisHBox);

        this.timelineLayout = new TimelineLayout<>();
        // init adds the three-column grid to axisHBox and returns it; the grow constraint lets the
        // grid take the box's spare width.
        final Node layout = this.timelineLayout.init(axisHBox);
        setHgrow(layout, Priority.ALWAYS);

    }

    @Override
    public void doLayout() {
        // nothing is painted while the data is null or empty
        if (this.timelineLayout == null) {
            paint();
        }
        // Still null when paint() found the data null or empty, so there is nothing to lay out.
        if (this.timelineLayout == null) {
            return;
        }
        // A new data object is filled on every call, so setter changes made since the last layout
        // take effect here.
        final TimelinePaintStrategyData<T> data = new TimelinePaintStrategyData<>();
        data.setData(getData());
        data.setSpacingBetweenLines(getSpacingBetweenLines());
        data.setTimelineEventContentFactory(getTimelineEventContentFactory());
        data.setMaxCircleRadius(getMaxCircleRadius());
        data.setMarkFirstElement(isMarkFirstElement());
        this.timelineLayout.layout(getDistanceUnitCalculator(), getReference(), data);
    }

}
