package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.AuthorizationOwner;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static helpers for reading access rights and checking a user's authority
 * over directory objects.
 **/
public class AuthorizationData {

    private static final String CLASS_NAME = AuthorizationData.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    /**
     * Query the access rights of the entity with the given DN. The requester must
     * be allowed access to that entity (see isAccessAllowed); otherwise an
     * AppProcessingException with the ACCESS_DENIED message is thrown.
     *
     * @param requesterDN
     * @param entityType
     * @param entityDN
     * @return The list of access rights
     */
    public static Collection getAccessRightList(DistinguishedName requesterDN, String entityType, DistinguishedName entityDN) throws RemoteException,
            AppProcessingException {
        final String thisMethod = "getAccessRightList";

        // Stays empty only until the lookup succeeds; any failure before that leaves the method by
        // an exception, so an empty result is never returned because of an error.
        Collection acl = new Vector(0);
        OrganizationalContainerSearch ocs = new OrganizationalContainerSearch();
        DirectoryObjectEntity doe = null;

        try {
            doe = (DirectoryObjectEntity) ocs.lookup(entityDN);
            // The check runs on the entity just looked up, so a DN that does not exist reports
            // not-found before any access decision is made.
            if (isAccessAllowed(requesterDN.toString(), doe)) {
                acl = doe.getDirectoryObject().getAccessRights();
            } else {
                throw new AppProcessingException("com.ibm.itim.apps.ejb.organization.ACCESS_DENIED");
            }
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }

        // Each stored entry is a string; it is turned into an AccessRight in the same order, so
        // the result has exactly one element per stored entry.
        Collection result = new Vector(acl.size());
        Iterator it = acl.iterator();
        while (it.hasNext()) {
            String aci = (String) it.next();
            AccessRight ar = AccessRightFactory.create(aci);
            result.add(ar);
        }

        return result;
    }

    /**
     * Test whether the user with the given DN may access the directory object. Access
     * is allowed for system administrators, domain administrators of the object or
     * its ancestors, and authorization owners of the object or its ancestors.
     *
     * @param requesterDN
     * @param doe
     * @return true if access is allowed, false otherwise
     */
    public static boolean isAccessAllowed(String requesterDN, DirectoryObjectEntity doe) throws RemoteException,
            AppProcessingException {
        final String thisMethod = "isAccessAllowed";
        boolean isAllowed = false;
        DistinguishedName requesterDistName = new DistinguishedName(requesterDN);
        try {
            // retrieve the system user
            SystemUserSearch sus = new SystemUserSearch();
            // An unknown requester DN fails here, and the catch below turns that into an
            // AppProcessingException rather than a plain denial.
            SystemUserEntity sue = sus.lookup(requesterDistName);

            // The user who is already system administrator automatically have all rights
            if (sue.isSystemAdmin()) {
                return true;
            }
            // domain administrators of the target or its ancestors are allowed
            if (isDomainAdmin(sue, doe)) {
                return true;
            }
            if (isAuthorizationOwner(sue, doe)) {
                return true;
            }
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
            StandardExceptionParameters sep = new StandardExceptionParameters(e);
            throw new AppProcessingException(sep.getMessageId(), sep.getTokens(), e);
        }
        // Still false at this point; reached only when none of the three checks grants access.
        return isAllowed;
    }

    /*
     * Check if the user is the authorization owner of an element in the target DN
     * or any of its ancestors
     *
     * @param sysUser the system user entity
     * @param dirObj the target entity to check
     * @return true if the user is the authorization owner, false otherwise
     */
    private static boolean isAuthorizationOwner(SystemUserEntity sysUser, DirectoryObjectEntity dirObj) {
        final String thisMethod = "isAuthorizationOwner";
        try {
            // build the list of roles granted to the user
            Collection sysRoles = sysUser.getRoles();
            Collection userAuthRoleNames = new Vector(0);
            Iterator iSysRoles = sysRoles.iterator();
            AuthorizationOwner authOwner = null;
            SystemRoleEntity sysRoleEntity = null;
            while (iSysRoles.hasNext()) {
                sysRoleEntity = (SystemRoleEntity) iSysRoles.next();
                // The role's own DN is wrapped as an owner so that it compares equal to the owner
                // names gathered from the target and its ancestors.
                authOwner = new AuthorizationOwner(sysRoleEntity.getDirectoryObject().getDistinguishedName());
                userAuthRoleNames.add(authOwner.getOwnerDistinguishedName());
            }

            Collection authorizationOwnerNames = new Vector(0);
            DirectoryObjectEntity dirObj1 = dirObj;
            // Walks from the target up toward the root, collecting owners at every level; the walk
            // ends when getParent returns null or throws.
            while (dirObj1 != null) {
                Collection authorizationOwners = dirObj1.getDirectoryObject().getAuthorizationOwners();
                if (authorizationOwners != null) {
                    Iterator iAO = authorizationOwners.iterator();
                    AuthorizationOwner ao = null;
                    while (iAO.hasNext()) {
                        ao = (AuthorizationOwner) iAO.next();
                        authorizationOwnerNames.add(ao.getOwnerDistinguishedName());
                    }
                }
                try {
                    dirObj1 = dirObj1.getParent();
                } catch (ModelCommunicationException mce) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, mce);
                    break;
                } catch (ModelIntegrityException e) {
                    // A system entity has no parent to read, so that failure is expected at the
                    // top and is not logged; any other level logs it.
                    if (!(dirObj1 instanceof DirectorySystemEntity)) {
                        traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
                    }
                    break;
                }
            }
            // keep only the owners the user holds a role for
            authorizationOwnerNames.retainAll(userAuthRoleNames);
            if (!authorizationOwnerNames.isEmpty()) {
                return true;
            }
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        } catch (ModelIntegrityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        }
        return false;

    }

    /**
     * Check if the user is a domain administrator of the specified target entity
     * or of one of its ancestors below the organization
     *
     * @param sysUser the user making the search
     * @param dirObj the target entity to check
     * @return true if the user is the administrator, false otherwise
     */
    private static boolean isDomainAdmin(SystemUserEntity sysUser, DirectoryObjectEntity dirObj) {
        final String thisMethod = "isDomainAdmin";
        boolean result = false;
        try {
            final String principal = "administrator";
            DirectoryObjectEntity participant = sysUser.getOwner();
            Collection relationNames = dirObj.getSupportedRelationships();
            // The target itself is tested first; ancestors are consulted only when it grants
            // nothing.
            if (relationNames.contains(principal)) {
                Relationship relationship = dirObj.getRelationship(principal);
                if (relationship.doesParticipate(participant)) {
                    result = true;
                }
            }
            if (!result) {
                DirectoryObjectEntity nextParent = dirObj.getParent();
                try {
                    // Stops below the organization or system entity, so administrators of those
                    // top entries are never counted by this walk.
                    while (nextParent != null && !(nextParent instanceof OrganizationEntity) && !(nextParent instanceof DirectorySystemEntity)) {
                        relationNames = nextParent.getSupportedRelationships();
                        if (relationNames.contains(principal)) {
                            Relationship relationship = nextParent.getRelationship(principal);
                            // The loop keeps climbing after a match; the result stays true because
                            // it is never reset.
                            if (relationship.doesParticipate(participant)) {
                                result = true;
                            }
                        }
                        nextParent = nextParent.getParent();
                    }
                } catch (ModelIntegrityException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
                } catch (ObjectNotFoundException e) {
                    traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
                }
            }
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        } catch (ModelIntegrityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        } catch (InstantiationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e);
        }

        // Any caught error yields false, so a lookup failure never grants domain-admin access.
        return result;
    }
}
