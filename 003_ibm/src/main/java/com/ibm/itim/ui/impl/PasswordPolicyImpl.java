package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.policy.PasswordPolicyManager;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.ui.api.DetailedService;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * Implementation class for the com.ibm.itim.ui.api.PasswordPolicy object.  See
 * the PasswordPolicy interface.
 */
public class PasswordPolicyImpl
implements PasswordPolicy {

    private static final String copyright =  
        "Acme Ltd. Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with " +
        "the U.S. Copyright Office.";  

    private static final Logger logger = Logger.getLogger( PasswordPolicyImpl.class.getPackage().getName() );
    
    private HttpSession session_;
    private EJBReferenceFactory ejbReferenceFactory_;
    private com.ibm.itim.dataservices.model.policy.PasswordPolicy policy_;
    private PasswordRulesInfo rules_;
    private boolean created_;
    private boolean dictionaryInUse_;


    /**
     * Constructor.
     * 
     * @param session  the HTTP session.
     * @throws ITIMUIException  if there is an error accessing services.
     */
    public PasswordPolicyImpl( HttpSession session )
    throws ITIMUIException {
        // A new policy starts with empty backend and rule objects, and created_ is false, so
        // save() will create it.
        session_ = session;
        ejbReferenceFactory_ = new EJBReferenceFactory( session );
        policy_ = new com.ibm.itim.dataservices.model.policy.PasswordPolicy();
        rules_ = new PasswordRulesInfo();
        // The dictionary check is made once, here. getRuleMap() and setRulesFromMap() then include
        // or skip the dictionary rule based on this value, and it is not refreshed afterwards.
        dictionaryInUse_ = ! isDictionaryEmpty();   // find out if the dictionary is empty
    }


    /**
     * Constructor from a backend object.
     * 
     * @param session  the HTTP session.
     * @param policy  the backend password policy object.
     * @throws ITIMUIException  if there is an error accessing services.
     */
    public PasswordPolicyImpl(
            HttpSession session,
            com.ibm.itim.dataservices.model.policy.PasswordPolicy policy )
    throws ITIMUIException {
        session_ = session;
        // The backend policy object is kept and edited in place by setName(), setDescription() and
        // the target setters.
        policy_ = policy;

        ejbReferenceFactory_ = new EJBReferenceFactory( session );
        // If the rules cannot be read, rules_ stays null and the failure is only logged. Every
        // rule getter and setter would then throw NullPointerException.
        try {
            rules_ = policy_.getPasswordRules();
        } catch ( Exception e ) {
            logger.severe( "Unable to access the password policy rules." );
        }
        dictionaryInUse_ = ! isDictionaryEmpty();   // find out if the dictionary is empty
        // Marks this as an existing backend policy, so save() updates it instead of creating a new
        // one.
        created_ = true;
    }


    /**
     * Constuctor from a set of password rules.
     * 
     * @param session   the HTTP session.
     * @param rules  the set of password rules.
     * @throws ITIMUIException  if there is an error accessing services.
     */
    public PasswordPolicyImpl(
            HttpSession session,
            PasswordRulesInfo rules )
    throws ITIMUIException {
        // The given rules object is kept and edited in place, not copied, so the caller shares
        // every change.
        session_ = session;
        policy_ = new com.ibm.itim.dataservices.model.policy.PasswordPolicy();
        rules_ = rules;
        ejbReferenceFactory_ = new EJBReferenceFactory( session );
        dictionaryInUse_ = ! isDictionaryEmpty();   // find out if the dictionary is empty
    }


    /**
     * Returns the password policy description field.
     * 
     * @return  the description.
     */
    public String getDescription() {
        return policy_.getDescription();
    }

    /**
     * Returns the policy name. hashCode() depends on this value.
     */
    public String getName() {
        return policy_.getName();
    }
    
    /**
     * Returns the list of invalid characters for a password.
     * The field is a sequence of characters without separators.
     * 
     * @return  the string of invalid characters.
     */
    public String getInvalidCharacters() {
        return rules_.getInvalidChars();
    }


    /**
     * Gets the maximum length for a password.
     * 
     * @return the maximum length
     */
    public int getMaxLength() {
        return rules_.getMaxLength();
    }


    /**
     * Gets the maximum number of repeated characters allowed in
     * a password.  This number is the length of a run of repeated characters.
     * 
     * @return the maxiumum number of repeated characters
     */
    public int getMaxRepeatedCharacters() {
        // The repeated-character limit is stored in the rules as the maximum number of sequential
        // characters.
        return rules_.getMaxSequentialCharacters();
    }


    /**
     * Gets the minimum number of alphabetic characters that must
     * appear in a password.
     * 
     * @return  the minimum number of alphabetic characters
     */
    public int getMinAlphanumCharacters() {
        // The "alphanum" minimum is stored in the rules as the minimum number of alphabetic
        // characters.
        return rules_.getMinAlphabeticCharacters();
    }


    /**
     * Gets the minimum length for a password.
     * 
     * @return the minimum length
     */
    public int getMinLength() {
        return rules_.getMinLength();
    }


    /**
     * Gets the minimum number of unique characters that must appear
     * in a password.
     * 
     * @return the minimum number of unique characters
     */
    public int getMinUniqueCharacters() {
        // The unique-character minimum is stored in the rules as the minimum number of distinct
        // characters.
        return rules_.getMinDistinctCharacters();
    }


    /**
     * Gets the history length for checking repeated passwords.
     * If a password is a repeat of one already in the history list,
     * then it is invalid.
     * 
     * @return the length of the history of repeated passwords
     */
    public int getRepeatedHistoryLength() {
        return rules_.getRepeatedHistoryLength();
    }


    /**
     * Gets the list of required characters for a password.
     * Each character in the list must appear somewhere in the password.
     * The field is a sequence of characters without separators.
     * 
     * @return the required characters
     */
    public String getRequiredCharacters() {
        return rules_.getRequiredChars();
    }


    /**
     * Gets the list of restricted characters for a password.
     * Each character in the password must be one of these characters.
     * 
     * @return the restricted characters
     */
    public String getRestrictedToCharacters() {
        return rules_.getRestrictedToChars();
    }


    /**
     * Gets the history length for checking reversed passwords.
     * If this password is the reversal of one in the history,
     * it is invalid.
     * 
     * @return the length of the reversed history
     */
    public int getReversedHistoryLength() {
        return rules_.getReversedHistoryLength();
    }


    /**
     * Gets the list of first characters for a password.
     * The field is a sequence of characters without separators.
     * The first character of the password must be one of these
     * characters.
     * 
     * @return the first characters
     */
    public String getStartsWithCharacters() {
        return rules_.getStartsWithChars();
    }


    /**
     * Sets the list of services.
     * 
     * @param serviceList  the list of services.
     */
    public void setServices( List serviceList ) {
        // The insertion-ordered set keeps the services in list order. getServices() and create()
        // rely on this order, because create() reloads the policy through the first service. Every
        // entry is stored as type 1, the service type, keyed by the service DN string. Any global
        // target is dropped.
        Set targetSet = new LinkedHashSet();
        for ( Iterator it = serviceList.iterator(); it.hasNext(); ) {
            DetailedService detailedService = (DetailedService) it.next();
            ServiceTarget serviceTarget =
                new ServiceTarget( 1L, detailedService.getDN().getAsString() );
            targetSet.add( serviceTarget );
        }
        policy_.setTargets( targetSet );
    }
    
    
    /**
     * Gets the list of services.
     * 
     * @return  the list of services.
     * @throws ITIMUIException   if the services cannot be retrieved.
     */
    public List getServices()
    throws ITIMUIException {
        
        List serviceList = new ArrayList();
        ServiceManager serviceManager = null;
        try {
            serviceManager = ejbReferenceFactory_.getServiceManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject( session_ );
            
            // Each stored target name is looked up as a service DN. A global policy's "*" target
            // is passed to the lookup as it stands.
            Collection targetCollection = policy_.getTargets();
            for ( Iterator it = targetCollection.iterator(); it.hasNext(); ) {
                String dnString = ( (ServiceTarget) it.next() ).getTargetName();
                // There is one backend call per target, and every call uses the same
                // authentication object.
                Service service = serviceManager.getService( authObj, dnString );
                serviceList.add( new ServiceImpl( session_, service ) );
            }

        } catch ( RemoteException e ) {
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
            throw new ITIMUIException( "ERROR_COMMUNICATION", e );

        } catch ( AuthorizationException e ) {
            logger.log( Level.SEVERE, "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );
            throw new ITIMUIException( "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );

        } catch ( ApplicationException e ) {
            logger.log( Level.SEVERE, "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );
            throw new ITIMUIException( "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );

        } finally {
            // The manager is released on every path. If obtaining it failed, it is still null, and
            // the NullPointerException from remove() is swallowed here so that the original
            // exception is the one that propagates.
            try {
                serviceManager.remove();
            } catch ( Throwable t ) {}
        }
            
        return serviceList;
    }


    /**
     * Specifies if the password can be found in the dictionary.
     * 
     * @return  true if the password can be found in the dictionary
     */
    public boolean isInDictionaryAllowed() {
        return rules_.getAllowInDictionary();
    }


    /**
     * Gets whether the userId can appear in the password string.
     * 
     * @return true if the userId can appear in the password string.
     */
    public boolean isUserIdAllowed() {
        // This reads the case-insensitive user ID flag.
        return rules_.getAllowUserIDCaseInsensitive();
    }


    /**
     * Gets whether the user name can appear in the password string.
     * 
     * @return true if the user name can appear in the password string.
     */
    public boolean isUserNameAllowed() {
        // This reads the case-insensitive user name flag.
        return rules_.getAllowUserNameCaseInsensitive();
    }

    public void setDescription( String description ) {
        policy_.setDescription( description );
    }

    public void setName( String name ) {
        policy_.setName( name );
    }

    public void setInDictionaryAllowed( boolean inDictionaryAllowed ) {
        rules_.setAllowInDictionary( inDictionaryAllowed );
    }

    public void setInvalidCharacters( String invalidChars ) {
        rules_.setInvalidChars( invalidChars );
    }

    public void setMaxLength( int maxLength ) {
        rules_.setMaxLength( maxLength );
    }

    public void setMaxRepeatedCharacters( int maxRepeatedChars ) {
        rules_.setMaxSequentialCharacters( maxRepeatedChars );
    }

    public void setMinAlphanumCharacters( int minAlphanumChars ) {
        rules_.setMinAlphabeticCharacters( minAlphanumChars );
    }

    public void setMinLength( int minLength ) {
        rules_.setMinLength( minLength );
    }

    public void setMinUniqueCharacters( int minUniqueChars ) {
        rules_.setMinDistinctCharacters( minUniqueChars );
    }

    public void setRepeatedHistoryLength( int repeatedHistoryLength ) {
        rules_.setRepeatedHistoryLength( repeatedHistoryLength );
    }

    public void setRequiredCharacters( String requiredChars ) {
        rules_.setRequiredChars( requiredChars );
    }

    public void setRestrictedToCharacters( String restrictedToChars ) {
        rules_.setRestrictedToChars( restrictedToChars );
    }

    public void setReversedHistoryLength( int reversedHistoryLength ) {
        rules_.setReversedHistoryLength( reversedHistoryLength );
    }

    public void setStartsWithCharacters( String startsWithChars ) {
        rules_.setStartsWithChars( startsWithChars );
    }

    public void setUserIdAllowed( boolean userIdAllowed ) {
        rules_.setAllowUserIDCaseInsensitive( userIdAllowed );
    }

    public void setUserNameAllowed( boolean userNameAllowed ) {
        rules_.setAllowUserNameCaseInsensitive( userNameAllowed );
    }
    

    /**
     * Gets whether this password policy is a global password policy,
     * that is, whether its only target is of the global type.
     * 
     * @return true if this is a global password policy.
     */
    public boolean isGlobalPolicy() {
        boolean isGlobal = false;
        Collection targets = policy_.getTargets();
        // A policy counts as global only when it has exactly one target and that target has type
        // 2. Two targets, even if one is global, give false.
        if ( targets.size() == 1 ) {
            isGlobal = ((ServiceTarget) targets.iterator().next()).getTargetType() == 2L;
        }
        return isGlobal;
    }


    /**
     * Switches the policy between a single global target and its service targets.
     */
    public void setGlobalPolicy( boolean isGlobalPolicy ) {

        Collection targets = new ArrayList();
        
        if ( isGlobalPolicy ){
            // Type 2 with the name "*" is the exact target that isGlobalPolicy() recognizes, and
            // it replaces every service target held before.
            targets.add( new ServiceTarget( 2L, "*" ) );
        } else if  ( ! isGlobalPolicy() ) {
            // keep any existing services if the policy was not global.
            targets = policy_.getTargets();
        }
        
        policy_.setTargets( targets );
    }


    /**
     * Saves the password policy settings.
     * 
     * @throws ITIMUIException  if an error occurs while saving.
     */
    public void save()
    throws ITIMUIException {
        // created_ is true only for objects built from a backend policy, or after create() has
        // added it. Calling save() twice on a new policy therefore creates it once and then
        // updates it.
        if ( created_ ) {
            update();
        } else {
            create();
        }
    }


    /**
     * Creates a new password policy.
     * 
     * @throws ITIMUIException  if an erro occurs while creating the
     *         policy
     */
    public void create()
    throws ITIMUIException {
        PasswordPolicyManager passwordPolicyManager = null;
        try {
            // The edited rules are attached to the policy object before it is sent. Until this
            // point, the setters have changed only rules_.
            policy_.setPasswordRules( rules_ );
            // Every new policy is created enabled.
            policy_.setEnabled( true );
            passwordPolicyManager = ejbReferenceFactory_.getPasswordPolicyManager();
            AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject( session_ );
            // The parent location is built as the tenant DN followed by the signed-in user's
            // organization DN, read from the "org_dn" property of the authentication object.
            CompoundDN compoundDN = new CompoundDN( signedToken.getTenantDN() );
            compoundDN.append( (DistinguishedName) signedToken.getProperty( "org_dn" ) );
            passwordPolicyManager.addPolicy( signedToken, compoundDN, policy_ );
            // The policy exists from here on, so a later save() updates it, even if the reload
            // below fails.
            created_ = true;

            // Reload the backend representation of the created policy so that
            // all fields are available for further modifications: take the
            // first service in the services list and get its governing
            // password policy. A global policy or one without services has no
            // service to reload it through and is kept as it was sent.
            if ( ! isGlobalPolicy() && ! policy_.getTargets().isEmpty() ) {
                com.ibm.itim.ui.api.Service service = (com.ibm.itim.ui.api.Service) getServices().get( 0 );
                // The created policy is replaced by the one the backend now reports as governing
                // the first service, so later update() and delete() calls work with the stored
                // distinguished name.
                policy_ = ((PasswordPolicyImpl) service.getGoverningPasswordPolicy()).policy_;
            }
            
        } catch ( RemoteException e ) {
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
            throw new ITIMUIException( "ERROR_COMMUNICATION", e );
            
        } catch ( ApplicationException e ) {
            logger.log( Level.SEVERE, "ERROR_CREATE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CREATE_PASSWORD_POLICY", e );

        } catch ( AppProcessingException e ) {
            logger.log( Level.SEVERE, "ERROR_CREATE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CREATE_PASSWORD_POLICY", e );

        } catch ( Exception e ) {
            logger.log( Level.SEVERE, "ERROR_CREATE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CREATE_PASSWORD_POLICY", e );

        } finally {
            // The manager is released whether the add succeeded or not. A null manager or a
            // failing remove() is ignored so that it cannot hide the create error.
            try {
                passwordPolicyManager.remove();
            } catch ( Throwable t ) {}
        }
        logger.finer( new StringBuffer()
                .append( "Created password policy: " )
                .append( policy_.getName() )
                .toString() );
    }


    /**
     * Updates an existing password policy.
     * 
     * @throws ITIMUIException  if an error occurs while updating the
     *         policy.
     */
    public void update()
    throws ITIMUIException {
        PasswordPolicyManager passwordPolicyManager = null;
        try {
            passwordPolicyManager = ejbReferenceFactory_.getPasswordPolicyManager();
            // The same attachment is needed before modifying the policy, or rule edits made
            // through the setters would not be sent.
            policy_.setPasswordRules( rules_ );
            AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject( session_ );
            passwordPolicyManager.modifyPolicy( signedToken, policy_ );
            
        } catch ( RemoteException e ) {
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
            throw new ITIMUIException( "ERROR_COMMUNICATION", e );
            
        } catch ( ApplicationException e ) {
            logger.log( Level.SEVERE, "ERROR_CHANGE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CHANGE_PASSWORD_POLICY", e );

        } catch ( AppProcessingException e ) {
            logger.log( Level.SEVERE, "ERROR_CHANGE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CHANGE_PASSWORD_POLICY", e );

        } catch ( Exception e ) {
            logger.log( Level.SEVERE, "ERROR_CHANGE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_CHANGE_PASSWORD_POLICY", e );

        } finally {
            // The manager is released whether the modify succeeded or not. Errors from remove()
            // are ignored so that they cannot hide the update error.
            try {
                passwordPolicyManager.remove();
            } catch ( Throwable t ) {}
        }
        logger.finer( new StringBuffer()
                .append( "Changed password policy: " )
                .append( policy_.getName() )
                .toString() );
    }


    /**
     * Removes this password policy.
     * 
     * @throws ITIMUIException  if an error occurrs while deleting the password
     *         policy.
     */
    public void delete()
    throws ITIMUIException {
        PasswordPolicyManager passwordPolicyManager = null;
        try {
            passwordPolicyManager = ejbReferenceFactory_.getPasswordPolicyManager();
            AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject( session_ );
            // The policy is deleted by its distinguished name, which only a policy created or
            // loaded from the backend has.
            passwordPolicyManager.deletePolicy( signedToken, policy_.getDistinguishedName().getAsString() );
            
        } catch ( RemoteException e ) {
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
            throw new ITIMUIException( "ERROR_COMMUNICATION", e );
            
        } catch ( ApplicationException e ) {
            logger.log( Level.SEVERE, "ERROR_DELETE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_DELETE_PASSWORD_POLICY", e );

        } catch ( AppProcessingException e ) {
            logger.log( Level.SEVERE, "ERROR_DELETE_PASSWORD_POLICY", e );
            throw new ITIMUIException( "ERROR_DELETE_PASSWORD_POLICY", e );

        } finally {
            // The manager is released whether the delete succeeded or not. Errors from remove()
            // are ignored.
            try {
                passwordPolicyManager.remove();
            } catch ( Throwable t ) {}
        }
        logger.finer( new StringBuffer()
                .append( "Deleted password policy: " )
                .append( policy_.getName() )
                .toString() );
    }


    /**
     * Resets the password policy back to the current backend settings.
     * This requires a request to reload from the backend.
     * 
     * @throws ITIMUIException  if an error occurs while refreshing the
     *         settings.
     */
    public void refresh()
    throws ITIMUIException {
        // Only a policy that exists in the backend can be reloaded. A new, unsaved policy is reset
        // to empty defaults instead, which also discards its name, description and targets.
        if ( created_ ) {
            try {
                // This manager is not removed after use, unlike the ones in the other backend
                // methods.
                PasswordPolicyManager passwordPolicyManager = ejbReferenceFactory_.getPasswordPolicyManager();
                AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject( session_ );
                policy_  = passwordPolicyManager.getPasswordPolicy(
                        signedToken, policy_.getDistinguishedName().getAsString() );
                // The rules are read again from the reloaded policy, so any unsaved rule edits are
                // discarded.
                rules_ = policy_.getPasswordRules();
    
            } catch ( RemoteException e ) {
                logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
                throw new ITIMUIException( "ERROR_COMMUNICATION", e );
    
            } catch ( Exception e ) {
                logger.log( Level.SEVERE, "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );
                throw new ITIMUIException( "ERROR_GETTING_PASSWORD_POLICY_SERVICES", e );
            }
        } else {
            policy_ = new com.ibm.itim.dataservices.model.policy.PasswordPolicy();
            rules_ = new PasswordRulesInfo();
        }
    }


    /**
     * Checks that all password policy fields are consistent.
     * 
     * @throws ITIMUIRecoverableException  if an invalid field is found that
     *         the user can fix.
     * @throws ITIMUIFatalException  if a fatal error occurs during validation.
     */
    public void validate()
    throws ITIMUIRecoverableException, ITIMUIFatalException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject( session_ );
        PasswordPolicyManager passwordPolicyManager = null;
        try {
            passwordPolicyManager = ejbReferenceFactory_.getPasswordPolicyManager();
            // Only the well-formedness of the rules is checked here, not the name or the targets.
            // Rule errors, including IterationsExceededException, become recoverable so that the
            // user can correct the fields. A communication failure is fatal.
            passwordPolicyManager.checkPasswordRulesWellFormed( authObj, rules_ );
            logger.finer( "Password policy is valid." );
            
        } catch ( RemoteException e ) {
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
            throw new ITIMUIFatalException( "ERROR_COMMUNICATION", e );

        } catch ( ApplicationException e ) {
            logger.log( Level.SEVERE, "PASSWORD_POLICY_INVALID", e );
            throw new ITIMUIRecoverableException( "PASSWORD_POLICY_INVALID", e );

        } catch ( AppProcessingException e ) {
            logger.log( Level.SEVERE, "PASSWORD_POLICY_INVALID", e );
            throw new ITIMUIRecoverableException( "PASSWORD_POLICY_INVALID", e );
            
        } catch ( IterationsExceededException e ) {
            logger.log( Level.SEVERE, "PASSWORD_POLICY_INVALID", e );
            throw new ITIMUIRecoverableException( "PASSWORD_POLICY_INVALID", e );
        }
    }
    
    public boolean equals( Object o ){
        boolean isEqual = false;
        if ( o instanceof PasswordPolicyImpl ) {
            // Two wrappers are equal when their backend policies have the same distinguished name.
            // Any object that is not a PasswordPolicyImpl gives false.
            isEqual = policy_.getDistinguishedName().equals( ((PasswordPolicyImpl) o).policy_.getDistinguishedName() );
        }
        return isEqual;
    }
    
    public int hashCode(){
        // The hash is taken from the policy name, while equals compares distinguished names.
        return getName().hashCode();
    }

    
    /**
     * Returns a map of all rules.  This map provides an easier to use
     * interface for the UI.  All values in the map are objects.  Integers
     * are returned for numeric fields, strings for strings and booleans
     * for flags.  The keys of this map are:
     * MIN_LEN, MAX_LEN, INVALID_CHARS, MAX_REPEATED_CHARS, MIN_ALPHANUM_CHARS,
     * MIN_UNIQUE_CHARS, REPEATED_HISTORY_LEN, "REQUIRED CHARS",
     * RESTRICTED_TO_CHARS, REVERSED_HISTORY_LEN, "STARTS_WITH CHARS",
     * DISALLOW_IN_DICTIONARY (only if the dictionary is in use),
     * DISALLOW_USER_ID, DISALLOW_USER_NAME.
     * 
     * @return  a map of all the rules.
     */
    public Map getRuleMap() {
        // LinkedHashMap keeps the keys in insertion order, so the UI lists the rules in the order
        // they are added here.
        Map rules = new LinkedHashMap();
        
        rules.put( "MIN_LEN", new Integer( getMinLength() ) );
        rules.put( "MAX_LEN", new Integer( getMaxLength() ) );
        rules.put( "INVALID_CHARS", getInvalidCharacters() );
        rules.put( "MAX_REPEATED_CHARS", new Integer( getMaxRepeatedCharacters() ) );
        rules.put( "MIN_ALPHANUM_CHARS", new Integer( getMinAlphanumCharacters() ) );
        rules.put( "MIN_UNIQUE_CHARS", new Integer( getMinUniqueCharacters() ) );
        rules.put( "REPEATED_HISTORY_LEN", new Integer( getRepeatedHistoryLength() ) );
        // This key and "STARTS_WITH CHARS" contain a space, not an underscore. Callers must use
        // the exact strings, and setRulesFromMap() reads the same keys.
        rules.put( "REQUIRED CHARS", getRequiredCharacters() );
        rules.put( "RESTRICTED_TO_CHARS", getRestrictedToCharacters() );
        rules.put( "REVERSED_HISTORY_LEN", new Integer( getReversedHistoryLength() ) );
        rules.put( "STARTS_WITH CHARS", getStartsWithCharacters() );
        // The dictionary rule is offered only when a dictionary is in use. The stored flag is
        // inverted, so a value of true means dictionary words are rejected.
        if ( isDictionaryInUse() ) {
            rules.put( "DISALLOW_IN_DICTIONARY", new Boolean( ! isInDictionaryAllowed() ) );
        }
        // The "DISALLOW" flags are the negation of the stored "allow" flags. For example, an
        // allowed user ID appears as DISALLOW_USER_ID = false.
        rules.put( "DISALLOW_USER_ID", new Boolean( ! isUserIdAllowed() ) );
        rules.put( "DISALLOW_USER_NAME", new Boolean( ! isUserNameAllowed() ) );
        
        return rules;
    }


    /**
     * Sets the rules from a map of rules.  See getRuleMap().  Missing
     * integer rules are set to -1, missing strings to "" and missing
     * flags to false.
     * 
     * @param ruleMap  the map of rules.
     */
    public void setRulesFromMap( Map ruleMap ) {
        // Every other rule is overwritten. A missing integer becomes -1 and a missing string
        // becomes "", so a partial map clears the fields it leaves out.
        setMinLength( getRuleIntFromMap( ruleMap, "MIN_LEN" ) );
        setMaxLength( getRuleIntFromMap( ruleMap, "MAX_LEN" ) );
        setInvalidCharacters( getRuleStringFromMap( ruleMap, "INVALID_CHARS" ) );
        setMaxRepeatedCharacters( getRuleIntFromMap( ruleMap, "MAX_REPEATED_CHARS" ) );
        setMinAlphanumCharacters( getRuleIntFromMap( ruleMap, "MIN_ALPHANUM_CHARS" ) );
        setMinUniqueCharacters( getRuleIntFromMap( ruleMap, "MIN_UNIQUE_CHARS" ) );
        setRepeatedHistoryLength( getRuleIntFromMap( ruleMap, "REPEATED_HISTORY_LEN" ) );
        setRequiredCharacters( getRuleStringFromMap( ruleMap, "REQUIRED CHARS" ) );
        setRestrictedToCharacters( getRuleStringFromMap( ruleMap, "RESTRICTED_TO_CHARS" ) );
        setReversedHistoryLength( getRuleIntFromMap( ruleMap, "REVERSED_HISTORY_LEN" ) );
        setStartsWithCharacters( getRuleStringFromMap( ruleMap, "STARTS_WITH CHARS" ) );
        // With no dictionary in use, the dictionary flag in rules_ is left unchanged, whatever the
        // map holds.
        if ( isDictionaryInUse() ) {
            setInDictionaryAllowed( ! getRuleBooleanFromMap( ruleMap, "DISALLOW_IN_DICTIONARY" ) );
        }
        // A missing "DISALLOW" key reads as false, which sets the matching "allow" flag to true.
        setUserIdAllowed( ! getRuleBooleanFromMap( ruleMap, "DISALLOW_USER_ID" ) );
        setUserNameAllowed( ! getRuleBooleanFromMap( ruleMap, "DISALLOW_USER_NAME" ) );
    }


    /**
     * Gets an integer from the rule map.
     * 
     * @param ruleMap  the map of rules.
     * @param ruleKey   the rule key.
     * @return  the rule value returned as an integer.
     */
    private int getRuleIntFromMap( Map ruleMap, String ruleKey ) {
        // The value must be an Integer or null. Any other type throws ClassCastException.
        Integer rule = (Integer) ruleMap.get( ruleKey );
        int ruleValue;
        if ( rule != null ) {
            ruleValue = rule.intValue();
        } else {
            // A value of -1 marks an absent integer rule. For example, a map without "MAX_LEN"
            // sets the maximum length to -1.
            ruleValue = -1;
        }
        return ruleValue;
    }


    /**
     * Gets a string from the rule map.
     * 
     * @param ruleMap  the map of rules.
     * @param ruleKey  the rule key.
     * @return  the rule value returned as a string.
     */
    private String getRuleStringFromMap( Map ruleMap, String ruleKey ) {
        // A missing or null value becomes the empty string, so the setters never receive null from
        // a map.
        String ruleValue = (String) ruleMap.get( ruleKey );
        if ( ruleValue == null ) {
            ruleValue = "";
        }
        return ruleValue;
    }


    /**
     * Gets a boolean from the rule map.
     * 
     * @param ruleMap  the map of rules.
     * @param ruleKey  the rule key.
     * @return  the rule value returned as a boolean.
     */
    private boolean getRuleBooleanFromMap( Map ruleMap, String ruleKey ) {
        // The value must be a Boolean or null. A missing key reads as false.
        Boolean rule = (Boolean) ruleMap.get( ruleKey );
        boolean ruleValue;
        if ( rule != null ) {
            ruleValue = rule.booleanValue();
        } else {
            ruleValue = false;
        }
        return ruleValue;
    }

    /**
     * Determines whether the password dictionary is empty.
     * 
     * @return true if the password dictionary is empty.
     * @throws ITIMUIException  if an error occurs
     */
    private boolean isDictionaryEmpty()
    throws ITIMUIException {
        // The result defaults to false when no JAAS subject is present.
        boolean isEmpty = false;
        // Without a JAAS subject no backend call is made, and the dictionary is reported as not
        // empty, so the dictionary rule stays in use.
        if ( ServerCallUtils.getJaasSubject( session_ ) != null ) {
            PasswordManager passwordManager = null;
            try {
                AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject( session_ );
                passwordManager = ejbReferenceFactory_.getPasswordManager();
                isEmpty = passwordManager.isPasswordDictionaryEmpty( authObj );
            } catch ( RemoteException e ) {
                logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
                throw new ITIMUIFatalException( "ERROR_COMMUNICATION", e );
                
            } catch ( ApplicationException e ) {
                logger.log( Level.SEVERE, "ERROR_CHECKING_PASSWORD_DICTIONARY", e );
                throw new ITIMUIRecoverableException( "ERROR_CHECKING_PASSWORD_DICTIONARY", e );
            } finally {
                // The manager is released on every path. A null manager or a failing remove() is
                // ignored so that the dictionary error, if any, is the one that propagates.
                try {
                    passwordManager.remove();
                } catch ( Throwable t ) {}
            }
        }
        return isEmpty;
    }

    
    /**
     * Determines whether the dictionary is in use.  If the dictionary
     * is not in use, the dictionary rule is left out of the rule map.
     * 
     * @return true if the dictionary is in use.
     */
    public boolean isDictionaryInUse() {
        return dictionaryInUse_;
    }
}
