package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;
import com.ibm.itim.script.ScriptEvaluatorRetryException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Evaluates JavaScript through the FESI interpreter API. Each evaluator has its own global object;
 * the extensions that the properties file names under the extension key (class names separated by
 * commas) are loaded into it, and the global object holds the factory that converts Java objects
 * to script objects under "globalFactory". Scripts that fail with a message id starting with one of
 * the values of fesi.extension.retryOn fail with ScriptEvaluatorRetryException.
 */
public class FESIScriptEvaluator implements ScriptEvaluatorInterface {

	static final String EVAL_ERROR = "com.ibm.itim.util.ScriptEvaluator.EVAL_ERROR"; //$NON-NLS-1$
	static final String EXTENSION_ERROR = "com.ibm.itim.util.ScriptEvaluator.EXTENSION_ERROR"; //$NON-NLS-1$
	static final String SCRIPT_OBJECT_CREATION_ERROR = "com.ibm.itim.util.ScriptEvaluator.SCRIPT_OBJECT_CREATION_ERROR"; //$NON-NLS-1$
	private static final String RETRY_ON = "fesi.extension.retryOn"; //$NON-NLS-1$
	private static final String ARGUMENTS = "evaluator.arguments"; //$NON-NLS-1$
	private static final Pattern RETURN = Pattern.compile("\\breturn\\b"); //$NON-NLS-1$
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(FESIScriptEvaluator.class);

	private final JSGlobalObject globalObject = new JSGlobalObject();
	private final JSObjectFactory factory = new GlobalFactory();
	private String[] retryOn = new String[0];

	/**
	 * @param propertiesName the properties file (known to the PropertiesManager, else found on the
	 *            class path)
	 * @param extensionKey the property naming the extensions to load
	 */
	public FESIScriptEvaluator(String propertiesName, String extensionKey) throws ScriptEvaluatorException {
		Properties properties = loadProperties(propertiesName);
		String retry = properties.getProperty(RETRY_ON);
		// An empty or blank property leaves retryOn empty, so no failure is retried. "A, B" splits
		// to ["A", "B"]; "A,,B" leaves an empty entry, which run() skips.
		if (retry != null && retry.trim().length() > 0)
			retryOn = retry.trim().split("\\s*,\\s*"); //$NON-NLS-1$
		try {
			// This is set before any extension is initialized, so an extension can read the
			// factory from the global object while it loads.
			globalObject.setMember("globalFactory", factory); //$NON-NLS-1$
		} catch (JSException e) {
			throw new ScriptEvaluatorException(EXTENSION_ERROR, new Object[] { "globalFactory" }, e); //$NON-NLS-1$
		}
		String extensions = properties.getProperty(extensionKey, ""); //$NON-NLS-1$
		// An empty property splits to [""], which is why empty names are skipped below.
		String[] classNames = extensions.trim().split("\\s*,\\s*"); //$NON-NLS-1$
		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i].length() == 0)
				continue;
			try {
				// The class needs a no-argument constructor and must implement JSExtension. Any
				// failure, including a ClassCastException, fails the whole constructor with the
				// class name as token.
				JSExtension extension = (JSExtension) Class.forName(classNames[i]).getDeclaredConstructor()
						.newInstance();
				extension.initializeExtension(globalObject);
			} catch (Exception e) {
				traceLogger.exception(Level.DEBUG_MIN, this, "FESIScriptEvaluator", e); //$NON-NLS-1$
				throw new ScriptEvaluatorException(EXTENSION_ERROR, new Object[] { classNames[i] }, e);
			}
		}
	}

	/**
	 * The PropertiesManager is asked first. A null answer or an exception falls back to the class
	 * path, and a resource that is not there fails with EXTENSION_ERROR.
	 */
	private static Properties loadProperties(String propertiesName) throws ScriptEvaluatorException {
		try {
			Properties properties = PropertiesManager.gInstance().getProperties(propertiesName);
			if (properties != null)
				return properties;
		} catch (Exception e) {
			// not registered with the properties manager: read it from the class path
		}
		Properties properties = new Properties();
		try (InputStream in = FESIScriptEvaluator.class.getClassLoader().getResourceAsStream(propertiesName)) {
			if (in == null)
				throw new java.io.FileNotFoundException(propertiesName);
			properties.load(in);
		} catch (java.io.IOException e) {
			throw new ScriptEvaluatorException(EXTENSION_ERROR, new Object[] { propertiesName }, e);
		}
		return properties;
	}

	public JSGlobalObject getGlobalObject() {
		return globalObject;
	}

	/**
	 * The data always goes into a fresh array under the global member "evaluator.arguments"; null
	 * data gives an empty array. The array stays on the global object until the next call replaces
	 * it.
	 */
	public Object evaluate(String scr, Object[] data, boolean evalAsFunction) throws ScriptEvaluatorException {
		try {
			JSObject arguments = globalObject.makeJSArrayObject();
			for (int i = 0; data != null && i < data.length; i++)
				arguments.setSlot(i, factory.createScriptObject(globalObject, arguments, "", data[i])); //$NON-NLS-1$
			globalObject.setMember(ARGUMENTS, arguments);
		} catch (JSException e) {
			throw new ScriptEvaluatorException(SCRIPT_OBJECT_CREATION_ERROR, new Object[] { e.getMessage() }, e);
		}
		// The member name holds a dot, so the wrapper reads it as this['...'] rather than a dotted
		// path. The newline after the script keeps a trailing // comment from swallowing the
		// closing brace.
		String source = evalAsFunction ? "(function(){\n" + scr + "\n}).apply(this, this['" + ARGUMENTS + "'])" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				: scr;
		return run(source, scr);
	}

	/**
	 * Each entry becomes a global member named String.valueOf(key), so a null key gives the member
	 * "null". Members stay set for later evaluations.
	 */
	public Object evaluate(String scr, Map attributes, boolean evalAsFunction) throws ScriptEvaluatorException {
		if (attributes != null) {
			for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				createScriptObject(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		return evaluate(scr, evalAsFunction);
	}

	/**
	 * A script evaluated as a function returns its value; one with no return statement (an
	 * expression such as the condition activity.resultSummary==activity.APPROVED) has the value of
	 * its last statement.
	 */
	public Object evaluate(String scr, boolean evalAsFunction) throws ScriptEvaluatorException {
		// The test reads only the text. The word "return" inside a string or comment also counts,
		// while "returned" or "returnValue" does not.
		boolean asFunction = evalAsFunction && RETURN.matcher(scr).find();
		return run(asFunction ? "(function(){\n" + scr + "\n}).apply(this)" : scr, scr); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private Object run(String source, String scr) throws ScriptEvaluatorException {
		try {
			Object result = globalObject.eval(source);
			// An attribute value's script object goes back to its Java value. Other script objects
			// and plain values come back as they are.
			return result instanceof JSObject ? factory.createJavaObject("", (JSObject) result) : result; //$NON-NLS-1$
		} catch (JSException e) {
			traceLogger.text(Level.DEBUG_MAX, this, "evaluate", scr + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			String message = String.valueOf(e.getMessage());
			// Retry prefixes are checked before CustomJSException, so a custom error whose message
			// matches is retried. A null message is compared as "null".
			for (int i = 0; i < retryOn.length; i++) {
				if (retryOn[i].length() > 0 && message.startsWith(retryOn[i]))
					throw new ScriptEvaluatorRetryException(message, e);
			}
			// A CustomJSException keeps its own message id and tokens instead of EVAL_ERROR.
			if (e instanceof CustomJSException) {
				CustomJSException ce = (CustomJSException) e;
				throw new ScriptEvaluatorException(ce.getMessageId(), ce.getTokens(), ce);
			}
			throw new ScriptEvaluatorException(EVAL_ERROR, new Object[] { message }, e);
		}
	}

	public void setContextItem(String name, Object item) throws ScriptEvaluatorException {
		try {
			globalObject.setMember(name, item);
		} catch (JSException e) {
			throw new ScriptEvaluatorException(SCRIPT_OBJECT_CREATION_ERROR, new Object[] { name }, e);
		}
	}

	/**
	 * With a name, the item becomes one global member. Without one, each Map entry or each
	 * readable bean property becomes a member. A null name with a null item fails on getClass()
	 * and is wrapped as SCRIPT_OBJECT_CREATION_ERROR with a null token.
	 */
	public void createScriptObject(String name, Object item) throws ScriptEvaluatorException {
		try {
			if (name != null) {
				factory.createScriptObject(globalObject, globalObject, name, item);
				return;
			}
			// no name: each property of the item (a runtime context) becomes a global member
			if (item instanceof Map) {
				for (Iterator i = ((Map) item).entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					factory.createScriptObject(globalObject, globalObject, String.valueOf(entry.getKey()),
							entry.getValue());
				}
				return;
			}
			// Object.class as the stop class leaves getClass() out of the properties.
			BeanInfo info = Introspector.getBeanInfo(item.getClass(), Object.class);
			PropertyDescriptor[] properties = info.getPropertyDescriptors();
			for (int i = 0; i < properties.length; i++) {
				if (properties[i].getReadMethod() != null)
					factory.createScriptObject(globalObject, globalObject, properties[i].getName(),
							properties[i].getReadMethod().invoke(item));
			}
		} catch (Exception e) {
			throw new ScriptEvaluatorException(SCRIPT_OBJECT_CREATION_ERROR, new Object[] { name }, e);
		}
	}

	public void createScriptObject(String name, Map properties) throws ScriptEvaluatorException {
		// The cast picks the Object overload; without it this call would pick itself and recurse
		// without end.
		createScriptObject(name, (Object) properties);
	}

	/**
	 * The factory for all types: attribute values become arrays of their values, directory entries
	 * their wrappers (JSDirectoryObjectFactory), maps objects with
	 * a member for each entry, collections and arrays script arrays; other Java objects stay Java
	 * objects that the script can call.
	 */
	static class GlobalFactory implements JSObjectFactory {
		private static final String CLASS_NAME_MEMBER = "JSObjectFactory.className"; //$NON-NLS-1$
		private final JSObjectFactory attributeValueFactory = new JSAttributeValueFactory();

		/**
		 * Attribute values and directory entries are tested first, so their own factories win over
		 * the generic Map and Collection handling.
		 */
		public JSObject createScriptObject(JSGlobalObject go, JSObject parent, String name, Object item)
				throws JSException {
			if (item instanceof AttributeValue)
				return attributeValueFactory.createScriptObject(go, parent, name, item);
			if (item instanceof DirectoryObjectEntity)
				return JSDirectoryObjectFactory.createDirectoryObject(go, parent, name, (DirectoryObjectEntity) item);
			JSObject object;
			if (item instanceof Map) {
				object = go.makeJSObject();
				for (Iterator i = ((Map) item).entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					createScriptObject(go, object, String.valueOf(entry.getKey()), entry.getValue());
				}
			} else if (item instanceof Collection || item instanceof Object[]) {
				Object[] items = item instanceof Collection ? ((Collection) item).toArray() : (Object[]) item;
				object = go.makeJSArrayObject();
				// Elements are made with an empty name, so the recursive call sets no member; the
				// slot is set here instead.
				for (int i = 0; i < items.length; i++)
					object.setSlot(i, createScriptObject(go, object, "", items[i])); //$NON-NLS-1$
			} else {
				object = go.makeObjectWrapper(item);
			}
			// With a null or empty name, or no parent, the object is only returned.
			if (parent != null && name != null && name.length() > 0)
				parent.setMember(name, object);
			return object;
		}

		public Object createJavaObject(String name, JSObject o) throws JSException {
			// Only script objects whose class-name member names AttributeValue go back through the
			// attribute value factory; all others are returned unchanged.
			if (AttributeValue.class.getName().equals(o.getMember(CLASS_NAME_MEMBER)))
				return attributeValueFactory.createJavaObject(name, o);
			return o;
		}
	}
}
