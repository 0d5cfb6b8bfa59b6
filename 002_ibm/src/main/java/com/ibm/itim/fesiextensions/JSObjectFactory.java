package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

/**
 * Turns a Java object into the script object that stands for it, and back. The evaluator keeps the
 * factory for all types under the global member "globalFactory".
 */
public interface JSObjectFactory {

	/**
	 * Creates the script object for the item; a factory that is given a parent and a non-empty
	 * name also sets it as that member of the parent.
	 */
	JSObject createScriptObject(JSGlobalObject go, JSObject parent, String name, Object item)
			throws JSException;

	/** Creates the Java object that the script object stands for. */
	Object createJavaObject(String name, JSObject o) throws JSException;
}
