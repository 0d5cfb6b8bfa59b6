package com.ibm.itim.xttl.segments;

/**
 * Defines the keys for standard environment map settings.
 */
public interface EnvironmentKeys {

	// standard keys for objects placed in the environment
	public static final String RESOURCE_BUNDLE = "resource.bundle";
	/**
	 * Key for the Locale. If it is absent, CAMessageSegment puts the JVM default here.
	 */
	public static final String LOCALE = "locale";

	public static final String EXECUTION_CONTEXT = "execution.context";

	public static final String SCRIPT_EVALUATOR = "script.evaluator";

	public static final String IS_XHTML = "is.xhtml";

	/**
	 * Integer template type; a value of 1 selects HTML line breaks in CAMessageSegment.
	 */
	public static final String TEMPLATE_TYPE = "template.type";

	public static final String WORKITEM_ID = "workitem.id";
}
