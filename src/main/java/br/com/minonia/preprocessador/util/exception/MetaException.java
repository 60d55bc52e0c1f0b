package br.com.minonia.preprocessador.util.exception;

/**
 * Checked exception of the pre-processor; msg is the text shown in mails and logs. The cause may
 * be null.
 */
public class MetaException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String msg;

	public MetaException(Throwable cause, String msg) {
		super(msg, cause);
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
