package com.quaravo.aqsw.framework.desktop.javafx.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPane;
import com.quaravo.aqsw.libjfxcomponents.base.pane.sidebar.SidebarPane.SidebarPosition;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Abastracción que desglosa las pantallas con este formato:
 * <ul>
 * <li>Un panel con desplegable a un borde con un contenido de filtros</li>
 * <li>Un panel con un contenido de información principal</li>
 * </ul>
 * <p/>
 * Esta pensada para ser usada en pantallas que requieren el modelado por filtros.
 * </p>
 */
public abstract class SimpleFXFilterScreen extends AbstractFXScreen {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SimpleFXFilterScreen.class);

    public static double ANCHOR_PANE_INSET = 4.0;

    /** Ancho del panel de filtros */
    private final DoubleProperty filterPaneWidth = new SimpleDoubleProperty(250D);

    private ObjectProperty<SidebarPosition> filterPositionProperty = new SimpleObjectProperty<>(
            SidebarPane.DEFAULT_SIDEBAR_POSITON);

    /**
     * Constructor.
     *
     * @param screenContext
     */
    public SimpleFXFilterScreen(final ScreenContext screenContext) {
        super(screenContext);
    }

    /**
     * @return the filterPaneWidth
     */
    public final double getFilterPaneWidth() {
        return this.filterPaneWidth.get();
    }

    /**
     * @param width the filterPaneWidth
     */
    public void setFilterPaneWidth(final double width) {
        this.filterPaneWidth.set(width);
    }

    public DoubleProperty getFilterPaneWidthProperty() {
        return this.filterPaneWidth;
    }

    /**
     * Obtiene la posición del panel de filtros.
     *
     * @return
     */
    public SidebarPosition getFilterPosition() {
        return this.filterPositionProperty.get();
    }

    /**
     * Establece la posición del panel de filtros.
     *
     * @param filterPosition posición a establecer
     */
    public void setFilterPosition(final SidebarPosition filterPosition) {
        this.filterPositionProperty.set(filterPosition);
    }

    /**
     * @param filterPositionProperty the filterPositionProperty to set
     */
    public void setFilterPositionProperty(final ObjectProperty<SidebarPosition> filterPositionProperty) {
        this.filterPositionProperty = filterPositionProperty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Node doCreateContent(final ScreenContext screenContext) {
        // Filter content is created before main content. Neither result is null-checked; both go
        // straight into the SidebarPane.
        final Node filterContent = doCreateFilterContent(screenContext);
        final Node contentNode = doCreateMainContent(screenContext);

        // Initial values are passed in, and bindings are added as well, so later calls to
        // setFilterPaneWidth or setFilterPosition move or resize the live layout. Because these
        // properties are bound, setting them directly on the layout throws.
        final SidebarPane layout = new SidebarPane(this.filterPositionProperty.get(), this.filterPaneWidth.get());

        layout.getSidebarPaneWidthProperty().bind(this.filterPaneWidth);
        layout.getSidebarPositionProperty().bind(this.filterPositionProperty);

        layout.getSidebarContentProperty().set(filterContent);
        layout.getPaneContentProperty().set(contentNode);

        return layout;
    }

    /**
     * @param screenContext
     * @return Node del conetnido del panel de filtros.
     */
    public abstract Node doCreateFilterContent(final ScreenContext screenContext);

    /**
     * @param screenContext
     * @return Node del conetnido de la vista principal donde se mostrará la información.
     */
    public abstract Node doCreateMainContent(final ScreenContext screenContext);

}
