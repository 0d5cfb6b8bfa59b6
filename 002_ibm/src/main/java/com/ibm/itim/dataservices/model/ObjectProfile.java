package com.ibm.itim.dataservices.model;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The profile of a kind of directory entry: its name, its category (Person, Account, Service,
 * ...), the object class of its entries, the attribute that names them, the attribute searches
 * match, and the map from the model's attribute names to the directory's where they differ.
 */
public class ObjectProfile implements ManagableProfile {
	private static final long serialVersionUID = 1L;

	/** The model's name of the password attribute. */
	public static final String PASSWORD_ATTRIBUTE = "erpassword";

	private String name;
	private String category;
	private String customClass;
	private String nameAttribute;
	private Map attributeMap;
	private String searchAttribute;
	private DistinguishedName distinguishedName;

	/** A profile of the given category (Person, Account, Service, ...). */
	public ObjectProfile(String category, String name, String customClass, String nameAttribute,
			HashMap attributeMap, String searchAttribute) {
		this.category = category;
		this.name = name;
		this.customClass = customClass;
		this.nameAttribute = nameAttribute;
		// A null map becomes an empty one, so getMappedAttribute never meets null; a given map is
		// kept by reference, not copied.
		this.attributeMap = attributeMap == null ? new HashMap() : attributeMap;
		this.searchAttribute = searchAttribute;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	/** The object class of the entries of this profile. */
	public String getCustomClass() {
		return customClass;
	}

	public void setCustomClass(String customClass) {
		this.customClass = customClass;
	}

	public String getNameAttribute() {
		return nameAttribute;
	}

	public void setNameAttribute(String nameAttribute) {
		this.nameAttribute = nameAttribute;
	}

	public String getSearchAttribute() {
		return searchAttribute;
	}

	public void setSearchAttribute(String searchAttribute) {
		this.searchAttribute = searchAttribute;
	}

	public Map getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map attributeMap) {
		this.attributeMap = attributeMap == null ? new HashMap() : attributeMap;
	}

	/** The directory's name of a model attribute: the mapped one, else the name itself. */
	public String getMappedAttribute(String attributeName) {
		// With erpassword mapped to userpassword, erpassword gives userpassword and any unmapped
		// name comes back unchanged.
		String mapped = (String) attributeMap.get(attributeName);
		return mapped == null ? attributeName : mapped;
	}

	/** The name of the directory entry that holds this profile. */
	public DistinguishedName getDistinguishedName() {
		return distinguishedName;
	}

	public void setDistinguishedName(DistinguishedName distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	/** The tenant of the profile's entry; null for a profile not read from the directory. */
	public DistinguishedName getTenantDN() {
		// Worked out anew on each call from the naming authority, so setDistinguishedName changes
		// it.
		return distinguishedName == null ? null
				: DITLayoutManager.getInstance().getLayout().getNamingAuthority().getTenantDN(distinguishedName);
	}

	/**
	 * True when the entries of the profile may hold a password: the schema of the profile's object
	 * class, or of its category's auxiliary class, has the (mapped) password attribute.
	 */
	public boolean isPasswordAttributeExist() throws ModelCommunicationException, ObjectNotFoundException {
		// The password attribute under the directory's name, so a profile that maps it is checked
		// under its own name.
		String password = getMappedAttribute(PASSWORD_ATTRIBUTE);
		try {
			for (Iterator it = new ModelSchema().getObjectSchemaAttributes(this).iterator(); it.hasNext();)
				if (((SchemaAttribute) it.next()).getName().equalsIgnoreCase(password))
					return true;
			return false;
		} catch (SchemaEntryNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessageId(), e.getTokens(), e);
		} catch (SchemaException e) {
			throw new ModelCommunicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public String toString() {
		// Null for a profile made without a name.
		return name;
	}
}
