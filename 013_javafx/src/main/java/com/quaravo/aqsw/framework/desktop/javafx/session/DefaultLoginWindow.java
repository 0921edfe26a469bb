/*
 * Modal login dialog that collects a user name and password, checks them with the membership
 * authentication service and, on success, stores them in the shared LoginContext. The constructor
 * fixes size, modality and style, while the overridden hooks build the form, tag the main
 * container and supply no title bar. The accept button and the Enter hotkey both go through
 * doAccept, which sets the authentication flag and closes the window only when validation passes.
 * Cancel closes the window with the flag still false. open() blocks in showAndWait, so callers
 * read isAuthenticationOk after it returns.
 */
package com.quaravo.aqsw.framework.desktop.javafx.session;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.client.LoginWindow;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.login.Login;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.TitleBar;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyAction;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeyRegistry;
import com.quaravo.aqsw.framework.desktop.javafx.util.hotkeys.HotKeysManager;
import com.quaravo.aqsw.framework.desktop.javafx.window.DefaultFXModalWindow;
import com.quaravo.aqsw.framework.desktop.javafx.window.titlebar.DefaultFXModalTitleBar;
import com.quaravo.aqsw.libjfxcomponents.base.stylesheet.StyleManagerContext;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ButtonType;
import com.quaravo.aqsw.libjfxcomponents.base.widget.button.ITXButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXPasswordField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.text.ITXTextField;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.MemberShipAuthentication;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Clase que implementa una Dialog de log-in.
 * </p>
 */
public class DefaultLoginWindow extends DefaultFXModalWindow implements LoginWindow {

    @Autowired
    private LoginContext loginContext;

    @Autowired
    private I18nResolver i18nResolver;

    @Autowired
    private MemberShipAuthentication memberShipAuthentication;

    /**
     * Created in doCreateContent and read by doAccept, so they are null until the content has been
     * built.
     */
    protected ITXTextField userField;

    protected ITXPasswordField passwordField;

    protected Label quaravoLabel;

    /**
     * Only a successful doAccept sets this, and nothing here resets it, so it stays true for any
     * later open of the same instance.
     */
    private boolean authentication = false;

    /**
     * Constructor
     */
    public DefaultLoginWindow() {
        // APPLICATION_MODAL blocks input to every other window of the application while this one
        // is showing.
        super(null, Modality.APPLICATION_MODAL);
        resizableProperty().set(false);
        StyleManagerContext.getStyleManager().applyITXStyle(getScene());
        // Fixed 400 by 373 size, since resizing is switched off above.
        setWidth(400);
        setHeight(373);
    }

    @Override
    public void registerTitleBar(TitleBar tBar) {
        super.registerTitleBar(tBar);
        // Only the modal title bar type has its resize button hidden; other title bars are
        // registered unchanged.
        if (tBar instanceof DefaultFXModalTitleBar) {
            ((DefaultFXModalTitleBar) tBar).setShowResizeButton(false);
        }
    }

    @Override
    public void open() {
        // showAndWait must be called on the FX application thread and returns only once the window
        // is hidden, for example by close() in doAccept or by cancel.
        showAndWait();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthenticationOk() {
        return this.authentication;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerHotKeys() {
        super.registerHotKeys();

        final HotKeysManager hotKeysManager = BeansFactory.getBean(HotKeysManager.class);
        final KeyCombination keyCombination = new KeyCodeCombination(KeyCode.ENTER);
        // Consuming the event stops Enter from reaching other handlers, and then the same path as
        // the accept button runs.
        final HotKeyAction hotKeyAction = (KeyEvent event) -> {
            event.consume();
            doAccept();
        };
        final HotKeyRegistry hotKeyRegistry = new HotKeyRegistry(keyCombination, hotKeyAction);
        hotKeysManager.registerKeyCombinationEventHandler(this, hotKeyRegistry);
    }

    private void doAccept() {
        // If either field is empty nothing happens and the window stays open.
        if (!this.userField.isEmpty().get() && !this.passwordField.isEmpty().get()) {
            try {
                final int result = this.memberShipAuthentication.validateUserCredentials(this.userField.getValue(),
                        this.passwordField.getValue());
                // Any non-zero result counts as a rejection; for a result of 5 the message reads
                // User not valid, ldap error code '5', and authentication stays false.
                if (result != 0) {
                    throw new FrameworkException(String.format("User not valid, ldap error code '%s'", result));
                }
            } catch (ExcepcionErrorInterno exception) {
                // The checked internal error is wrapped so it leaves the handler as a
                // FrameworkException.
                throw new FrameworkException(exception);
            }

            // Stored before close() so that, once open() returns, the handler finds the Login in
            // the LoginContext.
            this.loginContext.setLogin(new Login(this.userField.getValue(), this.passwordField.getValue()));
            this.authentication = true;
            close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Node doCreateContent() {

        VBox upperContent = new VBox();
        upperContent.getStyleClass().add("head-login-window-container");

        // Protected and given only a style class here, with no text set.
        this.quaravoLabel = new Label();
        this.quaravoLabel.getStyleClass().add("head-title-login-window");

        upperContent.getChildren().add(this.quaravoLabel);

        VBox bottomContent = new VBox();
        bottomContent.getStyleClass().add("body-login-window-container");

        final Label intro = new Label();
        intro.getStyleClass().add("intro-label-login-window");
        intro.setText(this.i18nResolver.getMessage("loginwindow.intro"));

        this.userField = new ITXTextField();
        this.userField.getStyleClass().add("user-login-window");
        this.userField.setLabel(this.i18nResolver.getMessage("loginwindow.user"));
        this.userField.setStyle("-itx-layout: floatable;");
        this.userField.setPromptText(this.i18nResolver.getMessage("loginwindow.prompt.user"));

        this.passwordField = new ITXPasswordField();
        this.passwordField.getStyleClass().add("password-login-window");
        this.passwordField.setLabel(this.i18nResolver.getMessage("loginwindow.password"));
        this.passwordField.setStyle("-itx-layout: floatable;");

        final ITXButton acceptButton = new ITXButton(this.i18nResolver.getMessage("loginwindow.accept"));
        acceptButton.setAcceptButton(true);
        acceptButton.setType(ButtonType.DEFAULT);
        acceptButton.setOnAction((final ActionEvent event) -> {
            doAccept();
        });

        final ITXButton cancelButton = new ITXButton(this.i18nResolver.getMessage("loginwindow.cancel"));
        cancelButton.setType(ButtonType.STANDALONE);
        cancelButton.setOnAction((final ActionEvent event) -> {
            // Cancel never touches the authentication flag, so the handler gets null.
            doClose();
        });

        // Content container - Buttons
        HBox buttonContent = new HBox();
        buttonContent.getStyleClass().add("button-bar-container");

        // Fill buttons into button bar
        buttonContent.getChildren().addAll(cancelButton, acceptButton);

        bottomContent.getChildren().addAll(intro, this.userField, this.passwordField, buttonContent);

        // Insets are top, right, bottom, left, so this puts 10 pixels between the cancel button
        // and the accept button to its right.
        HBox.setMargin(cancelButton, new Insets(0, 10, 0, 0));

        VBox content = new VBox();
        content.getChildren().addAll(upperContent, bottomContent);

        return content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Pane buildMainContainer() {
        // Keeps the parent's container and only adds a style class for the login stylesheet.
        Pane mainContainer = super.buildMainContainer();
        mainContainer.getStyleClass().add("main-container-login-window");
        return mainContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TitleBar createTitleBar() {
        // Supplies no title bar for this dialog.
        return null;
    }
}
