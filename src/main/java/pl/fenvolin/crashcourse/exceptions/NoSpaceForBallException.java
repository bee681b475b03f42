package pl.fenvolin.crashcourse.exceptions;

/**
 * Checked exception, so every caller must catch or declare it.
 */
public class NoSpaceForBallException extends Exception {

	/**
	 * Constructs NoSpaceForBallException with given message.
	 * @param message
	 */
	public NoSpaceForBallException(String message) {
		super(message);
	}
}
