package com.ibm.itim.sdo.store.itim.model;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;

import org.junit.Test;

/**
 * Changes erurl through an ITIMService wrapper of a service that the test directory is expected to
 * hold, writes the change with update, and reads the entry again to see that the new value was
 * stored.
 */
public class ITIMServiceTest {

	private static final DistinguishedName AGENT_SERVICE = new DistinguishedName(
			"erglobalid=00000000000000002101,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com");

	/** Attributes read, changed and set on the wrapper of a stored service are written by update. */
	@Test
	public void attributesSetOnAStoredServiceAreWritten() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			// The attributes are taken from the wrapper, changed and set back; update(null) then
			// writes them.
			ITIMService wrapper = new ITIMService((Service) new ServiceSearch().lookup(AGENT_SERVICE).getDirectoryObject());
			AttributeValues changed = wrapper.getAttributes();
			changed.put(new AttributeValue("erurl", "http://127.0.0.1:45581/"));
			wrapper.setAttributes(changed);
			wrapper.update(null);
			// A fresh lookup reads the directory, not the wrapper's copy.
			assertEquals("http://127.0.0.1:45581/",
					new ServiceSearch().lookup(AGENT_SERVICE).getDirectoryObject().getAttribute("erurl").getString());
		} finally {
			directory.close();
		}
	}
}
