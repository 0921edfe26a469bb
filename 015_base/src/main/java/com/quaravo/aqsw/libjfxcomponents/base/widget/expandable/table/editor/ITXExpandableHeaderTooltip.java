package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table.editor;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.HeaderTooltip;

import java.util.function.Consumer;

import javafx.scene.control.Tooltip;
import javafx.scene.control.skin.TableColumnHeader;

/**
 * Implementación del tooltip para las cabeceras de una tabla expandible. El método
 * <code>updateTooltipValue</code> indica la asociación entre la columna y el tooltip.
 *
 * @param <T> Tipo de los elementos de la tabla.
 */
public class ITXExpandableHeaderTooltip<T> extends Tooltip
        implements Consumer<ITXExpandableHeaderTooltip.ITXHeaderTooltipDataFeatures<T>>, HeaderTooltip {

    /** Literal asociado al tooltip. */
    private String keyText;

    public ITXExpandableHeaderTooltip() {
        super();
    }

    public ITXExpandableHeaderTooltip(final String text) {
        super(text);
    }

    @Override
    public String getKeyText() {
        return this.keyText;
    }

    @Override
    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }

    /**
     * Método de configuración para el valor del tooltip.
     *
     * @param item Elemento del tableview.
     * @param header Columna sobre la que se vá a mostrar el tooltip.
     */
    public void updateTooltipValue(final T item, final TableColumnHeader header) {
        String text = header != null ? header.getTableColumn().getText() : ""; //$NON-NLS-1$
        if (this.keyText != null && !this.keyText.isEmpty()) {
            text = ResourceBundleUtils.getI18nText(this.keyText);
        }
        setText(text);
    }

    @Override
    public void accept(ITXHeaderTooltipDataFeatures<T> dataFeatures) {
        updateTooltipValue(dataFeatures.getNode(), dataFeatures.getHeader());
    }

    /**
     * Este método sólo mostrará el tooltip si tiene contenido al que mostrar.
     */
    @Override
    protected void show() {
        if ((getText() == null || getText().isEmpty()) && getGraphic() == null) {
            return;
        }
        super.show();
    }

    public static class ITXHeaderTooltipDataFeatures<T> {
        private final TableColumnHeader header;
        private final T node;

        public ITXHeaderTooltipDataFeatures(T node, TableColumnHeader header) {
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
