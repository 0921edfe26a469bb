package com.quaravo.aqsw.framework.desktop.javafx.screen;

import com.quaravo.appmanager.link.types.ScreenKey;
import com.quaravo.aqsw.framework.desktop.core.screen.Screen;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.FXTitleBar;
import com.quaravo.aqsw.libjfxcomponents.base.widget.help.delegate.HelpPaneDelegate;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

/**
 * Base screen that is itself the JavaFX node: content from doCreateContent is added as a child of
 * this StackPane. Spring injection runs in the constructor, so it happens before subclass
 * constructors and field initializers. A subclass field with an explicit initializer will
 * overwrite any value injected into it.
 */
public abstract class AbstractFXScreen extends StackPane implements Screen {

    public static final String FX_SCREEN_CONTENT_CSS_CLASS = "fx-screen-content";

    /**
     * String que representa el nombre del Screen
     */
    @Setter
    private String screenName;

    @Getter
    private ScreenKey screenKey;

    @Getter
    @Setter
    private ScreenContext screenContext;

    /**
     * Constructor
     *
     * @param screenContext
     */
    public AbstractFXScreen(final ScreenContext screenContext) {
        super();
        this.screenContext = screenContext;
        // Without a context, screenKey stays null.
        if (this.screenContext != null) {
            final String screenId = this.screenContext.getScreenId();
            this.screenKey = new ScreenKey(screenId);
        }

        AutowireCapableBeanFactory beanFactory = BeansFactory.getApplicationContext()
                .getAutowireCapableBeanFactory();
        // Mode 0 does no autowiring by name or type, but annotation-driven injection such as
        // @Autowired fields still applies; false skips the dependency check.
        beanFactory.autowireBeanProperties(this, 0, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node getComponent() {
        return this;
    }

    @Override
    public void initialize() {
        // Assumes the screen is already in a scene and that its window's title bar is an
        // FXTitleBar.
        FXTitleBar fxTitleBar = (FXTitleBar) getScreenWindow().getTitleBar();
        fxTitleBar.setHelpPaneDelegate(getHelpPaneDelegate());
    }

    /**
     * Retorna el nombre del Screen o, si no se ha establecido, su identificador.
     */
    public String getScreenName() {
        return this.screenName != null ? this.screenName : this.screenKey.getScreenId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createContent(final ScreenContext screenContext) {
        // Each call adds one more child, so calling it twice stacks two content nodes.
        Node node = doCreateContent(screenContext);
        if (node == null) {
            throw new RuntimeException("Impossible to add content to screen with id: " + this.screenKey.getScreenId());
        } else {
            getChildren().add(node);
        }
    }

    public abstract Node doCreateContent(ScreenContext screenContext);

    /**
     * Default gives the title bar no help pane; override to supply one.
     */
    public HelpPaneDelegate getHelpPaneDelegate() {
        return null;
    }

    /**
     * Retorna la {@link Window} perteneciente a la Scene de este Screen.
     * <p>
     * Es posible que en el momento en el que se esté creando el {@link Screen}
     * todavía no esté incluido en su {@link Scene} y por lo tanto todavía no
     * pertenezca a ninguna {@link Window}. En ese caso el método retornará
     * {@code null}
     * <p>
     * Se recomienda siempre comrpobar si se ha retornado {@code null} una vez llamado
     * a este método
     *
     * @return
     */
    public ScreenWindow getScreenWindow() {
        Scene scene = getScene();
        // Assumes any window hosting a screen implements ScreenWindow.
        return scene != null ? (ScreenWindow) scene.getWindow() : null;
    }

}
