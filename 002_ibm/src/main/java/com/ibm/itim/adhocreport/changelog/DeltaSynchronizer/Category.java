package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A category of entities (Person, Account, Service, Role, OrganizationalContainer) kept in a
 * table of its own with the attributes all its profiles share; it knows its profiles and which of
 * them also have a table of their own.
 */
public class Category {
	private final String name;
	private final String tableName;
	private final ProfileAttributes attributes = new ProfileAttributes();
	private final Profiles profiles = new Profiles();
	/**
	 * Profiles of this category that have a table of their own; nothing stops the same profile
	 * being added twice.
	 */
	private final Collection mappedProfiles = new ArrayList();

	public Category(String name, String tableName) {
		this.name = name;
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public String getTableName() {
		return tableName;
	}

	public ProfileAttributes getAttributes() {
		return attributes;
	}

	public Profiles profiles() {
		return profiles;
	}

	public void addMappedProfile(Profile profile) {
		mappedProfiles.add(profile);
	}

	/**
	 * Returns the list itself, so a change made through it changes the category.
	 */
	public Collection getMappedProfiles() {
		return mappedProfiles;
	}

	public String toString() {
		return name + " -> " + tableName;
	}
}
