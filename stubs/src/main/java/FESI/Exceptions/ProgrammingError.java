package FESI.Exceptions;

/**
 * Stand-in for the FESI interpreter's fatal internal error: not the real library. Thrown when the
 * interpreter meets a state it cannot handle (here: a failure inside the Rhino engine that is not a
 * script error).
 */
public class ProgrammingError extends RuntimeException {

	public ProgrammingError(String message, Throwable cause) {
		super(message, cause);
	}
}
