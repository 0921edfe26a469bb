/*
 * Builds and drives the scrollable axis of a timeline: a grid with a backward arrow, a scroll pane
 * holding the axis Path, and a forward arrow. init() must run before layout(), because layout()
 * hands the Path created there to a strategy from TimelinePaintStrategyFactory that draws the
 * axis. Scrolling shifts the path's translateX rather than the scroll pane. A listener forwards
 * every shift to the strategy's moveEvents so the events follow the axis. Two boolean properties
 * record whether content lies beyond the left or right edge of the viewport, and they control the
 * arrows' visibility.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy.TimelinePaintStrategy;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy.TimelinePaintStrategyData;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.strategy.TimelinePaintStrategyFactory;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.shape.Path;

public class TimelineLayout<T extends Comparable<? super T>> {
    /**
     * Spacing used while spacingBetweenLines is null; it also gives the scroll step (100) and the
     * edge margin (25).
     */
    private static final double DEFAULT_SPACING = 50;

    private ScrollPane sp;
    private final BooleanProperty moreElementsToTheRight = new SimpleBooleanProperty(false);
    private final BooleanProperty moreElementsToTheLeft = new SimpleBooleanProperty(false);
    /**
     * Null selects DEFAULT_SPACING in getSpacingBetweenLines().
     */
    private Double spacingBetweenLines;

    protected static final String CONTENT_CSS_CLASS = "timeline-content";

    protected static final String AXIS_CSS_CLASS = "timeline-axis";

    protected Pane parentPane;

    protected Path path;

    /**
     * Null until the first layout() call, then replaced by a fresh strategy on each call.
     */
    private TimelinePaintStrategy<T> strategy = null;

    public <P extends Pane> Node init(final P parent) {
        final GridPane gp = new GridPane();
        final RowConstraints rc = new RowConstraints();
        rc.setVgrow(Priority.ALWAYS);
        gp.getRowConstraints().add(rc);

        final Label btnBackward =
                new Label("", new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_ATRAS)));
        // Shown only while content is hidden to the left. A click shifts the path right to reveal
        // that content, which is why it calls moveToRight.
        btnBackward.visibleProperty().bind(this.moreElementsToTheLeftProperty());
        btnBackward.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                moveToRight();
            }
        });
        btnBackward.setCursor(Cursor.HAND);
        gp.addColumn(0, btnBackward);
        GridPane.setConstraints(btnBackward, 0, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER,
                Priority.NEVER);

        this.path = new Path();
        this.path.getStyleClass().add(AXIS_CSS_CLASS);
        // Every change of translateX, whether from the arrows or from centerAxis, passes the
        // difference to the strategy. For example, a move from -100 to -200 calls
        // moveEvents(-100). Before the first layout() there is no strategy, and the shift is not
        // forwarded.
        this.path.translateXProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(final ObservableValue<? extends Number> observable, final Number oldValue,
                    final Number newValue) {
                if (strategy != null) {
                    final double increment = newValue.doubleValue() - oldValue.doubleValue();
                    strategy.moveEvents(increment);
                }
            }
        });
        this.parentPane = new Pane();
        this.parentPane.getChildren().add(this.path);
        this.parentPane.getStyleClass().add(CONTENT_CSS_CLASS);


        this.sp = new ScrollPane(this.parentPane);
        // Recentres the axis after each change of viewport size; the call is queued with runLater
        // rather than run inside the listener.
        this.sp.viewportBoundsProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(final ObservableValue<? extends Bounds> observable, final Bounds oldValue,
                    final Bounds newValue) {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        centerAxis();
                    }
                });
            }
        });
        gp.addColumn(1, this.sp);
        GridPane.setConstraints(this.sp, 1, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.SOMETIMES,
                Priority.NEVER);

        final Label btnForward =
                new Label("", new ImageView(ImageManager.getResourceImage(ImageNaming.ICON_ADELANTE)));
        // Shown only while content is hidden to the right.
        btnForward.visibleProperty().bind(this.moreElementsToTheRightProperty());
        btnForward.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                moveToLeft();
            }
        });
        btnForward.setCursor(Cursor.HAND);
        gp.addColumn(2, btnForward);
        GridPane.setConstraints(btnForward, 2, 0, 1, 1, HPos.CENTER, VPos.CENTER, Priority.NEVER,
                Priority.NEVER);

        parent.getChildren().add(gp);

        return gp;
    }


    public void layout(final DistanceUnitCalculator<T> calculator, final T reference,
            final TimelinePaintStrategyData<T> data) {
        this.strategy = TimelinePaintStrategyFactory.getStrategy(this.path, getSpacingBetweenLines(), calculator,
                reference);
        // layoutAxis reports whether the axis must be recentred; only then is the current scroll
        // position replaced by centerAxis.
        final boolean needForceCentering = this.strategy.layoutAxis(data);

        if (needForceCentering) {
            centerAxis();
        }
    }

    protected void moveToLeft() {
        // Shifts the path left by getScrollIncrement(), 100 with the default spacing.
        final double translate = this.path.getTranslateX() - getScrollIncrement();
        this.path.setTranslateX(translate);
        // The forward arrow hides once the shifted right edge is within the margin of the
        // viewport's right side. Example: viewport 400, path maxX 600. After three clicks the
        // translate is -300, and 600 - 300 = 300 <= 400 - 25.
        if ((this.path.getLayoutBounds().getMaxX() + translate) <= (this.sp.getViewportBounds().getWidth() - getScrollOffset())) {
            setMoreElementsToTheRight(false);
        }
        // After any step left, some content lies beyond the left edge.
        setMoreElementsToTheLeft(true);
    }

    protected void moveToRight() {
        final double translate = this.path.getTranslateX() + getScrollIncrement();
        this.path.setTranslateX(translate);
        // Mirror of moveToLeft: the backward arrow hides once the shifted left edge is at least
        // the margin, 25 by default, from the viewport's left side.
        if ((this.path.getLayoutBounds().getMinX() + translate) >= getScrollOffset()) {
            setMoreElementsToTheLeft(false);
        }
        setMoreElementsToTheRight(true);
    }

    protected void centerAxis() {
        final double offsetTranslation = getScrollOffset();
        // Both flags are cleared, then set by whichever of the four cases below applies.
        setMoreElementsToTheLeft(false);
        setMoreElementsToTheRight(false);
        // The path fits in the viewport and is centred. Example: viewport 400, path minX 0 and
        // width 200 give 200 - 0 - 100 = 100. The path then spans 100..300, and no arrow shows.
        if (this.path.getLayoutBounds().getWidth() < this.sp.getViewportBounds().getWidth()) {
            final double halfWidth = this.sp.getViewportBounds().getWidth() / 2d;
            final double translation = halfWidth - this.path.getLayoutBounds().getMinX()
                    - this.path.getLayoutBounds().getWidth() / 2d;
            this.path.setTranslateX(translation);
        } else if ((this.path.getLayoutBounds().getMinX() + this.path.getTranslateX()) >= 0d) {
            // right side
            final double translation =
                    this.path.getTranslateX() - Math.abs(this.path.getLayoutBounds().getMinX());
            // The path is wider than the viewport and its left edge is visible. This sets
            // translateX to -|minX| + margin. For minX 0 or more, the left edge lands at the
            // margin; for example, minX 0 gives translateX 25, and the rest overflows to the
            // right.
            this.path.setTranslateX(-(this.path.getTranslateX() - translation) + offsetTranslation);
            setMoreElementsToTheRight(true);
        } else if ((this.path.getLayoutBounds().getMaxX() + this.path.getTranslateX()) < this.sp.getViewportBounds()
                .getWidth()) {
            // left side
            final double translation = this.sp.getViewportBounds().getWidth()
                    - this.path.getLayoutBounds().getMaxX();
            // The right edge is visible, so translateX becomes viewport width - maxX - margin.
            // Example: viewport 400 and maxX 600 give -225, placing the right edge at 375.
            this.path.setTranslateX(translation - offsetTranslation);
            setMoreElementsToTheLeft(true);
        } else {
            // Both ends are off-screen, so the current position is kept and both arrows show.
            setMoreElementsToTheLeft(true);
            setMoreElementsToTheRight(true);
        }
    }

    protected double getScrollIncrement() {
        // Two line spacings per arrow click.
        return getSpacingBetweenLines() * 2d;
    }

    protected double getScrollOffset() {
        // Half a spacing, used as the gap between the path's ends and the viewport edges.
        return getSpacingBetweenLines() / 2d;
    }

    protected double getSpacingBetweenLines() {
        if (this.spacingBetweenLines != null) {
            return this.spacingBetweenLines.doubleValue();
        }

        return DEFAULT_SPACING;
    }

    protected BooleanProperty moreElementsToTheRightProperty() {
        return this.moreElementsToTheRight;
    }

    protected void setMoreElementsToTheRight(final boolean moreElements) {
        moreElementsToTheRightProperty().set(moreElements);
    }

    protected BooleanProperty moreElementsToTheLeftProperty() {
        return this.moreElementsToTheLeft;
    }

    protected void setMoreElementsToTheLeft(final boolean moreElements) {
        moreElementsToTheLeftProperty().set(moreElements);
    }

}
