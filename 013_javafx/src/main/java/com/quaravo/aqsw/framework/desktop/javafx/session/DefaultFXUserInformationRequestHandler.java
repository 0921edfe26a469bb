/*
 * Obtains user credentials by opening the login window on the JavaFX application thread and
 * blocking the calling thread until its open() returns. The resource bundle is set first from the
 * default locale. Once the one-count latch releases, the Login held in the shared LoginContext is
 * returned only when the window reports successful authentication; otherwise the result is null.
 */
package com.quaravo.aqsw.framework.desktop.javafx.session;

import com.quaravo.aqsw.framework.desktop.core.client.LoginWindow;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.login.Login;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.session.LoginContextRequestHandler;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleContext;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Implementación por defecto de la solicitud de datos de usuario mediante la ventana de Log-in.
 * </p>
 */
public class DefaultFXUserInformationRequestHandler implements LoginContextRequestHandler {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DefaultFXUserInformationRequestHandler.class);

    private LoginWindow loginWindow;

    @Autowired
    private LoginContext loginContext;

    public Login requestUserInformation() {

        final I18nResolver i18nService = BeansFactory.getBean(I18nResolver.class);
        ResourceBundleContext.setResourceBundle(i18nService.getResourceBundle(Locale
                .getDefault()));

        CountDownLatch doneSignal = new CountDownLatch(1);
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                // Fetched inside runLater because JavaFX windows must be created and shown on the
                // application thread.
                loginWindow = BeansFactory
                        .getBean(LoginWindow.class);
                loginWindow.open();
                doneSignal.countDown();
            }
        });

        try {
            // Must not run on the FX application thread, because the queued task could never start
            // while that thread waits here.
            doneSignal.await();
        } catch (InterruptedException e) {
            LOGGER.trace(e.getMessage(), e);
            // Restores the interrupt flag for callers and treats the interruption like a failed
            // login.
            Thread.currentThread().interrupt();
            return null;
        }

        // The latch's countDown/await pair makes the field written on the FX thread visible here.
        if (this.loginWindow.isAuthenticationOk()) {
            return this.loginContext.getLogin();
        }

        return null;
    }
}
