/*
 * Abstract horizontal box that holds a timeline's data, caption, reference value and drawing
 * options, and decides when a subclass must redraw. Subclasses supply paint(), invoked at the end
 * of the constructor, and doLayout(). doLayout() reruns whenever the data list is replaced and
 * when the node ends up in a window that is showing. Visibility is tracked through a chain of
 * listeners: scene, then the scene's window, then that window's showing flag. Each listener is
 * removed from the old object when that object changes. Options that were never set fall back to
 * defaults, for example a circle radius of 18.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.DistanceUnitCalculator;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineEventContentFactory;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

public abstract class Timeline<T extends Comparable<? super T>> extends HBox {
    private static final double MAX_CIRCLE_RADIUS = 18.0;
    private static final String CSS_CLASS = "timeline";

    private final DistanceUnitCalculator<T> distanceUnitCalculator;

    private TimelineEventContentFactory<T> timelineEventContentFactory;

    /**
     * May stay null; SimpleTimeline passes it as is into the paint strategy data.
     */
    private Double spacingBetweenLines;

    /**
     * Null means MAX_CIRCLE_RADIUS is used; see getMaxCircleRadius().
     */
    private Double maxCircleRadius;

    private boolean markFirstElement = false;

    private final ObjectProperty<ObservableList<TimelineBean<T>>> dataProperty;
    private final StringProperty labelProperty = new SimpleStringProperty();;
    private ObjectProperty<T> reference;

    public Timeline(final DistanceUnitCalculator<T> distanceUnitCalculator, final List<TimelineBean<T>> data) {
        this(distanceUnitCalculator, data, null);
    }

    public Timeline(final DistanceUnitCalculator<T> distanceUnitCalculator, final List<TimelineBean<T>> data,
            final T reference) {
        this.distanceUnitCalculator = distanceUnitCalculator;
        // Wraps the given elements in a new observable list, so later changes to the caller's list
        // are not seen by the timeline.
        this.dataProperty = new SimpleObjectProperty(FXCollections.observableArrayList(data));
        this.reference = new SimpleObjectProperty(reference);

        getStyleClass().add(CSS_CLASS);

        /* DATA CHANGED */
        dataProperty().addListener(new ChangeListener<ObservableList<TimelineBean<T>>>() {
            @Override
            public void changed(final ObservableValue<? extends ObservableList<TimelineBean<T>>> observable,
                    final ObservableList<TimelineBean<T>> oldValue, final ObservableList<TimelineBean<T>> newValue) {
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        doLayout();
                    }
                });
            }
        });

        // Lays out synchronously when the window becomes visible; hiding the window does nothing.
        final ChangeListener<Boolean> showingListener = new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observableChange,
                    final Boolean oldChangeValue, final Boolean newChangeValue) {
                if (newChangeValue) {
                    doLayout();
                }
            }
        };
        // Moves the showing listener from the previous window to the new one, so only the window
        // attached to the scene can trigger a layout.
        final ChangeListener<Window> windowListener = new ChangeListener<Window>() {
            @Override
            public void changed(final ObservableValue<? extends Window> observableWindow,
                    final Window oldWindowValue, final Window newWindowValue) {
                if (oldWindowValue != null) {
                    oldWindowValue.showingProperty().removeListener(showingListener);
                }
                if (newWindowValue != null) {
                    newWindowValue.showingProperty().addListener(showingListener);
                }
            }
        };

        // Entry of the listener chain. Each time the node changes scene, listeners left on the old
        // scene and its window are removed first, so they cannot fire for a scene the node has
        // left.
        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(final ObservableValue<? extends Scene> observable, final Scene oldValue,
                    final Scene newValue) {
                if (oldValue != null) {
                    oldValue.windowProperty().removeListener(windowListener);
                    if (oldValue.getWindow() != null) {
                        oldValue.getWindow().showingProperty().removeListener(showingListener);
                    }
                }
                if (newValue == null) {
                    return;
                }

                // A window that is already showing will send no showing event, so the layout is
                // queued directly. Otherwise the chain waits for a window and then for its showing
                // flag.
                if ((newValue.getWindow() != null) && (newValue.getWindow().isShowing())) {
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            doLayout();
                        }
                    });

                } else {
                    newValue.windowProperty().addListener(windowListener);
                }

            }
        });

        // Runs the subclass override before the subclass's own field initializers and constructor
        // body. An implementation must cope with its fields still unset.
        paint();
    }

    abstract public void paint();

    abstract public void doLayout();


    public StringProperty labelProperty() {
        return labelProperty;
    }

    public String getLabel() {
        return labelProperty().get();
    }

    public void setLabel(final String label) {
        this.labelProperty.set(label);
    }

    public ObjectProperty<ObservableList<TimelineBean<T>>> dataProperty() {
        return dataProperty;
    }

    /**
     * Returns the observable copy held by the property, not the list that was passed in.
     */
    public List<TimelineBean<T>> getData() {
        return dataProperty().get();
    }

    public void setData(final List<TimelineBean<T>> data) {
        dataProperty().set(FXCollections.observableArrayList(data));
    }

    public ObjectProperty<T> referenceProperty() {
        return reference;
    }

    public T getReference() {
        return referenceProperty().get();
    }

    public void setReference(final T reference) {
        referenceProperty().set(reference);
    }

    protected DistanceUnitCalculator<T> getDistanceUnitCalculator() {
        return distanceUnitCalculator;
    }

    public TimelineEventContentFactory<T> getTimelineEventContentFactory() {
        return timelineEventContentFactory;
    }

    public void setTimelineEventContentFactory(final TimelineEventContentFactory<T> timelineEventContentFactory) {
        this.timelineEventContentFactory = timelineEventContentFactory;
    }

    public Double getSpacingBetweenLines() {
        return spacingBetweenLines;
    }

    public void setSpacingBetweenLines(final Double spacingBetweenLines) {
        this.spacingBetweenLines = spacingBetweenLines;
    }


    public double getMaxCircleRadius() {
        // Falls back to 18 when no radius was set or when it was reset to null.
        return maxCircleRadius != null ? maxCircleRadius.doubleValue() : MAX_CIRCLE_RADIUS;
    }

    public void setMaxCircleRadius(final Double maxCircleRadius) {
        this.maxCircleRadius = maxCircleRadius;
    }

    public boolean isMarkFirstElement() {
        return markFirstElement;
    }

    public void setMarkFirstElement(final boolean markFirstElement) {
        this.markFirstElement = markFirstElement;
    }



}
