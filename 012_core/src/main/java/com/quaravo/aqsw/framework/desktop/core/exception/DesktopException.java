package com.quaravo.aqsw.framework.desktop.core.exception;

/**
 * Excepción controlada de la aplicación.
 */
public class DesktopException extends RuntimeException {

	/**
	 * Keep this value fixed so that serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 7561167900342136731L;
	/**
	 * Título del error.
	 */
	private final String title;
	/**
	 * Tipo de error.
	 */
	private final ExceptionType type;

	/**
	 * Tipos de error.
	 */
	public enum ExceptionType {
		/**
		 * Información
		 */
		INFORMATION,
		/**
		 * Aviso
		 */
		WARNING,
		/**
		 * Error
		 */
		ERROR
	}

	/**
	 * Constructor.
	 *
	 * @param message Mensaje
	 */
	public DesktopException(final String message) {
		this("DESKFRAMEW.error", message, ExceptionType.ERROR);
	}

	/**
	 * Constructor.
	 *
	 * @param title   Título del error
	 * @param message Mensaje
	 */
	public DesktopException(final String title, final String message) {
		this(title, message, ExceptionType.ERROR);
	}

	/**
	 * Constructor.
	 *
	 * @param message Mensaje
	 * @param cause   Causa de la excepción
	 */
	public DesktopException(final String message, final Throwable cause) {
		// This constructor cannot delegate to the three-argument one because the cause must reach
		// super. The title and type defaults are repeated here and must match the other
		// constructors.
		super(message, cause);
		title = "DESKFRAMEW.error";
		type = ExceptionType.ERROR;
	}

	/**
	 * Constructor.
	 *
	 * @param cause Causa de la excepción
	 */
	public DesktopException(final Throwable cause) {
		// Throwable builds the message from cause.toString() when the cause is not null.
		super(cause);
		title = "DESKFRAMEW.error";
		type = ExceptionType.ERROR;
	}

	/**
	 * Constructor.
	 *
	 * @param title   Título del error
	 * @param message Mensaje
	 * @param type    Tipo de error
	 */
	public DesktopException(final String title, final String message, final ExceptionType type) {
		super(message);
		this.title = title;
		this.type = type;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	public String getTitle() {
		return title;
	}

	public ExceptionType getType() {
		return type;
	}
}
