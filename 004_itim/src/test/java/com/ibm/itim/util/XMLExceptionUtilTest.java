/*
 * Stores two messages with toXML, one with arguments containing markup characters and one with
 * none, then checks that localize gives each key with its arguments in brackets, one per line, and
 * passes plain text through unchanged.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class XMLExceptionUtilTest {

	@Test
	public void storedMessagesReadBackOneALine() {
		String stored = XMLExceptionUtil.toXML("com.ibm.itim.test.NO_SUCH_KEY", new Object[] { "a<b>&c", "42" })
				+ XMLExceptionUtil.toXML("com.ibm.itim.test.OTHER_KEY", null);
		assertEquals("com.ibm.itim.test.NO_SUCH_KEY [a<b>&c, 42]\ncom.ibm.itim.test.OTHER_KEY",
				XMLExceptionUtil.localize(stored, Locale.ENGLISH));
		assertEquals("plain text", XMLExceptionUtil.localize("plain text", Locale.ENGLISH));
	}
}
