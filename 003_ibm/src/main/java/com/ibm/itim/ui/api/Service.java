/*
 * Wraps one provisioning service for the UI layer. It exposes the service's name, description,
 * owner and a set of attributes that are read and written by name. It runs lifecycle calls
 * (create, update, delete, refresh), reconciliation and connection tests, and it reaches related
 * policies, the adoption rule and the service type. Most methods that go past local fields declare
 * ITIMUIException, while the plain getters and setters do not.
 */
package com.ibm.itim.ui.api;

import com.ibm.itim.apps.provisioning.ServiceTestResult;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface Service {
	public String getServiceProfileName();
	public String getName();
	public String getDescription();
	public String getServiceTypeName();
	public String getServiceTypeName(Locale locale);
	public String getAccountProfileName();
	public Person getOwner() throws ITIMUIException;
	public boolean isPasswordRequired() throws ITIMUIException;
	/**
	 * getAttribute, setAttribute and removeAttribute all use the same attribute name as the key.
	 */
	public Object getAttribute(String attrName);
	public void setName(String name);
	public void setDescription(String description);
	public void setOwner(Person person);
	public void setAttribute(String attrName, Object attrValue);
	public void removeAttribute(String attrName);
	/**
	 * The reconciliation schedule is read and written as a ReconciliationUnit, and both directions
	 * can throw ITIMUIException.
	 */
	public void setReconciliationSchedule(ReconciliationUnit recData) throws ITIMUIException;
	public ReconciliationUnit getReconciliationSchedule() throws ITIMUIException;
	public List getPasswordPolicies() throws ITIMUIException;
	public PasswordPolicy getGoverningPasswordPolicy() throws ITIMUIException;
	public List getIdentityPolicies() throws ITIMUIException;
	public RecertificationPolicy getRecertificationPolicy() throws ITIMUIException;
	public void performReconciliation() throws ITIMUIException;
	/**
	 * testConnection and update take the same pair of arguments, an attribute collection and an
	 * options map.
	 */
	public ServiceTestResult testConnection(Collection attributes, Map options) throws ITIMUIException;
	public String generatePassword() throws ITIMUIException;
	public void create() throws ITIMUIException;
	public void update(Collection attributes, Map options) throws ITIMUIException;
	public void delete() throws ITIMUIException;
	public void refresh()throws ITIMUIException;
	public ServiceType getServiceType() throws ITIMUIException;
	public boolean isHRFeed();
	public void claimAccount(String accountUserId, String password)throws ITIMUIException;
	/**
	 * The return type is fully qualified because the simple name Service already refers to this
	 * interface in this package.
	 */
	public com.ibm.itim.dataservices.model.domain.Service getService();
	public AdoptionRule getAdoptionRule()throws ITIMUIException;
	
	/**
	 * Returns the requests for this service between the two given dates.
	 */
	public List getRequests(Date startDate, Date EndDate)throws ITIMUIException;

}
