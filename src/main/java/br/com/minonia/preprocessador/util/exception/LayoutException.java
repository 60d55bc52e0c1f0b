package br.com.minonia.preprocessador.util.exception;

/**
 * No layout, or no record type, for the line or field asked for.
 */
public class LayoutException extends MetaException {

	private static final long serialVersionUID = 1L;

	public LayoutException(Throwable cause, String msg) {
		super(cause, msg);
	}
}
