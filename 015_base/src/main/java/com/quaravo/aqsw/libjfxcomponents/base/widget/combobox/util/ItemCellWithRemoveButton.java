/*
 * List cell that shows each item as a label on the left and a styled remove button on the right,
 * inside an AnchorPane that every constructor builds once through initialize. updateItem writes
 * the item's text into the label, using the string converter or else toString, and installs the
 * layout as the cell's graphic. A click on the button hands the event and the cell's current item
 * to the delegate, while the press event is consumed at the button. The cell's focus and hover
 * states are copied onto the button as the fake-focused and fake-hover pseudo-classes, so
 * stylesheets can style the button along with its row.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.combobox.util;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

/**
 *  Cell that represents a list element with a remove button
 */
public class ItemCellWithRemoveButton<M> extends ListCell<M> {

    /**
     * Receives remove-button clicks; when it is null, as after the ListView constructor, clicks
     * are ignored.
     */
    private ItemCellWithRemoveButtonDelegate<M> delegate = null;

    /**
     * Holds the label and the remove button; it becomes the cell's graphic only for non-empty
     * items.
     */
    private AnchorPane cellLayout;
    private Label label;
    private StackPane removeButton;
    
    /**
     * StringConverter used to transform items into strings
     **/
    private ObjectProperty<StringConverter<M>> stringConverter;

    /**
     * Attaches the cell to a list view and builds its skin. No delegate is set, so the remove
     * button does nothing.
     */
    public ItemCellWithRemoveButton(ListView<M> listView) {
      initialize();
      updateListView(listView);
      setSkin(createDefaultSkin());
    }
    
    /**
     * Delegating first builds the layout; the converter is read only later, in updateItem, so
     * setting it afterwards is enough.
     */
    public ItemCellWithRemoveButton(ItemCellWithRemoveButtonDelegate<M> delegate, StringConverter<M> stringConverter) {
        this(delegate);
        setStringConverter(stringConverter);
    }

    public ItemCellWithRemoveButton(ItemCellWithRemoveButtonDelegate<M> delegate) {
        this.delegate = delegate;
        initialize();
    }
    
    /**
     * The label that updateItem writes the item text into, rather than the cell's own text.
     */
    public Label getLabel() {
      return this.label;
    }

    /**
     * Builds the button first, which also registers this cell's focus and hover listeners, then
     * anchors the label to the left edge and the button to the right edge.
     */
    protected void initialize() {
        removeButton = createRemoveButton();

        label = new Label("");
        cellLayout = new AnchorPane();
        cellLayout.getChildren().addAll(label, removeButton);

        AnchorPane.setLeftAnchor(label, 0.0);
        AnchorPane.setRightAnchor(removeButton, 0.0);
    }

    /**
     * The button is a StackPane around an empty Region, so its look comes only from the style
     * classes and ids set here. Each call registers another pair of focus and hover listeners on
     * this cell.
     */
    protected StackPane createRemoveButton() {
        Region region = new Region();
        region.setId("removeBtnRegion");
        region.getStyleClass().add(REMOVE_BUTTON_STYLE);

        StackPane removeButton = new StackPane();
        removeButton.setId("removeBtn");
        removeButton.getChildren().add(region);
        removeButton.getStyleClass().add(PANE_REMOVE_BUTON_STYLE);
        // Consuming the press stops it from bubbling up to the cell, so the cell's own press
        // handling never sees it.
        removeButton.setOnMousePressed(CONSUME_PRESSED_EVENT);
        removeButton.setOnMouseClicked(removeItemEvent);
        this.focusedProperty().addListener(fakeFocusedListener);
        this.hoverProperty().addListener(fakeHoverListener);
        return removeButton;
    }

    /** {@inheritDoc} */
    @Override 
    protected void updateItem(final M item, final boolean empty) {
        super.updateItem(item, empty);

        // Empty rows and null items get no text and no graphic, so a reused cell drops the
        // previous item's label and button.
        if (empty || item == null) {
            super.setText(null);
            super.setGraphic(null);
        } else {
          String text = "";
          if (getStringConverter() != null) {
            text = getStringConverter().toString(item);
          } else {
            text = item.toString();
          }
          label.setText(text);
          // The text goes into the label inside cellLayout, not into the cell's text, so it is
          // laid out beside the button.
          setGraphic(cellLayout);
          // Always passes true; updateSelected is empty in this class, so the call does nothing
          // unless a subclass overrides it.
          updateSelected(true);
        }
    }
    
    /* Metodo usado para actualizar el elemento seleccionado de la lista  */
    public void updateSelected(boolean selected) {}
    
  
    /**
     * Gets the StringConverter property, creating it if needed.
     */
    public ObjectProperty<StringConverter<M>> stringConverterProperty() {
      // Created on first use, so a cell that never had a converter returns null from
      // getStringConverter and updateItem falls back to toString.
      if (stringConverter == null) {
        stringConverter = new SimpleObjectProperty<StringConverter<M>>();
      }
      return stringConverter;
    }
    /**
     * Sets the given StringConverter
     * @param value StringConverter to set
     */
    public void setStringConverter(StringConverter<M> value) {
      stringConverterProperty().set(value);
    }
    /**
     * Gets the current StringConverter.
     * @return  the current StringConverter.
     */
    public StringConverter<M> getStringConverter() { 
      return stringConverterProperty().get();
    }

    /**
     * Re-reads isFocused on every invalidation and sets the fake-focused pseudo-class on the
     * button to match.
     */
    private final InvalidationListener fakeFocusedListener = listener -> removeButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("fake-focused"),
        isFocused());

    /**
     * Same as above for hover, so the button can be styled as hovered whenever its row is.
     */
    private final InvalidationListener fakeHoverListener = listener -> removeButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("fake-hover"),
        isHover());

    /**
     * Static because it holds no state; one instance is shared by every cell.
     */
    private static final EventHandler<? super MouseEvent> CONSUME_PRESSED_EVENT = event -> event.consume();

    /**
     * Passes the item the cell shows at click time, so after the cell is reused the delegate gets
     * the current row's item.
     */
    private void handleRemoveItemClick(MouseEvent event) {
        if (null != delegate) {
            delegate.onMouseClick(event, this.getItem());
        }
    }
    
    /**
     * Field initialisers run before the constructor body, so this handler exists by the time
     * initialize installs it.
     */
    private final EventHandler<? super MouseEvent> removeItemEvent = (event) -> handleRemoveItemClick(event);

    /**
     * Style class names that stylesheets use to target the button pane and its inner region.
     */
    private static final String PANE_REMOVE_BUTON_STYLE = "pane-remove-button";

    private static final String REMOVE_BUTTON_STYLE = "list-view-remove-button";
}
