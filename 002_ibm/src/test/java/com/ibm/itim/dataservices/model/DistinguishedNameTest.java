/*
 * Checks how DistinguishedName parses names into relative names and how its equality and hashing
 * ignore case, spacing and escape form. It also covers walking to parents, escaping values,
 * handling strings that are not names, and the string round trip of CompoundDN.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DistinguishedNameTest {

	@Test
	public void parsesTheRelativeNames() {
		DistinguishedName dn = new DistinguishedName("erglobalid=42,ou=Sales,dc=example,dc=com");
		assertEquals(4, dn.size());
		assertEquals("erglobalid=42", dn.getRDN());
		assertEquals("erglobalid", dn.getRDNType());
		assertEquals("42", dn.getRDNValue());
		assertEquals("erglobalid=42,ou=Sales,dc=example,dc=com", dn.getAsString());
	}

	@Test
	public void comparesIgnoringCaseSpacesAndEscapingForm() {
		DistinguishedName a = new DistinguishedName("CN=Smith\\, Jan, OU=Sales,DC=Example");
		// This is the same name as above, written in lower case, without spaces after commas and
		// with the comma escaped as \2C instead of a backslash comma.
		DistinguishedName b = new DistinguishedName("cn=smith\\2C jan,ou=sales,dc=example");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		Set set = new HashSet();
		set.add(a);
		assertTrue(set.contains(b));
		// A name with a different value or with fewer relative names is not equal.
		assertNotEquals(a, new DistinguishedName("cn=smith,ou=sales,dc=example"));
		assertNotEquals(a, new DistinguishedName("ou=sales,dc=example"));
	}

	@Test
	public void parentDropsTheLeftmostRelativeName() {
		// The escaped comma stays inside cn, so the parents are ou=Sales,dc=com, then dc=com, then
		// null.
		DistinguishedName dn = new DistinguishedName("cn=Smith\\, Jan,ou=Sales,dc=com");
		DistinguishedName parent = dn.getParent();
		assertEquals(new DistinguishedName("ou=sales,dc=com"), parent);
		assertEquals(new DistinguishedName("dc=com"), parent.getParent());
		assertNull(parent.getParent().getParent());
		assertTrue(dn.isDescendantOf(new DistinguishedName("DC=COM")));
		assertFalse(parent.isDescendantOf(dn));
	}

	@Test
	public void escapedSeparatorsStayInTheValue() {
		String value = "Smith, Jan + \"Co\"";
		// Escaping the comma, plus sign and quotes keeps the value in one relative name. So the
		// name has 2 parts, and unescaping returns the value exactly.
		DistinguishedName dn = new DistinguishedName("cn=" + DistinguishedName.escapeValue(value) + ",dc=com");
		assertEquals(2, dn.size());
		assertEquals(value, dn.getRDNValue());
		assertEquals(value, DistinguishedName.unescapeValue(DistinguishedName.escapeValue(value)));
	}

	@Test
	public void invalidNamesAreKeptAsText() {
		assertFalse(DistinguishedName.isDN("not a dn"));
		assertFalse(DistinguishedName.isDN("cn=a,=b"));
		assertTrue(DistinguishedName.isDN("cn=a,dc=b"));
		// A string that does not parse is kept as text: isValid is false, it still equals its
		// upper-case form, and it has no parent.
		DistinguishedName bad = new DistinguishedName("cn=a,=b");
		assertFalse(bad.isValid());
		assertEquals(new DistinguishedName("CN=A,=B"), bad);
		assertNull(bad.getParent());
	}

	@Test
	public void compoundNameReadsBackItsStringForm() {
		CompoundDN compound = new CompoundDN(new DistinguishedName("erglobalid=1,ou=services,dc=com"));
		compound.append(new DistinguishedName("erglobalid=2,ou=accounts,dc=com"));
		// The string form of a compound name parses back to an equal one, keeping the first and
		// last names in order.
		CompoundDN read = new CompoundDN(compound.toString());
		assertEquals(compound, read);
		assertEquals(new DistinguishedName("erglobalid=1,ou=services,dc=com"), read.first());
		assertEquals(new DistinguishedName("erglobalid=2,ou=accounts,dc=com"), read.last());
	}
}
