/*
 * Builds a person object with single and multi-valued attributes, edits it and checks the change
 * list that DirectoryObject records. It also checks current values against the old ones,
 * case-insensitive name lookup, mapping to directory attribute names and the XML form of attribute
 * values.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class DirectoryObjectChangesTest {

	private static DirectoryObject person() {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("cn", "Jan Smith"));
		attrs.put(new AttributeValue("mail", Arrays.asList(new String[] { "jan@a.com", "js@a.com" })));
		attrs.put(new AttributeValue("objectClass", Arrays.asList(new String[] { "top", "erPersonItem" })));
		return new DirectoryObject(new DistinguishedName("erglobalid=1,dc=com"), "Person", attrs);
	}

	@Test
	public void eachChangeIsRecordedWithItsAction() {
		DirectoryObject obj = person();
		// The upper-case name still replaces cn, and the change is recorded as REPLACE.
		obj.setAttribute(new AttributeValue("CN", "Jan Smyth"));
		obj.addAttribute(new AttributeValue("mail", "jan@b.com"));
		obj.removeAttribute(new AttributeValue("mail", "js@a.com"));
		// Removing an attribute by name is recorded as REMOVE even though the person has no
		// telephoneNumber.
		obj.removeAttribute("telephoneNumber");

		AttributeChangeIterator it = obj.getChanges().iterator();
		// Changes come back in the order the calls were made.
		int[] actions = { AttributeChangeOperation.REPLACE, AttributeChangeOperation.ADD,
				AttributeChangeOperation.REMOVE, AttributeChangeOperation.REMOVE };
		for (int i = 0; i < actions.length; i++)
			assertEquals(actions[i], it.next().getModificationAction());
		assertFalse(it.hasNext());

		assertEquals("Jan Smyth", obj.getAttribute("cn").getString());
		assertEquals(Arrays.asList(new String[] { "jan@a.com", "jan@b.com" }), obj.getAttribute("MAIL").getValues());
		// The old attributes keep the value from before the replace.
		assertEquals("Jan Smith", obj.getOldAttributes().get("cn").getString());
		assertEquals(2, obj.getObjectClasses().size());
	}

	@Test
	public void removingTheLastValueRemovesTheAttribute() {
		DirectoryObject obj = person();
		// Removing cn's only value drops the attribute, while the old attributes still list it.
		obj.removeAttribute(new AttributeValue("cn", "Jan Smith"));
		assertNull(obj.getAttribute("cn"));
		assertTrue(obj.getOldAttributes().containsKey("cn"));
	}

	@Test
	public void removingValuesKeepsTheRecordedReplace() {
		DirectoryObject obj = person();
		AttributeValue mail = new AttributeValue("mail", Arrays.asList(new String[] { "a@b.com", "c@b.com" }));
		obj.setAttribute(mail);
		obj.removeAttribute(new AttributeValue("mail", "c@b.com"));
		assertEquals(Arrays.asList(new String[] { "a@b.com" }), obj.getAttribute("mail").getValues());
		// The AttributeValue passed to setAttribute keeps both values after the object's own value
		// lost one.
		assertEquals(Arrays.asList(new String[] { "a@b.com", "c@b.com" }), mail.getValues());
	}

	@Test
	public void changesAreFoundAndClearedByAttributeName() {
		DirectoryObject obj = person();
		obj.setAttribute(new AttributeValue("erPassword", "secret".getBytes()));
		obj.setAttribute(new AttributeValue("cn", "X"));
		AttributeChanges changes = obj.getChanges();
		AttributeChangeOperation op = changes.get("erpassword");
		assertEquals("secret", new String(((AttributeValue) op.getChangeData().iterator().next()).getBytes()));
		// The change is found in lower case and cleared in upper case, leaving only the cn
		// replace.
		obj.clearChange("ERPASSWORD");
		assertNull(obj.getChanges().get("erpassword"));
		assertEquals(1, obj.getChanges().size());

		AttributeChanges all = new AttributeChanges();
		all.addAll(changes);
		// addAll carries over the same operation instances, not new ones.
		assertSame(changes.get("cn"), all.get("cn"));
	}

	@Test
	public void rawAttributesCarryTheDirectoryNames() {
		HashMap map = new HashMap();
		map.put("mail", "erMailAddress");
		// The map gives mail the directory name erMailAddress. Raw attributes use that name, while
		// getAttribute still answers to mail.
		DirectoryObject obj = new DirectoryObject(new DistinguishedName("erglobalid=1,dc=com"), "Person", null,
				person().getAttributes(), map);
		AttributeValues raw = obj.getRawAttributes();
		assertTrue(raw.containsKey("ermailaddress"));
		assertFalse(raw.containsKey("mail"));
		assertEquals("mail", obj.getAttribute("mail").getName());
	}

	@Test
	public void xmlFormEscapesAndMarksLists() {
		// A single value is written as Scalar with <, > and & escaped; a multi-valued attribute is
		// marked type="List".
		assertEquals("<Attribute name=\"cn\"><Scalar>a &lt;b&gt; &amp; c</Scalar></Attribute>",
				new AttributeValue("cn", "a <b> & c").toXML());
		assertTrue(person().getAttribute("mail").toXML().startsWith("<Attribute name=\"mail\" type=\"List\">"));
	}
}
