package com.quaravo.aqsw.framework.desktop.javafx.window.titlebar;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBarDelegate;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXHelpButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

/**
 * Barra de titulo para aplicaciones de tipo modal.
 *
 */
public class DefaultFXModalTitleBar extends StackPane implements FXTitleBar {

    /**
     * CSS style del componente.
     */
    public static final String MODAL_TITLE_BAR_CSS_CLASS = "modal-title-bar";

    /**
     * Delegate for callback titlebar events.
     */
    private TitleBarDelegate delegate;

    private HelpPaneDelegate helpPaneDelegate;

    /**
     * Boton resize.
     */
    private Button resizeButton;

    /**
     * Boton close.
     */
    private Button closeButton;

    private ITXHelpButton helpButton;

    /**
     * Nodo izquierdo.
     */
    protected Node leftNode;
    /**
     * Nodo central.
     */
    protected Node centerNode;
    /**
     * Nodo derecho.
     */
    protected Node rightNode;

    /**
     * Property with the modal title bar descripcion.
     */
    private final StringProperty title = new SimpleStringProperty() {

        // Every non-empty value is stored upper-cased, so "Pedidos" is kept as "PEDIDOS". The set
        // call re-enters this method with the upper-cased text. Null and the empty string are
        // stored as given.
        @Override
        protected void invalidated() {
            String newTitle = get();
            if (newTitle != null && newTitle.length() > 0) {
                set(newTitle.toUpperCase());
            }
        }

    };

    /**
     * True if we need to show the resize button.
     */
    private final BooleanProperty showResizeButton = new SimpleBooleanProperty(
            this, "showResizeButton", Boolean.TRUE);

    /**
     * Constructor completo de la clase.
     * 
     */
    public DefaultFXModalTitleBar() {
        super();
        // initialize runs from the constructor, so any overridden build or create method runs
        // before subclass field initializers, and those fields are still null or zero at that
        // point.
        initialize();
    }

    public final String getTitle() {
        return title.get();
    }

    public void setTitle(final String title) {
        this.title.set(title);
    }

    public StringProperty getTitleProperty() {
        return title;
    }

    public final BooleanProperty showResizeButtonProperty() {
        return showResizeButton;
    }

    public final boolean isShowResizeButton() {
        return showResizeButtonProperty().get();
    }

    public final void setShowResizeButton(final boolean showResizeButton) {
        showResizeButtonProperty().set(showResizeButton);
    }

    @Override
    public Node getComponent() {
        return this;
    }

    /**
     * Se realizan las inicializaciones necesarias.
     * 
     */
    protected void initialize() {
        build();
    }

    /**
     * Se contruyen cada uno de los componentes graficos.
     * 
     */
    public void build() {
        initializeLayout();

        // Handle double-click event on the modal title bar
        setOnMouseClicked(
                event -> {
                    // A double-click on the bar toggles restore and maximize. The button handlers
                    // consume their clicks, so those clicks never reach this handler. Without a
                    // delegate the click is ignored.
                    if (event.getClickCount() == 2 && delegate != null) {
                        delegate.onRestoreMaximizeClicked();
                    }
                });
    }

    /**
     * Inicializa el layout principal de la ventana.
     * 
     */
    protected void initializeLayout() {
        GridPane gridPane = new GridPane();
        gridPane.getStyleClass().add(MODAL_TITLE_BAR_CSS_CLASS);

        final int titleBarHeight = 25;
        gridPane.setPrefHeight(titleBarHeight);

        // Constraints de las columnas
        ColumnConstraints leftCol = new ColumnConstraints(
                10.0, Region.USE_COMPUTED_SIZE,
                Double.MAX_VALUE, Priority.SOMETIMES, HPos.LEFT, true);
        // Only the center column has Priority.ALWAYS, so spare width goes to it and the side
        // columns stay near their computed size. All three keep a 10 px minimum.
        ColumnConstraints centerCol = new ColumnConstraints(
                10.0, Region.USE_COMPUTED_SIZE,
                Double.MAX_VALUE, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints rightCol = new ColumnConstraints(
                10.0, Region.USE_COMPUTED_SIZE,
                Double.MAX_VALUE, Priority.SOMETIMES, HPos.RIGHT, true);
        RowConstraints rowConst = new RowConstraints(
                10.0, 30.0, Double.MAX_VALUE);
        rowConst.setVgrow(Priority.SOMETIMES);
        gridPane.getColumnConstraints().addAll(leftCol, centerCol, rightCol);
        gridPane.getRowConstraints().addAll(rowConst);

        leftNode = buildLeftNode();
        centerNode = buildCenterNode();
        rightNode = buildRightNode();

        if (leftNode != null) {
            leftNode.getStyleClass().add("left-region");
            gridPane.add(leftNode, 0, 0);
        }

        if (centerNode != null) {
            centerNode.getStyleClass().add("center-region");
            gridPane.add(centerNode, 1, 0);
        }

        if (rightNode != null) {
            rightNode.getStyleClass().add("right-region");
            gridPane.add(rightNode, 2, 0);
        }

        // Colocamos un titulo para centrar esteticamente la ventana modal
        Node modalTitle = createModalTitle();
        modalTitle.toBack();
        StackPane.setAlignment(modalTitle, Pos.CENTER);

        // The grid goes in first and the title second, so the StackPane lays the title over the
        // grid, centered on the whole bar width rather than inside the center column.
        getChildren().add(gridPane);
        getChildren().add(modalTitle);

    }

    /**
     * Construye el nodo izquierda de la barra.
     * 
     * @return nodo izquierda de la barra.
     */
    protected Node buildLeftNode() {
        return null;
    }

    /**
     * Construye el nodo central de la barra.
     * 
     * @return nodo central de la barra.
     */
    protected Node buildCenterNode() {
        HBox center = new HBox();
        // Element help
        helpButton = new ITXHelpButton();
        // isShowHelp is still false here, because helpPaneDelegate is only set later through
        // setHelpPaneDelegate. The help button therefore starts hidden.
        helpButton.setVisible(isShowHelp());

        center.getChildren().add(helpButton);

        return center;
    }

    /**
     * Construye el nodo derecha de la barra.
     * 
     * @return nodo derecha de la barra.
     */
    protected Node buildRightNode() {
        return initializeButtonsLayout();
    }

    /**
     * Inicializa el layout para los botones de la ventana.
     * 
     * @return el layout para los botones de la ventana.
     */
    protected GridPane initializeButtonsLayout() {
        GridPane gridButtons = new GridPane();
        gridButtons.setHgap(5.0);
        // Min and max width are pinned to the preferred width so the button strip neither
        // stretches nor shrinks. Two columns of at most 30 px plus one 5 px gap give at most 65
        // px.
        gridButtons.setMaxWidth(Region.USE_PREF_SIZE);
        gridButtons.setMinWidth(Region.USE_PREF_SIZE);

        // Column constraints
        final int colWidth = 30;

        // Button columns never grow and don't fill: min 18, max 30, with each button centered at
        // its own width.
        ColumnConstraints centerCol = new ColumnConstraints(
                18.0, Region.USE_COMPUTED_SIZE,
                colWidth, Priority.NEVER, HPos.CENTER, false);
        ColumnConstraints rightCol = new ColumnConstraints(
                18.0, Region.USE_COMPUTED_SIZE,
                colWidth, Priority.NEVER, HPos.CENTER, false);
        RowConstraints rowConst = new RowConstraints();
        rowConst.setVgrow(Priority.SOMETIMES);
        gridButtons.getColumnConstraints().addAll(centerCol, rightCol);
        gridButtons.getRowConstraints().addAll(rowConst);

        resizeButton = createResizeButton();
        if (resizeButton != null) {
            // The button's visibility is bound to showResizeButton, so hide it through
            // setShowResizeButton, because setVisible on the button would throw. A hidden button
            // still takes up its column. A subclass may return null from createResizeButton, which
            // leaves the column empty.
            resizeButton.visibleProperty().bind(showResizeButtonProperty());
            gridButtons.add(resizeButton, 0, 0);
        }

        closeButton = createCloseButton();
        if (closeButton != null) {
            gridButtons.add(closeButton, 1, 0);
        }

        return gridButtons;
    }

    /**
     * Crea el nodo que contiene la etiqueta central para aportar uniformidad
     * y distribucion.
     * 
     * @return etiqueta central.
     */
    protected Label createModalTitle() {
        Label modalTitle = new Label();
        String scrName = getTitle() != null ? getTitle() : "";
        modalTitle.setText(scrName);
        modalTitle.getStyleClass().add("title-label");
        // From here the label follows the title property, so it shows the upper-cased text and the
        // setText above is replaced at once.
        modalTitle.textProperty().bind(getTitleProperty());
        return modalTitle;
    }

    /**
     * Crea el nodo que contiene el boton de resize.
     * 
     * @return Nodo que contiene el boton de resize.
     */
    protected Button createResizeButton() {
        Button resizeButtonNode = new Button();
        resizeButtonNode.getStyleClass().add("maximize-button");
        resizeButtonNode.setOnMouseClicked(event -> resizeButtonClicked(event));
        return resizeButtonNode;
    }

    /**
     * Crea el nodo que contiene el boton de close.
     * 
     * @return Nodo que contiene el boton de close.
     */
    protected Button createCloseButton() {
        Button closeButtonNode = new Button();
        closeButtonNode.getStyleClass().add("close-button");
        closeButtonNode.setOnMouseClicked(event -> closeButtonClicked(event));
        return closeButtonNode;
    }

    @Override
    public void setDelegate(final TitleBarDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setHelpPaneDelegate(final HelpPaneDelegate helpPaneDelegate) {
        this.helpPaneDelegate = helpPaneDelegate;
        if (helpPaneDelegate != null) {
            // Relies on buildCenterNode having created helpButton. A null delegate leaves the
            // button as it was.
            helpButton.setHelpPaneDelegate(this.helpPaneDelegate);
            // El boton se muestra solo si existe pantalla de ayuda
            helpButton.setVisible(isShowHelp());
        }
    }

    /**
     * Evento lanzado cuando se pulsa sobre el boton de cierre.
     * 
     * @param event
     *            MouseEvent que contiene el raton.
     */
    void closeButtonClicked(final javafx.scene.input.MouseEvent event) {
        if (this.delegate != null) {
            this.delegate.onCloseClicked();
        }
        // Consumed so the click does not also reach the bar's double-click handler.
        event.consume();
    }

    /**
     * Evento lanzado cuando se pulsa sobre el boton de maximizar.
     * 
     * @param event
     *            MouseEvent que contiene el raton.
     */
    void resizeButtonClicked(final javafx.scene.input.MouseEvent event) {
        if (this.delegate != null) {
            this.delegate.onRestoreMaximizeClicked();
        }
        // Consumed for the same reason as the close button.
        event.consume();
    }

    @Override
    public void refresh(final ScreenContext screenContext) {

        // window.maximized must hold a Boolean when present. When it is absent or the context is
        // null, the style classes stay as they are. Maximized gives restore-button, otherwise
        // maximize-button.
        if (screenContext != null
                && screenContext
                        .getPropertyValue("window.maximized") != null) {
            boolean maximized = (Boolean) screenContext
                    .getPropertyValue("window.maximized");
            if (!maximized) {
                resizeButton.getStyleClass().removeAll("restore-button");
                resizeButton.getStyleClass().add("maximize-button");
            } else {
                resizeButton.getStyleClass().removeAll("maximize-button");
                resizeButton.getStyleClass().add("restore-button");
            }
        }

    }

    /**
     * Controla si se debe mostrar el boton de ayuda en el panel central.
     * 
     * @return True si se debe mostrar el boton de ayuda.
     *
     */
    protected boolean isShowHelp() {
        // Stays false until setHelpPaneDelegate receives a non-null delegate.
        return helpPaneDelegate != null;
    }

}
