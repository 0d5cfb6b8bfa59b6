package com.ibm.itim.ui.impl;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.itim.ui.api.FormDesigner;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.webclient.applet.AppletPluginTag;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * <p>
 * FormDesignerImpl is responsible for creating the form designer applet.
 * </p>
 */
public class FormDesignerImpl implements FormDesigner {

	public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// cached class references, loaded on first use
	static Class formDesignerClass;
	static Class uiMessageResourcesClass;

	// the logging object used to log any exception
	private static final Logger LOGGER = Logger.getLogger(formDesignerClass == null ? (formDesignerClass = loadClass("com.ibm.itim.ui.impl.FormDesignerImpl")).getPackage().getName() : formDesignerClass.getPackage().getName());

	// Key used to lookup the ui (enrole.ui) properties file
	private static final String UI_PROPERTIES = "enrole.ui";

	// Key used to lookup the logging (enrole.logging) properties file
	private static final String LOGGING_PROPERTIES = "enrole.logging";

	// Default applet logging level
	private static final String DEBUG_MIN = "DEBUG_MIN";

	// ui.properties keys for determining defaults for the form designer
	// applet
	private static final String PROPERTY_JAVA_PLUGIN = "enrole.java.plugin";
	private static final String PROPERTY_PLUGINS_PAGE = "enrole.java.pluginspage";
	private static final String PROPERTY_CLASSID = "enrole.java.plugin.classid";
	private static final String PROPERTY_STATIC_PLUGIN = "enrole.java.plugin.jpi-version";
	private static final String PROPERTY_DYNAMIC_PLUGIN = "enrole.java.plugin.version";
	private static final String PROPERTY_BUILD_VERSION = "enrole.build.version";

	// logging parameters
	private static final String PROPERTY_LOGGING = "logger.trace.com.ibm.itim.applet.logging";
	private static final String PROPERTY_LEVEL = "logger.trace.com.ibm.itim.applet.level";

	// ui.properties keys for the form designer applet size
	private static final String EXPRESS_PROPERTY_HEIGHT_IE = "express.java.formDesignHeightIE";
	private static final String EXPRESS_PROPERTY_WIDTH_IE = "express.java.formDesignWidthIE";
	private static final String EXPRESS_PROPERTY_HEIGHT_NS = "express.java.formDesignHeightMZ";
	private static final String EXPRESS_PROPERTY_WIDTH_NS = "express.java.formDesignWidthMZ";
	// applet logging parameter name
	private static final String PARAM_NAME_LOGGING = "logging";

	// applet logging level parameter name
	private static final String PARAM_NAME_LEVEL = "level";

	// product type parameter name
	private static final String PARAM_NAME_PRODUCT_TYPE = "PRODUCT";

	// form designer locale parameter name
	private static final String PARAM_NAME_LOCALE = "locale";

	// form designer session id parameter name
	private static final String PARAM_NAME_SESSIONID = "sessionId";

	// product type values
	private static final String EXPRESS = "EXPRESS";
	private static final String ENTERPRISE = "ENTERPRISE";

	// form designer initial version
	private static final String FORM_DESIGNER_INIT_VERSION = "1";

	// percent character
	private static final String PCT = "%";

	// xml-apis.jar file name (library for parser)
	private static final String JAR_XML_APIS = "xml-apis.jar";

	// xercesImpl.jar (jaxp reference implementation - xml parser)
	private static final String JAR_XERCES_IMPL = "xercesImpl.jar";

	// fesi.jar (scripting language)
	private static final String JAR_FESI = "fesi.jar";

	// jlog.jar (logging)
	private static final String JAR_JLOG = "jlog.jar";

	// formdesigner.jar (form designer)
	private static final String JAR_FORM_DESIGNER = "formdesigner.jar";

	// form_designer images jar file name
	private static final String JAR_FORM_DESIGNER_IMAGES = "formdesigner_images.jar";

	// xml-apis.jar version
	private static final String JAR_VERSION_XML_APIS = "4.3.3.0";

	// xercesImpl.jar version
	private static final String JAR_VERSION_XERCES_IMPL = "4.3.3.0";

	// fesi.jar version
	private static final String JAR_VERSION_FESI = "1.0.8.0";

	// jlog.jar version
	private static final String JAR_VERSION_JLOG = "3.1.7.0";

	// formdesigner.jar version
	private static final String JAR_VERSION_FORM_DESIGNER = "4.6.0.";

	// form designer class name
	private static final String FORM_DESIGNER_CLASS_FILE = "com.ibm.itim.webclient.formdesigner.applet.FormDesigner.class";

	// form designer codebase
	private static final String CODE_BASE = "/itim/formdesigner";

	// form designer width for Internet Explorer
	private static final String FORM_DESIGNER_WIDTH_IE = "800";

	// form designer height for Internet Explorer
	private static final String FORM_DESIGNER_HEIGHT_IE = "600";

	// form designer width
	private static final String FORM_DESIGNER_WIDTH_MOZ = "800";

	// form designer height
	private static final String FORM_DESIGNER_HEIGHT_MOZ = "600";

	// form designer applet tag id
	private static final String FORM_DESIGNER_ID = "FormDesigner";

	//form designer cache options
	private static final String FORM_DESIGNER_CACHE_OPTION = "Plugin";

	// The object responsible for creating the applet tag
	private AppletPluginTag appletTagObject = null;

	/**
	 * <p>
	 * Builds the applet tag for the form designer applet.
	 * </p>
	 * 
	 * @param locale
	 *                   the locale of the current user, to be passed as the locale parameter of the applet.
	 * @param sessionId
	 *                   the session id, to be passed as the sessionId parameter of the applet.
	 * @throws ITIMUIException
	 *                   if the applet parameters cannot be determined
	 */
	public FormDesignerImpl(Locale locale, String sessionId) throws ITIMUIException {

		// Every failure in reading properties or building the tag, including a null locale or an
		// unset build version, is logged and rethrown as FORM_DESIGNER_PARAM.
		try {
			// read applet cache parameters from ui.properties file
			final String javaPlugIn = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_JAVA_PLUGIN);
			final String pluginsPage = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_PLUGINS_PAGE);
			final String buildVersion = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_BUILD_VERSION);
			final String classid = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_CLASSID);
			final String staticVersion = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_STATIC_PLUGIN);
			final String dynamicVersion = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, PROPERTY_DYNAMIC_PLUGIN);

			// read logging parameters from logging.properties file
			final String logging = PropertiesManager.gInstance().getProperty(LOGGING_PROPERTIES, PROPERTY_LOGGING);
			final String level = PropertiesManager.gInstance().getProperty(LOGGING_PROPERTIES, PROPERTY_LEVEL);

			//Determine the product type
			final String productType = GetEnroleReleaseVersion.getProductName().equals("ITIM Express") ? EXPRESS : ENTERPRISE;

			// applet size
			final String heightOnIE = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, EXPRESS_PROPERTY_HEIGHT_IE);
			final String widthOnIE = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, EXPRESS_PROPERTY_WIDTH_IE);

			final String heightOnNS = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, EXPRESS_PROPERTY_HEIGHT_NS);

			final String widthOnNS = PropertiesManager.gInstance().getProperty(UI_PROPERTIES, EXPRESS_PROPERTY_WIDTH_NS);

			// form designer version
			String version = buildVersion;

			// if the version id was not filtered, set to initial version
			if (version.startsWith(PCT)) {
				version = FORM_DESIGNER_INIT_VERSION;
			}

			// create cache archive properties collection
			final LinkedHashMap cacheArchives = new LinkedHashMap();
			cacheArchives.put(JAR_XML_APIS, JAR_VERSION_XML_APIS);
			cacheArchives.put(JAR_FESI, JAR_VERSION_FESI);
			cacheArchives.put(JAR_JLOG, JAR_VERSION_JLOG);
			cacheArchives.put(JAR_FORM_DESIGNER, JAR_VERSION_FORM_DESIGNER + version);
			cacheArchives.put(JAR_FORM_DESIGNER_IMAGES, JAR_VERSION_FORM_DESIGNER + version);

			// Create the parameters collection
			final LinkedHashMap parameters = new LinkedHashMap();
			parameters.put(PARAM_NAME_LOCALE, locale.toString());
			parameters.put(PARAM_NAME_SESSIONID, sessionId);
			// If a logging property is missing, applet logging defaults to "true" and the level
			// defaults to DEBUG_MIN.
			parameters.put(PARAM_NAME_LOGGING, logging == null ? new Boolean(true).toString() : logging);
			parameters.put(PARAM_NAME_LEVEL, level == null ? DEBUG_MIN : level);
			parameters.put(PARAM_NAME_PRODUCT_TYPE, productType);

			// Create the applet tag object
			appletTagObject = new AppletPluginTag(FORM_DESIGNER_CLASS_FILE, CODE_BASE, FORM_DESIGNER_ID,
					// IE
					// specific
					classid, widthOnIE, heightOnIE,
					// non-IE specific
					widthOnNS, heightOnNS,
					// common
					staticVersion, dynamicVersion, javaPlugIn, pluginsPage, FORM_DESIGNER_CACHE_OPTION, cacheArchives,
					parameters);
		} catch (Exception e) {
			// log serious problem
			final String errorMessage = NLSUtils.getLocalizedString(locale,
					(uiMessageResourcesClass == null ? uiMessageResourcesClass = loadClass("com.ibm.itim.ui.resources.UIMessageResources") : uiMessageResourcesClass).getName(), "FORM_DESIGNER_PARAM");
			// The log message is localized with the caller's locale. The thrown exception carries
			// only the key and the cause.
			LOGGER.severe(errorMessage);
			throw new ITIMUIException("FORM_DESIGNER_PARAM", e);
		}
	}

	/**
	 * Generates the applet tag.
	 * 
	 * @see com.ibm.itim.webclient.applet.AppletPluginTag#toString()
	 */
	public String toString() {
		// Calling this does not rebuild anything; it renders the tag object built once in the
		// constructor.
		return appletTagObject.toString();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
