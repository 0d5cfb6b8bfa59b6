package FESI.jslib;

/**
 * Stand-in for the FESI interpreter API's extension interface: not the real library. An extension
 * adds its objects and functions to the global object of an evaluator when it is loaded.
 */
public interface JSExtension {

	void initializeExtension(JSGlobalObject globalObject) throws JSException;
}
