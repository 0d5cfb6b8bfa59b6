package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile of a kind of directory entry: its name, its category (Person, Account, Service,
 * ...), the object class of its entries, the attribute that names them, the attribute searches
 * match, and the map from the model's attribute names to the directory's where they differ.
 */
public class ObjectProfile implements Serializable {
	private static final long serialVersionUID = 1L;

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

	public String toString() {
		return name;
	}
}
