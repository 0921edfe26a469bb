package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import javafx.scene.control.skin.TableColumnHeader;

import java.util.function.Consumer;

import javafx.scene.control.Tooltip;

/**
 *
 * Class that allow generate ITXHeaderTooltip from annotation ITXTableViewColumn
 *
 */
public class ITXHeaderTooltip<T> extends Tooltip implements Consumer<ITXHeaderTooltip.HeaderTooltipDataFeatures<T>>, HeaderTooltip {

    private String keyText;

    /**
     * Instantiates a new itx tooltip.
     */
    public ITXHeaderTooltip() {
        super();
    }

    /**
     * Instantiates a new itx tooltip.
     *
     * @param text the text
     */
    public ITXHeaderTooltip(String text) {
        super(text);
    }

    /**
     * Gets the Internationalization key of the description of the tooltip.
     *
     * @return key of the internationalization file
     */
    @Override
    public String getKeyText() {
        return keyText;
    }

    /**
     * Sets the Internationalization key of the description of the tooltip.
     *
     * @param keyText key of the internationalization file
     */
    @Override
    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    /**
     * Update the value of the tooltip.
     *
     * @param bean              Node the tooltip belongs to
     * @param tableColumnHeader Column header of the tooltip
     */
    public void updateTooltipValue(T bean, TableColumnHeader tableColumnHeader) {
    	// Without a header the text starts empty; otherwise it is the column's header text.
    	String text = tableColumnHeader != null ? tableColumnHeader.getTableColumn().getText() : "";
    	if (keyText != null && !keyText.isEmpty()) {
    		// A non-empty key replaces the header text with the translated text, even when a
    		// header is given.
    		text= ResourceBundleUtils.getI18nText(keyText);
        }
        setText(text);
    }

    @Override
    public void accept(HeaderTooltipDataFeatures<T> param) {
        // getNode() supplies the bean argument.
        updateTooltipValue(param.getNode(), param.getHeader());
    }

    @Override
    protected void show() {
        // The tooltip pops up only with non-empty text or a graphic, so headers without text show
        // nothing.
        if ((this.getText() != null && !this.getText().isEmpty()) || this.getGraphic() != null) {
            super.show();
        }
    }

	/**
	 * Pairs the node the tooltip belongs to with its column header; updateTooltipValue accepts a
	 * null header.
	 */
	public static class HeaderTooltipDataFeatures<T> {

		private final TableColumnHeader header;
		private final T node;

		public HeaderTooltipDataFeatures(
				T node, TableColumnHeader header) {
			super();
			this.header = header;
			this.node = node;
		}

		public TableColumnHeader getHeader() {
			return header;
		}

		public T getNode() {
			return node;
		}


	}

}
