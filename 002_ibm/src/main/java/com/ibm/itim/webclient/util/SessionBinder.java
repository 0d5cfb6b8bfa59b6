package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.search.SearchResultsMO;

import javax.servlet.http.HttpSession;

/**
 * Keeps values in a web client session; a value that is closable (search results) is closed
 * when another replaces it or the session ends.
 */
public class SessionBinder {
	private SessionBinder() {
	}

	public static void setAttribute(HttpSession session, String name, Object value) {
		Object old = session.getAttribute(name);
		// Storing the same object again does not close it, so it can be set again without being
		// closed.
		if (old != null && old != value)
			close(old);
		session.setAttribute(name, value);
	}

	private static void close(Object value) {
		// Values that are neither search results nor AutoCloseable are just replaced.
		if (value instanceof SearchResultsMO) {
			((SearchResultsMO) value).close();
		} else if (value instanceof AutoCloseable) {
			// Close failures are ignored, so the new value is stored anyway.
			try {
				((AutoCloseable) value).close();
			} catch (Exception e) {
				// already closed
			}
		}
	}
}
