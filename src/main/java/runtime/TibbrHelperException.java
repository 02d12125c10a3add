package runtime;

/**
 * Checked exception for bad arguments, missing values or failed calls; it carries only a message.
 */
public class TibbrHelperException extends Exception {
	private static final long serialVersionUID = 1L;
	public TibbrHelperException(String message) {
		super(message);
	}

}
