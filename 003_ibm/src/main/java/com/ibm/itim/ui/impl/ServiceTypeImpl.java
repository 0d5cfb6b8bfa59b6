/*
 * Wraps one service profile, along with the schema classes and account profile it names, and runs
 * create, modify, delete, instance lookup and JAR import for it through server manager beans.
 * Callers normally run load() first. It replaces the profile with a server copy and resolves the
 * account profile. loadClassAttributes() then fetches the service and account schema classes and
 * their superiors, keeping only the attributes the subclass adds. create and update send these
 * loaded objects to the entity manager and turn the two returned responses into localized
 * warnings. Equality and hashing use the profile's distinguished name, falling back to its name.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.domain.EntityManager;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.migration.BulkDataDescriptor;
import com.ibm.itim.apps.ejb.migration.MigrationProcessInfo;
import com.ibm.itim.apps.ejb.migration.MigrationProcessStatus;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.migration.BulkDataServiceManager;
import com.ibm.itim.apps.migration.ImportManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.ObjectProfile;
import com.ibm.itim.ui.api.SchemaClass;
import com.ibm.itim.ui.api.ServiceProfile;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.I18NMessageException;
import com.ibm.itim.util.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBObject;
import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Fields below stay null or empty until load() or loadClassAttributes() fills them, so the schema,
 * account profile and attribute-list getters return those defaults before then.
 */
public class ServiceTypeImpl implements ServiceType {

    /**
     * LOGGER is used only for finest-level tracing in importServiceTypeJar, while TRC carries the
     * severe error logs; both use the package name as their logger name.
     */
    private static final Logger LOGGER = Logger.getLogger(ServiceTypeImpl.class
            .getPackage().getName());

    private static final String copyright = "IBM Confidential - OCO Source Materials"
            + " (C) COPYRIGHT IBM Corp. 2006"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    /**
     * Enables onelevel ldap search scope for ServiceManager.getServiceInstances
     */
    private static int ONELEVEL_SCOPE = 1;

    /**
     * Enables subtree ldap search scope for ServiceManager.getServiceInstances
     */
    private static int SUBTREE_SCOPE = 2;

    private static final Logger TRC = Logger.getLogger(ServiceTypeImpl.class
            .getPackage().getName());

    /**
     * Appended to the service type name to build the description key in getDescription; for
     * example, name "Foo" gives key "FooDesc".
     */
    private static final String SUFFIX_TYPE_DESCRIPTION_KEY = "Desc";

    /**
     * The session builds every profile, schema helper, EJB factory and authentication object this
     * class uses.
     */
    private HttpSession session = null;
    private ServiceProfile serviceProfile = null;
    private EJBReferenceFactory ejbFactory = null;

    // Service schema
    private SchemaClass serviceSchemaClass = null;
    private SchemaClass serviceSuperSchemaClass = null;
    /**
     * Holds the attribute definitions of the service class minus those of its superior, once
     * loadClassAttributes has run.
     */
    private List serviceAttributesList = new ArrayList();
    private List serviceSuperAttributesList = new ArrayList();

    // Account Profile
    private ObjectProfile accountProfile = null;
    private SchemaClass accountSchemaClass = null;
    private SchemaClass accountSuperSchemaClass = null;
    private List accountAttributesList = new ArrayList();
    private List accountSuperAttributesList = new ArrayList();

    /**
     * Starts from a blank ServiceProfileImpl built from the session; the other constructors chain
     * here and then replace the profile.
     */
    public ServiceTypeImpl(HttpSession session) {
        this.session = session;
        serviceProfile = new ServiceProfileImpl(session);
        ejbFactory = new EJBReferenceFactory(session);
    }

    /**
     * Wraps a data-services profile in a UI ServiceProfileImpl so that the rest of the class works
     * with one profile type.
     */
    public ServiceTypeImpl(HttpSession session,
            com.ibm.itim.dataservices.model.ServiceProfile profile) {
        this(session);
        serviceProfile = new ServiceProfileImpl(session, profile);
        ejbFactory = new EJBReferenceFactory(session);
    }

    /**
     * Keeps the given UI profile reference as it is, with no copy.
     */
    public ServiceTypeImpl(HttpSession session, ServiceProfile profile) {
        this(session);
        serviceProfile = profile;
        ejbFactory = new EJBReferenceFactory(session);
    }

    /**
     * True only when the account class is non-null and non-empty; for example, "" gives false and
     * "x" gives true.
     */
    public boolean hasAccountProfile() {
        String accountClass = getAccountClass();
        return (accountClass == null || accountClass.length() <= 0) ? false
                : true;
    }

    /**
     * Calls equals on the manual-provider constant, so a null provider factory yields false
     * instead of an exception.
     */
    public boolean isManual() {
        return com.ibm.itim.dataservices.model.ServiceProfile.MANUAL_SERVICE_PROVIDER_FACTORY
                .equals(serviceProfile.getServiceProviderFactory());
    }

    public String getAccountClass() {
        return serviceProfile.getAccountClass();
    }

    public String getName() {
        return serviceProfile.getName();
    }

    public String getName(Locale locale) {
        return getLocalizedServiceTypeName(locale, serviceProfile.getName());
    }

    /**
     * Static and free of instance state, so it can localize any service type name, not only this
     * one's.
     */
    public static final String getLocalizedServiceTypeName(Locale locale,
            String name) {
        // A name starting with # is shown untranslated without the #;
        // any other name is translated from the custom labels bundle.
        if (name != null && name.startsWith("#")) {
            // For example, "#MyType" is returned as "MyType" with no bundle lookup.
            name = name.substring(1);
        } else {
            I18NMessage typeLabels = new I18NMessage(locale,
                    "CustomLabels");
            // A null name also reaches this branch and is passed to the bundle lookup as it is.
            name = typeLabels.getMessage(locale, name);
        }
        return name;
    }

    public String getDescription(Locale locale) {
        I18NMessage typeLabels = new I18NMessage(locale,
                "CustomLabels");
        // Starts from the default text so that names beginning with "#" return it unchanged.
        String description = NLSUtils.getText(locale,
                "NO_DESCRIPTION_PROVIDED"); // defaults to no description
        // Translate the description for this service type from the custom
        // labels bundle using name + Desc as key.
        // Names starting with # keep the default description.
        String name = serviceProfile.getName();
        if (!name.startsWith("#")) {
            String key = name + SUFFIX_TYPE_DESCRIPTION_KEY;
            description = typeLabels.getMessage(locale, key);
            // getMessage returning the key itself is treated as not found; for example, if
            // "FooDesc" comes back, the default text is restored.
            if (key.equals(description)) { // ie the message was not found as
                // expected.
                description = NLSUtils.getText(locale,
                        "NO_DESCRIPTION_PROVIDED");
            }
        }
        return description;
    }

    /**
     * The order matters: loadServiceObjectProfile reads the current profile's name and account
     * profile name, loadAccountObjectProfile then reads the newly loaded profile, and
     * loadClassAttributes reads that profile's custom and account classes.
     */
    public void load() throws ITIMUIException {
        serviceProfile = loadServiceObjectProfile();
        accountProfile = loadAccountObjectProfile();
        loadClassAttributes();
    }

    /**
     * Can also run alone once a profile is set. For the service and account sides in turn, it
     * loads the class, copies its attribute definitions, loads the superior class and removes the
     * superior's definitions. For example, a class with a, b, c under a superior with a, b keeps
     * only c. Blank class names give empty SchemaClassImpl objects, so the lists can end up empty.
     */
    public void loadClassAttributes() throws ITIMUIException {
        serviceSchemaClass = loadSchemaClass(serviceProfile.getCustomClass());
        serviceAttributesList = new ArrayList(serviceSchemaClass
                .getAttributeDefinitions().values());
        serviceSuperSchemaClass = loadSchemaClass(serviceSchemaClass
                .getSuperior());
        serviceSuperAttributesList = new ArrayList(serviceSuperSchemaClass
                .getAttributeDefinitions().values());
        // Only display the attributes for the sub class
        serviceAttributesList.removeAll(serviceSuperAttributesList);

        accountSchemaClass = loadSchemaClass(serviceProfile.getAccountClass());
        accountAttributesList = new ArrayList(accountSchemaClass
                .getAttributeDefinitions().values());
        accountSuperSchemaClass = loadSchemaClass(accountSchemaClass
                .getSuperior());
        accountSuperAttributesList = new ArrayList(accountSuperSchemaClass
                .getAttributeDefinitions().values());
        // Only display the attributes for the sub class
        accountAttributesList.removeAll(accountSuperAttributesList);
    }

    /**
     * A non-blank account profile name is resolved through LDAPSchemaHelper; a null, empty or
     * whitespace-only name gives an ObjectProfileImpl for "Account".
     */
    private ObjectProfile loadAccountObjectProfile() throws ITIMUIException {
        String accountProfileName = serviceProfile.getAccountProfileName();
        // Without an account profile name, fall back to the default account profile
        if (accountProfileName != null && accountProfileName.trim().length() > 0) {
            LDAPSchemaHelper ldapSchemaHelper = new LDAPSchemaHelper(session);
            return ldapSchemaHelper.getObjectProfile(serviceProfile
                    .getAccountProfileName());
        } else {
            return new ObjectProfileImpl(session,
                    "Account");
        }
    }

    /**
     * Whitespace-only names count as unset here, because the check trims before testing the
     * length.
     */
    private SchemaClass loadSchemaClass(String className)
            throws ITIMUIException {

        // If the class name is not set, then return a dummy schema class
        if (className != null && className.trim().length() > 0) {
            LDAPSchemaHelper ldapSchemaHelper = new LDAPSchemaHelper(session);
            return ldapSchemaHelper.getSchemaClass(className);
        }

        return new SchemaClassImpl(session);
    }

    public ServiceProfile getServiceProfile() {
        return serviceProfile;
    }

    public SchemaClass getServiceSchemaClass() {
        return serviceSchemaClass;
    }

    /**
     * Replaces the class sent by create and update; the attribute lists are not recomputed.
     */
    public void setServiceSchemaClass(SchemaClass serviceSchemaClass) {
        this.serviceSchemaClass = serviceSchemaClass;
    }

    public SchemaClass getServiceSuperSchemaClass() {
        return serviceSuperSchemaClass;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public List getServiceAttributesList() {
        return serviceAttributesList;
    }

    public List getServiceSuperAttributesList() {
        return serviceSuperAttributesList;
    }

    public ObjectProfile getAccountProfile() {
        return accountProfile;
    }

    public SchemaClass getAccountSchemaClass() {
        return accountSchemaClass;
    }

    /**
     * Replaces the account class sent by create and update without recomputing the account
     * attribute lists.
     */
    public void setAccountSchemaClass(SchemaClass accountSchemaClass) {
        this.accountSchemaClass = accountSchemaClass;
    }

    public SchemaClass getAccountSuperSchemaClass() {
        return accountSuperSchemaClass;
    }

    public List getAccountAttributesList() {
        return accountAttributesList;
    }

    public List getAccountSuperAttributesList() {
        return accountSuperAttributesList;
    }

    /**
     * Releases a manager bean after use. A null is skipped and any Throwable from remove() is
     * ignored, so a failed release never replaces the result or exception of the calling try
     * block.
     */
    private void safeRemove(EJBObject ejbObject) {
        try {
            if (ejbObject != null) {
                ejbObject.remove();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Needs load() to have run first, since the account profile, account schema class and service
     * schema class are dereferenced here. Returns localized schema warnings, and an empty list
     * means none. ApplicationException becomes an ITIMUIException carrying the service name,
     * RemoteException becomes a communication error, and the bean is released either way.
     */
    public List create(Locale locale) throws ITIMUIException {
        EntityManager entityManager = null;
        try {
            AuthenticationObject authObj = ServerCallUtils
                    .getAuthenticationObject(session);
            entityManager = ejbFactory.getEntityManager();
            // Empty Vectors are passed for both attribute-collection arguments; the profiles and
            // schema classes come from the loaded state.
            List responses = entityManager.createEntitySchemaAndGenerateXMLForm(
                    authObj, accountProfile.getEnterpriseObjectProfile(),
                    accountSchemaClass.getEnterpriseSchemaClass(),
                    new Vector(), serviceProfile.getEnterpriseServiceProfile(),
                    serviceSchemaClass.getEnterpriseSchemaClass(),
                    new Vector(), locale);

            // The warning key is logged only when at least one message is returned.
            return processResponses(responses, locale,
                    "INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS");
        } catch (ApplicationException e) {
            TRC
                    .log(Level.SEVERE, "ERROR_MST_CREATING_SERVICE_TYPE",
                            new Object[] { getName() });
            TRC.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIException("ERROR_MST_CREATING_SERVICE_TYPE",
                    new Object[] { getName() }, e);
        } catch (RemoteException e) {
            TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            safeRemove(entityManager);
        }
    }

    /**
     * Mirrors create but calls the modify operation, with the same prerequisites, exception
     * mapping and warning processing.
     */
    public List update(Locale locale) throws ITIMUIException {
        EntityManager entityManager = null;
        try {
            AuthenticationObject authObj = ServerCallUtils
                    .getAuthenticationObject(session);
            entityManager = ejbFactory.getEntityManager();
            List responses = entityManager.modifyEntitySchemaAndGenerateXMLForm(
                    authObj, accountProfile.getEnterpriseObjectProfile(),
                    accountSchemaClass.getEnterpriseSchemaClass(),
                    new Vector(), serviceProfile.getEnterpriseServiceProfile(),
                    serviceSchemaClass.getEnterpriseSchemaClass(),
                    new Vector(), locale);

            return processResponses(responses, locale,
                    "INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS");
        } catch (ApplicationException e) {
            TRC
                    .log(Level.SEVERE, "ERROR_MST_CREATING_SERVICE_TYPE",
                            new Object[] { getName() });
            TRC.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIException("ERROR_MST_CREATING_SERVICE_TYPE",
                    new Object[] { getName() }, e);
        } catch (RemoteException e) {
            TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            safeRemove(entityManager);
        }
    }

    /**
     * Expects at least two responses: index 0 is read as the service profile result and index 1 as
     * the account profile result. When a status is false, its result is read as a list of
     * I18NMessageException, each localized with the given locale. Service messages come first; for
     * example, two service failures and one account failure give three messages and one severe log
     * entry.
     */
    private List processResponses(List responses, Locale locale,
            String logMessageKey) {

        Response serviceProfileResponse = (Response) responses.get(0);
        List messages = new ArrayList();
        if (!serviceProfileResponse.getStatus()) {
            List i18nExceptions = (List) serviceProfileResponse.getResult();
            Iterator ite = i18nExceptions.iterator();
            while (ite.hasNext()) {
                String message = ((I18NMessageException) ite.next())
                        .getMessage(locale);
                messages.add(message);
            }
        }

        Response accountProfileResponse = (Response) responses.get(1);
        if (!accountProfileResponse.getStatus()) {
            List i18nExceptions = (List) accountProfileResponse.getResult();
            Iterator ite = i18nExceptions.iterator();
            while (ite.hasNext()) {
                String message = ((I18NMessageException) ite.next())
                        .getMessage(locale);
                messages.add(message);
            }
        }

        if (messages.size() > 0) {
            TRC.log(Level.SEVERE, logMessageKey, new Object[] {
                    getName(), messages });
        }
        return messages;
    }

    /**
     * Removes the entity by service type name. AppProcessingException and ApplicationException
     * both map to the deletion error with the name, and RemoteException maps to a communication
     * error.
     */
    public void delete() throws ITIMUIException {
        EntityManager entityManager = null;
        try {
            AuthenticationObject authObj = ServerCallUtils
                    .getAuthenticationObject(session);
            entityManager = ejbFactory.getEntityManager();
            entityManager.removeEntity(authObj, serviceProfile.getName());
        } catch (AppProcessingException e) {
            TRC
                    .log(Level.SEVERE, "ERROR_MST_DELETING_SERVICE_TYPE",
                            new Object[] { getName() });
            TRC.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIException("ERROR_MST_DELETING_SERVICE_TYPE",
                    new Object[] { getName() }, e);
        } catch (ApplicationException e) {
            TRC
                    .log(Level.SEVERE, "ERROR_MST_DELETING_SERVICE_TYPE",
                            new Object[] { getName() });
            TRC.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIException("ERROR_MST_DELETING_SERVICE_TYPE",
                    new Object[] { getName() }, e);
        } catch (RemoteException e) {
            TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            safeRemove(entityManager);
        }
    }

    /**
     * When the current profile has an account profile name, fetches the server details by service
     * type name and casts them to a data-services ServiceProfile. A null result makes this throw
     * ERROR_MST_GETTING_SERVICE_TYPE. The cast assumes the entity manager returns a service
     * profile for that name.
     */
    private ServiceProfile loadServiceObjectProfile() throws ITIMUIException {

        ServiceProfile profile = null;
        String profileName = serviceProfile.getAccountProfileName();
        if ( profileName != null && profileName.trim().length() > 0 ) {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
            try {
                EntityManager entityManager = ejbFactory.getEntityManager();
                com.ibm.itim.dataservices.model.ObjectProfile objectProfile = entityManager
                        .getDetails(authObj, serviceProfile.getName());
                if (objectProfile != null) {
                    profile = new ServiceProfileImpl(session,
                            (com.ibm.itim.dataservices.model.ServiceProfile) objectProfile);
                }
            } catch (RemoteException e) {
                TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                throw new ITIMUIException("ERROR_COMMUNICATION", e);
            } catch (ApplicationException e) {
                TRC.log(Level.SEVERE, "ERROR_GETTING_SERVICE_TYPES", e);
                throw new ITIMUIException("ERROR_GETTING_SERVICE_TYPES", e);
            } catch (AppProcessingException e) {
                TRC.log(Level.SEVERE, "ERROR_GETTING_SERVICE_TYPES", e);
                throw new ITIMUIException("ERROR_GETTING_SERVICE_TYPES", e);
            }
        }
        else {
            // No account profile name: use an empty default service profile
            profile = new ServiceProfileImpl(session);
        }
        if (profile != null) {
            return profile;
        } else {
            throw new ITIMUIException("ERROR_MST_GETTING_SERVICE_TYPE");
        }
    }

    /**
     * Looks up service instances of this type by name across the whole subtree under the caller's
     * tenant DN, then releases the bean. A null result becomes an empty list, and otherwise the
     * result is copied into a new ArrayList the caller may change.
     */
    public List getServices() throws ITIMUIException {
        Collection servicesCollection = null;
        ServiceManager serviceManager = null;
        try {
            AuthenticationObject authObj = ServerCallUtils
                    .getAuthenticationObject(session);
            serviceManager = ejbFactory.getServiceManager();
            // SUBTREE_SCOPE makes the search cover the tenant entry and everything below it, not
            // just its direct children.
            servicesCollection = serviceManager.getServiceInstances(authObj,
                    new CompoundDN(authObj.getTenantDN()), getName(),
                    SUBTREE_SCOPE);
        } catch (ApplicationException e) {
            TRC
                    .log(
                            Level.SEVERE,
                            "ERROR_MST_GETTING_SERVICE_TYPE_SERVICE_INSTANCES",
                            new Object[] { getName() });
            TRC.log(Level.SEVERE, e.getLocalizedMessage(), e);
            throw new ITIMUIException(
                    "ERROR_MST_GETTING_SERVICE_TYPE_SERVICE_INSTANCES",
                    new Object[] { getName() }, e);
        } catch (RemoteException e) {
            TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            safeRemove(serviceManager);
        }
        if (servicesCollection == null) {
            return new ArrayList();
        } else {
            return new ArrayList(servicesCollection);
        }
    }

    /**
     * Imports a Service Type jar file, using a byte array.
     *
     * @param jarFileBytes
     *            The jar file, as a byte array.
     * @throws ITIMUIException
     *             if the jar could not be transferred or imported
     */
    public void importServiceTypeJar(byte[] jarFileBytes)
            throws ITIMUIException {

        // The byte count is reused both as the declared size of the bulk data descriptor and as
        // the copy length.
        InputStream inputStream = new ByteArrayInputStream(jarFileBytes);
        int inputStreamLength = jarFileBytes.length;

        try {

            // The platform context and the session's JAAS subject are given to both the bulk data
            // manager and the import manager.
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(session);
            BulkDataServiceManager bulkManager = new BulkDataServiceManager(
                    platform, subject);

            Date date = new Date(); // current time
            String name = "importjar";
            // Creation and modification times share one timestamp, and the MIME type marks the
            // data as a JAR. create returns the server's descriptor, which replaces the local one
            // for all later calls.
            BulkDataDescriptor descriptor = new BulkDataDescriptor(name, date,
                    date, "application/x-jar", inputStreamLength);
            descriptor = bulkManager.create(descriptor);

            LOGGER.finest("Created bulk data descriptor: "
                    + descriptor.getName());
            // Write out data to the bulk data descriptor using an output stream
            OutputStream ostrm = bulkManager.write(descriptor);
            // The JAR bytes are copied into a buffer of the full length and written out in one
            // call. The stream is closed before the import starts, so the server reads the
            // complete data.
            byte[] buffer = new byte[inputStreamLength];
            inputStream.read(buffer, 0, inputStreamLength);
            ostrm.write(buffer, 0, inputStreamLength);
            ostrm.close();
            LOGGER.finest("Finished writing to bulk data descriptor: "
                    + descriptor.getName());

            ImportManager importManager = new ImportManager(platform, subject);
            LOGGER
                    .finest("Executing agent profile installation using data descriptor: "
                            + descriptor.getName());

            // Starts agent profile installation from the uploaded descriptor and returns process
            // information that includes a status and processed count.
            MigrationProcessInfo processInfo = importManager
                    .executeAgentProfileInstallation(descriptor);

            MigrationProcessStatus processStatus = processInfo.getStatus();

            LOGGER.finest("processInfo.getProcessedCount():"
                    + processInfo.getProcessedCount());

            // Only the SUBMITTED status is traced; other statuses raise no exception and the
            // method returns normally.
            if (MigrationProcessStatus.SUBMITTED.equals(processStatus)) {
                LOGGER.finest("Submitted JAR file to server to be imported.");

            }
        }
        catch (ApplicationException e) {
            TRC.log(Level.SEVERE, "ERROR_MST_IMPORTING_SERVICE_TYPE_JAR", e);
            throw new ITIMUIException("ERROR_MST_IMPORTING_SERVICE_TYPE_JAR",
                    e);
        }
        catch (RemoteException e) {
            TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (IOException e) {
            TRC.log(Level.SEVERE, "ERROR_MST_IMPORTING_SERVICE_TYPE_JAR", e);
            throw new ITIMUIException("ERROR_MST_IMPORTING_SERVICE_TYPE_JAR",
                    e);
        }

    }

    /**
     * equality defined as same distinguished name (which must be non-null for
     * both). if the dns are not set, then the names are tested.
     *
     * @return true if the objects are equal
     */
    public boolean equals(Object that) {
        // If one DN is null and the other is not, the objects are unequal even when their names
        // match.
        boolean equal = false;

        if (that instanceof ServiceTypeImpl) {
            DistinguishedName thisDn = this.serviceProfile
                    .getDistinguishedName();
            DistinguishedName thatDn = ((ServiceTypeImpl) that).serviceProfile
                    .getDistinguishedName();
            if (thisDn == null && thatDn == null) {
                // Both DNs unset: the service type names decide, and this profile's name must be
                // non-null.
                equal = this.serviceProfile.getName().equals(
                        ((ServiceTypeImpl) that).serviceProfile.getName());

            } else if (thisDn != null && thatDn != null) {
                equal = thisDn.equals(thatDn);
            }
        }
        return equal;
    }

    /**
     * hashCode is the hash code of the dn. if the dn is not set, then the
     * hash code of the name is used.
     *
     * @return int hashcode for this object
     *
     */
    public int hashCode() {
        // Stays consistent with equals: objects equal by DN share the DN hash, and objects that
        // both lack a DN and are equal by name share the name hash.
        DistinguishedName dn = this.serviceProfile.getDistinguishedName();
        if (dn == null) {
            return getName().hashCode();
        } else {
            return dn.hashCode();
        }
    }

    /**
     * Builds a one-line summary of the profile's name, account profile name and provider factory,
     * with null values printed as "null".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("ServiceTypeImpl[serviceProfile.getName()=");
        result.append(serviceProfile.getName());
        result.append(", serviceProfile.getAccountProfileName()=");
        result.append(serviceProfile.getAccountProfileName());
        result.append(", serviceProfile.getServiceProviderFactory()=");
        result.append(serviceProfile.getServiceProviderFactory());
        result.append("]");
        return result.toString();
    }
}
