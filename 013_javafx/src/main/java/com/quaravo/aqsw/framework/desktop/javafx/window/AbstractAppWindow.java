/*
 * Hosts one screen at a time inside a stage, keeps the window registered in ScreenWindowContext,
 * and reports open, failure and close to the application manager client under this window's screen
 * key. setScreen swaps the shown screen, animating a slide when one was already present, and only
 * then does configureScreen set the title, icon and title bar and initialize the screen. Every
 * close path (the stage close request, the title bar button) goes through doClose, which may ask
 * for confirmation before doCloseInternal tears the window down. loadCss adds an optional
 * stylesheet chosen by the screen id.
 */
package com.quaravo.aqsw.framework.desktop.javafx.window;

import com.quaravo.appmanager.desktopclient.api.ApplicationManagerClientFactory;
import com.quaravo.appmanager.link.types.ApplicationManagerEvent;
import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.image.CatalogoAplicacionImagesTypesEnum;
import com.quaravo.aqsw.framework.desktop.core.screen.Container;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindowContext;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBarDelegate;
import com.quaravo.aqsw.framework.desktop.javafx.screen.AbstractFXScreen;
import com.quaravo.aqsw.framework.desktop.javafx.screen.DefaultPaneContainer;
import com.quaravo.aqsw.framework.desktop.javafx.stage.ITXStage;
import com.quaravo.aqsw.framework.desktop.javafx.window.util.ApplicationIconCallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.CallableTask;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ExecutionStateControl;
import com.quaravo.aqsw.libjfxcomponents.base.executor.ServiceExecutor;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerConfigurer;
import com.quaravo.aqsw.libjfxcomponents.base.executor.WorkerListener;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;

import java.net.URL;
import java.util.Arrays;
import java.util.Optional;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

/**
 * Abstract class that offers an explorer window to show the screens.
 */
public abstract class AbstractAppWindow extends ITXStage implements ScreenWindow, TitleBarDelegate {
  
  /** I18n resolver. */
  private static final I18nResolver I18N_RESOLVER = BeansFactory.getBean(I18nResolver.class);
  
  /** Suffix to associate a css style. */
  private static final String STYLE_SUFFIX = "-style.css";
  
  /** Screen associated to the window. */
  private Screen screen;
  
  /** Screen key of the current screen. */
  private final ScreenKey screenKey;
  
  /** Screen context associated to the screen. */
  private ScreenContext screenContext;
  
  /**
   * A flag indicating whether the user should be asked to confirm the window closing. Default is false.
   */
  private boolean askOnExit = false;
  
  /**
   * Creates a new window and associates a screen context and key to it.
   * 
   * @param screenContextIn
   *          screen context.
   * @param screenKeyIn
   *          screen key.
   */
  public AbstractAppWindow(final ScreenContext screenContextIn, final ScreenKey screenKeyIn) {
    
    // The context and key are stored before initialize() so that overridden methods of this class
    // that read them, such as loadCss, find them set if they are reached during initialization.
    this.screenContext = screenContextIn;
    this.screenKey = screenKeyIn;
    
    initialize();
    
    // The close request is consumed so the default handling does not close the stage; the stage
    // closes only through doClose, and stays open when the user cancels the confirmation.
    this.setOnCloseRequest(new EventHandler<WindowEvent>() {
      
      @Override
      public void handle(final WindowEvent event) {
        
        doClose();
        event.consume(); // Stop event propagation
      }
    });
    
  }
  
  @Override
  public ScreenContext getScreenContext() {
    
    return this.screenContext;
  }
  
  @Override
  public Container getContainer() {
    
    // The inherited main container is built lazily on first use; each call wraps that same pane in
    // a new DefaultPaneContainer, so the wrapper's identity differs between calls.
    if (mainContainer == null) {
      mainContainer = buildMainContainer();
    }
    
    return new DefaultPaneContainer(mainContainer);
  }
  
  public ScreenKey getScreenKey() {
    
    return this.screenKey;
  }
  
  /**
   * Disables the window's content (the screen shown in it) while locked and enables it again when
   * unlocked. The title bar stays usable, so a locked window can still be closed.
   */
  public void doLockScreen(final boolean lockIn) {
    this.mainContainer.setDisable(lockIn);
  }
  
  public void doFocus() {
    
    // A minimized window is restored first so that the focus request lands on a visible window.
    if (this.isIconified()) {
      this.setIconified(false);
    }
    
    this.requestFocus();
    
  }
  
  public boolean isAskOnExit() {
    
    return this.askOnExit;
  }
  
  public void setAskOnExit(final boolean askOnExitIn) {
    
    this.askOnExit = askOnExitIn;
  }
  
  public void doClose() {
    
    // The application shutdown property, when true, suppresses the prompt; a missing property
    // (null) counts as false. Example: askOnExit true with no property shows the confirmation,
    // while askOnExit true with the property true closes at once.
    Boolean noPrompt =
        (Boolean) this.getScreenContext().getPropertyValue(
            ApplicationManagerEvent.INTERNAL_EVENTS.APPLICATION_SHUTDOWN.name());
    
    if (noPrompt == null) {
      noPrompt = false;
    }
    
    if (this.askOnExit && !noPrompt) {
      
      Alert alertWindow = AlertBuilder.create()
          .appendHeaderText(
              I18N_RESOLVER.getMessage("DESKFRAMEW.AppWindow.AlertCloseWindowTitle", new Object[] {}))
          .appendModality(Modality.APPLICATION_MODAL).appendOwner(this.getScene().getWindow())
          .appendAlertType(Alert.AlertType.CONFIRMATION)
          .appendContentText(
              I18N_RESOLVER.getMessage("DESKFRAMEW.AppWindow.AlertCloseWindowMessage", new Object[] {}))
          .build();
      
      // use Optional - in Java8
      Optional<ButtonType> result = alertWindow.showAndWait();
      // Only the OK button closes; any other answer leaves the window open.
      if (result.get() == ButtonType.OK) {
        this.doCloseInternal();
      }
      
    } else {
      this.doCloseInternal();
    }
    
  }
  
  /**
   * Close action just before to close a window.
   */
  private void doCloseInternal() {
    
    // The window leaves the window context and the application manager is told the screen closed
    // before the stage itself closes.
    ScreenWindowContext.getContext().remove(this);
    ApplicationManagerClientFactory.getInstance().closeScreen(this.screenKey);
    
    // Screen and context are dropped here, so getScreen and getScreenContext return null after
    // closing.
    this.screen = null;
    this.screenContext = null;
    
    this.close();
    
    // Garbage collector: desvincular ventanas que estan pendientes de cerrarse
    ScreenWindowContext.getContext().remove(this);
    
  }
  
  @Override
  public void doOpen() {
    
    try {
      
      // Order: show, lay out the decorator if one exists, register the window as current, then
      // report the screen open. Any exception in these steps reports failScreen for the key and is
      // rethrown wrapped in FrameworkException.
      this.show();
      
      if (this.getWindowDecorator() != null) {
        this.getWindowDecorator().doLayout();
      }
      
      ScreenWindowContext.getContext().add(this);
      ScreenWindowContext.getContext().setCurrentScreenWindow(this);
      
      ApplicationManagerClientFactory.getInstance().openScreen(this.screenKey);
      
    } catch (Exception ex) {
      ApplicationManagerClientFactory.getInstance().failScreen(this.screenKey);
      throw new FrameworkException(ex);
    }
  }
  
  public Screen getScreen() {
    
    return screen;
  }
  
  @Override
  public void setScreen(final Screen screenIn) {
    
    // The previous screen is cast to AbstractFXScreen and the container to Pane. With no previous
    // screen the new one is added and configured at once; otherwise configureScreen runs only
    // after the animation ends, so this.screen still returns the previous screen until then.
    final AbstractFXScreen previousScreen = (AbstractFXScreen) this.screen;
    final Pane container = (Pane) this.getContainer().getContainer();
    
    if (previousScreen != null) {
      
      final Node screenNode = (Node) screenIn.getComponent();
      
      // Snapshots of the current and the new screen for the slide transition
      WritableImage wi =
          new WritableImage((int) container.getWidth(), (int) container.getHeight());
      // Snapshot size comes from the container's current size truncated to int, e.g. 800.6 x 600.2
      // gives an 800 x 600 image.
      Image imgCurrentScreen = previousScreen.snapshot(new SnapshotParameters(), wi);
      ImageView imgViewCurrentScreen = new ImageView(imgCurrentScreen);
      imgViewCurrentScreen.setCache(true);
      imgViewCurrentScreen.setCacheHint(CacheHint.SPEED);
      
      // The new node is added to the container before its snapshot so it is rendered inside the
      // window's scene.
      container.getChildren().add(screenNode);
      wi = new WritableImage((int) container.getWidth(), (int) container.getHeight());
      Image imgNewScreen = screenNode.snapshot(new SnapshotParameters(), wi);
      ImageView imgViewNewScreen = new ImageView(imgNewScreen);
      imgViewNewScreen.setCache(true);
      imgViewNewScreen.setCacheHint(CacheHint.SPEED);
      
      imgViewCurrentScreen.setTranslateX(0);
      // The new image starts one container width to the right, outside the visible area, and
      // slides in to x = 0.
      imgViewNewScreen.setTranslateX(container.getWidth());
      
      StackPane pane = new StackPane(imgViewCurrentScreen, imgViewNewScreen);
      pane.setPrefSize(container.getWidth(), container.getHeight());
      // During the animation the container holds only the stack of two images, not the live
      // screens.
      container.getChildren().setAll(pane);
      Timeline timeline = new Timeline();
      
      // Over 800 ms with EASE_BOTH the new image moves from x = width to x = 0 over the old image.
      KeyValue kv = new KeyValue(imgViewNewScreen.translateXProperty(), 0, Interpolator.EASE_BOTH);
      KeyFrame kf = new KeyFrame(Duration.millis(800), kv);
      timeline.getKeyFrames().add(kf);
      timeline.setOnFinished(new EventHandler<ActionEvent>() {
        
        @Override
        public void handle(final ActionEvent event) {
          
          // The bounce runs two cycles with auto-reverse, moving the image 0 to 20 and back to 0
          // over 200 ms in total; only then is the live screen node put back and configured.
          Timeline timelineBounce = new Timeline();
          imgViewNewScreen.translateXProperty().set(0);
          KeyValue kvBounce = new KeyValue(imgViewNewScreen.translateXProperty(), 20);
          KeyFrame kfBounce = new KeyFrame(Duration.millis(100), kvBounce);
          timelineBounce.getKeyFrames().add(kfBounce);
          timelineBounce.setOnFinished(new EventHandler<ActionEvent>() {
            
            @Override
            public void handle(final ActionEvent event) {
              
              container.getChildren().setAll(screenNode);
              configureScreen(screenIn);
              
            }
          });
          timelineBounce.setCycleCount(2);
          timelineBounce.setAutoReverse(true);
          timelineBounce.play();
          
        }
        
      });
      timeline.play();
      
    } else {
      container.getChildren().add(screenIn.getComponent());
      configureScreen(screenIn);
    }
    
  }
  
  /**
   * Method that prepares all the assets related to the new screen.
   * 
   * @param screenIn
   *          Screen to configure.
   */
  private void configureScreen(final Screen screenIn) {
    
    this.screen = screenIn;
    
    String titleScreen = "";
    try {
      // The title is the i18n message keyed by the screen id; if the lookup throws, the raw screen
      // id is used instead.
      titleScreen = I18N_RESOLVER.getMessage(this.screenContext.getScreenId(), new Object[] {});
    } catch (Exception e) {
      titleScreen = this.screenContext.getScreenId();
    }
    this.setTitle(titleScreen);
    this.setScreenIcon();
    this.titleBar.refresh(this.screenContext);
    // Screen initialization runs last, after title, icon and title bar refresh.
    this.screen.initialize();
  }
  
  /**
   * Set the icon of the application in the window.
   */
  protected void setScreenIcon() {
    // The icon loads asynchronously through the ServiceExecutor bean, with no worker configurer
    // and no listeners. On success a non-null image is appended to the stage icons, so each call
    // adds to the list rather than replacing it.
    ServiceExecutor serviceExecutor = BeansFactory.getBean(ServiceExecutor.class);
    
    WorkerConfigurer<Image> workerConfigurer = null;
    WorkerListener[] workerListeners = new WorkerListener[] {};
    CallableTask<Image> callable =
        new ApplicationIconCallableTask(this.screenContext.getScreenId(), CatalogoAplicacionImagesTypesEnum.IMAGE25);
    ExecutionStateControl<Image> executionStateControl = new ExecutionStateControl<Image>() {
      
      @Override
      public void onSucceeded(final WorkerStateEvent workerStateEvent, final Image value) {
        
        if (value != null) {
          getIcons().add(value);
        }
      }
    };
    
    serviceExecutor.execute(callable, workerConfigurer, executionStateControl, workerListeners);
    
  }
  
  @Override
  public <T extends TitleBar> T getTitleBar() {
    
    // Unchecked cast: the caller's T must match the registered title bar's actual type, otherwise
    // a ClassCastException surfaces at the caller.
    return (T) this.titleBar;
  }
  
  /**
   * Establece el titleBar para esta ventana.
   * 
   * @param titleBarIn
   *          tittle bar de la ventana.
   */
  public void setTitleBar(final TitleBar titleBarIn) {
    
    // A null argument keeps the current title bar. The delegate is then set through this.titleBar,
    // which relies on registerTitleBar having stored the new bar there.
    if (titleBarIn != null) {
      this.registerTitleBar(titleBarIn);
      this.titleBar.setDelegate(this);
    }
    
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
    
    // Re-layout happens through the window decorator only when one exists; otherwise the click
    // does nothing.
    if (this.getWindowDecorator() != null) {
      this.getWindowDecorator().doLayout();
    }
    
  }
  
  @Override
  protected String[] loadCss() {
    
    String[] result = super.loadCss();
    
    ClassLoader classLoader = this.getClass().getClassLoader();
    
    // The stylesheet name is the lowercased screen id plus "-style.css", resolved at the root of
    // this class's class loader, e.g. id "CLI001" gives "cli001-style.css".
    StringBuilder builder = new StringBuilder(this.screenContext.getScreenId().toLowerCase());
    
    builder.append(AbstractAppWindow.STYLE_SUFFIX);
    
    URL resource = classLoader.getResource(builder.toString());
    
    if (resource != null) {
      
      // The superclass array is copied one slot larger so the screen stylesheet comes after the
      // inherited ones; with no resource found the array is returned unchanged.
      result = Arrays.copyOf(result, result.length + 1);
      result[result.length - 1] = resource.toExternalForm();
    }
    
    return result;
    
  }
  
  @Override
  protected void onWindowFocused(final boolean focused) {
    
    // Gaining focus makes this the current window; losing it changes nothing, so this stays
    // current until another window claims focus.
    if (focused) {
      ScreenWindowContext.getInstance().setCurrentScreenWindow(this);
    }
    
  }
  
}
