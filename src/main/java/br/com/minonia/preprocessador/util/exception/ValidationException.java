package br.com.minonia.preprocessador.util.exception;

/**
 * A line that cannot be stored; it ends the file without the final checks.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String msg) {
		super(msg);
	}
}
