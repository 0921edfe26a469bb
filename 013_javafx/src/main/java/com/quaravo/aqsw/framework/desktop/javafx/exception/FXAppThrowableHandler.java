package com.quaravo.aqsw.framework.desktop.javafx.exception;

import com.quaravo.aqsw.framework.desktop.core.exception.AbstractThrowableHandler;
import com.quaravo.aqsw.framework.desktop.core.exception.DesktopException;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.ScreenWindow;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.builder.AlertBuilder;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.Modality;
import javafx.stage.Window;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementación de un manejador de excepciones para JavaFX que
 * la transforma en la pantalla correspondiente el tipo de error.
 */
public class FXAppThrowableHandler extends AbstractThrowableHandler {
	/**
     * Resolutor de los textos de la aplicación utilizando el fichero 
     * i18n de los mismos.
     */
	@Autowired
	private I18nResolver i18nResolver;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doHandle(final ScreenWindow screenWindow, final Throwable e) {
		// The dialog is built and shown on the JavaFX thread, whatever thread the error came from.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> doHandle(screenWindow, e));
			return;
		}
		// Si se trata de una excepcion de tipol DesktopException
		if (DesktopException.class.isAssignableFrom(e.getClass())) {
			// Le mostramos un diálogo con la excepción
			this.showDesktopExceptionErrorMessage(screenWindow, (DesktopException) e);
		} else {

			// Every non-DesktopException shows the same generic texts. The throwable's own message
			// is never shown to the user.
			String title = this.getTranslatedText("DESKFRAMEW.Exception.Generic.title");
			String msg = this.getTranslatedText("DESKFRAMEW.Exception.Generic.message");

            // Generic errors use WINDOW_MODAL, while DesktopException dialogs use
            // APPLICATION_MODAL.
            AlertBuilder alertBuilder = AlertBuilder.create()
                    .appendModality(Modality.WINDOW_MODAL)
                    .appendAlertType(Alert.AlertType.ERROR)
                    .appendHeaderText(title)
                    .appendContentText(msg);
            if (screenWindow != null) {
            	// The cast requires any non-null ScreenWindow passed here to be a JavaFX Window,
            	// or a ClassCastException is thrown.
            	alertBuilder.appendOwner((Window) screenWindow);
            } 
            Alert alertWindow = alertBuilder.build();
            // show() returns without waiting for the user, so doHandle finishes while the alert is
            // still open.
            alertWindow.show();
		}
	}

	/**
	 * Obtiene el resolutor de i18n usado para obtener los textos de las
	 * etiquetas.
	 * @return Resolutor de i18n o null si debe obtenerlo de
	 * BeansFactory.
	 */
	public I18nResolver getI18nResolver() {
		return this.i18nResolver;
	}

	/**
	 * Establece el resolutor de i18n para los textos.
	 * @param i18nResolver Resolutor de i18n o null si lo desea obtener
	 * desde BeansFactory.
	 */
	public void setI18nResolver(final I18nResolver i18nResolver) {
		this.i18nResolver = i18nResolver;
	}

	/**
     * Muestra una ventana de diálogo de error con los datos de la 
     * excepción {@link DesktopException}.
     * 
     * @param screenWindow Ventana principal de la aplicación.
     * @param ex Excepción a mostrar.
     */
    protected void showDesktopExceptionErrorMessage(final ScreenWindow screenWindow, final DesktopException ex) {
        // Obtenemos el título, cambiandolo si no hay valido
    	String title = ex.getTitle();
    	// A null or empty title falls back to the key DESKFRAMEW.error, which is then translated
    	// like any other key.
    	title = title == null || title.length() <= 0 ? "DESKFRAMEW.error" : title;
    	title = this.getTranslatedText(title);

		// Recuperar el mensaje de error o bien el valor por defecto
    	String msg = ex.getMessage();
    	msg = msg == null || msg.length() <= 0 ? "DESKFRAMEW.error" : msg;
    	// The message is also treated as an i18n key. Text that is not a key passes through
    	// unchanged.
    	msg = this.getTranslatedText(msg);

        // Obtenemos el nivel de la excepcion
		Alert.AlertType type = this.retrieveAlertType(ex.getType());

        // Creamos el dialogo y lo mostramos
        AlertBuilder alertBuilder = AlertBuilder.create()
                .appendModality(Modality.APPLICATION_MODAL)
                .appendAlertType(type)
                .appendHeaderText(title)
                .appendContentText(msg);
        if (screenWindow != null) {
        	alertBuilder.appendOwner((Window) screenWindow);
        } 
        Alert alertWindow = alertBuilder.build();
        alertWindow.show();
	}
    
    /**
     * Obtiene el texto traducido al idioma actual si existe una clave que
     *  coincida con el valor pasado.
     * 
     * @param value Clave con la que obtener la traducción.
     * @return Texto traducido al idioma actual.
     */
    protected String getTranslatedText(final String value) {
    	// A null field, whether never injected or cleared through setI18nResolver, is looked up
    	// from BeansFactory on every call and is not cached.
    	I18nResolver i18nRes = this.getI18nResolver();
    	if (i18nRes == null) {
    		i18nRes = BeansFactory.getBean(I18nResolver.class);
    	}
    	String msg = value;
    	try {
			// Any exception from the lookup leaves msg as the original value, so unknown keys are
			// shown as raw text.
			msg = i18nRes.getMessage(value);
		} catch (Exception e) {
			// ignore no message
		} 
    	return msg;
    }
    
    /**
     * Recupera el tipo de AlertType asociado con el tipo de excepción 
     * pasado.
     *   
     * @param exceptionType Tipo de excepción.
     * @return Tipo de alerta a mostrar.
     */
    protected Alert.AlertType retrieveAlertType(final DesktopException.ExceptionType exceptionType) {
		Alert.AlertType type = null;
		// A null exceptionType throws NullPointerException at the switch. The default branch maps
		// any other constant to ERROR.
		switch (exceptionType) {
		case ERROR:
			type = Alert.AlertType.ERROR;
			break;
		case INFORMATION:
			type = Alert.AlertType.INFORMATION;
			break;
		case WARNING:
			type = Alert.AlertType.WARNING;
			break;
		default:
			type = Alert.AlertType.ERROR;
			break;
		}
		return type;
    }
}
