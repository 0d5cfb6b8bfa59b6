/*
 * Describes a service type together with its service profile and optional account profile. For
 * each of the two profiles it gives the schema class, the superclass schema class and their
 * attribute lists. The load methods fill in data, and create, update and delete change the type
 * itself. A type can also be imported from the raw bytes of a JAR.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;
import java.util.Locale;

public interface ServiceType {
	/**
	 * TYPE_ITIM has the same value as ServiceProfile.ITIM_SERVICE.
	 */
	public final static String TYPE_ITIM = "ITIMService";
	public final static String TYPE_ACCT_ITIM = "ITIMAccount";
	public final static String ASYNCHRONOUS_MODE = "com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE";

	/**
	 * Fixed positions 0 and 1, one named for the service profile and one for the account profile.
	 */
	public final static int SERVICE_PROFILE_RESPONSE_INDEX = 0;
	public final static int ACCOUNT_PROFILE_RESPONSE_INDEX = 1;
	
	public String getName();
	public String getName(Locale locale);
	public String getDescription(Locale locale);
	public List getServices() throws ITIMUIException;
	public boolean isManual();
	/**
	 * Use this check before reading any of the account profile members below.
	 */
	public boolean hasAccountProfile();
	public String getAccountClass();
	public void load() throws ITIMUIException;
	public void loadClassAttributes() throws ITIMUIException;
	public ServiceProfile getServiceProfile();
	public SchemaClass getServiceSchemaClass();
	public void setServiceSchemaClass(SchemaClass schemaClass);
	public SchemaClass getServiceSuperSchemaClass();
	public List getServiceAttributesList();
	public List getServiceSuperAttributesList();

	public ObjectProfile getAccountProfile();
	public SchemaClass getAccountSchemaClass();
	public void setAccountSchemaClass(SchemaClass schemaClass);
	public SchemaClass getAccountSuperSchemaClass();
	public List getAccountAttributesList();
	public List getAccountSuperAttributesList();
	/**
	 * The JAR arrives as a byte array, not as a file path.
	 */
	public void importServiceTypeJar(byte[] JAR)throws ITIMUIException;
	
	/**
	 * create and update both take a Locale and return a List.
	 */
	public List create(Locale locale) throws ITIMUIException;
	public List update(Locale locale) throws ITIMUIException;
	public void delete() throws ITIMUIException;
}
