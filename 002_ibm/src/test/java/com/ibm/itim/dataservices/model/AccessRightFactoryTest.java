/*
 * Writes an access right to XML with toXML, reads it back with AccessRightFactory.create and
 * checks that every part survives. The parts include markup characters in the name, quotes in the
 * filter and a permission covering all attributes. It also checks a bare aci element and refuses a
 * wrong root element.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AccessRightFactoryTest {

	@Test
	public void theStoredFormReadsBackTheSameRight() {
		AccessRight right = new AccessRight();
		right.setName("Managers see <their> staff & more");
		right.setTarget("erPersonItem");
		right.setScope("subtree");
		right.setFilter("(&(cn=*)(title=\"boss\"))");
		right.getPrincipals().add("supervisor");
		right.getRoles().add("erglobalid=7,ou=roles,dc=com");
		Permission grant = new Permission();
		grant.setAction("grant");
		grant.addClassRight("search");
		grant.addClassRight("modify");
		grant.addAttributeRight(new AttributeRight(Arrays.asList(new String[] { "cn", "mail" }), "rw"));
		// A null attribute list marks the right as covering every attribute, as isForAllAttributes
		// shows after the round trip.
		grant.addAttributeRight(new AttributeRight(null, "r"));
		right.getPermissions().add(grant);

		AccessRight read = AccessRightFactory.create(right.toXML());
		assertEquals(right.getName(), read.getName());
		assertEquals("erPersonItem", read.getTarget());
		assertEquals("subtree", read.getScope());
		assertEquals(right.getFilter(), read.getFilter());
		assertTrue(read.getPrincipals().contains("supervisor"));
		assertTrue(read.getRoles().contains("erglobalid=7,ou=roles,dc=com"));
		Permission p = (Permission) read.getPermissions().iterator().next();
		assertEquals("grant", p.getAction());
		assertEquals(Arrays.asList(new String[] { "search", "modify" }), p.getClassRights());
		AttributeRight[] rights = (AttributeRight[]) p.getAttributeRights().toArray(new AttributeRight[0]);
		assertEquals(Arrays.asList(new String[] { "cn", "mail" }), rights[0].getAttributes());
		assertFalse(rights[0].isForAllAttributes());
		assertEquals("r", rights[1].getOperations());
		assertTrue(rights[1].isForAllAttributes());
		// Serializing the read copy gives exactly the first XML, so names, order and escaping all
		// round-trip.
		assertEquals(right.toXML(), read.toXML());
	}

	@Test
	public void aMinimalRightHasNoFilterAndNoPermissions() {
		// An aci element without children yields a null filter and an empty permission set.
		AccessRight read = AccessRightFactory.create("<aci name=\"x\" target=\"erAccountItem\" scope=\"single\"/>");
		assertNull(read.getFilter());
		assertTrue(read.getPermissions().isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void textThatIsNoAccessRightIsRefused() {
		// A permission element at the root is not an aci, so create throws
		// IllegalArgumentException.
		AccessRightFactory.create("<permission action=\"grant\"/>");
	}
}
