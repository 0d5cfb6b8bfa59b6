/*
 * Reads and changes the access rights and authorization owners stored on an organizational
 * container, and answers schema and profile questions used to build such rights. Each public
 * method first runs PlatformSigner.verify on the caller's token and only then looks anything up.
 * The access-right and owner operations look up the container by DN and proceed only if
 * isAccessAllowed admits the caller: a system admin, a participant in an "administrator"
 * relationship on the container or an ancestor below the organization, or a holder of a role
 * listed as authorization owner on the container or any ancestor. Access-right changes parse the
 * stored strings with AccessRightFactory, write back AccessRight objects, then flush
 * AccessControlList and audit. Audit helpers log their own failures rather than throwing, while
 * model exceptions elsewhere are logged and rethrown as ApplicationException carrying only the
 * message.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ACIMgmtEventInfo;
import com.ibm.itim.authorization.AccessControlList;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.AuthorizationOwner;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Stateless session bean whose only instance fields are loggers, so calls share no request state
 * and the methods can be called in any order.
 */
public class ACIManagerBean extends StatelessSessionBeanBase {

    /**
     * Message key given to every AuthorizationException this class throws, which happens whenever
     * isAccessAllowed returns false for the caller and container.
     */
    public static final String ACCESS_DENIED =
        "com.ibm.itim.apps.ejb.organization.ACCESS_DENIED";
        private static final String CLASS_NAME = ACIManagerBean.class.getName();
        /**
         * Used only by the audit helpers, to trace a caught exception at DEBUG_MIN before the
         * keyed error message is written.
         */
        private PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
        /**
         * Used by the audit helpers for keyed error messages; logError and the catch blocks in
         * getAllAttributeNames call SystemLog.getInstance() themselves instead.
         */
        private SystemLog messageLogger = SystemLog.getInstance();
        
	/**
	 * Returns every stored access right of the container, parsed into AccessRight objects in
	 * stored order, in a new Vector; an empty stored list gives an empty Vector.
	 */
	public Collection getAccessRightList(AuthenticationObject authObj, DistinguishedName entityDN) throws ApplicationException, AuthorizationException {
                
		PlatformSigner signer = new PlatformSigner();
		// Verification runs before the lookup, so a token that fails it never reaches the
		// directory.
		signer.verify(authObj);		

		Collection accessRights = null;
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			// The lookup result is cast to DirectoryObjectEntity; the same lookup-then-cast
			// pattern opens each container operation below.
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);			
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){

				Collection acl = dirObj.getDirectoryObject().getAccessRights();
				
				// Sized to the stored count, so adding the parsed entries never grows the Vector.
				Collection arList = new Vector(acl.size());
				
				String aci;
				AccessRight ar;
				for (Iterator it = acl.iterator(); it.hasNext();) {
					aci = (String) it.next();
					// Each stored entry is a String; parsing happens on every call, nothing is
					// cached here.
					ar = AccessRightFactory.create(aci);
					arList.add(ar);
				}
				accessRights = arList;
			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
		// Only the allowed branch reaches this return, and it always assigns accessRights, so the
		// result is never null.
		return accessRights;
	}


	/**
	 * Get an AccessRight
	 * @param authObj
	 * @param entityDN
	 * @param aciName
	 * @return
	 * @throws ApplicationException
	 * @throws AuthorizationException
	 */
	public AccessRight getAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, String aciName) throws ApplicationException, AuthorizationException {

		// Same token check, lookup and access gate as getAccessRightList, but it stops at the
		// first match instead of parsing the whole list.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){
				// get all aci
				Collection acl = dirObj.getDirectoryObject().getAccessRights();
				// find the ACI by name
				AccessRight aci;
				String accessRightName;
				// Parses entries one at a time until a name matches; if two stored rights share a
				// name, the earlier one is returned.
				for (Iterator it = acl.iterator(); it.hasNext();) {
					aci = AccessRightFactory.create((String) it.next());
					accessRightName = aci.getName();
					// String.equals is case-sensitive: with stored names "A" and "B", a request
					// for "b" finds nothing.
					if (accessRightName.equals(aciName))
						return aci;
				}
			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
		// Reached when no name matches, including when the container has no access rights.
		return null;
	}

	/**
	 * Add collection of Authorization Owner
	 * @param authObj
	 * @param entityDN
	 * @param authOwners
	 * @throws ApplicationException
	 * @throws AuthorizationException
	 */
	public void addAuthorizationOwner(AuthenticationObject authObj, DistinguishedName entityDN, Collection authOwners) throws ApplicationException, AuthorizationException {

		// Appends the given owners to the container's authorization owners and persists them, then
		// audits each added owner.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			AuthorizationOwner authOwner = null;
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){

		        // A null collection passes the access check and then does nothing: no update and
		        // no audit event.
		        if (authOwners != null)
		        {
					DirectoryObject valueObj = dirObj.getDirectoryObject();
					// The new owners are added to the collection the directory object returns and
					// set back; this method does no duplicate check of its own.
					Collection authOwn = valueObj.getAuthorizationOwners();
					authOwn.addAll(authOwners);
					valueObj.setAuthorizationOwners(authOwn);
					try{				
						// The audit runs only after the update returns; if the update throws, the
						// inner catch logs and rethrows and no audit is written.
						dirObj.update(valueObj);
						auditAddAuthOwnerEvent(authObj, authOwners, entityDN);
					}catch(ModelCommunicationException mce){
						logError(mce);
						throw new ApplicationException(mce.getMessage());
					}catch(ObjectNotFoundException onfe){
						logError(onfe);
						throw new ApplicationException(onfe.getMessage());			
					}
		        }
			}else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}   

	/**
	 * Writes one audit event per owner, but only when the "ACIManagement"/"AddAuthorizationOwner"
	 * event is auditable. The container is looked up again for its name and DN, and each owner's
	 * DN is looked up to get the owner's name. Nothing is thrown to the caller.
	 */
	private void auditAddAuthOwnerEvent(AuthenticationObject signedToken, Collection authOwners, DistinguishedName containerDN)
	{
        String authOwnerName = null;
		try 
		{
			if (AuditLog.isEventAuditable("ACIManagement", "AddAuthorizationOwner"))
			{
				OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
				DirectoryObjectEntity dirObj = (DirectoryObjectEntity) containerSearch.lookup(containerDN);
				Iterator i = authOwners.iterator();
				while (i.hasNext())
				{
					// The per-owner try keeps one failing owner from stopping the events for the
					// rest; the failure is logged with AUDIT_WITH_ENTITY_ERROR.
					try
					{
						DirectoryObjectEntity authOwnerRole = null;
						AuthorizationOwner authOwner = (AuthorizationOwner)i.next();
						DirectoryObjectSearch dSearch = new DirectoryObjectSearch(); 
						authOwnerRole = dSearch.lookup(authOwner.getOwnerDistinguishedName());
                        authOwnerName = authOwnerRole.getDirectoryObject().getName();
						
						//construct auditEventInfo
						ACIMgmtEventInfo ACIEventInfo = new ACIMgmtEventInfo();
						ACIEventInfo.addAuthOwnerACIEventInfo(authOwnerRole.getDirectoryObject().getName(), 
								authOwner.getOwnerDistinguishedName().toString(), null, signedToken.getUserId(), 
								signedToken.getUserDN().toString(), dirObj.getDirectoryObject().getName(), dirObj.getDistinguishedName().toString());

						AuditLog auditLog = AuditLog.getInstance();
						auditLog.auditEvent(ACIEventInfo);
					}
					catch (Exception e)
					{
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditAddAuthOwnerEvent", e);
						String strs[] = new String[3];
						strs[0]="AddAuthorizationOwner";
						strs[1]="ACIManagement";
						strs[2]=authOwnerName;
						messageLogger.logError(this,
								"auditAddAuthOwnerEvent",
								"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
								strs);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Reached when the auditable check or the container lookup fails, before any owner is
			// handled, so the message has no entity name and uses AUDIT_WITHOUT_ENTITY_ERROR.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditAddAuthOwnerEvent", e);
			String strs[] = new String[2];
			strs[0]="AddAuthorizationOwner";
			strs[1]="ACIManagement";
			messageLogger.logError(this,
					"auditAddAuthOwnerEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
					strs);
		}
	}


	/**
	 * Removes the given owners from the container by matching owner DNs, persists the remaining
	 * owners, and audits the request.
	 */
	public void removeAuthorizationOwner(AuthenticationObject authObj, DistinguishedName entityDN, Collection authOwners) throws ApplicationException, AuthorizationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){

				if (authOwners != null) {

					// tableA maps each current owner's DN to its owner object and tableB maps each
					// requested DN likewise; both rely on DistinguishedName equality and hashing,
					// and duplicate DNs collapse to one entry.
					Map tableA = new HashMap(), tableB = new HashMap(); 
					AuthorizationOwner authOwner = null, ownerToRemove = null;
					Collection authOwn = dirObj.getDirectoryObject().getAuthorizationOwners();					
					DistinguishedName dn;
					for (Iterator it = authOwn.iterator(); it.hasNext();){ 
						authOwner = (AuthorizationOwner) it.next();
						dn = authOwner.getOwnerDistinguishedName();						
						tableA.put( dn, authOwner);						
					}

					for (Iterator it = authOwners.iterator(); it.hasNext();){ 
						ownerToRemove = (AuthorizationOwner) it.next();
						dn = ownerToRemove.getOwnerDistinguishedName();
						tableB.put( dn, ownerToRemove);
					}

					// Each requested DN removes its match from tableA; requested DNs that are not
					// current owners are ignored.
					Set keys = tableB.keySet();
					for (Iterator it = keys.iterator(); it.hasNext();) {
						dn = (DistinguishedName) it.next();
						if ( tableA.containsKey(dn))
							tableA.remove(dn);			
					}
					// Example: current owners r1, r2, r3 and a request for r2, r9 leave r1 and r3;
					// the values come from a HashMap, so stored order is not kept.
					dirObj.getDirectoryObject().setAuthorizationOwners(tableA.values());

					try{				
						dirObj.update(dirObj.getDirectoryObject());
						// The audit receives the full request, so in the example above r9 is
						// audited even though it was never an owner.
						auditDeleteAuthOwnerEvent(authObj, authOwners, entityDN);
					}catch(ModelCommunicationException mce){
						logError(mce);
						throw new ApplicationException(mce.getMessage());
					}catch(ObjectNotFoundException onfe){
						logError(onfe);
						throw new ApplicationException(onfe.getMessage());			
					}    		
				}
			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}

    /**
     * Mirror of auditAddAuthOwnerEvent for removals: it checks "DeleteAuthorizationOwner", builds
     * events with deleteAuthOwnerACIEventInfo, and handles errors the same two ways.
     */
    private void auditDeleteAuthOwnerEvent(AuthenticationObject signedToken, Collection authOwners, DistinguishedName containerDN)
	{
        // Carries the last owner name resolved into the per-owner error message, as in the add
        // helper.
        String authOwnerName = null;
		try 
		{
			if (AuditLog.isEventAuditable("ACIManagement", "DeleteAuthorizationOwner"))
			{
				OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
				DirectoryObjectEntity dirObj = (DirectoryObjectEntity) containerSearch.lookup(containerDN);
				Iterator i = authOwners.iterator();
				while (i.hasNext())
				{
					try 
					{
						DirectoryObjectEntity authOwnerRole = null;
						AuthorizationOwner authOwner = (AuthorizationOwner)i.next();
						DirectoryObjectSearch dSearch = new DirectoryObjectSearch();
						// Each requested owner's DN is looked up, whether or not it had been an
						// owner of the container.
						authOwnerRole = dSearch.lookup(authOwner.getOwnerDistinguishedName());
                        authOwnerName = authOwnerRole.getDirectoryObject().getName();
						//construct auditEventInfo
						ACIMgmtEventInfo ACIEventInfo = new ACIMgmtEventInfo();
						ACIEventInfo.deleteAuthOwnerACIEventInfo(authOwnerRole.getDirectoryObject().getName(), 
								authOwner.getOwnerDistinguishedName().toString(), null, signedToken.getUserId(), 
								signedToken.getUserDN().toString(), dirObj.getDirectoryObject().getName(), dirObj.getDistinguishedName().toString());

						AuditLog auditLog = AuditLog.getInstance();
						auditLog.auditEvent(ACIEventInfo);
					}
					catch (Exception e)
					{ 
						traceLogger
						.exception(Level.DEBUG_MIN, CLASS_NAME, "auditDeleteAuthOwnerEvent", e);
						String strs[] = new String[3];
						strs[0]="DeleteAuthorizationOwner";
						strs[1]="ACIManagement";
						strs[2]=authOwnerName;
						messageLogger.logError(this,
								"auditDeleteAuthOwnerEvent",
								"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
								strs);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Reached when the auditable check or the container lookup fails, before any owner is
			// handled.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditDeleteAuthOwnerEvent", e);
			String strs[] = new String[2];
			strs[0]="DeleteAuthorizationOwner";
			strs[1]="ACIManagement";
			messageLogger.logError(this,
					"auditDeleteAuthOwnerEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
					strs);
		}
	}

	/**
	 * Returns the container's authorization owners after the access check, or an empty Vector when
	 * the directory object returns null.
	 */
	public Collection getAuthorizationOwners(AuthenticationObject authObj, DistinguishedName entityDN) throws ApplicationException, AuthorizationException {


		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		Collection authorizationOwnersList = new Vector(0);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){

				// getAuthorizationOwners is called twice, once to test for null and once to
				// return; this method makes no copy of the result.
				if (dirObj.getDirectoryObject().getAuthorizationOwners() == null)
					return authorizationOwnersList;
				else
					return dirObj.getDirectoryObject().getAuthorizationOwners();


			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}   

	/**
	 * Appends one access right to the container's list and persists it, rebuilding the whole list
	 * as AccessRight objects first.
	 */
	public void addAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, AccessRight accessRight) throws ApplicationException, AuthorizationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){
				DirectoryObject valueObj = dirObj.getDirectoryObject();
				Collection acl = valueObj.getAccessRights();
				
				Collection accessRights = new Vector(acl.size());
				
				Iterator it = acl.iterator();
				String xmlACI;
				AccessRight aRight;
				while (it.hasNext()) {
					xmlACI = (String)it.next();
					aRight = AccessRightFactory.create(xmlACI);
					accessRights.add(aRight);
				}
				// The new right goes last, and no name check is made, so adding a name already
				// present leaves both entries.
				accessRights.add(accessRight);
				
				valueObj.setAccessRights(accessRights);
				try{
					dirObj.update(valueObj);
					// Flush follows a successful update and comes before the audit; if update
					// throws, neither the flush nor the audit happens.
					AccessControlList.getInstance().flush();
					auditAddACIEvent(authObj, accessRight, entityDN);
				}catch(ModelCommunicationException mce){
					logError(mce);
					throw new ApplicationException(mce.getMessage());
				}catch(ObjectNotFoundException onfe){
					logError(onfe);
					throw new ApplicationException(onfe.getMessage());			
				}
			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}

	/**
	 * Writes a single "Add" audit event naming the added right and the container, when that event
	 * is auditable.
	 */
	private void auditAddACIEvent(AuthenticationObject signedToken, AccessRight accessRight, DistinguishedName containerDN)
	{
        String ACIName = null;
        try
		{
            // The name is read before the auditable check so the error message can carry it even
            // if the container lookup fails.
            ACIName = accessRight.getName();
			if (AuditLog.isEventAuditable("ACIManagement", "Add"))
			{
				OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
				DirectoryObjectEntity dirObj = (DirectoryObjectEntity) containerSearch.lookup(containerDN);
				ACIMgmtEventInfo ACIEventInfo = new ACIMgmtEventInfo();
				ACIEventInfo.addACIEventInfo(accessRight.getName(), null, signedToken.getUserId(), 
						signedToken.getUserDN().toString(), dirObj.getDirectoryObject().getName(), dirObj.getDistinguishedName().toString());

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(ACIEventInfo);
			}
		}
		catch (Exception e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditAddACIEvent", e);
			String strs[] = new String[3];
			strs[0]="Add";
			strs[1]="ACIManagement";
			strs[2]=ACIName;
			messageLogger.logError(this,
					"auditAddACIEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					strs);
		}
	}

	/**
	 * Replaces the stored rights named like oldAccessRight with newAccessRight, which is appended
	 * last. Only the name is compared, not the target.
	 */
	public void modifyAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, AccessRight oldAccessRight, AccessRight newAccessRight) throws ApplicationException, AuthorizationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){
				DirectoryObject valueObj = dirObj.getDirectoryObject();
				String toRemove = null;

				Collection acl = valueObj.getAccessRights();
				
				String xmlAci;
				AccessRight aci;


				// First pass: toRemove becomes the name of the first stored right whose name
				// equals the old right's name, or stays null if none does.
				for (Iterator it = acl.iterator(); it.hasNext();) {
					xmlAci = (String) it.next();
					aci = AccessRightFactory.create(xmlAci);
					if (aci.getName().equals(oldAccessRight.getName())) {
						toRemove = aci.getName();
						break;
					}
				}
				
				Collection accessRightList = new Vector(acl.size());


				AccessRight aRight;
				// Second pass copies every entry whose name differs, so all entries with that name
				// are dropped, not just the first; example: stored A, B, A with old "A" and new C
				// gives B, C.
				for (Iterator it = acl.iterator(); it.hasNext();) {
					String xml = (String) it.next();
					aRight = AccessRightFactory.create(xml);

					// With no match toRemove is null, every entry is kept and the new right is
					// simply appended, as in addAccessRight.
					if (null == toRemove || !toRemove.equals(aRight.getName()))
						accessRightList.add(aRight);
				}
				
				accessRightList.add(newAccessRight);
				
				valueObj.setAccessRights(accessRightList);
				
				try{
					dirObj.update(valueObj);
					AccessControlList.getInstance().flush();
					// The audit event names the old right only.
					auditModifyACIEvent(authObj, oldAccessRight, entityDN);
				}catch(ModelCommunicationException mce){
					logError(mce);
					throw new ApplicationException(mce.getMessage());
				}catch(ObjectNotFoundException onfe){
					logError(onfe);
					throw new ApplicationException(onfe.getMessage());			
				}

			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}

	/**
	 * Writes a single "Modify" audit event carrying the old right's name, when that event is
	 * auditable.
	 */
	private void auditModifyACIEvent(AuthenticationObject signedToken, AccessRight oldAccessRight, DistinguishedName containerDN)
	{
        String ACIName = null;
		try
		{
            // Set before the auditable check so a failed lookup still reports which right was
            // being modified.
            ACIName = oldAccessRight.getName();
			if (AuditLog.isEventAuditable("ACIManagement", "Modify"))
			{
				OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
				DirectoryObjectEntity dirObj = (DirectoryObjectEntity) containerSearch.lookup(containerDN);
				ACIMgmtEventInfo ACIEventInfo = new ACIMgmtEventInfo();
				ACIEventInfo.modifyACIEventInfo(oldAccessRight.getName(), null, signedToken.getUserId(), 
                        signedToken.getUserDN().toString(), dirObj.getDirectoryObject().getName(), dirObj.getDistinguishedName().toString());

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(ACIEventInfo);
			}
		}
		catch (Exception e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditModifyACIEvent", e);
			String strs[] = new String[3];
			strs[0]="Modify";
			strs[1]="ACIManagement";
			strs[2]=ACIName;
			messageLogger.logError(this,
					"auditModifyACIEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					strs);
		}
	}


	/**
	 * Removes stored rights that match requested ones on both name and target, then persists the
	 * rest and audits the request.
	 */
	public void removeAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, Collection delACL) throws ApplicationException, AuthorizationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		DirectoryObjectEntity dirObj = null;
		try{
			dirObj = (DirectoryObjectEntity) containerSearch.lookup(entityDN);
			AccessRight delACI;
			if (isAccessAllowed(authObj.getUserDN(), dirObj)){
				DirectoryObject valueObj = dirObj.getDirectoryObject();
				// Matching entries are removed from this collection as returned; the remaining
				// strings are then parsed and set back explicitly below.
				Collection acl = valueObj.getAccessRights();
				AccessRight ar;
				String xml;
				AccessRight aci;
				String name1, name2, target1, target2;
				
				// Each requested right removes at most one stored entry, so asking twice for the
				// same right removes two copies if two are stored.
				for (Iterator i = delACL.iterator(); i.hasNext();) {
					ar = (AccessRight) i.next();
					
					for (Iterator it = acl.iterator(); it.hasNext();) {
						xml = (String) it.next();
						aci = AccessRightFactory.create(xml);			
						
						name1 = null;
						name2 = null;
						target1 = null;
						target2 = null;
						
						name1 = aci.getName();
						// Only the requested name is passed through
						// TextUtility.unEscapeSpecialCharacters; the stored name is compared as
						// parsed.
						name2 = TextUtility.unEscapeSpecialCharacters(ar.getName());
						target1 = aci.getTarget();
						target2 = ar.getTarget();
						
						// only the first ACI matching both name and target is removed
						if ( null != name1 && null != name2 && name1.equals(name2) && null != target1 && null != target2 && target1.equals(target2)) {
							// A request whose name or target is null never matches; unmatched
							// requests are skipped without error.
							acl.remove(xml);
							// The break leaves the inner loop right after acl.remove changes the
							// collection being iterated, so its iterator is never advanced again.
							break;
						} 
					}
				}
				
				// The surviving strings are parsed again and written back as AccessRight objects,
				// the same shape the add and modify paths store.
				Collection accessControlList = new Vector(acl.size());
				
				String aRightXML;
				AccessRight accessRight;				
				for (Iterator iterator = acl.iterator(); iterator.hasNext();) {
					aRightXML = (String) iterator.next();
					accessRight = AccessRightFactory.create(aRightXML);			
					accessControlList.add(accessRight);					
				}

				valueObj.setAccessRights(accessControlList);
				try{
					dirObj.update(valueObj);
					AccessControlList.getInstance().flush();
					// The audit gets the requested list, including requests that matched nothing.
					auditDeleteACIEvent(authObj, delACL, entityDN);
				}catch(ModelCommunicationException mce){
					logError(mce);
					throw new ApplicationException(mce.getMessage());
				}catch(ObjectNotFoundException onfe){
					logError(onfe);
					throw new ApplicationException(onfe.getMessage());			
				}    		

			} else {
				throw new AuthorizationException(ACCESS_DENIED);
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
	}
        /**
	 * audit the deletion of access rights
	 * @param signedToken token of the authenticated user
	 * @param aRights Collection of access rights that were deleted
	 * @param containerDN DistinguishedName of the container
	 */
	private void auditDeleteACIEvent(AuthenticationObject signedToken, Collection aRights, DistinguishedName containerDN)
	{
        String ACIName = null;
		try
		{
			if (AuditLog.isEventAuditable("ACIManagement", "Delete"))
			{
				OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
				DirectoryObjectEntity dirObj = (DirectoryObjectEntity)containerSearch.lookup(containerDN);
				Iterator i = aRights.iterator();
				while (i.hasNext())
				{
					try{
						AccessRight accessRight = (AccessRight)i.next();
                        // Set right after next(), so a failure while building or writing this
                        // event reports this right's name.
                        ACIName = accessRight.getName();
						//construct auditEventInfo
						ACIMgmtEventInfo ACIEventInfo = new ACIMgmtEventInfo();
						ACIEventInfo.deleteACIEventInfo(accessRight.getName(), null,
								signedToken.getUserId(),
								signedToken.getUserDN().toString(),
								dirObj.getDirectoryObject().getName(),
								dirObj.getDistinguishedName().toString());

						AuditLog auditLog = AuditLog.getInstance();
						auditLog.auditEvent(ACIEventInfo);
					}
					catch (Exception e)
					{
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditDeleteACIEvent", e);
						String strs[] = new String[3];
						strs[0]="Delete";
						strs[1]="ACIManagement";
						strs[2]=ACIName;
						messageLogger.logError(this,
								"auditDeleteACIEvent",
								"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
								strs);
					}
				}
			}
		}
		catch (Exception e)
		{
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "auditDeleteACIEvent", e);
			String strs[] = new String[2];
			strs[0]="Delete";
			strs[1]="ACIManagement";
			messageLogger.logError(this,
					"auditDeleteACIEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
					strs);
		}
	}

	/**
	 * Walks up from the container's parent and returns the DN of the first OrganizationEntity
	 * found; only the token is checked, there is no access gate.
	 */
	public DistinguishedName getOrgDN(AuthenticationObject authObj, DistinguishedName entityDN) throws ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);
		DistinguishedName orgDN = null;
		DirectoryObjectEntity parent = null;
		DirectoryObjectEntity container;
		OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
		try{
			container = containerSearch.lookup(entityDN);
			// The walk starts at the parent, so for an entityDN that is itself an organization the
			// result is the nearest organization above it, not the entity itself.
			parent = container.getParent();
			while (!(parent instanceof OrganizationEntity))
				parent = parent.getParent();

			orgDN = parent.getDirectoryObject().getDistinguishedName(); 

		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ModelIntegrityException mie){
			logError(mie);
			throw new ApplicationException(mie.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
		return orgDN;
	}

	/**
	 * Returns the custom class name of each object profile in the given category for the caller's
	 * tenant, in profile order and with duplicates kept.
	 */
	public Collection getCustomClasses(AuthenticationObject authObj, String category) throws ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);		

		Collection result = new Vector();

		try{
			// The tenant comes from the caller's system user, so results depend on who calls, not
			// on any container.
			SystemUserEntity sysUser = new SystemUserSearch().lookup(authObj.getUserDN());		
			Collection objProfiles =  ProfileLocator.getProfileByCategory(sysUser.getDirectoryObject().getTenantDN(), category);		

			Iterator it = objProfiles.iterator();
			ObjectProfile objProfile;
			String customClassName;
			while (it.hasNext()) {
				objProfile = (ObjectProfile) it.next();		
				customClassName = objProfile.getCustomClass();
				result.add(customClassName);
			}
		}catch(Exception e){
			logError(e);
		}
		return result;
	}

	/**
	 * Returns the attribute names for a custom class. With a tenant profile for the class it uses
	 * the profile's schema attributes; otherwise it uses the class's LDAP schema attributes plus
	 * the entry "others".
	 */
	public Collection getAllAttributeNames(AuthenticationObject authObj, String customClass) throws ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);		

		// A HashSet, so on the profile path names are deduplicated and come back in no set order.
		Collection result = new HashSet();		
		try{
			SystemUserEntity sysUser = new SystemUserSearch().lookup(authObj.getUserDN());
			DistinguishedName tenantDN = sysUser.getDirectoryObject().getTenantDN();
			ObjectProfile objectProfile = ProfileLocator.getProfileByClass(tenantDN, customClass);
			if (objectProfile != null) {
				String profileName = objectProfile.getName();
				ModelSchema modelSchema = new ModelSchema();
				Collection schemaAttributes = modelSchema.getObjectSchemaAttributes(tenantDN, profileName);		
				Iterator it = schemaAttributes.iterator();
				SchemaAttribute schemaAtr;
				String atrName;
				while (it.hasNext()) {
					schemaAtr = (SchemaAttribute) it.next();
					atrName = schemaAtr.getName();
					// This one attribute name is left out of the profile-based result.
					if (atrName.equals("eraccountcompliance") == false)
						result.add(atrName);

				}
			} else {
				LDAPSchema ldapSchema = new LDAPSchema();
				Collection attrs = ldapSchema.getClassSchemaAttributes(customClass);
				if (attrs != null){
					// result now refers to the collection LDAPSchema returned, and "others" is
					// added to that collection directly; if attrs is null, the empty HashSet is
					// returned.
					result = attrs;
					result.add("others");
				}
			} 
		}catch(ObjectNotFoundException e){
			(SystemLog.getInstance()).logError(this, "Exception: [" + e.getClass().getName() + "]" + e.getMessage(), e);
		}catch(ModelCommunicationException e){
			(SystemLog.getInstance()).logError(this, "Exception: [" + e.getClass().getName() + "]" + e.getMessage(), e);
		}catch(SchemaException e){
			(SystemLog.getInstance()).logError(this, "Exception: [" + e.getClass().getName() + "]" + e.getMessage(), e);
		}
		// After a logged ObjectNotFoundException, ModelCommunicationException or SchemaException,
		// whatever result holds at that moment is returned.
		return result;
	}

	/**
	 * Returns the category of the tenant's profile for the custom class, or an empty string when
	 * no such profile exists.
	 */
	public String getCategory(AuthenticationObject authObj, String customClass) throws ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);		

		String objProfileCategory = "";
		ObjectProfile objProfile;
		try{
			SystemUserEntity sysUser = new SystemUserSearch().lookup(authObj.getUserDN());
			objProfile =  ProfileLocator.getProfileByClass(sysUser.getDirectoryObject().getTenantDN(), customClass);
			if (objProfile != null)
				objProfileCategory = objProfile.getCategory();		
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}          
		return objProfileCategory;
	}

	public Collection getAllCategories(AuthenticationObject authObj) throws ApplicationException {

		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);		

		// The capacity of 22 is only an initial size; the Vector grows if getCategories returns
		// more.
		Collection objProfileCategories = new Vector(22);

		try{

			String[] str = ObjectProfileCategory.getCategories();

			// Copies the categories in array order; any exception is logged and rethrown as
			// ApplicationException.
			for(int i=0; i < str.length; i++ ){
				String category = str[i];			
				objProfileCategories.add(category);
			}		
		}catch(Exception e){
			logError(e);
			throw new ApplicationException(e.getMessage());
		}
		return objProfileCategories;
	}

	/**
	 * Reports whether the token's user is a system admin, converting the model exceptions to
	 * ApplicationException.
	 */
	public boolean isSystemAdmin(AuthenticationObject authObj) throws ApplicationException {
		PlatformSigner signer = new PlatformSigner();
		signer.verify(authObj);		

		boolean result = false;
		try{
			SystemUserSearch sysUserSearch = new SystemUserSearch();
			SystemUserEntity sysUser = sysUserSearch.lookup(authObj.getUserDN());
			result =  sysUser.isSystemAdmin();
		}catch(ModelCommunicationException mce){
			logError(mce);
			throw new ApplicationException(mce.getMessage());
		}catch(ModelIntegrityException mie){
			logError(mie);
			throw new ApplicationException(mie.getMessage());
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
			throw new ApplicationException(onfe.getMessage());
		}
		return result;
	}

	/**
	 * Checks system admin, then domain admin, then authorization owner, returning true at the
	 * first that holds so later lookups are skipped. Both helpers catch their own model exceptions
	 * and return false, so what reaches the catch here is mainly a failure of the user lookup or a
	 * runtime exception, wrapped as ApplicationException.
	 */
	private boolean isAccessAllowed(DistinguishedName userDN, DirectoryObjectEntity dirObj) throws ApplicationException {

		boolean isAllowed = false;
		try{
			SystemUserSearch sysUserSearch = new SystemUserSearch();
			SystemUserEntity sysUser = sysUserSearch.lookup(userDN);
			if (sysUser.isSystemAdmin())
				return true;
			if (isDomainAdmin(sysUser,dirObj))
				return true;
			if (isAuthorizationOwner(sysUser,dirObj))
				return true;
		} catch (Exception e) {
			logError(e);
			throw new ApplicationException(e.getMessage());
		}
		// Still false here, because every true case returns early.
		return isAllowed;
	}

	/**
	 * Collects the DNs of the user's roles and the authorization-owner DNs on the container and
	 * all its ancestors, and is true if the two share any DN. Example: roles R1, R2; container
	 * owners R3; parent owners R2; the shared DN R2 gives true.
	 */
	private boolean isAuthorizationOwner(SystemUserEntity sysUser, DirectoryObjectEntity dirObj) {

		try{
			Collection sysRoles = sysUser.getRoles();
			Collection userAuthRoleNames = new Vector(0);

			Iterator iSysRoles = sysRoles.iterator();
			AuthorizationOwner authOwner = null;
			SystemRoleEntity sysRoleEntity = null;
			while (iSysRoles.hasNext()) {
				sysRoleEntity = (SystemRoleEntity) iSysRoles.next();
				// Each role DN is wrapped in an AuthorizationOwner and read back, so the compared
				// values are in the same form as those read from the containers.
				authOwner = new AuthorizationOwner(sysRoleEntity.getDirectoryObject().getDistinguishedName());
				userAuthRoleNames.add(authOwner.getOwnerDistinguishedName());
			}

			Collection authorizationOwnerNames = new Vector(0);
			DirectoryObjectEntity dirObj1 = null;
			// Loops until the parent is null or getParent throws; either ends the upward walk with
			// the owners gathered so far.
			for (dirObj1 = dirObj; ; ) {
				if ( dirObj1 == null)
					break;
				Collection authorizationOwners = dirObj1.getDirectoryObject().getAuthorizationOwners();
				if (authorizationOwners != null) {
					Iterator iAO = authorizationOwners.iterator();
					AuthorizationOwner ao = null;
					while (iAO.hasNext()){
						ao = (AuthorizationOwner) iAO.next();
						authorizationOwnerNames.add(ao.getOwnerDistinguishedName());
					}
				}
				try{
					dirObj1 = dirObj1.getParent();
				}catch(ModelCommunicationException mce){
					logError(mce);
					break;
				}catch(ModelIntegrityException mie){
					// A ModelIntegrityException at a DirectorySystemEntity ends the walk without
					// logging; anywhere else it is logged before breaking.
					if (!(dirObj1 instanceof DirectorySystemEntity)){
						logError(mie);
					}
					break;
				}			
			}
			// retainAll keeps only owner DNs that are also the user's role DNs, relying on
			// DistinguishedName equality.
			authorizationOwnerNames.retainAll(userAuthRoleNames);
			if(!authorizationOwnerNames.isEmpty()) 
				return true;
			else
				return false;
		} catch (ModelCommunicationException mce) {
			logError(mce);
			return false;
		} catch (ModelIntegrityException mie) {
			logError(mie);
			return false;
		} 
	}

	/**
	 * True if the user's owner entity participates in an "administrator" relationship on the
	 * container or on an ancestor below the first OrganizationEntity or DirectorySystemEntity.
	 * Exceptions are logged and leave result as it stood.
	 */
	private boolean isDomainAdmin(SystemUserEntity sysUser, DirectoryObjectEntity dirObj) {

		boolean result = false;
		try{

			// Names both the supported-relationship check and the relationship looked up;
			// getRelationship is only called when contains finds it.
			String principal = "administrator";        
			// The participant is the entity returned by sysUser.getOwner(), not the system user
			// itself.
			DirectoryObjectEntity participant =  sysUser.getOwner();
			Collection relationNames = null;

			// get the directory object's supported relation ships
			relationNames = dirObj.getSupportedRelationships();                
			// look for Administrator relation ship
			if (relationNames.contains(principal)) {
				Relationship relationship = dirObj.getRelationship(principal);
				if (relationship.doesParticipate(participant)) {
					result = true;
				}
			}

			// continue looking up the parent tree upto to the Organization 
			// if not already found                
			if (!result) {
				// This first getParent sits outside the inner try, so a failure here goes to the
				// outer catches and returns false.
				DirectoryObjectEntity nextParent = dirObj.getParent();
				for (;;) {
					try {
						// The walk stops at null, at an organization or at a system entity,
						// without checking that node; a match does not break the loop, but result
						// stays true once set.
						if (nextParent != null && ! (nextParent instanceof OrganizationEntity)
								&&
								! (nextParent instanceof DirectorySystemEntity)) {
							relationNames = nextParent.getSupportedRelationships();
							// look for Administrator relation ship
							if (relationNames.contains(principal)) {
								Relationship relationship = nextParent.getRelationship(principal);
								if (relationship.doesParticipate(participant)) {
									result = true;
								}
							}
						} else {
							break;
						}
						nextParent = nextParent.getParent();
					}
					catch (ModelIntegrityException mie) {
						// A ModelIntegrityException or ObjectNotFoundException from getParent ends
						// the walk, keeping whatever result was already found.
						logError(mie);
						break;  // hit top of tree
					}
					catch (ObjectNotFoundException onfe) {
						logError(onfe);
						break;
					}
				}
			}
		}catch(ModelCommunicationException mce){
			logError(mce);
		}catch(ModelIntegrityException mie){
			logError(mie);
		}catch(InstantiationException ie){
			logError(ie);
		}catch(ObjectNotFoundException onfe){
			logError(onfe);
		}        
		return result;
	}

	/**
	 * Public; writes the exception to SystemLog with the fixed text "Exception: ", and the callers
	 * rethrow or return after it as each needs.
	 */
	public void logError(Exception e){
		(SystemLog.getInstance()).logError(this, "Exception: ",e);
	}

	/**
	 * Writes msg to SystemLog as an information entry.
	 */
	private void log(String msg, int verbosity){
		SystemLog log = SystemLog.getInstance();
		log.logInformation(this,msg);	
	}
}
