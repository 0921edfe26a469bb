package com.quaravo.aqsw.libjfxcomponents.base.widget.expandable.table;

import java.util.function.Predicate;

import javafx.css.PseudoClass;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.layout.HBox;

/**
 * Implementación del control visual utilizado por las celdas de una
 * {@link ITXExpanderTableColumn}.
 */
public class ITXExpanderToggleCell<S> extends TableCell<S, Boolean> {

    /** Pseudoclase asociada al estado "expandido". */
    private static final PseudoClass PSEUDO_CLASS_EXPANDED = PseudoClass.getPseudoClass("expanded"); //$NON-NLS-1$

    /** Pseudoclase asociada al estado "oculto" del botón. */
    private static final PseudoClass PSEUDO_CLASS_HIDDEN = PseudoClass.getPseudoClass("hidden"); //$NON-NLS-1$

    /** Control asociado a la celda. */
    private final Button button;

    /** Contenedor asociado a la celda. */
    private final HBox pane;

    /**
     * Constructor por defecto.
     */
    public ITXExpanderToggleCell() {
        this.button = new Button();
        this.pane = new HBox();
        pane.getStyleClass().add("expander-header-column"); // $NON-NLS-1$
        pane.getChildren().add(this.button);
        this.button.setFocusTraversable(false);
        this.button.getStyleClass().setAll("expander-button"); // $NON-NLS-1$
        this.button.setOnAction(event -> {
            if (this.getItem() != null) {
                ((ITXExpandableTableRow) this.getTableRow()).setExpanded(!this.getItem());
            }
            ((ITXExpanderTableColumn) this.getTableColumn()).toggleExpanded(this.getIndex());
        });
        this.setGraphic(this.pane);
    }

    @Override
    protected void updateItem(Boolean expanded, boolean empty) {
        super.updateItem(expanded, empty);
        if (expanded == null || empty || !isExpanderButtonVisible(getTableRow().getItem())) {
            this.button.pseudoClassStateChanged(PSEUDO_CLASS_HIDDEN, true);
        } else {
            this.button.pseudoClassStateChanged(PSEUDO_CLASS_HIDDEN, false);
            this.button.pseudoClassStateChanged(PSEUDO_CLASS_EXPANDED, expanded);
        }
    }

    /**
     * Devuelve si el cuadrado de expansión del grid debe ser visible para la celda seleccionada.
     *
     * @param item Elemento del grid (correspondiente a una fila).
     * @return <code>true</code> si debe mostarse el cuadrado de expansión en la fila correspondiente a
     * <code>item</code>, <code>false</code> en otro caso.
     */
    public boolean isExpanderButtonVisible(S item) {
        Predicate<? super S> predicate = ((ITXExpandableTableRow) getTableRow()).getPredicateImpl();
        return predicate.test(item);
    }
}
