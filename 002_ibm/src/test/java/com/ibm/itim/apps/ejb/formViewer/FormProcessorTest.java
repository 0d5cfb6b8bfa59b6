/*
 * Validates a map of submitted field values against an XML form template and checks the message id
 * returned for each failing field, then checks that a conforming submission returns an empty map.
 */
package com.ibm.itim.apps.ejb.formViewer;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** The values a user sends back are checked against the form template's constraints. */
public class FormProcessorTest {
	private static final String TEMPLATE = "<page><body><tabbedForm><tab index=\"0\" selected=\"true\"><title>Main</title>"
			+ "<formElement name=\"data.cn\" label=\"$cn\"><input/><constraint><type>REQUIRED</type><parameter>true</parameter></constraint></formElement>"
			+ "<formElement name=\"data.mail\" label=\"$mail\"><input/><constraint><type>MAX_LENGTH</type><parameter>5</parameter></constraint></formElement>"
			+ "</tab></tabbedForm></body></page>";

	@Test
	public void sentValuesBreakingConstraintsAreReported() throws Exception {
		Map sent = new HashMap();
		// A single space counts as no input for the REQUIRED constraint.
		sent.put("data.cn", " ");
		// 15 characters, over the MAX_LENGTH of 5.
		sent.put("data.mail", "ann@example.com");
		Map errors = new FormProcessor().validateForm(sent, null, TEMPLATE, Locale.US, "Person", null);
		assertEquals("REQUIRES_INPUT", errors.get("data.cn"));
		assertEquals("LENGTH_SHOULD_NOT_EXCEED", errors.get("data.mail"));

		sent.put("data.cn", "Ann Lee");
		// 3 characters is within 5 and cn is now set, so no errors are expected.
		sent.put("data.mail", "ann");
		assertEquals(0, new FormProcessor().validateForm(sent, null, TEMPLATE, Locale.US, "Person", null).size());
	}
}
