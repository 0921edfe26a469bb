/*
 * Multi-line input field that wraps a JavaFX TextArea and exposes its paragraphs, preferred row
 * count, wrapping and scroll offsets, with each accessor delegating straight to the inner area.
 * The constructor tags the control with its own style class so CSS can target it. configureField
 * ties the inner padding to the remove-button flag, then sizes the control from its content with a
 * starting height of three rows. createDefaultSkin supplies the area skin, which decides when the
 * label floats.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field.textarea;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXInputField;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Skin;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Region;

/**
 * Componente que define un campo de texto que acepta múltiples líneas. Tiene diferentes estados
 * en función del componente que lo alberga o de las acciones realizadas sobre los mismos. Esto se
 * consigue a traves de la CSS por lo que hay que tener esto en cuenta a la hora de diseñar la
 * aplicación.
 */
public class ITXTextAreaField extends ITXInputField<TextArea, String> {

    private final static String ITX_TEXT_AREA_FIELD_STYLE = "itx-text-area-field";


    public ITXTextAreaField() {

        super();
        // Added on top of the classes set by the base constructor, so CSS rules for the base field
        // still apply and can be overridden for this type.
        getStyleClass().add(ITX_TEXT_AREA_FIELD_STYLE);

    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected TextArea createField() {
        return new TextArea();
    }

    @Override
    protected void configureField() {
        // The listener is added before the base configuration runs, so the inner padding follows
        // every later toggle of the remove-button flag.
        removeButtonProperty().addListener((InvalidationListener) evt -> adjustButtonPadding(isRemoveButton()));
        super.configureField();
        // With a computed preferred height, the control takes its height from the TextArea, whose
        // preferred row count of three then sets the starting visible height.
        setPrefHeight(Region.USE_COMPUTED_SIZE);
        setPrefRowCount(3);
    }

    public ObservableList<CharSequence> getParagraphs() {
        return getField().getParagraphs();
    }

    public IntegerProperty prefRowCountProperty() {
        return getField().prefRowCountProperty();
    }

    public int getPrefRowCount() {
        return getField().getPrefRowCount();
    }

    public void setPrefRowCount(final int value) {
        getField().setPrefRowCount(value);
    }

    public BooleanProperty wrapTextProperty() {
        return getField().wrapTextProperty();
    }

    public boolean isWrapText() {
        return getField().isWrapText();
    }

    public void setWrapText(final boolean value) {
        getField().setWrapText(value);
    }

    public final DoubleProperty scrollTopProperty() {
        return getField().scrollTopProperty();
    }

    public final double getScrollTop() {
        return getField().getScrollTop();
    }

    public final void setScrollTop(final double value) {
        getField().setScrollTop(value);
    }

    public final DoubleProperty scrollLeftProperty() {
        return getField().scrollLeftProperty();
    }

    public final double getScrollLeft() {
        return getField().getScrollLeft();
    }

    public final void setScrollLeft(final double value) {
        getField().setScrollLeft(value);
    }

    /**
     * When the remove button is shown, 30 units of right padding keep text from running under it.
     * When it is hidden, all four insets go back to zero.
     */
    private void adjustButtonPadding(boolean state) {
        getField().setPadding(state ? new Insets(0,30,0,0) : new Insets(0,0,0,0));
    }

    /** {@inheritDoc} */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ITXTextAreaFieldSkin(this);
    }
}
