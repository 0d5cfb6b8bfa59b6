package com.ibm.itim.sdo.store.itim.model;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.util.NoopCriteria;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ITIMRoleExportTest {

	/**
	 * A role is exported through its data object (the values the traversal's criteria hand out,
	 * kept in a map as the traversal's result) and read back into a new role object.
	 */
	@Test
	public void roleGoesOutAndComesBack() throws Exception {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue(Role.ROLE_ATTR_NAME, "Auditors"));
		attrs.put(new AttributeValue("erJavaScript", "return true;"));
		Role role = new Role(attrs);
		role.setDescription("reads the audit trail");

		DataObject source = new BasicDataObject(new ITIMRole(role));
		DataObject exported = new BasicDataObject(new HashMap());
		NoopCriteria criteria = new NoopCriteria();
		List properties = source.getType().getProperties();
		for (int i = 0; i < properties.size(); i++) {
			Property property = (Property) properties.get(i);
			Object value = criteria.visit(source, property);
			if (value != null)
				exported.set(property, value);
		}
		assertEquals("role", exported.getString("type"));

		DataObject imported = new BasicDataObject(new ITIMRole());
		properties = exported.getType().getProperties();
		for (int i = 0; i < properties.size(); i++) {
			Property property = (Property) properties.get(i);
			imported.set(property.getName(), exported.get(property));
		}
		ITIMRole back = (ITIMRole) imported.get("");
		assertEquals("Auditors", back.getName());
		assertEquals("reads the audit trail", back.getDescription());
		String script = (String) back.getAttributes().get("erJavaScript").getValues().iterator().next();
		assertEquals("return true;", new String(Base64.getDecoder().decode(script)));
	}
}
