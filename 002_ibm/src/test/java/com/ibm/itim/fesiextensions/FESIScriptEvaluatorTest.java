/*
 * Runs scripts through FESIScriptEvaluator, with a temporary data directory prepended to the class
 * path that holds a Properties.properties mapping fesiextensions.properties. That file names a
 * loadable extension, a class that does not exist and a retry prefix, and each test picks an
 * extension by its property key. DirectoryExtension puts a Directory object into the script's
 * global scope, and Directory.lookup throws message-keyed exceptions for two special names. The
 * tests then check how the evaluator turns those failures into ScriptEvaluatorException or its
 * retry subclass. Class-level setup and restore bracket all the tests because the class path and
 * the properties cache are shared by the whole process.
 */
package com.ibm.itim.fesiextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import FESI.jslib.JSException;
import FESI.jslib.JSExtension;
import FESI.jslib.JSGlobalObject;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorRetryException;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts evaluated through the FESI interpreter API with the extensions that the properties name.
 */
public class FESIScriptEvaluatorTest {

	/** An extension that puts a directory of names into the script scope. */
	public static class DirectoryExtension implements JSExtension {
		/**
		 * Called with the interpreter's global object; "directory" is the name the scripts call it
		 * by.
		 */
		public void initializeExtension(JSGlobalObject go) throws JSException {
			go.setMember("directory", new Directory());
		}
	}

	public static class Directory {
		/**
		 * "down" throws with a message ID that starts with the retry: prefix set in the
		 * properties, and "bad" throws one without it. Any other name returns a DN-like string, so
		 * jdoe gives cn=jdoe,ou=people.
		 */
		public String lookup(String name) throws JSException {
			if ("down".equals(name))
				throw new CustomJSException("retry:com.ibm.itim.dataservices.DIRECTORY_DOWN", new Object[0]);
			if ("bad".equals(name))
				throw new CustomJSException("com.ibm.itim.script.INVALID_CONTEXT", new Object[] { name });
			return "cn=" + name + ",ou=people";
		}
	}

	private static File dataDir;
	private static String classPath;

	@BeforeClass
	public static void dataDirectory() throws Exception {
		dataDir = Files.createTempDirectory("itimdata").toFile();
		write("Properties.properties", "fesiextensions.properties=fesiextensions.properties\n");
		write("fesiextensions.properties", "fesi.extension.Test=" + DirectoryExtension.class.getName()
				+ "\nfesi.extension.Missing=com.example.NoSuchExtension\nfesi.extension.retryOn=retry:\n");
		classPath = System.getProperty("java.class.path");
		// The data directory goes onto the class path, and the properties cache is then cleared,
		// so the next properties lookup reads the files written above.
		System.setProperty("java.class.path", dataDir.getPath() + File.pathSeparator + classPath);
		PropertiesManager.clear();
	}

	@AfterClass
	public static void restore() {
		// Restores the saved class path and clears the cache again so later test classes do not
		// see the temporary properties; the directory holds only flat files, so deleting its
		// children and then itself removes it.
		System.setProperty("java.class.path", classPath);
		PropertiesManager.clear();
		for (File f : dataDir.listFiles())
			f.delete();
		dataDir.delete();
	}

	private static void write(String name, String text) throws Exception {
		// Written as ISO-8859-1, the encoding that Properties.load(InputStream) assumes.
		try (PrintWriter w = new PrintWriter(new File(dataDir, name), "ISO-8859-1")) {
			w.print(text);
		}
	}

	@Test
	public void scriptUsesExtensionContextItemsAndScriptObjects() throws Exception {
		FESIScriptEvaluator eval = new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.Test");
		AttributeValue uid = new AttributeValue();
		uid.setName("uid");
		uid.addValue("jdoe");
		Map entry = new HashMap();
		entry.put("uid", uid);
		entry.put("sn", "Doe");
		// The map becomes a script object named entry: its AttributeValue member uid is indexed
		// like an array (uid[0], uid.length), while the plain string sn reads as a string.
		eval.createScriptObject("entry", entry);
		// A context item is visible to scripts under its name; rootDN is a StringBuffer, so the
		// script calls toString on it.
		eval.setContextItem("rootDN", new StringBuffer("o=acme"));

		Object result = eval.evaluate(
				"return directory.lookup(entry.uid[0]) + ',' + rootDN.toString() + ' ' + entry.sn + ' ' + entry.uid.length;",
				true);
		// Traced: lookup("jdoe") gives cn=jdoe,ou=people, then ",o=acme" is added, then " Doe",
		// then uid.length, which is 1.
		assertEquals("cn=jdoe,ou=people,o=acme Doe 1", result);
		// the global object keeps its members across evaluations
		assertEquals("Doe", eval.evaluate("entry.sn", false));

		// an attribute value made by the script comes back as an AttributeValue
		Object av = eval.evaluate("return entry.uid;", true);
		assertTrue(av instanceof AttributeValue);
		// The single value jdoe is compared as a list of the AttributeValue's values.
		assertEquals(Arrays.asList("jdoe"), Arrays.asList(((AttributeValue) av).getValues().toArray()));
	}

	@Test
	public void failuresCarryTheirMessageAndRetryKind() throws Exception {
		FESIScriptEvaluator eval = new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.Test");
		try {
			// "down" raises the retry subclass, and its message ID keeps the full retry: prefix.
			eval.evaluate("return directory.lookup('down');", true);
			fail();
		} catch (ScriptEvaluatorRetryException e) {
			assertEquals("retry:com.ibm.itim.dataservices.DIRECTORY_DOWN", e.getMessageId());
		}
		try {
			eval.evaluate("return directory.lookup('bad');", true);
			fail();
		} catch (ScriptEvaluatorException e) {
			// The ID for "bad" has no retry prefix, so the plain exception is thrown, and the
			// looked-up name comes back as the first token.
			assertTrue(!(e instanceof ScriptEvaluatorRetryException));
			assertEquals("com.ibm.itim.script.INVALID_CONTEXT", e.getMessageId());
			assertEquals("bad", e.getTokens()[0]);
		}
		try {
			eval.evaluate("return noSuchThing.value;", true);
			fail();
		} catch (ScriptEvaluatorException e) {
			// An undefined name is reported under the evaluator's general EVAL_ERROR ID, and the
			// first token is text that names the identifier.
			assertEquals(FESIScriptEvaluator.EVAL_ERROR, e.getMessageId());
			assertTrue(String.valueOf(e.getTokens()[0]).contains("noSuchThing"));
		}
		try {
			// The Missing key names a class that does not exist, so construction itself fails with
			// EXTENSION_ERROR before any script runs.
			new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.Missing");
			fail();
		} catch (ScriptEvaluatorException e) {
			assertEquals(FESIScriptEvaluator.EXTENSION_ERROR, e.getMessageId());
		}
	}
}
