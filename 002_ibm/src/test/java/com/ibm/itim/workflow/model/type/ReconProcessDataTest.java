/*
 * Runs against a TestDirectory that the finally block always closes. Before any workflow exists,
 * building ReconProcessData must fail with DEFINITION_NOT_FOUND. A CustomProcess named OPERATION
 * is then created for the "ITIMService" profile under ORG. The same constructor call now succeeds:
 * its process definition id is the DN of the new entry, its type is "RC", and its data holds the
 * service under the SERVICE key.
 */
package com.ibm.itim.workflow.model.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;

import org.junit.Test;

/** A service's reconciliation starts the tenant's "reconcile" workflow of the service's profile. */
public class ReconProcessDataTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final DistinguishedName SERVICE = new DistinguishedName("erglobalid=00000000000000000002,ou=services," + ORG);

	@Test
	public void theReconcileWorkflowOfTheServiceProfileIsStarted() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			try {
				new ReconProcessData(TENANT, SERVICE, "unit");
				// fail() throws an AssertionError outside the caught ObjectNotFoundException, so a
				// constructor that succeeds here fails the test.
				fail();
			} catch (ObjectNotFoundException e) {
				assertEquals(SystemProcessData.DEFINITION_NOT_FOUND, e.getMessageId());
			}
			CustomProcess process = new CustomProcess(new AttributeValues());
			process.setName(ReconProcessData.OPERATION);
			process.setServiceProfileName("ITIMService");
			process.setProcessDefinition("<PROCESS/>");
			// The workflow entry is created under ORG, while the constructor is given TENANT; the
			// next call must still find it.
			DistinguishedName dn = new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(ORG), process)
					.getDistinguishedName();
			ReconProcessData data = new ReconProcessData(TENANT, SERVICE, "unit");
			assertEquals(dn.getAsString(), data.getProcessDefId());
			assertEquals("RC", data.getProcessType());
			// The name comes from the service entry at SERVICE in the test directory, not from
			// anything this test writes.
			assertEquals("ITIM Service", ((Service) data.getData().get(ReconProcessData.SERVICE)).getName());
		} finally {
			directory.close();
		}
	}
}
