// Stand-in for the company's Hessian client exception (com.quaravo.arquitectura.itxhessian).
package com.quaravo.arquitectura.itxhessian.common;

public class ItxHessianException extends Exception {

	private static final long serialVersionUID = 1L;

	public ItxHessianException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
