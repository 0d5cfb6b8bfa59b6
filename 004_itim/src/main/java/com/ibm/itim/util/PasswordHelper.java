package com.ibm.itim.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Low level support for the restore password feature.
 *
 * Takes a collection of accounts or account DNs, checks that the current user
 * may change their passwords and generates a random password that satisfies
 * the combined password rules of the accounts.
 */
public class PasswordHelper {

    /**
     * This class name.
     */
    private static final String CLASS_NAME;
    static {
        // The cached Class is resolved once; classForName turns a missing class into
        // NoClassDefFoundError, so a failure here stops class initialization.
        if (PasswordHelper.cachedClass == null) {
            PasswordHelper.cachedClass = classForName("com.ibm.itim.util.PasswordHelper"); //$NON-NLS-1$
        }
        CLASS_NAME = PasswordHelper.cachedClass.getName();
    }

    /**
     * Depends on CLASS_NAME, so it must stay after the static block that assigns it.
     */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    private static final SystemLog messageLogger = SystemLog.getInstance();

    /**
     * Message id used when password generation exceeds the allowed number of
     * iterations.
     */
    private static final String ITERATIONS_EXCEEDED =
            "com.ibm.passwordrules.IterationsExceededException.ITERATIONS_EXCEEDED";

    /**
     * Message id thrown by both public generators when no account survives filtering.
     */
    private static final String NO_VALID_ACCOUNT_SELECTED = "com.ibm.itim.apps.ejb.organization.account.PasswordManagerBean.NO_VALID_ACCOUNT_SELECTED";

    /**
     * Validate and generate password for restore services.
     *
     * @param userDN
     * @param accountDNs
     * @throws PasswordRuleException
     * @throws ApplicationException
     * @throws AuthorizationException
     */
    public static String generatePasswordForRestore(DistinguishedName userDN, Collection accountDNs) throws PasswordRuleException,
            ApplicationException, AuthorizationException {
        try {
            Collection aEntities = getValidAccountsForRestore(userDN, accountDNs);
            // An empty input collection, or one where every account lacks a password attribute,
            // ends here rather than asking for rules over nothing.
            if (aEntities.size() == 0) {
                throw new ApplicationException(NO_VALID_ACCOUNT_SELECTED);
            }
            return genPassword(aEntities);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "generatePasswordForRestore", e);
            throw e;
        }
    }

    /**
     * Validate and generate password
     *
     * @param userDN
     * @param accountDNs
     * @throws PasswordRuleException
     * @throws ApplicationException
     * @throws AuthorizationException
     */
    public static String generatePassword(DistinguishedName userDN, Collection accountDNs) throws PasswordRuleException,
            ApplicationException, AuthorizationException {
        try {
            Collection aEntities = getValidAccounts(userDN, accountDNs);
            // An empty input collection, or one where every account is inactive or lacks a
            // password attribute, ends here.
            if (aEntities.size() == 0) {
                throw new ApplicationException(NO_VALID_ACCOUNT_SELECTED);
            }
            return genPassword(aEntities);
        } catch (RuntimeException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", e);
            throw e;
        }
    }

    /**
     * Get the Account Entities of based on the input DNs.
     *
     * 1. This function filters all the incoming accounts which does not support
     * password attribute. 2. Transforms the accounts from it DN to entity
     * representation if in case the input is DNs. 3. Checks if the current user
     * is granted permissions to change the password of the specified accounts
     * and throws authorization exception if access is denied for any one of the
     * account.
     *
     * @return Collection
     */
    public static Collection getValidAccountsForRestore(DistinguishedName userDN, Collection acctDNs)
            throws ApplicationException, AuthorizationException {
        boolean isAllowed;

        Collection aEntities = new Vector();
        // Elements may be DistinguishedName or AccountEntity; any other type leaves aEntity null,
        // and the later checks would then fail on it.
        Iterator ite = acctDNs.iterator();

        // Get the system user of the logged on user.
        SystemUserEntity sUEntity = getSystemUserEntity(userDN);

        boolean isPasswordAttributeExist;
        while (ite.hasNext()) {
            Object object = ite.next();
            AccountEntity aEntity = null;
            if (object instanceof DistinguishedName) {
                // extract the DN
                DistinguishedName acctDN = (DistinguishedName) object;
                aEntity = getAccountEntity(acctDN);

            } else if (object instanceof AccountEntity) {
                aEntity = (AccountEntity) object;
            }

            // Filter all the account which does not support password attribute
            isPasswordAttributeExist = isPasswordAttributeExistAccount(aEntity);
            // Access is checked for every account, including ones the password filter drops, so
            // one denied account fails the whole request.
            isAllowed = isAccessAllowed(sUEntity, aEntity);
            if (isAllowed && isPasswordAttributeExist) {
                aEntities.add(aEntity);

            } else {
                // Accounts that are allowed but lack a password attribute are skipped silently,
                // not reported.
                if (!isAllowed) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
            }
        }
        // Order follows the input iteration order, with filtered accounts removed.
        return aEntities;
    }

    /**
     * Get the Account Entities of based on the input DNs.
     *
     * 1. This function filters all the incoming accounts which does not support
     * password attribute or are inactive. 2. Transforms the accounts from it DN
     * to entity representation if in case the input is DNs. 3. Checks if the
     * current user is granted permissions to change the password of the
     * specified accounts and throws authorization exception if access is denied
     * for any one of the account.
     *
     * @return Collection
     */
    public static Collection getValidAccounts(DistinguishedName userDN, Collection acctDNs) throws ApplicationException,
            AuthorizationException {
        boolean isAllowed;

        Collection aEntities = new Vector();
        // Same loop as the restore variant, except inactive accounts are also dropped here.
        Iterator ite = acctDNs.iterator();

        // Get the system user of the logged on user.
        SystemUserEntity sUEntity = getSystemUserEntity(userDN);

        boolean isActiveWithPassword;
        while (ite.hasNext()) {
            Object object = ite.next();
            AccountEntity aEntity = null;
            if (object instanceof DistinguishedName) {
                // extract the DN
                DistinguishedName acctDN = (DistinguishedName) object;
                aEntity = getAccountEntity(acctDN);

            } else if (object instanceof AccountEntity) {
                aEntity = (AccountEntity) object;
            }

            // Filter all the account which is inactive or does not support
            // password attribute
            isActiveWithPassword = isActiveWithPasswordAccount(aEntity);
            // Checked regardless of activity, so a denied but inactive account still throws.
            isAllowed = isAccessAllowed(sUEntity, aEntity);
            if (isAllowed && isActiveWithPassword) {
                aEntities.add(aEntity);

            } else {
                if (!isAllowed) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
            }
        }
        return aEntities;
    }

    /**
     * Get the logged on user's SystemUserEntity
     *
     * @param accountDN
     * @throws ApplicationException
     */
    public static SystemUserEntity getSystemUserEntity(DistinguishedName accountDN) throws ApplicationException {
        SystemUserSearch sUSearch;

        try {
            sUSearch = new SystemUserSearch();
            // Both lookup failures become ApplicationException, keeping the original message id,
            // tokens and cause.
            return sUSearch.lookup(accountDN);
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }

    }

    /**
     * Get the account's AccountEntity from the given input AccountDN.
     *
     * @param accountDN
     * @throws ApplicationException
     */
    public static AccountEntity getAccountEntity(DistinguishedName accountDN) throws ApplicationException {
        AccountSearch aSearch;
        try {
            aSearch = new AccountSearch();
            return aSearch.lookup(accountDN);
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccountEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccountEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Check is the account is support passwords attribute.
     *
     * @param aEntity
     * @throws ApplicationException
     */
    public static boolean isPasswordAttributeExistAccount(AccountEntity aEntity) throws ApplicationException {
        ObjectProfile oProfile;

        try {

            oProfile = aEntity.getProfile();

            // The error handlers below log under the name of isActiveWithPasswordAccount, so
            // traces from this method carry that name.
            if (!oProfile.isPasswordAttributeExist()) {
                return false;
            }
            return true;

        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isActiveWithPasswordAccount", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isActiveWithPasswordAccount", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
    }

    /**
     * Check is the account is active and supports passwords attribute.
     *
     * @param aEntity
     * @throws ApplicationException
     */
    public static boolean isActiveWithPasswordAccount(AccountEntity aEntity) throws ApplicationException {
        Account account;
        ObjectProfile oProfile;
        try {
            account = (Account) aEntity.getDirectoryObject();
            oProfile = aEntity.getProfile();

            // status 0 means active
            if (!((account.getStatus() == 0) && (oProfile.isPasswordAttributeExist()))) {
                return false;
            }
            return true;

        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isActiveWithPasswordAccount", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isActiveWithPasswordAccount", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }

    }

    /**
     * Whether the current user may change the password of the account. With
     * password synchronization, or for ITIM Express accounts on the enrole
     * service, the "changepassword" operation on the account owner is checked;
     * otherwise write access to the erpassword attribute of the account.
     *
     * @param sUEntity
     * @param aEntity
     * @throws ApplicationException
     */
    public static boolean isAccessAllowed(SystemUserEntity sUEntity, AccountEntity aEntity) throws ApplicationException {
        DirectorySystem dirSystem;
        boolean isPwdSyncAllowed;
        AccessAuthority accessAuthority;

        boolean isAllowed = false;
        try {

            // The directory system is found from the tenant of the logged-on user, not of the
            // account.
            dirSystem = getDirectorySystem(sUEntity.getDirectoryObject().getTenantDN());
            isPwdSyncAllowed = dirSystem.isPwdSyncAllowed();

            accessAuthority = new AccessAuthority();

            if (isPwdSyncAllowed) {
                // Get the owner of the account.
                PersonEntity pEntity = aEntity.getOwner();
                // An account with no owner is never allowed on this path, since the check is made
                // against the owner.
                if (pEntity != null) {
                    isAllowed = accessAuthority.isClassOperationAllowed(sUEntity, pEntity, "changepassword");
                } else {
                    isAllowed = false;
                }

            } else {
                // The product name must match exactly, including case, or the erpassword write
                // check is used instead.
                if (GetEnroleReleaseVersion.getProductName().equals("ITIM Express")) {
                    boolean isEnrole = ((Service) aEntity.getService().getDirectoryObject()).isEnrole();
                    if (isEnrole) {
                        // Get the owner of the account.
                        PersonEntity pEntity = aEntity.getOwner();
                        if (pEntity != null) {
                            isAllowed = accessAuthority.isClassOperationAllowed(sUEntity, pEntity, "changepassword");
                        } else {
                            isAllowed = false;
                        }
                    } else {
                        // Non-enrole services fall back to write access on the account's
                        // erpassword attribute.
                        isAllowed = accessAuthority.isAttributeOperationAllowed(sUEntity, aEntity, "erpassword", "w");
                    }
                } else {
                    isAllowed = accessAuthority.isAttributeOperationAllowed(sUEntity, aEntity, "erpassword", "w");
                }

            }

        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isAccessAllowed", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelIntegrityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isAccessAllowed", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "isAccessAllowed", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }
        return isAllowed;
    }

    /**
     * Function to generate password from collection of accounts
     *
     * @param aEntities
     * @throws PasswordRuleException
     * @throws ApplicationException
     */
    public static String genPassword(Collection aEntities) throws PasswordRuleException, ApplicationException {

        // Rules are combined over all accounts so one generated password can satisfy every one of
        // them.
        PasswordRulesInfo combinedRules = getCombPasswordRules(aEntities);
        return createPassword(combinedRules);
    }

    /**
     * Get the combined passwd rule using policy authority from the collection
     * of accounts.
     *
     * @param aEntities
     * @throws PasswordRuleException
     * @throws ApplicationException
     */
    public static PasswordRulesInfo getCombPasswordRules(Collection aEntities) throws ApplicationException, PasswordRuleException {
        PasswordPolicyAuthority pwdPolAuth;
        Response resp;

        try {
            pwdPolAuth = new PasswordPolicyAuthority();
            resp = pwdPolAuth.combinePasswordRules(aEntities);

            // A false status is a rule conflict and becomes PasswordRuleException carrying the
            // response's message id and tokens, not an ApplicationException.
            if (!resp.getStatus()) {
                throw new PasswordRuleException(resp.getResourceBundleMessageId(), resp.getMessageTokens());
            }
            return (PasswordRulesInfo) resp.getResult();

        } catch (PolicyAuthorityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getCombPasswordRules", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }

    }

    /**
     * Create the password using password authority.
     *
     * @param rules
     * @throws ApplicationException
     * @throws PasswordRuleException
     */
    public static String createPassword(PasswordRulesInfo rules) throws ApplicationException, PasswordRuleException {
        PasswordPolicyAuthority pwdPolAuth;

        try {

            pwdPolAuth = new PasswordPolicyAuthority();
            return pwdPolAuth.createPassword(rules);

        } catch (PolicyAuthorityException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createPassword", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (IterationsExceededException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "createPassword", e);
            // system exception - log info message.
            messageLogger.logInformation(CLASS_NAME, "createPassword", ITERATIONS_EXCEEDED);
            throw new PasswordRuleException(ITERATIONS_EXCEEDED, e);

        }
    }

    /**
     * Traces from this method are logged under the name getDirectorySystemEntity.
     */
    private static DirectorySystem getDirectorySystem(DistinguishedName tenantDN) throws ApplicationException {
        DirectorySystemSearch dirSystemSearch;
        DirectorySystemEntity dirSystemEntity = null;

        try {
            dirSystemSearch = new DirectorySystemSearch();
            dirSystemEntity = dirSystemSearch.lookup(tenantDN);
            return (DirectorySystem) dirSystemEntity.getDirectoryObject();
        } catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDirectorySystemEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDirectorySystemEntity", e);
            throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
        }

    }

    /**
     * Wraps the static Class.forName() method so that it is usable for in-line,
     * static initializers. This method converts ClassNotFoundException to
     * NoClassDefFoundError.
     *
     * @param className
     *            the class name
     * @return the corresponding Class object.
     *
     * @throws NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled in by the static block on first class load.
     */
    static Class cachedClass;

}
