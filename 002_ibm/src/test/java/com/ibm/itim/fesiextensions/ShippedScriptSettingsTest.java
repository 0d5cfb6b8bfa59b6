/*
 * Clears the cached properties so both checks read the shipped data folder: its
 * fesiextensions.properties yields the single retry prefix retry:, and the Workflow extension key
 * makes PersonSearch and AccountSearch functions in script scope.
 */
package com.ibm.itim.fesiextensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.properties.PropertiesManager;

import org.junit.Test;

/** The shipped data folder maps fesiextensions.properties: its extensions and retry prefix reach the scripts. */
public class ShippedScriptSettingsTest {
	@Test
	public void theDataFolderMapsTheScriptExtensions() throws Exception {
		PropertiesManager.clear();
		assertArrayEquals(new String[] { "retry:" }, ModelExtension.getRetryOnProperty());
		FESIScriptEvaluator eval = new FESIScriptEvaluator("fesiextensions.properties", "fesi.extension.Workflow");
		assertEquals("function function", eval.evaluate("return typeof PersonSearch + ' ' + typeof AccountSearch;", true));
	}
}
