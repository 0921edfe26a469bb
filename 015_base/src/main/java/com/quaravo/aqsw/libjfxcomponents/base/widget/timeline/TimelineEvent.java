/*
 * Vertical cell for one timeline entry: a title on top and, below it, a growing stack pane that
 * shows a legend while the entry is selected. An optional content factory supplies both title and
 * legend from the bean's data. Without a factory, the title is the data's string form and no
 * legend is ever shown. Clicking the pane selects the entry, and a listener on the selected
 * property fills or empties the pane.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineEventContentFactory;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class TimelineEvent<T extends Comparable<? super T>> extends VBox {

    private final TimelineBean<T> bean;
    private final BooleanProperty selectedProperty;

    public TimelineEvent(final TimelineBean<T> bean, final TimelineEventContentFactory<T> contentFactory) {
        // Starts true, so the setSelected(false) at the end of the constructor is a real change.
        // That change runs the listener's clearing branch and leaves the entry unselected.
        this.selectedProperty = new SimpleBooleanProperty(true);
        this.bean = bean;
        setSpacing(2);

        Node title = null;
        if (contentFactory != null) {
            title = contentFactory.getEventTitle(bean.getData());
        } else {
            // String.valueOf yields the text "null" when the bean holds no data.
            title = new Label(String.valueOf(bean.getData()));
        }
        getChildren().add(title);
        setVgrow(title, Priority.NEVER);

        final StackPane sp = new StackPane();
        // The unqualified setCursor resolves to the enclosing TimelineEvent, so the hand cursor
        // applies to the whole cell, not just the pane.
        sp.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                setCursor(Cursor.HAND);
            }
        });

        // A click only ever selects. Selecting an entry that is already selected is no change, so
        // the listener does not run and the legend is not added twice.
        sp.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent event) {
                setSelected(true);
            }
        });


        selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observable,
                    final Boolean oldValue, final Boolean newValue) {
                if (newValue) {
                    Node legend = null;
                    if (contentFactory != null) {
                        legend = contentFactory.getEventLegend(bean.getData());
                    }

                    // The icon goes in first and the legend second, so the StackPane draws the
                    // legend centred on top of the icon. A factory returning null leaves the pane
                    // empty.
                    if (legend != null) {
                        final ImageView iv = new ImageView(
                                ImageManager.getResourceImage(ImageNaming.ICON_GOTA));

                        sp.getChildren().add(iv);
                        sp.getChildren().add(legend);
                        StackPane.setAlignment(legend, Pos.CENTER);

                    }
                } else {
                    // Removes the icon and the legend, so a later selection builds them afresh
                    // instead of stacking duplicates.
                    sp.getChildren().setAll();
                }


            }
        });

        setVgrow(sp, Priority.ALWAYS);
        getChildren().add(sp);
        setSelected(false);

        setAlignment(Pos.TOP_CENTER);
    }

    public TimelineBean<T> getBean() {
        return this.bean;
    }

    public BooleanProperty selectedProperty() {
        return this.selectedProperty;
    }

    public boolean isSelected() {
        return this.selectedProperty().get();
    }

    public void setSelected(final boolean selected) {
        this.selectedProperty().set(selected);
    }

}
