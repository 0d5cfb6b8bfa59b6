/*
 * Puts the same person entry into the recycle bin twice, changing sn from Smith to Smyth between
 * the two copies, and checks that the bin then holds the later value. The bin entry is read
 * straight from the in-memory server under ou=recycleBin,ou=itim of the tenant, keyed by the
 * person's erglobalid.
 */
package com.ibm.itim.dataservices.util;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Arrays;

import org.junit.Test;

public class EntityHelperTest {

	/** An entry deleted again replaces the copy the recycle bin holds of it. */
	@Test
	public void aSecondCopyToTheRecycleBinRefreshesTheEntry() throws Exception {
		TestDirectory directory = new TestDirectory();
		// The finally block closes the directory even when the assertion fails.
		try {
			AttributeValues attrs = new AttributeValues();
			attrs.put(new AttributeValue("objectclass", Arrays.asList(new String[] { "top", "person",
					"organizationalPerson", "inetOrgPerson", "erPersonItem" })));
			attrs.put(new AttributeValue("erglobalid", "7"));
			attrs.put(new AttributeValue("cn", "Jan"));
			attrs.put(new AttributeValue("sn", "Smith"));
			DirectoryObject person = new DirectoryObject(new DistinguishedName(
					"erglobalid=7,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com"), "Person", attrs);
			// The copy lands in this tenant's ou=itim subtree, as the DN in the assertion shows.
			person.setTenantDN(new DistinguishedName("ou=acme,dc=com"));
			EntityHelper.copyToRecycleBin(person);
			person.setAttribute(new AttributeValue("sn", "Smyth"));
			EntityHelper.copyToRecycleBin(person);

			assertEquals("Smyth", directory.getServer()
					.getEntry("erglobalid=7,ou=recycleBin,ou=itim,ou=acme,dc=com").getAttributeValue("sn"));
		} finally {
			directory.close();
		}
	}
}
