/*
 * Serves search-building lookups as a stateless session bean: each public method first verifies
 * the caller's signed AuthenticationObject with PlatformSigner, then hands off to a private helper
 * that reads profiles, schema attributes or entity classes. The token supplies the tenant DN. For
 * getEntityClasses it also supplies the verified user DN and the "org_dn" property. Entity-class
 * listing filters profiles through AccessAuthority's search rights, and the attribute listings
 * drop names found among the values of the "enrole.hiddensearchattributes" properties.
 * getLogicalContext turns a DN into a tenant/organization/parent compound DN, using the owner's DN
 * for accounts and system users.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.AuthenticationTimeoutException;
import com.ibm.itim.apps.ejb.home.InvalidSignatureException;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.home.UnableToVerifyException;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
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
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class SearchBuilderBean extends StatelessSessionBeanBase
{

    /**
     * Per-instance trace logger; the DEBUG_MAX calls below check isLoggable first so message
     * strings are only built when that level is enabled.
     */
    private PDLogger traceLogger = JLogUtil.getTraceLogger(this);

    private static final String LDAP_SCHEMA_HOME = "enroleejb.LdapSchemaHome";

    public SearchBuilderBean()
    {
        super();

    }

    /**
     * Returns the category names from ObjectProfileCategory; the DN returned by verify is not used
     * here, so the token is checked only so that a verification failure stops the call.
     */
    public Collection getEntityTypes(AuthenticationObject signedToken)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        // Verification must come first: if it throws, the lookup below never runs.
        signer.verify(signedToken);

        return getEntityTypes();
    }

    public Collection getEntityClasses(AuthenticationObject signedToken, String objectProfileCategory)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        // The DN returned by verify is the caller whose search rights are checked; orgDN comes
        // from the token's "org_dn" property and is looked up as the container used as the
        // authorization parent.
        DistinguishedName userDN = signer.verify(signedToken);
        DistinguishedName orgDN = (DistinguishedName) signedToken.getProperty("org_dn");
        return getEntityClasses(signedToken.getTenantDN(), userDN, orgDN, objectProfileCategory);
    }

    public Collection getAttributes(AuthenticationObject signedToken, String objectProfileClass)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
        // The token's tenant DN scopes the schema lookup for the named profile.
        return getAttributes(signedToken.getTenantDN(), objectProfileClass);
    }

    public Collection getAttributesByCategory(AuthenticationObject signedToken, String objectProfileClass)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
        // objectProfileClass is passed as the category argument of the private helper, which
        // resolves it to default profile names.
        return getAttributesByCategory(signedToken.getTenantDN(), objectProfileClass);
    }

    public ObjectProfile getObjectProfile(AuthenticationObject signedToken, String objectProfileClass)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        // Tenant-scoped profile lookup by name; the profile is returned as ProfileLocator gives
        // it.
        return getObjectProfile(signedToken.getTenantDN(), objectProfileClass);

    }

    public Collection getObjectProfileNames(AuthenticationObject signedToken, String[] cat)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {
        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        // No tenant is passed; the helper reads the LDAP schema directly and returns null for a
        // null or empty array.
        return getObjectProfileNames(cat);

    }

    public Collection getAttributeNames(AuthenticationObject signedToken, String objectClassName)
                    throws java.rmi.RemoteException, AuthorizationException,
                    AppProcessingException, ApplicationException
    {

        // this will verify signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        // Delegates without tenant scoping; an unknown class name yields an empty collection
        // rather than an error.
        return getAttributeNames(objectClassName);
    }

    /**
     * Copies ObjectProfileCategory.getCategories() into a new Vector in array order, so callers
     * receive a mutable collection of category names.
     */
    private Collection getEntityTypes() throws java.rmi.RemoteException,
                    AppProcessingException
    {

        Collection entityTypes = new Vector();

        Class objectProfileCategory = null;
        try
        {
            // check if ObjectProfileCategory class is loaded
            objectProfileCategory = Class
                            .forName("com.ibm.itim.dataservices.model.ObjectProfileCategory");
        }
        catch (ClassNotFoundException e)
        {

        }

        String[] categories = ObjectProfileCategory.getCategories();

        for (int i = 0; i < categories.length; i++)
        {
            entityTypes.add(categories[i]);
        }

        return entityTypes;
    }

    /**
     * Returns names of profiles in the category whose custom class the user may search under the
     * org container. Classes are deduplicated before the authority call, so profiles sharing a
     * class cost one check. Example: profiles A and B with class X and C with class Y, rights
     * {X:false, Y:true}, give [A, B].
     */
    private Collection getEntityClasses(DistinguishedName tenantDN,
                    DistinguishedName userDN, DistinguishedName orgDN, String objectProfileCategory)
                    throws java.rmi.RemoteException, AppProcessingException
    {

        // Both lookups return null when the entry is missing or the directory cannot be reached,
        // which leads to the empty result at the check further down.
        SystemUserEntity userEntity = getSystemUserEntity(userDN.toString());
        DirectoryObjectEntity parent = getOrgContainerEntity(orgDN.toString());

        if (traceLogger.isLoggable(Level.DEBUG_MAX))
            traceLogger.text(Level.DEBUG_MAX, this, "getEntityClasses()",
                            "ENTERED getEntityClasses()");

        Collection profiles = ProfileLocator.getProfileByCategory(
                        tenantDN, objectProfileCategory);

        if (traceLogger.isLoggable(Level.DEBUG_MAX))
            traceLogger.text(
                            Level.DEBUG_MAX,
                            this,
                            "getEntityClasses()",
                            new StringBuffer()
                            .append("profiles = ").append(profiles).toString());

        Iterator itr = profiles.iterator();

        Vector names = new Vector();

        AccessAuthority authority = new AccessAuthority();

        HashSet profileClasses = new HashSet();

        while (itr.hasNext()) {
            // The HashSet collapses profiles that share a custom class into one entry for the
            // authority call.
            profileClasses.add(((ObjectProfile) itr.next()).getCustomClass());
        }

        if (traceLogger.isLoggable(Level.DEBUG_MAX))
            traceLogger.text(Level.DEBUG_MAX, this, "getEntityClasses()",
                            "EXITED getEntityClasses()");
        // Without a user or container no rights can be asked for, so the empty Vector is returned
        // rather than every profile.
        if (userEntity == null || parent == null)
        {
            return names;
        }
        try {
            /**
             * Ask the authority which classes are disallowed for the search
             * operation.
             */
            Map accessRights = authority
                            .isClassOperationDisallowed(userEntity, parent,
                                            profileClasses, "search");

            // Cleanup for gc.
            authority = null;

            // A null map leaves names empty. The second pass walks the original profile list, not
            // the class set, so every profile of a permitted class is listed under its own name.
            if (accessRights != null)
            {
                // Profiles whose class is marked as disallowed or has no
                // entry are skipped; a false entry means the user may search it.
                itr = profiles.iterator();
                while (itr.hasNext())
                {
                    ObjectProfile objProfile = (ObjectProfile) itr.next();
                    Object classRight = accessRights.get(objProfile
                                    .getCustomClass());
                    // Boolean.valueOf on the string form is true only for a case-insensitive
                    // "true", so any other non-null value, such as "false", lets the profile
                    // through.
                    if (classRight != null
                                    && !Boolean.valueOf(classRight.toString()))
                    {
                        names.add(objProfile.getName());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the authority call or the second pass is logged and swallowed;
            // names collected before the failure are still returned.
            SystemLog.getInstance().logError(this,
                            "SearchBuilderBean : getEntityClasses : ", e);
        }

        return names;

    }

    /**
     * Lists the tenant's schema attribute names for the profile in schema order. Attributes with
     * the first syntax OID and names hidden by the properties are dropped. Names with the second
     * syntax OID get a trailing '*', so "foo" of that syntax comes back as "foo*".
     */
    private Collection getAttributes(DistinguishedName tenantDN, String objectProfileName)
                    throws RemoteException, AppProcessingException
    {

        try
        {
            Properties env = PropertiesManager.gInstance().getProperties(
                            "enrole.hiddensearchattributes");
            ModelSchema modelSchema = new ModelSchema();
            Collection results = modelSchema.getObjectSchemaAttributes(tenantDN,
                            objectProfileName);

            Vector attributes = new Vector();
            Iterator itr = results.iterator();
            while (itr.hasNext())
            {
                SchemaAttribute attr = (SchemaAttribute) itr.next();
                if (!"1.3.6.1.4.1.1466.115.121.1.12".equals(attr.getSyntax()))
                {
                    String name = attr.getName();
                    // containsValue matches property values, not keys, so a hidden attribute must
                    // appear on the value side of an entry; the check uses the bare name, before
                    // any '*' is appended.
                    if (!env.containsValue(name))
                    {
                        if ("1.3.6.1.4.1.1466.115.121.1.5".equals(attr
                                        .getSyntax()))
                        {
                            name = new StringBuffer().append(name).append('*')
                                            .toString();
                        }
                        attributes.addElement(name);
                    }
                }
            }

            return attributes;

        } catch (SchemaException se) {
            SystemLog.getInstance().logError(this, "Schema Exception: ", se);
            // Schema and properties-loading failures are logged and rethrown as
            // AppProcessingException carrying only the message text.
            throw new AppProcessingException(se.getMessage());
        } catch (IOException ie) {
            SystemLog.getInstance().logError(this, "Schema Exception: ", ie);
            throw new AppProcessingException(ie.getMessage());
        }
    }

    /**
     * Resolves the category's default profile names and lists that profile's schema attributes
     * minus hidden ones; unlike getAttributes, nothing is filtered by syntax and no '*' is added.
     */
    private Collection getAttributesByCategory(DistinguishedName tenantDN, String category)
                    throws RemoteException, AppProcessingException
    {

        try
        {
            Properties env = PropertiesManager.gInstance().getProperties(
                            "enrole.hiddensearchattributes");

            ModelSchema schema = new ModelSchema();

            Collection defaultProfiles = ProfileLocator.getDefaultProfileNames(category);

            // Only exactly one default profile is handled; zero or several fall through to the
            // null return at the end, so callers must handle null.
            if (defaultProfiles.size() == 1)
            {

                // toArray()[0] picks the single element whatever the collection type.
                String defaultProfile = (String) defaultProfiles.toArray()[0];

                Collection attrs = schema.getObjectSchemaAttributes(tenantDN,
                                defaultProfile);
                Iterator itr = attrs.iterator();
                Vector attrNames = new Vector();
                while (itr.hasNext())
                {
                    SchemaAttribute attr = (SchemaAttribute) itr.next();

                    String name = attr.getName();

                    if (!env.containsValue(name))
                    {
                        attrNames.addElement(name);
                    }
                }

                return attrNames;

            }
        } catch (SchemaException sec) {
            SystemLog.getInstance().logError(this, "Schema Exception: ", sec);
            throw new AppProcessingException(sec.getMessage());
        } catch (IOException ie) {
            SystemLog.getInstance().logError(this, "Schema Exception: ", ie);
            throw new AppProcessingException(ie.getMessage());
        }

        return null;
    }

    private ObjectProfile getObjectProfile(DistinguishedName tenantDN,
                    String objectProfileClass) throws RemoteException,
                    AppProcessingException
    {

        return ProfileLocator.getProfileByName(tenantDN, objectProfileClass);

    }

    /**
     * Merges into a HashSet what LDAPSchema.getClassSchemaAttributes returns for each entry of
     * cat, so values repeated across entries appear once and the result has no defined order.
     */
    private Collection getObjectProfileNames(String[] cat)
                    throws AppProcessingException
    {
        if (cat == null || cat.length < 1)
            return null;

        Set profileNames = new HashSet();
        SystemLog log = SystemLog.getInstance();

        try {
            LDAPSchema ldapSchema = new LDAPSchema();
            for (int i = 0; i < cat.length; i++) {
                profileNames.addAll(ldapSchema.getClassSchemaAttributes(cat[i]));
            }

        } catch (SchemaException se) {
            log.logError(this, "Exception: ", se);
            throw new AppProcessingException(se.getMessage());
        }
        return profileNames;
    }

    private Collection getAttributeNames(String objectClassName)
                    throws AppProcessingException, java.rmi.RemoteException
    {

        // Starts empty so an unknown class or a class with no attributes yields an empty
        // collection.
        Collection result = new Vector(0);

        try {
            LDAPSchema ldapSchema = new LDAPSchema();
            SchemaClass schemaClass = ldapSchema.getClassSchema(objectClassName);
            if (schemaClass != null) {
                Collection attribs = schemaClass.getAttributes();

                if (attribs != null) {

                    Iterator it2 = attribs.iterator();
                    SchemaAttribute schemaAttr = null;

                    while (it2.hasNext()) {
                        String attributeName = (String) it2.next();

                        // Names with no definition are still added, only without the syntax check.
                        schemaAttr = schemaClass.getAttributeDefinition(attributeName);

                        if (schemaAttr != null) {
                            // Same marking as getAttributes: an attribute with this syntax OID is
                            // returned with '*' appended, e.g. "foo" becomes "foo*".
                            if ("1.3.6.1.4.1.1466.115.121.1.5"
                                            .equals(schemaAttr.getSyntax())) {
                                attributeName = new StringBuffer().append(attributeName)
                                                .append('*').toString();
                            }
                        }

                        result.add(attributeName);
                    }
                }
            }
        } catch (SchemaException se) {
            SystemLog.getInstance().logError(this, se.getMessage());
            throw new AppProcessingException(se.getMessage());
        }

        return result;
    }

    /**
     * Wraps the string in a DistinguishedName and looks up the system user; not-found and
     * communication errors both map to null, so callers cannot tell the two apart.
     */
    private SystemUserEntity getSystemUserEntity(String userDN)
    {

        SystemUserEntity entity = null;
        SystemUserSearch search = new SystemUserSearch();

        DistinguishedName userDName = new DistinguishedName(userDN);

        try {
            entity = search.lookup(userDName);

            // Cleanup for gc.
            userDName = null;
            search = null;

            return entity;
        } catch (ObjectNotFoundException e) {
            return null;
        } catch (ModelCommunicationException e) {
            return null;
        }
    }

    /**
     * Organizational-container counterpart of getSystemUserEntity, with the same null result on
     * not-found or communication failure.
     */
    private DirectoryObjectEntity getOrgContainerEntity(String containerDN)
    {
        OrganizationalContainerSearch containerSearch;
        DirectoryObjectEntity parent = null;

        DistinguishedName containerDName = new DistinguishedName(containerDN);
        try {
            containerSearch = new OrganizationalContainerSearch();

            parent = containerSearch.lookup(containerDName);

            // Cleanup for gc.
            containerSearch = null;

            return parent;

        } catch (ObjectNotFoundException oe) {
            return null;
        } catch (ModelCommunicationException oe) {
            return null;
        }
    }

    /**
     * Builds a CompoundDN of tenant, organization and parent DNs for the entity at dn, in that
     * order, skipping any that come out null. Each checked exception caught below, token
     * verification included, is traced at DEBUG_MIN and rethrown as AppProcessingException with
     * the original message id and tokens.
     */
    public CompoundDN getLogicalContext(AuthenticationObject signedToken,
                    String dn) throws AppProcessingException
    {
        CompoundDN logicalContext = new CompoundDN();
        try
        {
            // this will verify signed token
            PlatformSigner signer = new PlatformSigner();
            // Verification sits inside the try so signature, timeout and verify failures go
            // through the same wrapping as lookup failures.
            signer.verify(signedToken);

            DistinguishedName DN = new DistinguishedName(dn);

            DirectoryObjectSearch search = new DirectoryObjectSearch();
            DirectoryObjectEntity entity = search.lookup(DN);

            String category = entity.getProfile().getCategory();

            // Accounts and system users are replaced by their owner, so the context is taken from
            // the owner's DN rather than the account's own location.
            if (category.equals("Account") ||
                            category.equals("SystemUser"))
            {
                AccountSearch accSearch = new AccountSearch();

                entity = accSearch.lookup(DN).getOwner();

                // A missing owner is raised as ObjectNotFoundException with the DN as its token,
                // which the matching catch converts like any other not-found.
                if (entity == null)
                {
                    Object[] tokens = { DN.getAsString() };
                    throw new ObjectNotFoundException(
                                    "com.ibm.itim.dataservices.OBJECT_NOT_FOUND",
                                    tokens);
                }

            }

            NamingAuthority namer = DITLayoutManager.getInstance().getLayout()
                            .getNamingAuthority();
            // Tenant and organization DNs are derived by the DIT layout's naming authority from
            // the entity DN (the owner's for accounts); the third part is the entity's direct
            // parent DN.
            DistinguishedName tenantDN = namer.getTenantDN(entity
                            .getDistinguishedName());
            DistinguishedName orgDN = namer.getOrganizationDN(entity
                            .getDistinguishedName());
            DistinguishedName buDN = entity.getParentDN();

            if (tenantDN != null)
            {
                logicalContext.append(tenantDN);
            }
            if (orgDN != null)
            {
                logicalContext.append(orgDN);
            }

            if (buDN != null)
            {
                logicalContext.append(buDN);
            }

        } catch (ObjectNotFoundException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelCommunicationException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);

            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (InvalidSignatureException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (AuthenticationTimeoutException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        } catch (UnableToVerifyException e) {
            // write log
            traceLogger.exception(Level.DEBUG_MIN, this, "getLogicalContext",
                            e);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }

        // On success the context holds between zero and three DNs, depending on which were
        // non-null.
        return logicalContext;

    }

}
