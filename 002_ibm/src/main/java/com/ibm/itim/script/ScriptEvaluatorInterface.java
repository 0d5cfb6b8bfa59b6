package com.ibm.itim.script;

import java.util.Map;

/**
 * Evaluates scripts against a set of named objects: context items are handed to the script as the
 * Java objects they are, script objects are converted to script values first.
 */
public interface ScriptEvaluatorInterface {

	/**
	 * Evaluates the script; the data are the script's arguments (as "arguments" of a function when
	 * evalAsFunction is true).
	 */
	Object evaluate(String scr, Object[] data, boolean evalAsFunction) throws ScriptEvaluatorException;

	/** Evaluates the script with the given attributes created as script objects first. */
	Object evaluate(String scr, Map attributes, boolean evalAsFunction) throws ScriptEvaluatorException;

	/**
	 * Evaluates the script. With evalAsFunction the script is the body of a function and gives its
	 * result with return; without, the result is the value of its last statement.
	 */
	Object evaluate(String scr, boolean evalAsFunction) throws ScriptEvaluatorException;

	/** Puts the Java object into the script's scope under the name, unconverted. */
	void setContextItem(String name, Object item) throws ScriptEvaluatorException;

	/**
	 * Puts the item into the script's scope under the name as a script object; with a null name
	 * the item's own properties are each put under their names.
	 */
	void createScriptObject(String name, Object item) throws ScriptEvaluatorException;

	/** Puts a script object under the name that holds each entry of the map as a member. */
	void createScriptObject(String name, Map properties) throws ScriptEvaluatorException;
}
