package FESI.jslib;

import FESI.Exceptions.ProgrammingError;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

/**
 * Stand-in for the FESI interpreter API's global object: not the real library. Each one is the
 * global scope of its own evaluator, run by Rhino (interpreted, standard objects and access to Java).
 */
public class JSGlobalObject extends JSObject {

	public JSGlobalObject() {
		super(newScope(), null);
	}

	private static Scriptable newScope() {
		Context cx = enter();
		try {
			return cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	static Context enter() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	/** A new, empty script object. */
	public JSObject makeJSObject() {
		Context cx = enter();
		try {
			return new JSObject(cx.newObject((Scriptable) value), this);
		} finally {
			Context.exit();
		}
	}

	/** A new, empty script array. */
	public JSObject makeJSArrayObject() {
		Context cx = enter();
		try {
			return new JSObject(cx.newArray((Scriptable) value, 0), this);
		} finally {
			Context.exit();
		}
	}

	/**
	 * A script value for the Java object: strings, numbers and booleans as script values, any other
	 * object as a script object whose methods and fields the script can use.
	 */
	public JSObject makeObjectWrapper(Object object) {
		Context.enter();
		try {
			return object instanceof JSObject ? (JSObject) object : new JSObject(toScript(object), this);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Evaluates the source in this global scope and returns the value of its last statement as a
	 * Java object. A JSException thrown by Java code called from the script comes out unchanged; a
	 * script error becomes a JSException with the script's message.
	 */
	public Object eval(String source) throws JSException {
		Context cx = enter();
		try {
			return toJava(cx.evaluateString((Scriptable) value, source, "script", 1, null));
		} catch (WrappedException e) {
			Throwable wrapped = e.getWrappedException();
			if (wrapped instanceof JSException)
				throw (JSException) wrapped;
			throw new JSException(String.valueOf(wrapped), wrapped);
		} catch (JavaScriptException e) {
			Object value = e.getValue();
			throw new JSException(value instanceof Scriptable ? e.details() : String.valueOf(toJava(value)), e);
		} catch (EcmaError | EvaluatorException e) {
			throw new JSException(e.getMessage(), e);
		} catch (RhinoException e) {
			throw new ProgrammingError(e.getMessage(), e);
		} finally {
			Context.exit();
		}
	}
}
