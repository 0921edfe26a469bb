// Stand-in for the company's internal-error exception (com.quaravo.excepciones), thrown by the sign-in service.
package com.quaravo.excepciones;

public class ExcepcionErrorInterno extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcepcionErrorInterno(final String message) {
		super(message);
	}

	public ExcepcionErrorInterno(final String message, final Throwable cause) {
		super(message, cause);
	}
}
