package com.quaravo.aqsw.framework.desktop.javafx.window.titlebar;

import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.naming.ImageNaming;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBarDelegate;
import com.quaravo.aqsw.framework.desktop.javafx.application.configuration.ApplicationConf;
import com.quaravo.aqsw.framework.desktop.javafx.component.about.AboutDialog;
import com.quaravo.aqsw.framework.desktop.javafx.window.util.ApplicationIconCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.executor.locker.support.SimpleNodeLocker;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.ITXHelpButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementacion de la barra de titulo por defecto.
 *
 */
public class DefaultFXTitleBar extends StackPane implements FXTitleBar {

    /**
     * LOG.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultFXTitleBar.class);

    /**
     * CSS style del componente.
     */
    public static final String TITLE_BAR_CSS_CLASS = "title-bar";

    /**
     * CSS style de la etiqueta de titulo.
     */
    public static final String TITLE_LABEL_CSS_CLASS = "title-label";

    /**
     * Contexto de la pantalla.
     */
    private final ScreenContext screenContext;

    /**
     * Property with the title bar description.
     */
    private final StringProperty title = new SimpleStringProperty();

    /**
     * Delegate for callback titlebar events.
     */
    private TitleBarDelegate delegate;

    private HelpPaneDelegate helpPaneDelegate;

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
     * Boton de ayuda.
     */
    private ITXHelpButton helpButton;

    /**
     * Boton de minimizar.
     */
    private Button minimizeButton;

    /**
     * Boton resize.
     */
    private Button resizeButton;

    /**
     * Boton close.
     */
    private Button closeButton;

    /**
     * Resolver i18n.
     */
    private static final I18nResolver I18N_RESOLVER = BeansFactory.getBean(I18nResolver.class);
    /**
     * User and rol panel.
     */
    private UserAndRole userAndRole;

    /**
     * Constructor completo.
     * 
     * @param screenContext
     *            contexto de la pantalla.
     */
    public DefaultFXTitleBar(final ScreenContext screenContext) {
        super();
        this.screenContext = screenContext;
        // screenContext is assigned before initialize because the title and the icon task read it.
        // Overridden build or create methods run here, before subclass field initializers.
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

    @Override
    public Node getComponent() {
        return this;
    }

    /**
     * Recupera el screenContext.
     * 
     * @return screenContext.
     */
    public ScreenContext getScreenContext() {
        return screenContext;
    }

    protected void initialize() {
        // The title is set before build so createScreenTitle starts with the resolved name. A null
        // context leaves it null, which the label shows as empty.
        if (screenContext != null) {
            setTitle(retrieveScreenName(screenContext));
        }
        build();
    }

    /**
     * Construye el conjunto de componentes de la barra de titulo.
     * 
     */
    public void build() {
        initializeLayout();

        // Maximizar o restaurar al hacer doble clic sobre la barra de titulo
        setOnMouseClicked(
                event -> {
                    // A double-click on the bar toggles restore and maximize. Clicks consumed by
                    // the buttons, or by the screen title once its icon has loaded, never reach
                    // this handler.
                    if (event.getClickCount() == 2 && delegate != null) {
                        delegate.onRestoreMaximizeClicked();
                    }
                });
    }

    /**
     * Inicializa el layout principal de la barra de titulo.
     * 
     */
    protected void initializeLayout() {

        GridPane gridPane = new GridPane();
        gridPane.getStyleClass().add(TITLE_BAR_CSS_CLASS);

        final int titleBarHeight = 25;
        gridPane.setPrefHeight(titleBarHeight);

        initializeConstraints(gridPane);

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

        // Colocamos el icono por delante de todo para que no quede tapado por
        // los titulos
        Node iconNode = createIconNode();
        iconNode.toFront();
        StackPane.setAlignment(iconNode, Pos.CENTER);

        // The grid goes in first and the icon second, so the StackPane draws the icon above the
        // grid, centered on the whole bar rather than in a column.
        getChildren().add(gridPane);
        getChildren().add(iconNode);
    }

    /**
     * Construye el nodo izquierda de la barra.
     * 
     * @return nodo izquierda de la barra.
     */
    protected Node buildLeftNode() {
        // Element screen title
        return createScreenTitle();
    }

    /**
     * Construye el nodo central de la barra.
     * 
     * @return nodo central de la barra.
     */
    protected Node buildCenterNode() {
        HBox center = new HBox();

        helpButton = createHelpButton();

        // createHelpButton may be overridden to return null, in which case neither the help button
        // nor the separator is added.
        if (helpButton != null) {

            TitleBarSeparator titleBarSeparator = new TitleBarSeparator();
            titleBarSeparator.setVisible(isShowHelp());

            // From here the separator's visibility follows the help button's, so the setVisible
            // above is replaced and the two are shown or hidden together.
            titleBarSeparator.visibleProperty().bind(helpButton.visibleProperty());

            // Element help
            center.getChildren().add(helpButton);
            // Separator
            center.getChildren().add(titleBarSeparator);

        }
        // userAndRole stays null when ApplicationConf shows neither user nor role; refresh checks
        // for that.
        if (showUserOrRole()) {
            userAndRole = createUserAndRole();
            center.getChildren().add(userAndRole);
        }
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
     * Inicializa las constraints del panel.
     * 
     */
    protected void initializeConstraints(final GridPane gridPane) {

        // Constraints de las columnas
        ColumnConstraints leftCol = new ColumnConstraints(
                10.0, Region.USE_COMPUTED_SIZE,
                Double.MAX_VALUE, Priority.SOMETIMES, HPos.LEFT, true);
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
    }

    /**
     * Inicializa el layout para los botones de la ventana.
     * 
     * @return el layout para los botones de la ventana.
     */
    protected GridPane initializeButtonsLayout() {
        GridPane gridButtons = new GridPane();
        gridButtons.setHgap(5.0);
        // Width is pinned to the preferred width. Three columns of at most 35 px plus two 5 px
        // gaps give a strip of at most 115 px.
        gridButtons.setMaxWidth(Region.USE_PREF_SIZE);
        gridButtons.setMinWidth(Region.USE_PREF_SIZE);

        // Column constraints
        final int colWidth = 35;
        ColumnConstraints leftCol = new ColumnConstraints(
                18.0, Region.USE_COMPUTED_SIZE,
                colWidth, Priority.NEVER, HPos.CENTER, false);
        ColumnConstraints centerCol = new ColumnConstraints(
                18.0, Region.USE_COMPUTED_SIZE,
                colWidth, Priority.NEVER, HPos.CENTER, false);
        ColumnConstraints rightCol = new ColumnConstraints(
                18.0, Region.USE_COMPUTED_SIZE,
                colWidth, Priority.NEVER, HPos.CENTER, false);
        RowConstraints rowConst = new RowConstraints();
        rowConst.setVgrow(Priority.SOMETIMES);
        gridButtons.getColumnConstraints().addAll(leftCol, centerCol, rightCol);
        gridButtons.getRowConstraints().addAll(rowConst);

        minimizeButton = createMinimizeButton();
        resizeButton = createResizeButton();
        closeButton = createCloseButton();

        // The create*Button methods must return a button, because these add calls and refresh use
        // the results without a null check.
        gridButtons.add(minimizeButton, 0, 0);
        gridButtons.add(resizeButton, 1, 0);
        gridButtons.add(closeButton, 2, 0);
        return gridButtons;
    }

    /**
     * Crea el panel que contiene el usuario y el rol.
     * 
     * @return panel usuario and rol.
     */
    protected UserAndRole createUserAndRole() {
        return new UserAndRole(screenContext);
    }

    /**
     * Crea el panel de ayuda para la barra de titulo.
     * 
     * @return Panel de ayuda.
     */
    protected ITXHelpButton createHelpButton() {
        ITXHelpButton newHelpButton = new ITXHelpButton();
        // Hidden at first, because isShowHelp is false during construction; setHelpPaneDelegate
        // shows it.
        newHelpButton.setVisible(isShowHelp());
        return newHelpButton;
    }

    /**
     * Crea el nombre de la pantalla.
     * 
     * @return denominacion.
     */
    protected Label createScreenTitle() {
        Label screenTitle = new Label();
        String scrName = getTitle();
        screenTitle.setText(scrName);
        // From here the label text follows the title property, so refresh updates it, and setText
        // on the label would throw.
        screenTitle.textProperty().bind(getTitleProperty());
        screenTitle.getStyleClass().add(TITLE_LABEL_CSS_CLASS);
        // The icon loads asynchronously. Until it arrives, the label has no graphic and no click
        // handler.
        loadScreenIcon(screenTitle);
        return screenTitle;
    }

    /**
     * Carga el icono asociado a este proyecto y luego lo pinta en el screenTitle.
     * 
     * @param screenTitle
     *            label que se utilizara para mostrar el icono.
     */
    protected void loadScreenIcon(final Label screenTitle) {
        ServiceExecutor serviceExecutor = BeansFactory.getBean(ServiceExecutor.class);
        WorkerConfigurer<javafx.scene.image.Image> workerConfigurer = null;
        WorkerListener workerListener = new SimpleNodeLocker(screenTitle);
        // Without a screenContext no icon is loaded, because its screen id selects the icon. This
        // runs during construction through buildLeftNode.
        if (screenContext == null) {
            return;
        }
        CallableTask<javafx.scene.image.Image> callable = new ApplicationIconCallableTask(
                screenContext.getScreenId(),
                CatalogoAplicacionImagesTypesEnum.IMAGE25);
        ExecutionStateControl<javafx.scene.image.Image> executionStateControl = new ExecutionStateControl<javafx.scene.image.Image>() {

                @Override
                public void onSucceeded(final WorkerStateEvent workerStateEvent,
                        final javafx.scene.image.Image value) {
                    // A null image leaves the title as text only, without the about menu.
                    if (value != null) {
                        final javafx.scene.image.ImageView result = new javafx.scene.image.ImageView(value);
                        result.setPreserveRatio(true);
                        result.setSmooth(true);

                        // The image is shown at 70% of its own size, so 40×40 becomes 28×28.
                        // preserveRatio keeps its proportions inside that box.
                        result.setFitHeight(result.getImage().getHeight() * 0.7);
                        result.setFitWidth(result.getImage().getWidth() * 0.7);
                        screenTitle.setGraphic(result);
                        // Only clicks on the icon open the about menu, but every click on the
                        // label is consumed. Once the icon is set, double-clicking the title no
                        // longer reaches the bar's maximize handler.
                        screenTitle.setOnMouseClicked(event -> {
                            // Ignoramos el clic sobre el texto
                                if (screenTitle.getGraphic() != null
                                        && screenTitle.getGraphic()
                                                .contains(event.getX(), event.getY())) {
                                    ContextMenu contextMenu = new ContextMenu();
                                    MenuItem aboutItem = new MenuItem(
                                            DefaultFXTitleBar.I18N_RESOLVER.getMessage(
                                                    "about.dialog.title"));

                                    // Control accion
                                    aboutItem.setOnAction((ActionEvent actionEvent) -> {

                                        AboutDialog dialog = new AboutDialog(
                                                screenTitle.getScene().getWindow());
                                        dialog.show();
                                    });

                                    contextMenu.getItems().addAll(aboutItem);
                                    // The menu opens below the label's bottom-left corner, in
                                    // screen coordinates. A new menu is built on each click.
                                    Bounds screenBounds = screenTitle
                                            .localToScreen(screenTitle.getBoundsInLocal());
                                    contextMenu.show(screenTitle, screenBounds.getMinX(),
                                            screenBounds.getMaxY());
                                }
                                event.consume();
                            });
                    }
                }

            };
        serviceExecutor.execute(callable, workerConfigurer, executionStateControl, workerListener);

    }

    /**
     * Crea el nodo que contiene el icono de la pantalla.
     * 
     * @return Nodo que contiene el icono.
     */
    protected Node createIconNode() {
        // Icon indicates the icon action screen
        String scrIcon = ImageNaming.ITX_LOGO_CABECERA;
        // screenIcon must be a String when present; any other type throws ClassCastException here,
        // outside the try. Null or empty keeps the default logo.
        String customIcon = screenContext != null
                ? (String) screenContext
                        .getPropertyValue("screenIcon")
                : null;

        if (customIcon != null && customIcon.length() > 0) {
            scrIcon = customIcon;
        }

        ImageView screenIcon = null;
        // If the chosen image fails to load, the default logo is used instead. A failure loading
        // that logo propagates out of the catch block.
        try {
            Image iconImg = ImageManager.getResourceImage(scrIcon);
            screenIcon = new ImageView(iconImg);
        } catch (Exception e) {
            LOGGER.error("Impossible to load screen header icon: " + scrIcon, e.getMessage());
            LOGGER.info("Loading default screen header icon");
            // Fall back
            Image iconImg = ImageManager.getResourceImage(ImageNaming.ITX_LOGO_CABECERA);
            screenIcon = new ImageView(iconImg);
        }

        return screenIcon;
    }

    /**
     * Crea el nodo que contiene el boton de minimizar.
     * 
     * @return Nodo que contiene el boton de minimizado.
     */
    protected Button createMinimizeButton() {
        Button minimizeButtonNode = new Button();
        minimizeButtonNode.getStyleClass().add("minimize-button");
        minimizeButtonNode.setOnMouseClicked(event -> minimizeButtonClicked(event));
        return minimizeButtonNode;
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
            helpButton.setHelpPaneDelegate(this.helpPaneDelegate);
            // El boton se muestra solo si existe pantalla de ayuda
            helpButton.setVisible(isShowHelp());
        }
    }

    /**
     * Evento lanzado cuando se pulsa sobre el boton de minimizar.
     * 
     * @param event
     *            MouseEvent from mouse
     */
    void minimizeButtonClicked(final javafx.scene.input.MouseEvent event) {
        if (this.delegate != null) {
            this.delegate.onMinimizeClicked();
        }
        // Consumed so the click does not also reach the bar's double-click handler.
        event.consume();
    }

    /**
     * Evento lanzado cuando se pulsa sobre el boton de cierre.
     * 
     * @param event
     *            MouseEvent from mouse
     */
    void closeButtonClicked(final javafx.scene.input.MouseEvent event) {
        if (this.delegate != null) {
            this.delegate.onCloseClicked();
        }
        event.consume();
    }

    /**
     * Evento lanzado cuando se pulsa sobre el boton de maximizar.
     * 
     * @param event
     *            MouseEvent from mouse
     */
    void resizeButtonClicked(final javafx.scene.input.MouseEvent event) {
        if (this.delegate != null) {
            this.delegate.onRestoreMaximizeClicked();
        }
        event.consume();
    }

    @Override
    public void refresh(final ScreenContext screenContext) {
        // With a null context, retrieveScreenName returns the current title, so the title is kept,
        // with null becoming empty.
        String text = retrieveScreenName(screenContext);
        setTitle(text);

        // window.maximized must hold a Boolean when present. If it is absent, the style classes
        // are left unchanged. Maximized gives restore-button, otherwise maximize-button.
        if (screenContext != null
                && screenContext
                        .getPropertyValue("window.maximized") != null) {
            boolean maximized = (Boolean) screenContext
                    .getPropertyValue("window.maximized");
            if (!maximized) {
                resizeButton.getStyleClass().removeAll("restore-button", "maximize-button");
                resizeButton.getStyleClass().add("maximize-button");
            } else {
                resizeButton.getStyleClass().removeAll("maximize-button", "restore-button");
                resizeButton.getStyleClass().add("restore-button");
            }
        }
        if (userAndRole != null) {
            userAndRole.refresh();
        }
    }

    /**
     * Obtiene el nombre de la pantalla.
     * 
     * @param screenContext
     *            contexto de la pantalla.
     * @return nombre de la pantalla.
     */
    public String retrieveScreenName(final ScreenContext screenContext) {

        String name = null;
        if (screenContext != null) {
            // Screen title
            ApplicationInfo applicationInfo = BeansFactory.getBean(ApplicationInfo.class);
            // Fallback
            name = screenContext.getScreenId();
            // The screen id doubles as the i18n key, and the raw id is kept when the lookup
            // throws. The version is appended after a space: id "SCR01" with version "2.1" and no
            // translation gives "SCR01 2.1".
            try {
                name = I18N_RESOLVER.getMessage(name);
            } catch (Exception e) {
                name = screenContext.getScreenId();
                LOGGER.warn("ScreenName translation not found");
            }
            name += (" " + applicationInfo.getApplicationVersion());
        } else {
            name = getTitle();
        }
        // Never returns null: a missing title becomes the empty string.
        return name != null ? name : "";
    }

    /**
     * Controla si se debe mostrar en el panel central el panel con el usuario.
     * 
     * @return True si se deberian mostrar.
     */
    protected boolean showUserOrRole() {
        // Read only while the bar is built, so later configuration changes neither add nor remove
        // the panel.
        ApplicationConf applicationConf = BeansFactory.getBean(ApplicationConf.class);
        return applicationConf.isShowUser() || applicationConf.isShowRole();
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
