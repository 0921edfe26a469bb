/*
 * Wraps a JavaFX Label as the inner control of an ITXBaseField, so the field's String value is the
 * label's text, and forwards the Label's display properties. createField builds the label and
 * keeps it in the inherited field. getFieldValueProperty then gives the base class the label's
 * textProperty as the value store. Nearly every accessor reads getField() and so needs the label
 * to exist first. createDefaultSkin installs ITXLabelFieldSkin, which handles the floating prompt.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.label;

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
 * Label implementation with floating prompt. If given label is 
 * empty or undefined hidden prompt appear showing the field
 * prompt on text field.  
 */
@Deprecated
public class ITXLabelField extends ITXBaseField<Label, String> {
	
	/**
	 * Built the first time isEmpty runs with a label present, then reused, so each later call
	 * returns the same binding object.
	 */
	private BooleanBinding emptyText;
	
	/**
	 * Default constructor with empty value
	 */
	public ITXLabelField() {
		// Starts the field with an empty string rather than a null value.
		this("");
	}
	
	/**
	 * Declared to create component with a value inside
	 * 
	 * @param value field value
	 */
	public ITXLabelField(String value) {
		// Goes through the base class's value handling, which ends up writing the label text via
		// getFieldValueProperty.
		setValue(value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Label createField() {
		// Kept in the inherited field as well as returned, because clear, isEmpty and
		// getFieldValueProperty read this.field directly.
		this.field = new Label();
		return this.field;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// No label exists before createField has run, so there is nothing to clear; clearing
		// writes "" rather than null.
		if (this.field != null) {
			this.field.setText("");
		}		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public BooleanBinding isEmpty() {
		// Returns null while there is no label, so callers must check for null before binding to
		// the result.
		if (getField() != null) {
			if (emptyText == null) {			
				// True while the label text is the empty string, for example right after clear or
				// after the no-argument constructor.
				emptyText = field.textProperty().isEmpty();
			}
			return emptyText;
		}
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Property<String> getFieldValueProperty() {
		// Value and text are one property: after setValue("Total") the label shows Total, and
		// getValue returns whatever text the label holds; this needs createField to have run.
		return field.textProperty();
	}
			
	/**
	 * Each accessor below forwards to the wrapped Label, so binding to these properties changes
	 * the label itself.
	 */
	public final ObjectProperty<Pos> alignmentProperty() {
		return getField().alignmentProperty();
	}

	public final void setAlignment(Pos value) {
		getField().setAlignment(value);
    }

	public final Pos getAlignment() {
		return getField().getAlignment();
    }
	
	public final ObjectProperty<TextAlignment> textAlignmentProperty() {
		return getField().textAlignmentProperty();
	}

	public final void setTextAlignment(TextAlignment value) {
		getField().setTextAlignment(value);
    }

	public final TextAlignment getTextAlignment() {
		return getField().getTextAlignment();
    }
	
	public final ObjectProperty<OverrunStyle> textOverrunProperty() {
		return getField().textOverrunProperty();
	}

	public final void setTextOverrun(OverrunStyle value) {
		getField().setTextOverrun(value);
    }

	public final OverrunStyle getTextOverrun() {
		return getField().getTextOverrun();
    }
	
	public final StringProperty ellipsisStringProperty() {
		return getField().ellipsisStringProperty();
	}

	public final void setEllipsisString(String value) {
		getField().setEllipsisString(value);
    }

	public final String getEllipsisString() {
		return getField().getEllipsisString();
    }
	
	public final BooleanProperty wrapTextProperty() {
		return getField().wrapTextProperty();
	}

	public final void setWrapText(boolean value) {
		getField().setWrapText(value);
    }

	public final boolean isWrapText() {
		return getField().isWrapText();
    }
		
	public final ObjectProperty<Font> fontProperty() {
		return getField().fontProperty();
	}

	public final void setFont(Font value) {
		getField().setFont(value);
    }

	public final Font getFont() {
		return getField().getFont();
    }
		
	public final ObjectProperty<Node> graphicProperty() {
		return getField().graphicProperty();
	}

	public final void setGraphic(Node value) {
		getField().setGraphic(value);
    }

	public final Node getGraphic() {
		return getField().getGraphic();
    }
	
	public final BooleanProperty underlineProperty() {
		return getField().underlineProperty();
	}

	public final void setUnderline(boolean value) {
		getField().setUnderline(value);
    }

	public final boolean isUnderline() {
		return getField().isUnderline();
    }
	
	public final DoubleProperty lineSpacingProperty() {
		return getField().lineSpacingProperty();
	}

	public final void setLineSpacing(double value) {
		getField().setLineSpacing(value);
    }

	public final double getLineSpacing() {
		return getField().getLineSpacing();
    }
	
	public final ObjectProperty<ContentDisplay> contentDisplayProperty() {
		return getField().contentDisplayProperty();
	}

	public final void setContentDisplay(ContentDisplay value) {
		getField().setContentDisplay(value);
    }
	
	public final ContentDisplay getContentDisplay() {
		return getField().getContentDisplay();
    }
		
	public final DoubleProperty graphicTextGapProperty() {
		return getField().graphicTextGapProperty();
	}

	public final void setGraphicTextGap(double value) {
		getField().setGraphicTextGap(value);
    }

	public final double getGraphicTextGap() {
		return getField().getGraphicTextGap();
    }
		
	public final ObjectProperty<Paint> textFillProperty() {
		return getField().textFillProperty();
	}

	public final void setTextFill(Paint value) {
		getField().setTextFill(value);
    }
	
	public final Paint getTextFill() {
		return getField().getTextFill();
    }
		
	public final BooleanProperty mnemonicParsingProperty() {
		return getField().mnemonicParsingProperty();
	}

	public final void setMnemonicParsing(boolean value) {
		getField().setMnemonicParsing(value);
    }

	public final boolean isMnemonicParsing() {
		return getField().isMnemonicParsing();
    }
		
	/**
	 * Unlike the forwarding accessors above, the three labelFor methods are not final and can be
	 * overridden.
	 */
	public ObjectProperty<Node> labelForProperty() {		
		return getField().labelForProperty();
	}

	public void setLabelFor(Node value) {
		getField().setLabelFor(value);
    }

	public Node getLabelFor() {
		return getField().getLabelFor();
    }
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		// Quotes the current value after the base description: value abc gives ...'abc', and a
		// null value prints 'null'.
		builder.append("'").append(getValue()).append("'");		
		return builder.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Skin<?> createDefaultSkin() {		
		// The skin, rather than this control, decides when the floating prompt is shown.
		return new ITXLabelFieldSkin(this);
	}  
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValue() {
		// Only delegates to the base implementation.
		return super.getValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(String value) {
		// Only delegates, so the value still reaches the label through getFieldValueProperty.
		super.setValue(value);	
	}	
}
