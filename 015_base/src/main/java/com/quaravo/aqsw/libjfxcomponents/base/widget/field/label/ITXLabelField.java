package com.quaravo.aqsw.libjfxcomponents.base.widget.field.label;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.ITXBaseField;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Skin;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

/**
 * Field wrapping a JavaFX {@code Label}.<br/>
 * Exposes the basic properties of the wrapped label, such as alignment, font, graphic, etc.
 */

public class ITXLabelField extends ITXBaseField<Label, String> {

    /**
     * Is value empty.
     */
    private BooleanBinding emptyText;

    /**
     * Constructor.
     */
    public ITXLabelField() {
        // Starts the label with an empty string instead of null, going through the same path as
        // the text constructor.
        this("");
    }

    /**
     * Constructor.
     *
     * @param text Text.
     */
    public ITXLabelField(String text) {
        setValue(text);
    }

    @Override
    protected Label createField() {
        // Assigns the inherited field as well as returning it, because clear, isEmpty and
        // getFieldValueProperty read field directly.
        field = new Label();
        return field;
    }

    /**
     * Remove the text from the label.
     */
    @Override
    public void clear() {
        // Calling clear before the label exists does nothing.
        if (field != null) {
            field.setText("");
        }
    }

    /**
     * Is empty binding.
     *
     * @return a new boolean binding that returns {@code true} if the current text is empty or null
     */
    @Override
    public BooleanBinding isEmpty() {
        // Before the label exists there is nothing to observe, so null is returned and callers
        // must handle it.
        if (getField() != null) {
            // The binding is built once and cached, so every caller shares the same instance.
            if (emptyText == null) {
                emptyText = field.textProperty().isEmpty();
            }
            return emptyText;
        }
        return null;
    }

    /**
     * Creates a field value property property used in validations.
     *
     * @return proeprty
     */
    @Override
    protected Property<String> getFieldValueProperty() {
        // There is no null guard here, so the label must already have been created.
        return field.textProperty();
    }

    /**
     * Wrapped Labeled metods
     */

    /**
     * @return alignment property object
     */
    public final ObjectProperty<Pos> alignmentProperty() {
        // Every wrapper below delegates to the label from getField() and assumes it has already
        // been created.
        return getField().alignmentProperty();
    }

    /**
     * Sets the alignment.
     *
     * @param pos new alignment
     */
    public final void setAlignment(Pos pos) {
        getField().setAlignment(pos);
    }

    /**
     * @return the alignment
     */
    public final Pos getAlignment() {
        return getField().getAlignment();
    }

    /**
     * Property holding the alignment of multiline text.
     */
    public final ObjectProperty<TextAlignment> textAlignmentProperty() {
        return getField().textAlignmentProperty();
    }

    /**
     * Sets the text alignment for multiline text.
     *
     * @param value the alignment for multiline text
     */
    public final void setTextAlignment(TextAlignment value) {
        getField().setTextAlignment(value);
    }

    /**
     * @return the text alignment for multiline text
     */
    public final TextAlignment getTextAlignment() {
        return getField().getTextAlignment();
    }

    /**
     * An {@code OverrunStyle} which indicates the action to use when the text is too wide to fit on a single line. All alignments except
     * {@code LEFT} and {@code JUSTIFY} require rendering the entire string before the ellipsis can be inserted at the proper place - rendering of long
     * strings can incur a measurable performance degradation.
     */
    public final ObjectProperty<OverrunStyle> textOverrunProperty() {
        return getField().textOverrunProperty();
    }

    /**
     * Sets the style for the overrun.
     *
     * @param value new value
     */
    public final void setTextOverrun(OverrunStyle value) {
        getField().setTextOverrun(value);
    }

    /**
     * @return style for the overrun
     */
    public final OverrunStyle getTextOverrun() {
        return getField().getTextOverrun();
    }

    /**
     * String used as ellipsis.
     */
    public final StringProperty ellipsisStringProperty() {
        return getField().ellipsisStringProperty();
    }

    /**
     * Sets the ellipsis.
     *
     * @param value The new ellipsis
     */
    public final void setEllipsisString(String value) {
        getField().setEllipsisString(value);
    }

    /**
     * @return the ellipsis
     */
    public final String getEllipsisString() {
        return getField().getEllipsisString();
    }

    /**
     * Property used to indicate that this {@code Labeled} should wrap its text. The default value is generally {@code false}.
     */
    public final BooleanProperty wrapTextProperty() {
        return getField().wrapTextProperty();
    }

    /**
     * If true, wrap at word boundaries.
     *
     * @param value New value
     */
    public final void setWrapText(boolean value) {
        getField().setWrapText(value);
    }

    /**
     * @return Wrap text flag
     */
    public final boolean isWrapText() {
        return getField().isWrapText();
    }

    /**
     * Font of the text in the labeled.
     */
    public final ObjectProperty<Font> fontProperty() {
        return getField().fontProperty();
    }

    /**
     * Sets the font.
     *
     * @param value new font
     */
    public final void setFont(Font value) {
        getField().setFont(value);
    }

    /**
     * @return font
     */
    public final Font getFont() {
        return getField().getFont();
    }

    /**
     * Icon on the labeled.
     */
    public final ObjectProperty<Node> graphicProperty() {
        return getField().graphicProperty();
    }

    /**
     * Sets the icon.
     *
     * @param value the new icon
     */
    public final void setGraphic(Node value) {
        getField().setGraphic(value);
    }

    /**
     * @return the icon
     */
    public final Node getGraphic() {
        return getField().getGraphic();
    }

    /**
     * Indicates that the Labeled text should be underlined at the mnemonicParsing character. The default value is generally {@code false}.
     */
    public final BooleanProperty underlineProperty() {
        return getField().underlineProperty();
    }

    /**
     * If true, an underline appears under the mnemonic character.
     *
     * @param value underling flag
     */
    public final void setUnderline(boolean value) {
        getField().setUnderline(value);
    }

    /**
     * @return underlining flag
     */
    public final boolean isUnderline() {
        return getField().isUnderline();
    }

    /**
     * The spacing to use between lines in the text of this Labeled. Positive values indicate that there should be extra space between lines. Negative
     * values indicate that there should be less space between lines than usual (lines may be overlapping).
     */
    public final DoubleProperty lineSpacingProperty() {
        return getField().lineSpacingProperty();
    }

    /**
     * Sets the line spacing.
     *
     * @param value New line spacing.
     */
    public final void setLineSpacing(double value) {
        getField().setLineSpacing(value);
    }

    /**
     * @return the line spacing
     */
    public final double getLineSpacing() {
        return getField().getLineSpacing();
    }

    /**
     * Specifies the position of the content relative to the text.
     */
    public final ObjectProperty<ContentDisplay> contentDisplayProperty() {
        return getField().contentDisplayProperty();
    }

    /**
     * Sets the displayed content.
     *
     * @param value one of the {@code ContentDisplay} enumeration constants
     */
    public final void setContentDisplay(ContentDisplay value) {
        getField().setContentDisplay(value);
    }

    /**
     * @return the displayed content
     */
    public final ContentDisplay getContentDisplay() {
        return getField().getContentDisplay();
    }

    /**
     * Spacing in pixels between the graphic and the text.
     */
    public final DoubleProperty graphicTextGapProperty() {
        return getField().graphicTextGapProperty();
    }

    /**
     * Sets the gap between graphic and text.
     *
     * @param value New Gap.
     */
    public final void setGraphicTextGap(double value) {
        getField().setGraphicTextGap(value);
    }

    /**
     * @return the gap between graphic and text
     */
    public final double getGraphicTextGap() {
        return getField().getGraphicTextGap();
    }

    /**
     * Paint used to draw the text fill.
     */
    public final ObjectProperty<Paint> textFillProperty() {
        return getField().textFillProperty();
    }

    /**
     * Sets the text fill.
     *
     * @param value Fill.
     */
    public final void setTextFill(Paint value) {
        getField().setTextFill(value);
    }

    /**
     * @return the text fill
     */
    public final Paint getTextFill() {
        return getField().getTextFill();
    }

    /**
     * Indicates whether mnemonic characters should be parsed in the {@code Labeled} text property. The default value is generally {@code true}.
     */
    public final BooleanProperty mnemonicParsingProperty() {
        return getField().mnemonicParsingProperty();
    }

    /**
     * Set mnemonic parsing flag.
     *
     * @param value Flag value.
     */
    public final void setMnemonicParsing(boolean value) {
        getField().setMnemonicParsing(value);
    }

    /**
     * @return mnemonic parsing flag
     */
    public final boolean isMnemonicParsing() {
        return getField().isMnemonicParsing();
    }

    /**
     * Reference to the field indicated by mnemonic.
     */
    public ObjectProperty<Node> labelForProperty() {
        // Unlike the other wrappers, the labelFor accessors are not final, so subclasses may
        // override them.
        return getField().labelForProperty();
    }

    /**
     * Set the label node.
     *
     * @param node Node.
     */
    public void setLabelFor(Node node) {
        getField().setLabelFor(node);
    }

    /**
     * @return Label node.
     */
    public Node getLabelFor() {
        return getField().getLabelFor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        // The current value is appended in single quotes after the base description. A value of
        // "Name" adds 'Name', and a null value adds 'null'.
        final StringBuilder str = new StringBuilder(super.toString()).append("'").append(getValue()).append("'");

        return str.toString();
    }

    /**
     * Creates the default skin for a {@link ITXLabelField}.
     *
     * @return skin
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        // Each label field gets its own skin, and that skin decides when the floating label is
        // shown.
        return new ITXLabelFieldSkin(this);
    }

    /**
     * @return The value of the control
     */
    @Override
    public String getValue() {
        // Delegates unchanged to the base field, so the behaviour is that of ITXBaseField.
        return super.getValue();
    }

    /**
     * @param value Value to set in the control
     */
    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

}
