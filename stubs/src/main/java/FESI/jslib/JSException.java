package FESI.jslib;

/**
 * Stand-in for the FESI interpreter API's script exception: not the real library. A script error
 * or an error raised by Java code called from a script.
 */
public class JSException extends Exception {

	public JSException(String message) {
		super(message);
	}

	public JSException(String message, Throwable cause) {
		super(message, cause);
	}
}
