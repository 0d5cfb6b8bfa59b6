/*
 * Represents one console access control item and turns it into, or reads it from, an AccessRight
 * stored under the signed-on user's organization. There are three constructors: one for a new
 * empty item, one for an item read from a stored right, and one for an item built from form input.
 * The first two fill the operation permissions at once, while attribute permissions and groups are
 * read lazily from the stored right and cached in their fields. create, update and delete each
 * obtain the ACI manager through the session. They map application failures to recoverable UI
 * exceptions and remote failures to fatal ones.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.ACIManager;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AttributeRight;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.AccessControlPermission;
import com.ibm.itim.ui.api.AttributePermission;
import com.ibm.itim.ui.api.DetailedAccessControl;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.OperationPermission;
import com.ibm.itim.ui.api.Permissions;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * An access control item of the console: who (principals such as self or supervisor, and groups)
 * may do which operations on the entries of an object class and read or write which attributes.
 * It is kept in the directory as an {@link AccessRight} of the signed-on user's organization.
 */
public class AccessControlImpl implements DetailedAccessControl {

    private static final Logger LOGGER = Logger.getLogger(AccessControlImpl.class.getPackage().getName());

    /**
     * These are the action names of the two permissions. Stored actions are matched against them
     * ignoring case, and toAccessRight writes them exactly as given.
     */
    private static final String GRANT = "grant";
    private static final String DENY = "deny";
    /**
     * This scope is given to a right stored for the first time; an update keeps the stored right's
     * scope instead.
     */
    private static final String SCOPE_SUBTREE = "subtree";

    private String name;
    private ObjectClass objectClass;
    private HttpSession session;
    /**
     * The locale is taken from the session's browserLocale attribute and selects the bundles used
     * for operation and attribute labels.
     */
    private Locale locale;

    /** The stored access right, null until created. */
    private AccessRight accessRight;

    /** AttributePermissions; null until read from the access right. */
    private Collection attributePermissions;
    /**
     * Holds OperationPermissions, one per operation name of the class's protection category, when
     * the item is built by the first two constructors. The input constructor takes the caller's
     * collection, or leaves this null when permissions is null; toPermission reads null as no
     * class rights.
     */
    private Collection operationPermissions;
    /** Principal keys: all, self, supervisor, serviceowner. */
    private Collection principals;
    /** Group objects; null until read from the roles of the access right. */
    private Collection groups;

    /**
     * A new access control of the object class: every operation and attribute permission NONE,
     * no principal and no group.
     */
    public AccessControlImpl(ObjectClass objectClass, HttpSession session) {
        // Starts from the input constructor with no name, null permissions and empty, mutable
        // principal and group lists. Because groups is non-null, getMembers returns the empty list
        // and never looks for a stored right.
        this(null, objectClass, null, new ArrayList(), new ArrayList(), session);
        this.operationPermissions = new ArrayList();
        // Every operation starts at NONE, and no attribute rights can be built without a stored
        // right. So saving this item unchanged stores neither a grant nor a deny permission.
        for (Iterator it = objectClass.getProtectionCategory().getOperationNames().iterator(); it.hasNext();) {
            String operation = (String) it.next();
            this.operationPermissions.add(new OperationPermission(operation, operationLabel(operation),
                    AccessControlPermission.NONE));
        }
    }

    /**
     * The access control of a stored access right.
     */
    public AccessControlImpl(ObjectClass objectClass, AccessRight accessRight, AuthenticationObject authObject,
            HttpSession session) {
        this.objectClass = objectClass;
        this.accessRight = accessRight;
        this.session = session;
        this.locale = (Locale) session.getAttribute("browserLocale");
        this.name = accessRight.getName();
        // The principals are copied, so editing them here does not change the stored right's list.
        // Groups and attribute permissions stay null here and are read on first use.
        this.principals = new ArrayList(accessRight.getPrincipals());
        this.operationPermissions = new ArrayList();
        for (Iterator it = objectClass.getProtectionCategory().getOperationNames().iterator(); it.hasNext();) {
            String operation = (String) it.next();
            int permission = AccessControlPermission.NONE;
            // Deny is checked first, so an operation listed under both the deny and the grant
            // permission shows as DENY. An operation listed under neither shows as NONE.
            if (hasClassRight(accessRight, DENY, operation)) {
                permission = AccessControlPermission.DENY;
            } else if (hasClassRight(accessRight, GRANT, operation)) {
                permission = AccessControlPermission.GRANT;
            }
            this.operationPermissions.add(new OperationPermission(operation, operationLabel(operation), permission));
        }
    }

    /**
     * An access control built from the console's input, to create or to update with.
     *
     * @param permissions operation and attribute permissions (may be null for none)
     * @param principals principal keys (all, self, supervisor, serviceowner)
     * @param groups Group objects
     */
    public AccessControlImpl(String name, ObjectClass objectClass, Permissions permissions, Collection principals,
            Collection groups, HttpSession session) {
        this.name = name;
        this.objectClass = objectClass;
        this.session = session;
        this.locale = (Locale) session.getAttribute("browserLocale");
        this.principals = principals;
        this.groups = groups;
        // When permissions is null, both permission collections stay null. Since accessRight is
        // also null here, toPermission then builds no class rights and no attribute rights.
        if (permissions != null) {
            this.operationPermissions = permissions.getOperationPermissions();
            this.attributePermissions = permissions.getAttributePermissions();
        }
    }

    public String getName() {
        return name;
    }

    public ObjectClass getObjectClass() {
        return objectClass;
    }

    public AccessRight getAccessRight() {
        return accessRight;
    }

    /**
     * Stores this access control in the signed-on user's organization.
     */
    public void create() throws ITIMUIException {
        // Passing null means there is no stored right to copy from, so the new right gets the
        // default scope and no filter.
        AccessRight newRight = toAccessRight(null);
        AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
        try {
            getManager().addAccessRight(authObject, organization(authObject), newRight);
            // accessRight is set only after the manager accepts the right, so a failed create
            // leaves accessRight as it was.
            this.accessRight = newRight;
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ACI_CREATE", e);
            throw new ITIMUIRecoverableException("ERROR_ACI_CREATE", new Object[] { name }, e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    public void delete() throws ITIMUIRecoverableException, ITIMUIFatalException {
        AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
        try {
            // Only the right held in accessRight is removed; the in-memory permissions, principals
            // and groups play no part in the delete.
            getManager().removeAccessRight(authObject, organization(authObject),
                    Collections.singletonList(accessRight));
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ACI_DELETE", e);
            throw new ITIMUIRecoverableException("ERROR_ACI_DELETE", new Object[] { name }, e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Replaces the stored access right of the given (historical) access control with the contents
     * of this one; the filter and scope of the stored one stay.
     */
    public void update(AccessControl historicalAC) throws ITIMUIException {
        // The given control must be an AccessControlImpl, or the cast throws ClassCastException.
        // Its stored right supplies the scope and filter and is the right being replaced.
        AccessRight stored = ((AccessControlImpl) historicalAC).accessRight;
        AccessRight newRight = toAccessRight(stored);
        AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
        try {
            getManager().modifyAccessRight(authObject, organization(authObject), stored, newRight);
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_ACI_UPDATE", e);
            throw new ITIMUIRecoverableException("ERROR_ACI_UPDATE", new Object[] { name }, e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
        // This line is reached only when the modify call succeeds, so after a failure accessRight
        // still holds its earlier value.
        this.accessRight = newRight;
    }

    /**
     * Returns one AttributePermission for each attribute of the object class, its read and
     * write permission taken from the access right (a deny wins over a grant).
     */
    public Collection getAttributePermissions() throws ITIMUIException {
        // The result is computed once and cached, and later calls return the same collection,
        // which toPermission also reads when saving.
        if (attributePermissions == null) {
            I18NMessage labels = new I18NMessage(locale, "CustomLabels");
            List permissions = new ArrayList();
            for (Iterator it = objectClass.getAttributeNames().iterator(); it.hasNext();) {
                String attribute = (String) it.next();
                // With no stored right, every read and write permission comes out NONE. Otherwise
                // a deny found for the attribute wins over a grant; for example, read both granted
                // and denied gives DENY.
                int read = attributePermission(attribute, 'r');
                int write = attributePermission(attribute, 'w');
                // The label is looked up in the CustomLabels bundle, keyed by the attribute name.
                permissions.add(new AttributePermission(attribute, labels.getMessage(locale, attribute), read, write));
            }
            attributePermissions = permissions;
        }
        return attributePermissions;
    }

    public Collection getOperationPermissions() {
        return operationPermissions;
    }

    public boolean containsPrincipal(String principal) {
        return principals != null && principals.contains(principal);
    }

    /**
     * Returns the groups (Group objects) the access control applies to.
     */
    public Collection getMembers() throws ITIMUIException {
        // Groups are built once from the stored right's role DNs and cached; with no stored right
        // the result is an empty list. If building a group fails, the exception propagates and
        // groups stays null, so the next call tries again.
        if (groups == null) {
            List members = new ArrayList();
            if (accessRight != null) {
                for (Iterator it = accessRight.getRoles().iterator(); it.hasNext();) {
                    String roleDN = String.valueOf(it.next());
                    try {
                        members.add(new GroupImpl(roleDN, session));
                    } catch (ApplicationException e) {
                        LOGGER.log(Level.SEVERE, "ERROR_GROUP_RETRIEVE", e);
                        throw new ITIMUIException("ERROR_GROUP_RETRIEVE", e);
                    } catch (RemoteException e) {
                        LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                        throw new ITIMUIException("ERROR_COMMUNICATION", e);
                    }
                }
            }
            groups = members;
        }
        return groups;
    }

    /**
     * Builds the access right to store: name, target class, principals, the groups' roles and a
     * grant and a deny permission holding the operations and attributes so marked.
     *
     * @param stored the stored access right whose filter and scope are kept, or null
     */
    AccessRight toAccessRight(AccessRight stored) throws ITIMUIException {
        AccessRight right = new AccessRight();
        right.setName(name);
        right.setTarget(objectClass.getRawName());
        // When updating, scope and filter come from the stored right; a new right gets subtree
        // scope and a null filter.
        right.setScope(stored != null ? stored.getScope() : SCOPE_SUBTREE);
        right.setFilter(stored != null ? stored.getFilter() : null);
        if (principals != null) {
            right.getPrincipals().addAll(principals);
        }
        // Each member must be a GroupImpl, because its raw DN is what becomes a role. This loop
        // may call the server when the groups were never loaded.
        for (Iterator it = getMembers().iterator(); it.hasNext();) {
            right.getRoles().add(((GroupImpl) it.next()).getRawDN());
        }
        Permission grant = toPermission(GRANT, AccessControlPermission.GRANT);
        Permission deny = toPermission(DENY, AccessControlPermission.DENY);
        // A permission is added only when it holds something, so a right can carry a grant, a
        // deny, both, or none. For example, if every operation is NONE and one attribute is denied
        // for write, only the deny is stored.
        if (!grant.getClassRights().isEmpty() || !grant.getAttributeRights().isEmpty()) {
            right.getPermissions().add(grant);
        }
        if (!deny.getClassRights().isEmpty() || !deny.getAttributeRights().isEmpty()) {
            right.getPermissions().add(deny);
        }
        return right;
    }

    private Permission toPermission(String action, int value) throws ITIMUIException {
        Permission permission = new Permission();
        permission.setAction(action);
        // A null collection adds no class rights.
        if (operationPermissions != null) {
            for (Iterator it = operationPermissions.iterator(); it.hasNext();) {
                OperationPermission operation = (OperationPermission) it.next();
                if (operation.getPermission() == value) {
                    permission.addClassRight(operation.getName());
                }
            }
        }
        // attributes grouped by the operations they get: "rw", "r", "w"
        Map byOperations = new LinkedHashMap();
        // Insertion order fixes the order in which rights are emitted: rw, then r, then w. These
        // three keys are the only non-empty strings the read/write test below can build.
        byOperations.put("rw", new ArrayList());
        byOperations.put("r", new ArrayList());
        byOperations.put("w", new ArrayList());
        // Uses the edited attribute permissions when present; otherwise it reads them from the
        // stored right, so attributes that were never opened keep their stored rights. With
        // neither, no attribute rights are made.
        Collection attributes = attributePermissions != null ? attributePermissions
                : (accessRight != null ? getAttributePermissions() : Collections.EMPTY_LIST);
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            AttributePermission attribute = (AttributePermission) it.next();
            // Builds the operations this action covers, read before write. For GRANT, an attribute
            // with read GRANT and write DENY gives "r", and the DENY pass gives "w". Both matching
            // gives "rw"; neither gives "" and the attribute is skipped.
            String operations = (attribute.getReadPermission() == value ? "r" : "")
                    + (attribute.getWritePermission() == value ? "w" : "");
            if (operations.length() > 0) {
                ((List) byOperations.get(operations)).add(attribute.getName());
            }
        }
        // Each non-empty group becomes one AttributeRight that names all its attributes with that
        // group's operation string.
        for (Iterator it = byOperations.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List names = (List) entry.getValue();
            if (!names.isEmpty()) {
                permission.addAttributeRight(new AttributeRight(names, (String) entry.getKey()));
            }
        }
        return permission;
    }

    /** The permission of an attribute for an operation ('r' or 'w') in the stored access right. */
    private int attributePermission(String attribute, char operation) {
        if (accessRight == null) {
            return AccessControlPermission.NONE;
        }
        // Deny is checked before grant, the same precedence as for operations.
        if (hasAttributeRight(accessRight, DENY, attribute, operation)) {
            return AccessControlPermission.DENY;
        }
        if (hasAttributeRight(accessRight, GRANT, attribute, operation)) {
            return AccessControlPermission.GRANT;
        }
        return AccessControlPermission.NONE;
    }

    private static boolean hasClassRight(AccessRight right, String action, String operation) {
        for (Iterator it = right.getPermissions().iterator(); it.hasNext();) {
            Permission permission = (Permission) it.next();
            // The action is matched ignoring case, but the operation name must match the stored
            // class right exactly.
            if (action.equalsIgnoreCase(permission.getAction()) && permission.getClassRights().contains(operation)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAttributeRight(AccessRight right, String action, String attribute, char operation) {
        for (Iterator it = right.getPermissions().iterator(); it.hasNext();) {
            Permission permission = (Permission) it.next();
            if (!action.equalsIgnoreCase(permission.getAction())) {
                continue;
            }
            for (Iterator a = permission.getAttributeRights().iterator(); a.hasNext();) {
                AttributeRight attributeRight = (AttributeRight) a.next();
                String operations = attributeRight.getOperations();
                // A right counts only when its operations string holds the wanted letter and it
                // either covers all attributes or lists this one, compared ignoring case. A right
                // with null operations never matches.
                if (operations != null && operations.indexOf(operation) >= 0
                        && (attributeRight.isForAllAttributes() || containsIgnoreCase(attributeRight.getAttributes(), attribute))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsIgnoreCase(Collection names, String name) {
        for (Iterator it = names.iterator(); it.hasNext();) {
            if (name.equalsIgnoreCase(String.valueOf(it.next()))) {
                return true;
            }
        }
        return false;
    }

    private String operationLabel(String operation) {
        // A new message object is made for each label, reading the Labels bundle keyed by the
        // operation name.
        return new I18NMessage(locale, "Labels").getMessage(locale, operation);
    }

    private ACIManager getManager() throws ITIMUIFatalException {
        // A new factory is built from the session on each call.
        return new EJBReferenceFactory(session).getACIManager();
    }

    private static DistinguishedName organization(AuthenticationObject authObject) {
        // The organization is read from the authentication object's org_dn property; it must be a
        // DistinguishedName, or the cast throws.
        return (DistinguishedName) authObject.getProperty("org_dn");
    }
}
