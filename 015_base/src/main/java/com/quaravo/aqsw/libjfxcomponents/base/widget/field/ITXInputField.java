/*
 * Adapts a field built on a TextInputControl to the base field contract. Emptiness comes from the
 * text, and both clearing and the value property go to the inner control. The remaining methods
 * pass text editing, caret, selection, undo and property access through to that control unchanged.
 * During configuration the remove button is switched on.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.field;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.IndexRange;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;
import javafx.scene.text.Font;

@SuppressWarnings({"squid:S00107", "squid:S1610", "squid:S1452", "squid:S00119"})
public abstract class ITXInputField<T extends TextInputControl, B> extends ITXBaseField<T, B> {

    // Cached emptiness binding, created on the first isEmpty call that finds an inner field.
    private BooleanBinding emptyInputField;

    @Override
    public void clear() {
        // Does nothing before the inner field exists.
        if(field != null) {
            field.clear();
        }
    }

    @Override
    public BooleanBinding isEmpty() {

        // Returns null while there is no inner field, so callers must check for it. The binding is
        // created once and shared after that; the string comparison treats null text as "", so
        // unset text also counts as empty.
        if(field != null) {

            if (emptyInputField == null) {
                emptyInputField = field.textProperty().isEqualTo("");
            }
            return emptyInputField;
        }

        return null;
    }


    // -------------------------------------------------------------------------
    // TextInputControl functions
    // -------------------------------------------------------------------------

    public String getText(int start, int end) {
        // Unlike clear and isEmpty, the delegates from here on don't check for a missing inner
        // field, so it must exist before any of them is called.
        return field.getText(start, end);
    }

    public void appendText(String text) {
        field.appendText(text);
    }

    public void insertText(int index, String text) {
        field.insertText(index, text);
    }

    public void deleteText(IndexRange range) {
        field.deleteText(range);
    }

    public void deleteText(int start, int end) {
        field.deleteText(start, end);
    }

    public void replaceText(IndexRange range, String text) {
        field.replaceText(range, text);
    }

    public void replaceText(int start, int end, String text) {
        field.replaceText(start, end, text);
    }

    // Cut, copy and paste act on the inner control's current selection and the system clipboard.
    public void cut() {
        field.cut();
    }

    public void copy() {
        field.copy();
    }

    public void paste() {
        field.paste();
    }

    // The word and character movement methods below move the inner control's caret; the select
    // variants extend the selection instead of replacing it.
    public void selectBackward() {
        field.selectBackward();
    }

    public void selectForward() {
        field.selectForward();
    }

    public void previousWord() {
        field.previousWord();
    }

    public void nextWord() {
        field.nextWord();
    }

    public void endOfNextWord() {
        field.endOfNextWord();
    }

    public void selectPreviousWord() {
        field.selectPreviousWord();
    }

    public void selectNextWord() {
        field.selectNextWord();
    }

    public void selectEndOfNextWord() {
        field.selectEndOfNextWord();
    }

    public void selectAll() {
        field.selectAll();
    }

    public void home() {
        field.home();
    }

    public void end() {
        field.end();
    }

    public void selectHome() {
        field.selectHome();
    }

    public void selectEnd() {
        field.selectEnd();
    }

    // Both return the inner control's result, which is true when a character was removed.
    public boolean deletePreviousChar() {
        return field.deletePreviousChar();
    }

    public boolean deleteNextChar() {
        return field.deleteNextChar();
    }

    public void forward() {
        field.forward();
    }

    public void backward() {
        field.backward();
    }

    // Moving the caret this way clears the selection, while selectPositionCaret extends it.
    public void positionCaret(int pos) {
        field.positionCaret(pos);
    }

    public void selectPositionCaret(int pos) {
        field.selectPositionCaret(pos);
    }

    // Anchor and caret may come in either order; the selection covers the text between them.
    public void selectRange(int anchor, int caretPosition) {
        field.selectRange(anchor, caretPosition);
    }

    public void extendSelection(int pos) {
        field.extendSelection(pos);
    }

    public void deselect() {
        field.deselect();
    }

    public void replaceSelection(String replacement) {
        field.replaceSelection(replacement);
    }

    // These four are final, so subclasses can't change how undo, redo, commit and cancel reach the
    // inner control.
    public final void undo() {
        field.undo();
    }

    public final void redo() {
        field.redo();
    }

    // Commit pushes the current text into the text formatter's value, and cancelEdit restores the
    // text from that value.
    public final void commitValue() {
        field.commitValue();
    }

    public final void cancelEdit() {
        field.cancelEdit();
    }


    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public ITXInputField() {
        super();
    }

    @Override
    protected void configureField() {
        // The superclass configuration runs first, then the remove button is enabled, so every
        // input field starts with it on.
        super.configureField();
        setRemoveButton(true);
    }

    @Override
    protected Property<B> getFieldValueProperty() {
        // An unchecked cast exposes the text property as the value property, which holds only when
        // B is String.
        return (Property<B>)field.textProperty();
    }

    // -------------------------------------------------------------------------
    // Getters/Setters
    // -------------------------------------------------------------------------

    public ObjectProperty<Font> fontProperty() {
        // The font, prompt text and formatter accessors read and write the inner control directly.
        return field.fontProperty();
    }

    public void setFont(Font value) {
        field.setFont(value);
    }

    public Font getFont() {
        return field.getFont();
    }

    public StringProperty promptTextProperty() {
        return field.promptTextProperty();
    }

    public String getPromptText() {
        return field.getPromptText();
    }

    public void setPromptText(String value) {
        field.setPromptText(value);
    }

    // getFormatter and setFormatter use this same property, so listeners on it see changes made
    // through either.
    public ObjectProperty<TextFormatter<?>> formatterProperty() {
        return field.textFormatterProperty();
    }

    public TextFormatter<?> getFormatter() {
        return field.textFormatterProperty().get();
    }

    public void setFormatter(TextFormatter<?> formatter) {
        field.textFormatterProperty().set(formatter);
    }

    // Length is the number of characters in the current text.
    public ReadOnlyIntegerProperty lengthProperty() {
        return field.lengthProperty();
    }

    public int getLength() {
        return field.getLength();
    }

    public BooleanProperty editableProperty() {
        return field.editableProperty();
    }

    public void setEditable(boolean value) {
        field.setEditable(value);
    }

    public boolean isEditable() {
        return field.isEditable();
    }

    // Selection, anchor and caret are read-only here; use the selection and caret methods above to
    // change them.
    public ReadOnlyObjectProperty<IndexRange> selectionProperty() {
        return field.selectionProperty();
    }

    public IndexRange getSelection() {
        return field.getSelection();
    }


    public ReadOnlyStringProperty selectedTextProperty() {
        return field.selectedTextProperty();
    }

    public String getSelectedText() {
        return field.getSelectedText();
    }

    public ReadOnlyIntegerProperty anchorProperty() {
        return field.anchorProperty();
    }

    public int getAnchor() {
        return field.getAnchor();
    }

    public ReadOnlyIntegerProperty caretPositionProperty() {
        return field.caretPositionProperty();
    }

    public int getCaretPosition() {
        return field.getCaretPosition();
    }

    // Undoable and redoable report whether undo and redo would currently have any effect.
    public ReadOnlyBooleanProperty undoableProperty() {
        return field.undoableProperty();
    }

    public boolean isUndoable() {
        return field.isUndoable();
    }

    public ReadOnlyBooleanProperty redoableProperty() {
        return field.redoableProperty();
    }

    public boolean isRedoable() {
        return field.isRedoable();
    }

}
