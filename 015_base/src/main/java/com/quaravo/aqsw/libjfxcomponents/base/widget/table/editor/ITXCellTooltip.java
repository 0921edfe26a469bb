package com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor;

import java.util.function.Consumer;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;

/**
 * The Class {@code ITXCellTooltip}.
 * <p>
 * This class extends {@link Tooltip} to show the value of a table cell,
 * and is only shown when it has a text or a graphic.
 *
 * @param <T> the generic type for the cell value
 */
public class ITXCellTooltip<T> extends Tooltip implements Consumer<ITXCellTooltip.CellTooltipDataFeatures<T, ?>> {

    /**
     * Instantiates a new itx tooltip.
     */
    public ITXCellTooltip() {
        super();
    }

    /**
     * Instantiates a new itx tooltip.
     *
     * @param text the text
     */
    public ITXCellTooltip(String text) {
        super(text);
    }

    /**
     * Update the value of the tooltip.
     *
     * @param tableView   Table to apply tooltip
     * @param tableColumn Column value of tooltip
     * @param bean        Bean from the row belongs the cell that show the tooltip
     * @param cellValue   The value from the column to show in the tooltip
     */
    public void updateTooltipValue(TableView<T> tableView, TableColumn<T, ?> tableColumn, T bean, Object cellValue) {
        // A null cell value gives an empty text, which show() then suppresses.
        String text = cellValue != null ? cellValue.toString() : "";
        setText(text);
    }

    @Override
    public void accept(CellTooltipDataFeatures<T, ?> param) {
        // Unpacks the features, so subclasses only need to override updateTooltipValue.
        updateTooltipValue(param.getTableView(), param.getTableColumn(), param.getValue(), param.getCellValue());
    }

    @Override
    protected void show() {
        // The tooltip pops up only with non-empty text or a graphic, so cells without a value show
        // nothing.
        if ((this.getText() != null && !this.getText().isEmpty()) || this.getGraphic() != null) {
            super.show();
        }
    }

    /**
     * Carries the cell value that has already been read alongside the standard features, so the
     * consumer need not query the column again.
     */
    public static class CellTooltipDataFeatures<S, T> extends TableColumn.CellDataFeatures<S, T> {

        private final T cellValue;

        public CellTooltipDataFeatures(TableView<S> tableView, TableColumn<S, T> tableColumn, S value, T cellValue) {
            super(tableView, tableColumn, value);
            this.cellValue = cellValue;
        }

        public T getCellValue() {
            return cellValue;
        }
    }

}
