// Stand-in for the company's distribution commons internal-error exception (com.quaravo.distribucion), thrown when a long-running task cannot be run.
package com.quaravo.distribucion.commons.base.exceptions;

public class InternalErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalErrorException(final String message) {
		super(message);
	}
}
