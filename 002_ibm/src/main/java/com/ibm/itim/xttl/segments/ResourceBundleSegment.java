package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.StringUtil;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xml.sax.Attributes;

/**
 * The localized text under the "key" attribute in the resource bundle that the "bundle" attribute
 * names, else in the one of the environment; a key the bundle does not hold is written as it is.
 */
public class ResourceBundleSegment implements TemplateSegment {

	public static final String NAME = "RB"; //$NON-NLS-1$
	public static final String KEY = "key"; //$NON-NLS-1$

	private static final String TYPE = ResourceBundleSegment.class.getName().substring(
			ResourceBundleSegment.class.getName().lastIndexOf('.') + 1);

	private String key = null;
	private String bundleName = null;
	private String attributes = null;

	public ResourceBundleSegment(Attributes attributes) {
		if (attributes != null) {
			key = attributes.getValue(KEY);
			bundleName = attributes.getValue(FormatStringSegment.BUNDLE);
			this.attributes = XhtmlUtil.attributesToString(attributes).toString();
		}
	}

	public void execute(StringBuffer output, Map environment, boolean deferredLocale) throws TemplateExecuteException {
		// With the locale deferred, the element writes itself back, so it can be resolved once the
		// locale is known.
		if (deferredLocale) {
			output.append(toXML());
			return;
		}
		output.append(StringUtil.escapeSpecialCharactersToEntities(
				getString(environment, bundleName, key, getLocale(environment))));
	}

	static Locale getLocale(Map environment) {
		Object locale = environment.get(EnvironmentKeys.LOCALE);
		// Without a Locale in the environment, the default locale of the JVM is used.
		return locale instanceof Locale ? (Locale) locale : Locale.getDefault();
	}

	/**
	 * The text under the key in the named bundle, else in the bundle of the environment (a
	 * ResourceBundle or the name of one); the key itself where no bundle holds it.
	 */
	static String getString(Map environment, String bundleName, String key, Locale locale)
			throws TemplateExecuteException {
		// FormatStringSegment also calls this method, so a missing key is checked here at
		// execution too, not only in validate.
		if (key == null)
			throw new TemplateExecuteException("com.ibm.itim.xttl.REQUIRED_ATTRIBUTE_NOT_FOUND", //$NON-NLS-1$
					new Object[] { KEY });
		// The bundle attribute wins over the environment. The environment value may be a
		// ResourceBundle or a bundle name; any other type falls through to the key.
		Object bundle = bundleName != null ? bundleName : environment.get(EnvironmentKeys.RESOURCE_BUNDLE);
		try {
			if (bundle instanceof String)
				bundle = ResourceBundle.getBundle((String) bundle, locale);
			if (bundle instanceof ResourceBundle)
				return ((ResourceBundle) bundle).getString(key);
		} catch (MissingResourceException e) {
			// no such bundle or key: the key stands for its text
		}
		// For example, a key "greeting" that no bundle holds is written as "greeting".
		return key;
	}

	public void validate() throws TemplateParseException {
		if (key == null)
			throw new TemplateParseException("com.ibm.itim.xttl.REQUIRED_ATTRIBUTE_NOT_FOUND", //$NON-NLS-1$
					new Object[] { NAME, KEY });
	}

	public String toXML() {
		return XhtmlUtil.createInlineElement(NAME, attributes).toString();
	}

	public String getName() {
		return NAME;
	}

	public String getType() {
		return TYPE;
	}

	public boolean isLocaleDependent() {
		return true;
	}

	public String toString() {
		return toXML();
	}

	public int hashCode() {
		return toXML().hashCode();
	}

	/**
	 * Equality compares the written XML, so the same attributes in another order make a different
	 * segment.
	 */
	public boolean equals(Object that) {
		return that instanceof ResourceBundleSegment && toXML().equals(((ResourceBundleSegment) that).toXML());
	}
}
