package com.ibm.itim.ui.api;

import java.util.Collection;
import java.util.Map;

/**
 * Describes an LDAP schema class and the attribute definitions it holds.
 */
public interface SchemaClass {
	
	/**
	 * Value that getType returns for a structural class.
	 */
	public static final String STRUCTURAL_CLASS_TYPE = "structural";
	
	/**
	 * The value for the common superclass attribute of all the TIM schema
	 * classes.
	 */
	public static final String TOP_SUPERCLASS = "top";
	

	public String getName();

	public String getType();

	/**
	 * Name of the superclass. The common root of the TIM classes is TOP_SUPERCLASS.
	 */
	public String getSuperior();

	/**
	 * Attribute definitions keyed by attribute name. The single-name lookup reads from the same
	 * data.
	 */
	public Map getAttributeDefinitions();

	public SchemaAttribute getAttributeDefinition(String attributeName);

	public Collection getAttributes();

	public Collection getRequiredAttributes();

	public Collection getOptionalAttributes();

	public Collection getIndexAttributes();
	
	/**
	 * Returns the look aside version of the schema class to be used for schema
	 * attribute list operations.
	 * 
	 * @return the look aside version of the schema class to be used for schema
	 *         attribute list operations
	 */
	public com.ibm.itim.dataservices.schema.SchemaClass getEnterpriseSchemaClass();

}
