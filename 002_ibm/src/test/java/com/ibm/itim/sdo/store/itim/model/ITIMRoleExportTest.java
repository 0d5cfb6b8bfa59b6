package com.ibm.itim.sdo.store.itim.model;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleFactory;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.sdo.DepthFirstTraversal;
import com.ibm.itim.sdo.impl.BasicDataGraph;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.store.DifferenceOperation;
import com.ibm.itim.sdo.store.itim.ITIMDependencyCriteria;
import com.ibm.itim.sdo.util.NoopCriteria;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Round-trips an ITIMRole through the SDO layer. A role built by role() is wrapped in a data graph
 * and traversed, with NoopCriteria to keep every value or with ITIMDependencyCriteria to keep only
 * names and descriptions. The exported root is read back, property by property, into a fresh
 * ITIMRole. A stored role's wrapper is changed through getAttributes and setAttributes, written
 * with update, and then read again from the test directory.
 */
public class ITIMRoleExportTest {

	/**
	 * A role held only in memory, with a name, a script, global id 42 and a description.
	 */
	private static Role role() {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue(Role.ROLE_ATTR_NAME, "Auditors"));
		attrs.put(new AttributeValue("erJavaScript", "return true;"));
		attrs.put(new AttributeValue("erglobalid", "42"));
		Role role = new Role(attrs);
		role.setDescription("reads the audit trail");
		return role;
	}

	/**
	 * A role is exported by the traversal of its data object (every value kept) and read back into
	 * a new role object through the data object API.
	 */
	@Test
	public void roleGoesOutAndComesBack() throws Exception {
		DataObject exported = new DepthFirstTraversal()
				.traverse(new BasicDataGraph(new BasicDataObject(new ITIMRole(role()))), new NoopCriteria()).getRootObject();
		// Its identifier joins the global id, the name and the type: 42, Auditors and role give
		// 42Auditorsrole.
		assertEquals("role", exported.getString("type"));
		// the import finds the object again by this identifier
		assertEquals("42Auditorsrole", DifferenceOperation.getDataObjectIdentifier(exported, "Auditors", "role"));

		DataObject imported = new BasicDataObject(new ITIMRole());
		List properties = exported.getType().getProperties();
		// Each property of the exported type is copied by name onto the new object, so every kept
		// value reaches the ITIMRole.
		for (int i = 0; i < properties.size(); i++) {
			Property property = (Property) properties.get(i);
			imported.set(property.getName(), exported.get(property));
		}
		ITIMRole back = (ITIMRole) imported.get("");
		assertEquals("Auditors", back.getName());
		assertEquals("reads the audit trail", back.getDescription());
		// The script comes back base64-encoded in the attributes and decodes to the original text.
		String script = (String) back.getAttributes().get("erJavaScript").getValues().iterator().next();
		assertEquals("return true;", new String(Base64.getDecoder().decode(script)));
	}

	/** The dependency criteria keep only the names and descriptions of what they reach. */
	@Test
	public void dependencyCriteriaKeepNamesOnly() throws Exception {
		DataObject deps = new DepthFirstTraversal()
				.traverse(new BasicDataGraph(new BasicDataObject(new ITIMRole(role()))), new ITIMDependencyCriteria())
				.getRootObject();
		Map values = (Map) deps.get("");
		// Only two values survive the dependency criteria, one of them the name.
		assertEquals(2, values.size());
		assertEquals("Auditors", values.get("name"));

		// the program walks a tenant's whole configuration with them
		TestDirectory directory = new TestDirectory();
		try {
			directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
			// The test only requires main to finish without throwing for the acme tenant.
			ITIMDependencyCriteria.main(new String[0]);
		} finally {
			directory.close();
		}
	}

	/** Attributes read, changed and set on the wrapper of a stored role are written by update. */
	@Test
	public void attributesSetOnAStoredRoleAreWritten() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			AttributeValues attrs = new AttributeValues();
			attrs.put(new AttributeValue(Role.ROLE_ATTR_NAME, "Auditors"));
			DistinguishedName dn = new RoleFactory().create(new OrganizationalContainerSearch().lookup(
					new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com")), new Role(attrs))
					.getDistinguishedName();
			// The wrapper is built from the role read back from the directory, not from the one
			// passed to create, so update writes to the stored entry.
			ITIMRole wrapper = new ITIMRole((Role) new RoleSearch().lookup(dn).getDirectoryObject());
			AttributeValues changed = wrapper.getAttributes();
			changed.put(new AttributeValue("erscope", "2"));
			wrapper.setAttributes(changed);
			wrapper.update(null);
			assertEquals("2", new RoleSearch().lookup(dn).getDirectoryObject().getAttribute("erscope").getString());
		} finally {
			directory.close();
		}
	}
}
