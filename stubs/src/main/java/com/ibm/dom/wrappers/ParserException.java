// Stand-in for the DOM wrapper library's parser exception: not the real library.
package com.ibm.dom.wrappers;

/**
 * An XML document that could not be parsed.
 */
public class ParserException extends Exception {
	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
