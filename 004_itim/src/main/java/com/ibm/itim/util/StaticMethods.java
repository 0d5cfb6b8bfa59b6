package com.ibm.itim.util;

/**
 * Small helpers of the trace messages.
 */
public class StaticMethods {
	private static final String[] PROTECTED_ATTRIBUTES = { "erpassword", "userpassword", "ersynchpassword",
			"erhistoricalpassword", "erlostpasswordanswer", "erserviceuserpassword" };

	/** The class name without its package, of an object or of a class. */
	public static String buildShortClassname(Object object) {
		if (object == null)
			return "null";
		String name = object instanceof Class ? ((Class) object).getName() : object.getClass().getName();
		// Without a package lastIndexOf gives -1, so the whole name is kept; a nested class keeps
		// "Outer$Inner".
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** True for an attribute whose values must not show in a log: a password or secret answer. */
	public static boolean isProtectedAttribute(String attributeName) {
		if (attributeName == null)
			return false;
		String name = attributeName.toLowerCase();
		for (int i = 0; i < PROTECTED_ATTRIBUTES.length; i++)
			if (PROTECTED_ATTRIBUTES[i].equals(name))
				return true;
		// Any other name holding "password", such as "ercustompassword", is protected as well.
		return name.indexOf("password") >= 0;
	}
}
