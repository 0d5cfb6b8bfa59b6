package FESI.jslib;

/**
 * Stand-in for the FESI interpreter API's function adapter: not the real library. A Java function
 * that scripts call: set as a member of a script object, it becomes a script function whose calls
 * reach doCall with the object it was called on and its arguments (as Java objects).
 */
public abstract class JSFunctionAdapter {

	public abstract Object doCall(JSObject thisObject, Object[] args) throws JSException;
}
