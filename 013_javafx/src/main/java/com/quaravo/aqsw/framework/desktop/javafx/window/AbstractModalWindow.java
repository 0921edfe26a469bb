package com.quaravo.aqsw.framework.desktop.javafx.window;

import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContextHolder;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.DialogWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBarDelegate;
import com.quaravo.aqsw.framework.desktop.javafx.screen.DefaultPaneContainer;
import com.quaravo.aqsw.framework.desktop.javafx.stage.ITXStage;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyAction;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyRegistry;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeysManager;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.DefaultFXModalTitleBar;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.FXTitleBar;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;

import java.net.URL;
import java.util.Arrays;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Superclase abstracta para las ventanas diálogo.
 */
public abstract class AbstractModalWindow extends ITXStage implements DialogWindow, TitleBarDelegate {
  
  public static final String FX_MODAL_WINDOW_CONTENT_CSS_CLASS = "fx-modal-window-content";
  
  /** I18n resolver. */
  private static final I18nResolver I18N_RESOLVER = BeansFactory.getBean(I18nResolver.class);
  
  /**
   * A flag indicating whether the user should be asked to confirm the window closing. Default is false.
   */
  private boolean askOnExit = false;
  
  private final boolean autoSize;
  
  /**
   * Constructor de la clase.
   * 
   * @param parentWindow
   *          Ventana principal.
   */
  public AbstractModalWindow(final Window parentWindow) {
    
    // Defaults to WINDOW_MODAL, blocking only the owner window.
    this(parentWindow, Modality.WINDOW_MODAL);
  }
  
  /**
   * Constructor de la clase.
   * 
   * @param ownerIn
   *          Ventana principal.
   * @param modality
   *          Valor Modality.
   */
  public AbstractModalWindow(final Window ownerIn, final Modality modality) {
    
    this(ownerIn, modality, false);
  }
  
  /**
   * Contructor de la ventana modal.
   * 
   * @param ownerIn
   *          Ventana principal.
   * @param modality
   *          Modalidad de la ventana.
   * @param autoSizeIn
   *          Flag que indica si el tamaño es auto (es necesario establecerlo a true si el tamaño se define en
   *          fxml).
   */
  public AbstractModalWindow(final Window ownerIn, final Modality modality, final boolean autoSizeIn) {
    
    // The owner and modality are set here because JavaFX only accepts them before the stage is
    // shown. autoSize is set first so applyDefaultSize sees it.
    this.autoSize = autoSizeIn;
    
    this.initOwner(ownerIn);
    this.initModality(modality);
    this.initialize();
    
  }
  
  public boolean isAskOnExit() {
    
    return this.askOnExit;
  }
  
  public void setAskOnExit(final boolean askOnExitIn) {
    
    this.askOnExit = askOnExitIn;
  }
  
  @Override
  public void initialize() {
    
    super.initialize();
    
    // Introduccion de dependencias con Autowired
    AutowireCapableBeanFactory beanFactory =
        BeansFactory.getApplicationContext().getAutowireCapableBeanFactory();
    // AUTOWIRE_NO skips by-name and by-type property wiring, so only annotation-driven injection
    // applies. false turns off the dependency check.
    beanFactory.autowireBeanProperties(this, AutowireCapableBeanFactory.AUTOWIRE_NO, false);
    
    // Se registran los hotkeys de la ventana
    this.registerHotKeys();
    
    // Clase css default para el contenido de la ventana modal
    this.mainContainer.getStyleClass().add(AbstractModalWindow.FX_MODAL_WINDOW_CONTENT_CSS_CLASS);
    
    // createTitleBar may return null, which leaves the window without a title bar delegate.
    this.titleBar = this.createTitleBar();
    
    if (this.titleBar != null) {
      
      this.registerTitleBar(this.titleBar);
      this.titleBar.setDelegate(this);
      
      if (this.titleBar instanceof FXTitleBar) {
        
        FXTitleBar fxTitleBar = (FXTitleBar) this.titleBar;
        fxTitleBar.setHelpPaneDelegate(this.getHelpPaneDelegate());
      }
      
    }
    // This runs from the constructor, so doCreateContent in a subclass executes before that
    // subclass's own field initializers. Only autowired fields are set at that point.
    this.createContent();
    
  }
  
  @Override
  protected String[] loadCss() {
    
    String[] result = super.loadCss();
    
    // With no screen context for the current holder, only the base stylesheets are used.
    if (ScreenContextHolder.get() == null) {
      return result;
    }
    
    ClassLoader classLoader = this.getClass().getClassLoader();
    
    String screenId = ScreenContextHolder.get().getScreenId();
    if (screenId == null) {
      return result;
    }
    StringBuilder builder = new StringBuilder(screenId.toLowerCase());
    builder.append("-style.css");
    
    URL resource = classLoader.getResource(builder.toString());
    
    if (resource != null) {
      
      result = Arrays.copyOf(result, result.length + 1);
      result[result.length - 1] = resource.toExternalForm();
    }
    
    return result;
    
  }
  
  @Override
  protected void applyDefaultSize() {
    
    // Si el tamaño se establece con el hilo de fxml no se deja aplicar el tamaño por defecto
    if (!this.autoSize) {
      // When the size comes from FXML, the default size would override it, so it is skipped.
      super.applyDefaultSize();
    }
  }
  
  @Override
  protected void registerHotKeys() {
    
    super.registerHotKeys();
    
    // Hot keys: cerrar el dialogo al pulsar ESCAPE
    HotKeysManager hotKeysManager = BeansFactory.getBean(HotKeysManager.class);
    // Escape fires on key release, through the default overload.
    KeyCombination combination = new KeyCodeCombination(KeyCode.ESCAPE);
    HotKeyRegistry registry = new HotKeyRegistry(combination, this.getCloseWindowAction());
    hotKeysManager.registerKeyCombinationEventHandler(this, registry);
  }
  
  /**
   * Instance initializers run before this class's constructor body, so the action exists when
   * initialize() registers hot keys from the constructor.
   */
  final HotKeyAction closeWindowAction = event -> {
    
    // Consumed so the key does not also reach the owner window.
    event.consume();
    onCloseClicked();
  };
  
  /**
   * Acción cerrar ventana en ejecución.
   *
   * @return acción asociada.
   */
  protected HotKeyAction getCloseWindowAction() {
    
    return closeWindowAction;
  }
  
  @Override
  public Container getContainer() {
    
    if (mainContainer == null) {
      mainContainer = buildMainContainer();
    }
    
    return new DefaultPaneContainer(mainContainer);
  }
  
  public void doOpen() {
    // showAndWait blocks until the dialog closes. JavaFX only allows it on the FX application
    // thread, outside animation or layout processing.
    showAndWait();
    
  }
  
  public void doClose() {
    
    if (this.askOnExit) {
      
      Alert alertWindow = AlertBuilder.create()
          .appendHeaderText(
              I18N_RESOLVER.getMessage("DESKFRAMEW.ModalWindow.AlertCloseWindowTitle", new Object[] {}))
          .appendModality(Modality.APPLICATION_MODAL).appendOwner(this.getScene().getWindow())
          .appendAlertType(Alert.AlertType.CONFIRMATION).appendContentText(I18N_RESOLVER.getMessage(
              "DESKFRAMEW.ModalWindow.AlertCloseWindowMessage", new Object[] {}))
          .build();
      
      // use Optional - in Java8
      Optional<ButtonType> result = alertWindow.showAndWait();
      // A dialog dismissed without a button gives an empty result, and the window stays open.
      if (result.isPresent() && result.get() == ButtonType.OK) {
        this.close();
      }
      
    } else {
      this.close();
    }
    
  }
  
  
  /**
   * Creación del título de la ventana.
   * 
   * @return titulo de la ventana.
   */
  protected TitleBar createTitleBar() {
    
    return new DefaultFXModalTitleBar();
  }
  
  /**
   * Creación de contenido del dialogo.
   */
  private void createContent() {
    
    final Node node = doCreateContent();
    
    if (node == null) {
      // Subclasses must return a non-null node from doCreateContent.
      throw new RuntimeException("Impossible to add content to dialog");
    }
    
    Pane cont = (Pane) getContainer().getContainer();
    cont.getChildren().add(node);
    
  }
  
  /**
   * Creación del contenido del dialog.
   * 
   * @return nodo correspondiente al contenido del dialog.
   */
  public abstract Node doCreateContent();
  
  /**
   * @return el delegate de la ayuda, si se quiere tener ayuda especifica para una pantalla. Si se devuelve
   *         null, se mostrará ayuda general de la aplicación.
   */
  public HelpPaneDelegate getHelpPaneDelegate() {
    
    return null;
  }
  
  @Override
  public void onCloseClicked() {
    this.doClose();
  }
  
  @Override
  public void onMinimizeClicked() {
    
    this.setIconified(true);
  }
  
  @Override
  public void onRestoreMaximizeClicked() {
    
    if (this.getWindowDecorator() != null) {
      this.getWindowDecorator().doLayout();
    }
    
  }
  
  @Override
  protected void onWindowFocused(final boolean focused) {
    
    // Runs on both focus gain and focus loss, and makes the nearest owning screen window current.
    ScreenWindow window = this.getScreenWindowOwner(this.getOwner());
    if (window != null) {
      ScreenWindowContext.getInstance().setCurrentScreenWindow(window);
    }
    
  }
  
  /**
   * Obtiene la ventana propietaria de aquella pasada por parametro.
   * 
   * @param window
   *          Ventana a partir de la cual se quiere obtener la ventana propietaria.
   * @return ventana propietaria.
   */
  protected ScreenWindow getScreenWindowOwner(final Window window) {
    
    // Walks up through owning dialogs to the first ScreenWindow. It returns null for a null owner
    // or any other kind of window. A DialogWindow owner must be a Stage for the cast.
    if (window instanceof ScreenWindow) {
      return (ScreenWindow) window;
    }
    
    if (window instanceof DialogWindow) {
      return this.getScreenWindowOwner(((Stage) window).getOwner());
    }
    
    return null;
  }
  
}
