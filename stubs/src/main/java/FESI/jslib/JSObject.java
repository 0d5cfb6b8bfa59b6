package FESI.jslib;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.WrappedException;

/**
 * Stand-in for the FESI interpreter API's script object: not the real library. It wraps a Rhino
 * object; members and slots cross between Java and the script as Java objects: script objects as
 * JSObject, other Java objects as themselves, numbers, strings and booleans as their Java values.
 */
public class JSObject {

	/** The script value: a Rhino object, or a string, number or boolean that a wrapper holds. */
	final Object value;
	private final JSGlobalObject globalObject;

	JSObject(Object value, JSGlobalObject globalObject) {
		this.value = value;
		this.globalObject = globalObject == null ? (JSGlobalObject) this : globalObject;
	}

	Scriptable scriptable() throws JSException {
		if (!(value instanceof Scriptable))
			throw new JSException("Not an object: " + value);
		return (Scriptable) value;
	}

	public JSGlobalObject getGlobalObject() {
		return globalObject;
	}

	public Object getMember(String name) throws JSException {
		Context.enter();
		try {
			return toJava(ScriptableObject.getProperty(scriptable(), name));
		} finally {
			Context.exit();
		}
	}

	public void setMember(String name, Object value) throws JSException {
		Context.enter();
		try {
			ScriptableObject.putProperty(scriptable(), name, toScript(value));
		} finally {
			Context.exit();
		}
	}

	public Object getSlot(int index) throws JSException {
		Context.enter();
		try {
			return toJava(ScriptableObject.getProperty(scriptable(), index));
		} finally {
			Context.exit();
		}
	}

	public void setSlot(int index, Object value) throws JSException {
		Context.enter();
		try {
			ScriptableObject.putProperty(scriptable(), index, toScript(value));
		} finally {
			Context.exit();
		}
	}

	Object toScript(Object value) {
		if (value instanceof JSObject)
			return ((JSObject) value).value;
		if (value instanceof JSFunctionAdapter)
			return new Function((JSFunctionAdapter) value);
		if (value == null || value instanceof String || value instanceof Number
				|| value instanceof Boolean)
			return value;
		return Context.javaToJS(value, (Scriptable) globalObject.value);
	}

	Object toJava(Object value) {
		if (value == null || value == Scriptable.NOT_FOUND || value instanceof Undefined)
			return null;
		if (value instanceof Wrapper)
			return ((Wrapper) value).unwrap();
		if (value instanceof CharSequence)
			return value.toString();
		if (value instanceof Scriptable)
			return new JSObject((Scriptable) value, globalObject);
		return value;
	}

	/** A script function that calls a function adapter. */
	private class Function extends BaseFunction {
		private final JSFunctionAdapter adapter;

		Function(JSFunctionAdapter adapter) {
			super((Scriptable) globalObject.value, ScriptableObject.getFunctionPrototype((Scriptable) globalObject.value));
			this.adapter = adapter;
		}

		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			Object[] javaArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				javaArgs[i] = toJava(args[i]);
			try {
				return toScript(adapter.doCall(new JSObject(thisObj, globalObject), javaArgs));
			} catch (JSException e) {
				throw new WrappedException(e);
			}
		}
	}

	public String toString() {
		Context.enter();
		try {
			return Context.toString(value);
		} finally {
			Context.exit();
		}
	}
}
