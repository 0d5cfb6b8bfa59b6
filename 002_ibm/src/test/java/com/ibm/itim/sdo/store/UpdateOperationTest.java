/*
 * Expects UpdateOperation.update to throw SDOException when the role created in a change summary
 * is keyed to a container DN that is expected to be absent from the test directory.
 */
package com.ibm.itim.sdo.store;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.impl.MutableChangeSummary;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Applying a change summary to the directory: an object goes into the container the summary names. */
public class UpdateOperationTest {

	@Test(expected = SDOException.class)
	public void aContainerThatIsGoneFailsTheUpdate() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			Map role = new HashMap();
			role.put("name", "Night Shift");
			role.put("type", "role");
			MutableChangeSummary summary = new MutableChangeSummary();
			summary.setCreated(new BasicDataObject(role));
			// The key is the role's name in lower case followed by its type.
			summary.addContainer("night shiftrole", "erglobalid=99000000000000000009,ou=acme,dc=com");
			new UpdateOperation(null).update(summary, null);
		} finally {
			// Runs whether or not the expected exception is thrown.
			directory.close();
		}
	}
}
