package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.service.ServiceManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.impl.SchemaValidator;
import com.ibm.itim.apps.provisioning.AttributeProperty;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.model.CategoryTable;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.ParameterEvaluationException;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.NewAccountEnforcement;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.Sorter;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.model.type.ChangeMultiAccountStateData;
import com.ibm.itim.workflowextensions.ComplianceIssueManager;
import com.ibm.itim.workflowextensions.WorkflowExtensionException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.standard.PasswordRulesInfo;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * <p>
 * The AccountManagerBean is a session EJB that provides account related
 * functions. The bean validates the signed tokens received from the caller
 * and checks if they were created by a trusted identity of the Platform.
 * 
 * <p>
 * Session bean that checks an account request against access rights, provisioning policy, password
 * rules and compliance before handing it to the workflow.
 * <p>
 * This Application Manager provides logic for managing accounts.
 * <p>
 * Session bean for account lifecycle operations (restore, adopt, orphan, suspend). Each public
 * method verifies the signed token first, so no directory lookup or workflow submission happens
 * for an unverified caller.
 * <p>
 * Implementation of the Account Management related business methods.
 * <p>
 * Provides analysis of accounts, templates, etc., using the data service and core business logic
 * to perform in-depth analysis and processing required by various ITIM application functions. 
 */

public class AccountManagerBean extends SessionBeanBase implements
		AccountManagerConstants {

	private final static String ENROLE_PROPS = "enrole";

	private static final String SUPPRESS_PASSWORD_ON_RESTORE_PROP = "account.restore.password.suppress";

	private static final String SINGLE_OPERATION_DELETE = "delete";

	private static final String SINGLE_OPERATION_SUSPEND = "suspend";

	// Trace Logger for this class.
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(AccountManagerBean.class);

	// Logger for system messages.
	private static final SystemLog messageLogger = SystemLog.getInstance();

	// reconcile custom references
	public static final String ORPHAN_ACCOUNTS = "orphan_accounts";

	public static final String ALLOWED_ACCOUNTS = "allowed_accounts";

	public static final String ALLOWED_ACCOUNT_NAMES = "allowed_account_names";

	public static final String ITIM_ACCOUNTS = "itim_accounts";

	/**
	 * Creates the session bean instance.
	 * 
	 * @throws RemoteException
	 */

	public void ejbCreate() throws RemoteException {
	}

	/**
	 * This method checks to see if passwords are required on account restore.
	 * 
	 * @param signedToken
	 * @param accountDNs
	 * @return true if password is required
	 * @throws AuthorizationException
	 * @throws ApplicationException
	 */

	public boolean isPwdRequiredOnRestore(AuthenticationObject signedToken,
			Collection accountDNs) throws AuthorizationException,
			ApplicationException {

		// Verify the authentication
		PlatformSigner signer = new PlatformSigner();
		// The token is verified before any work is done.
		signer.verify(signedToken);

		return isPwdRequiredOnRestore(accountDNs);
	}

	/**
	 * This method returns the account profile name of the specified service.
	 * 
	 * @param signedToken
	 * @param serviceDN
	 * @return the account profile name
	 * @throws AuthorizationException
	 * @throws ApplicationException
	 * @throws RemoteException
	 */

	public String getAccountProfileName(AuthenticationObject signedToken,
			DistinguishedName serviceDN) throws RemoteException,
			AuthorizationException, ApplicationException {

		// Verify the authentication
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		return this.getAccountProfileName(serviceDN);
	}

	/**
	 * Not implemented; always returns null.
	 * 
	 * @param accountDN
	 *            of the account
	 * @return null
	 * @see #resolveComplianceIssues 
	 */

	public Collection getComplianceIssues(AuthenticationObject signedToken,
			DistinguishedName accountDN) throws RemoteException,
			AuthorizationException, ApplicationException {
		// The token is not verified here, since nothing is done.
		return null;
	}

	/**
	 * Not implemented; always returns 0.
	 * 
	 * @param accountDN
	 *            of the account
	 * @param issues
	 *            compliance issues of the account
	 * @return 0
	 * @see #getComplianceIssues
	 */

	public long resolveComplianceIssues(AuthenticationObject signedToken,
			DistinguishedName accountDN, Collection issues)
			throws RemoteException, AuthorizationException,
			ApplicationException {
		// The token is not verified here either.
		return 0;
	}

	/**
	 * This method is used to check an account's compliance with its supporting
	 * profile.
	 * 
	 * @param ownerDN
	 *            the DN of the account's owner
	 * @param serviceDN
	 *            the DN of the supporting service
	 * @param params
	 *            the new values for account attributes that influence the
	 *            analysis
	 * @return a Compliance object containing the account compliance state and a
	 *         set of attributes to change to make the account compliant
	 */
	public Compliance checkAccountCompliance(AuthenticationObject signedToken,
			DistinguishedName ownerDN, DistinguishedName serviceDN,
			AttributeValues params) throws AuthorizationException,
			ApplicationException {

		String methodName = "checkAccountCompliance";

		traceText(methodName, "--- begining of the method ---");
		// Validate the token.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		try {
			PersonSearch personSearch = new PersonSearch();
			PersonEntity personEntity = personSearch.lookup(ownerDN);

			ServiceSearch serviceSearch = new ServiceSearch();
			ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

			Compliance retVal = new Compliance();
			AccountCompliance compliance = AccountAuthority
					.evaluateCompliance(serviceEntity, personEntity, params);
			int complianceState = compliance.getComplianceState();

			// Policy states are mapped onto Compliance codes: 0 becomes 1 (compliant), 1 becomes 3
			// (non-compliant, with required changes), and 2 becomes 2 (disallowed). State 3 is an
			// analysis failure and is thrown as an error.
			switch (complianceState) {
			case 0:
				traceText(methodName, "Compliance account");
				retVal.setCompliance(1);
				break;
			case 1:
				retVal.setCompliance(3);

				// Get the data to create a diff and return it.
				AttributeChanges complianceChanges = compliance
						.getRequiredChanges();
				traceText(methodName,
						"Non-compliant account -> required chagnes:"
								+ complianceChanges);
				retVal.setRequiredChanges(complianceChanges);
				// Display names are built only for the non-compliant case, so the caller can show
				// resolved names for DN values in the required changes.
				Map attributeProperties = createAttributeProperties(serviceDN,
						complianceChanges);
				retVal.setAttributeProperties(attributeProperties);

				break;
			case 2:
				traceText(methodName, "Disallowed account");
				retVal.setCompliance(2);
				break;
			case 3:
				AnalysisError error = compliance.getAnalysisError();
				throw createAppExceptionFromPolicyError(methodName, error);
			default:
				// An unknown state returns a Compliance whose compliance value was never set.
				traceText(methodName, "Not valid compliance state");
			}

			return retVal;

		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAnalysisException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}

	}

	/**
	 * Create a Map of AttributeProperty objects from the given AttributeChanges
	 * 
	 * @param serviceDN
	 * @param complianceChanges
	 * @return map of attribute name to AttributeProperty
	 */
	private Map createAttributeProperties(DistinguishedName serviceDN,
			AttributeChanges complianceChanges) throws ApplicationException {

		String methodName = "createAttributeProperties";

		// This is the map to return.
		Map attrProps = new HashMap();

		// This is to look up schema info, if necessary
		LDAPSchema ldapSchema = new LDAPSchema();

		try {

			// Go through the attribute changes and make a set of unique
			// attribute names and their values.

			AttributeChangeIterator attrChangeI = complianceChanges.iterator();

			while (attrChangeI.hasNext()) {
				AttributeChangeOperation changeOp = attrChangeI.next();

				Collection changeData = changeOp.getChangeData();

				Iterator i = changeData.iterator();
				while (i.hasNext()) {
					AttributeValue attrValue = (AttributeValue) i.next();
					String attrName = attrValue.getName();
					AttributeProperty attrProperty = (AttributeProperty) attrProps
							.get(attrName);
					// The schema lookup runs for every value group, even when the property already
					// exists, because the syntax is needed below for each one.
					SchemaAttribute schemaAttr = ldapSchema
							.getAttributeSchema(attrName);

					// One AttributeProperty is kept per attribute name, so several change
					// operations on the same attribute add their display names to a single entry.
					if (attrProperty == null) {
						attrProperty = new AttributeProperty(attrName,
								schemaAttr.isSingleValued()
						);

						attrProps.put(attrName, attrProperty);
					}

					String syntax = schemaAttr.getSyntax();
					// Only values whose attribute uses the LDAP DN syntax OID get a display name;
					// all other attribute values are skipped here.
					boolean isDNSyntax = syntax
							.equalsIgnoreCase("1.3.6.1.4.1.1466.115.121.1.12");

					Collection values = attrValue.getValues();
					Iterator j = values.iterator();
					while (j.hasNext()) {
						Object value = j.next();

						if (isDNSyntax) {
							// Values of a DN-syntax attribute are expected to be Strings; any
							// other type raises ClassCastException, which the catch below rethrows
							// as an ApplicationException.
							String dnString = (String) value; // must be String
							// for syntax ==
							// "DN"

							String resolvedName = resolveDN(serviceDN
									.toString(), dnString);
							attrProperty.addDisplayName(dnString, resolvedName);
						}
					}
				}
			}

			return attrProps;
		} catch (Exception e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	/**
	 * Resolve a DN into something that is presentable to an account's owner.
	 * 
	 * @param serviceDN
	 * @param dnString
	 * @return the display name
	 */
	private String resolveDN(String serviceDN, String dnString)
			throws Exception {

		DirectoryObjectSearch dirObjSearch = new DirectoryObjectSearch();

		DirectoryObjectEntity entity = dirObjSearch
				.lookup(new DistinguishedName(dnString));

		String name = entity.getDirectoryObject().getName();

		// check the name is resolved
		if (dnString.equalsIgnoreCase(name)) {

			// The display name equals the DN only when the lookup found no friendlier name; the DN
			// is then cut down to the value of its first RDN. Example: "erid=x, ou=svc" with
			// service DN "ou=svc" gives index 7, prefix "erid=x" (dropping ", "), and the result
			// "x". This assumes the service DN occurs in dnString with exactly two characters
			// before it.
			int i = dnString.indexOf(serviceDN);
			// The "- 2" removes the ", " separator before the service DN; if the service DN is
			// absent, indexOf returns -1 and substring throws, which the caller turns into an
			// ApplicationException.
			String relevantDN = dnString.substring(0, i - 2);
			i = relevantDN.indexOf("=");
			return relevantDN.substring(i + 1);
		}

		return name;

	}

	/**
	 * Returns whether the person's SynchPassword is not empty.
	 * @param signedToken
	 * @param ownerDN DN of the person.
	 */
	public boolean isSynchPasswordExist(AuthenticationObject signedToken,
			DistinguishedName ownerDN) throws ApplicationException {
		String methodName = "isSynchPasswordExist";
		// Validate the token.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		PersonSearch personSearch = new PersonSearch();
		boolean isSynchPasswordExist = false;
		try {
			PersonEntity personEntity = personSearch.lookup(ownerDN);
			isSynchPasswordExist = isSynchPasswordExist(personEntity);
			traceText(methodName, "isSynchPassword for person("
					+ ownerDN + "):" + isSynchPasswordExist);
			return isSynchPasswordExist;
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}
	/**
	 * Not implemented; always returns 0.
	 */

	public long selfClaim(AuthenticationObject signedToken,
			com.ibm.itim.dataservices.model.DistinguishedName accountDN,
			String password) throws AuthorizationException,
			ApplicationException {
		// The token is not verified, and the arguments are ignored.
		return 0;
	}
	/**
	 * Not implemented; always returns null.
	 */

	public Collection getServiceProfileNamesForSelfClaim(
			AuthenticationObject signedToken) throws ApplicationException {
		// The token is not verified here.
		return null;
	}

	private boolean isSynchPasswordExist(PersonEntity personEntity) {

		// Empty means null or zero length; both count as having no SynchPassword.
		Person person = (Person) personEntity.getDirectoryObject();

		byte[] synchPasswd = person.getSynchPassword();
		boolean isSynchPasswordExist = (synchPasswd != null && synchPasswd.length > 0);

		return isSynchPasswordExist;
	}

	private ApplicationException createAppExceptionFromPolicyError(
			String methodName, AnalysisError analysisError) {
		ITIMException e = analysisError.getException();

		String errorMsg = null;
		ApplicationException ae = null;

		if (e != null) {
			String errorMsgId = e.getMessageId();
			Object tokens[] = e.getTokens();

			ae = new ApplicationException(errorMsgId, tokens);
		} else {
			errorMsg = analysisError.getErrorMessage();

			ae = new ApplicationException(errorMsg);
		}

		// errorMsg stays null when the policy error carries an exception, so the trace then shows
		// "null" even though the exception holds the message id.
		traceText(methodName, "Policy error message: " + errorMsg);

		return ae;
	}

	
	/**
	 * This method sets SynchPassword on a Person if it has none yet;
	 * otherwise it sets the password change date if missing.
	 * @param personEntity
	 * @param plainPassword new SynchPassword
	 * @exception ApplicationException
	 */
	private void setSynchPasswordOnPerson(PersonEntity personEntity,
			String plainPassword) throws ApplicationException {
		String methodName = "setSynchPasswordOnPerson";

		try {
			// A null password is rejected with a message key, before the person is read.
			if (plainPassword == null) {
				String message = "com.ibm.itim.webclient.organization.account.ChangePasswordServlet.NOPASSWORD_MESSAGE";
				throw new ApplicationException(message);
			}

			Person p = (Person) personEntity.getDirectoryObject();
			byte[] synchPwd = p.getSynchPassword();

			// The SynchPassword is written only when none exists; an existing one is never
			// overwritten here, and only a missing change date is filled in.
			if (synchPwd == null || synchPwd.length == 0) {
				// Stored as UTF-8 bytes; the readers in this class decode it with the same
				// charset.
				byte[] passwordBytes = plainPassword.getBytes("UTF-8");
				p.setSynchPassword(passwordBytes);
				personEntity.update();
				traceText(methodName, "SynchPassword is set on a person: "
						+ p.getName());
			} else {
				Date passwdChangedDate = p.getPasswordChangeDate();
				if (passwdChangedDate == null) {
					p.updatePasswordChangeDate();
					personEntity.update();

					traceText(methodName,
							"LastPasswdChanged is updated on a person: "
									+ p.getName());
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		}

	}

	/*
	 * This method sets the Person's password change date if it is not set yet.
	 * 
	 * @param PersonEntity
	 * @return void
	 */
	private void updateLastPswdChangedDate(PersonEntity personEntity)
			throws ObjectNotFoundException, ModelCommunicationException {

		Person person = (Person) personEntity.getDirectoryObject();

		Date lastPswdChangedDate = person.getPasswordChangeDate();

		// Only fills in a missing date; an existing change date is left unchanged.
		if (lastPswdChangedDate == null) {
			person.updatePasswordChangeDate();
			personEntity.update();
		}
	}

	/**
	 * This method is used to validate the SynchPassword against the password
	 * policy of the service.
	 * @param signedToken
	 * @param userID
	 * @param ownerDN
	 * @param serviceDN
	 * @return valid or invalid
	 */
	public boolean validateSynchPassword(AuthenticationObject signedToken,
			String userID, DistinguishedName ownerDN,
			DistinguishedName serviceDN) throws ApplicationException {

		String methodName = "validateSynchPassword";

		// Validate the token.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);
		try {
			PersonSearch personSearch = new PersonSearch();
			PersonEntity personEntity = personSearch.lookup(ownerDN);
			Person person = (Person) personEntity.getDirectoryObject();

			byte[] synchPasswdB = person.getSynchPassword();
			if (synchPasswdB == null || synchPasswdB.length == 0) {
				Object tokens[] = new Object[] { person.getName() };
				String message = "com.ibm.itim.apps.account.CAN_NOT_VALIDATE_MISSING_SYNCH_PASSWORD";
				throw new ApplicationException(message, tokens);
			}

			// Check service policy
			ServiceSearch serviceSearch = new ServiceSearch();
			ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

			// A hosted service is replaced by its concrete service, so the password policy check
			// runs against the service that actually holds the rules.
			if (serviceEntity instanceof HostedServiceEntity) {
				serviceEntity = ((HostedServiceEntity) serviceEntity)
						.getConcreteService();
			}

			// Decoding as UTF-8 matches how setSynchPasswordOnPerson encodes the password.
			String synchPasswd = new String(synchPasswdB, "UTF-8");

			String traceText = "[acctUserID:" + userID + "][ownerDN:"
					+ ownerDN + "][serviceDN:" + serviceDN + "]";

			Response response = checkPassword(personEntity, serviceEntity,
					synchPasswd, userID);

			boolean isValid = response.getStatus();

			traceText(methodName, traceText + "\n isValid:" + isValid);
			return isValid;
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (UnsupportedEncodingException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	public boolean validateSynchPassword(AuthenticationObject signedToken,
			Collection accountDNs) throws ApplicationException {
		String methodName = "validateSynchPassword";
		// Validate the token.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		// This check runs after token verification, so an unauthenticated caller fails on the
		// token before the arguments are examined.
		if (accountDNs == null || accountDNs.size() == 0) {
			String message = "accountDNs is null or empty";
			throw new IllegalArgumentException(message);
		}
		try {
			HashMap ownerDNAcctsHM = getPersonDNAccountEntitiesHashMap(accountDNs);
			Set ownerDNs = ownerDNAcctsHM.keySet();
			PersonSearch pSearch = new PersonSearch();
			Iterator i = ownerDNs.iterator();
			boolean isValidPasswd = false;
			// Each owner's SynchPassword is checked against the rules of that owner's own
			// accounts; the first owner whose password fails stops the loop and returns false.
			while (i.hasNext()) {
				DistinguishedName ownerDN = (DistinguishedName) i.next();
				PersonEntity pEntity = pSearch.lookup(ownerDN);
				Person person = (Person) pEntity.getDirectoryObject();
				byte[] synchPasswordB = person.getSynchPassword();
				if (synchPasswordB == null || synchPasswordB.length == 0) {
					Object tokens[] = new Object[] { person.getName() };
					String message = "com.ibm.itim.apps.account.CAN_NOT_VALIDATE_MISSING_SYNCH_PASSWORD";
					throw new ApplicationException(message, tokens);
				}
				String synchPasswd = new String(synchPasswordB, "UTF-8");
				Collection acctEntities = (Collection) ownerDNAcctsHM
						.get(ownerDN);
				// The result is discarded; the call is kept because it throws
				// PasswordRuleException when the rules of these accounts cannot be combined.
				getCombPasswordRules(acctEntities);
				// isValidPassword never returns false; an invalid password surfaces as
				// InvalidPasswordException, which is rethrown as an ApplicationException, so the
				// false branch below is not reached through it.
				isValidPasswd = isValidPassword(acctEntities, synchPasswd);
				if (!isValidPasswd) {
					return false;
				}
			}
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PasswordRuleException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (InvalidPasswordException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (UnsupportedEncodingException e) {
			throw traceAndCreateAppException(e, methodName);
		}

		return true;
	}

	/*
	 * This method determines if password is required on restore by checking
	 * the service profiles of the person's accounts. True is returned if any
	 * profile requires it.
	 */
	public boolean isPwdRequiredOnAcctRestore(
			AuthenticationObject signedToken, Collection personDNs)
			throws ApplicationException {
		String methodName = "isPwdRequiredOnAcctRestore";

		// Validate the token.
		PlatformSigner signer = new PlatformSigner();
		signer.verify(signedToken);

		boolean pwdReqD = false;

		// For now this method only supports one dn.
		String personDN_str = (String) personDNs.iterator().next();
		DistinguishedName personDN = new DistinguishedName(personDN_str);

		try {

			AccountSearch acctSearch = new AccountSearch();
			Collection acctEntities = acctSearch.searchByOwner(personDN);

			if (acctEntities == null || acctEntities.isEmpty()) {
				return false;
			}

			// Go through the accounts and determine whether password is
			// required on restore. If any one account is required, a true is
			// returned.
			Iterator it = acctEntities.iterator();

			while (it.hasNext()) {
				AccountEntity acctEntity = (AccountEntity) it.next();
				// Lookup failures for a single account are traced and skipped, so one unreadable
				// service does not stop the scan of the rest.
				try {
					ServiceProfile srvProfile = (ServiceProfile) acctEntity
							.getService().getProfile();

					boolean reqD = srvProfile.isPasswordRequiredOnRestore();

					if (reqD) {
						return true;
					}
				} catch (ModelCommunicationException e) {
					traceException(methodName, e, null);
				} catch (ObjectNotFoundException e) {
					traceException(methodName, e, null);
				}

			}
		} catch (ModelCommunicationException e) {
			traceException(methodName, e, null);
		} catch (ObjectNotFoundException e) {
			traceException(methodName, e, null);
		}

		// Reached only when no account required a password or a lookup failed; in both cases the
		// result is false.
		return pwdReqD;
	}

	/*
	 * Combine password rules from all relevant services, and return them
	 * 
	 * @return the combined password rules
	 */
	private PasswordRulesInfo getCombPasswordRules(Collection aEntities)
			throws ApplicationException, PasswordRuleException {
		String methodName = "getCombPasswordRules";

		try {

			PasswordPolicyAuthority pwdPolAuth = new PasswordPolicyAuthority();
			Response resp = pwdPolAuth.combinePasswordRules(aEntities);

			// A failed combination is reported as PasswordRuleException carrying the policy's
			// message id and tokens, so callers can tell it apart from lookup errors.
			if (!resp.getStatus()) {
				throw new PasswordRuleException(resp
						.getResourceBundleMessageId(), resp.getMessageTokens());
			}

			return (PasswordRulesInfo) resp.getResult();
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	/*
	 * Is the newPassword valid across all the applicable services? Return true
	 * if valid. throw exception if invalid.
	 * 
	 * @param aEntities
	 * @param newPassword
	 * 
	 * @return true
	 */
	private boolean isValidPassword(Collection aEntities, String newPassword)
			throws ApplicationException, InvalidPasswordException {
		String methodName = "isValidPassword";
		try {

			PasswordPolicyAuthority pwdPolAuth = new PasswordPolicyAuthority();
			Response resp = pwdPolAuth.checkPassword(aEntities, newPassword);

			// An invalid password is reported through an exception rather than a false return.
			if (!resp.getStatus()) {
				throw new InvalidPasswordException(resp
						.getResourceBundleMessageId(), resp.getMessageTokens());
			}
			return true;
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	/**
	 * Groups account entities by owner DN; accounts without an owner are left out, so every key
	 * maps to a non-empty Vector.
	 */
	private HashMap getPersonDNAccountEntitiesHashMap(Collection accountDNs)
			throws ApplicationException {
		HashMap hashMap = new HashMap();
		Iterator i = accountDNs.iterator();
		while (i.hasNext()) {
			DistinguishedName acctDN = (DistinguishedName) i.next();
			AccountEntity acctEntity = searchAccount(acctDN);
			Account acct = (Account) acctEntity.getDirectoryObject();
			DistinguishedName ownerDN = acct.getOwnerDN();
			if (ownerDN == null) {
				continue;
			}
			Vector accts = (Vector) hashMap.get(ownerDN);
			if (accts == null) {
				Vector vec = new Vector();
				vec.add(acctEntity);
				hashMap.put(ownerDN, vec);
				continue;
			}
			accts.add(acctEntity);

		}
		return hashMap;
	}

	/**
	 * Takes a Collection of Accounts and create a HashMap with the personDN as key and Vector of Accounts as the
	 * value. Accounts without an owner are skipped. If the input Collection is empty, then the HashMap will also be
	 * empty.
	 * 
	 * @param accounts
	 *            Collection of Accounts
	 * @return HashMap with personDN as key and Vector of Accounts as value
	 */
	private HashMap getPersonDNAccountsHashMap(Collection accounts) {
		// used to hold the map between personDN and accounts
		HashMap hashMap = new HashMap();
		Iterator i = accounts.iterator();
		while (i.hasNext()) {
			Account acct = (Account) i.next();
			DistinguishedName ownerDN = acct.getOwnerDN();
			if (ownerDN == null) {
				// if ownerDN is null, then skip
				continue;
			}
			// see if we already have this personDN in the hashMap
			Vector accts = (Vector) hashMap.get(ownerDN);
			if (accts == null) {
				// if we don't have the owner as the key,
				// add the person to the map
				Vector vec = new Vector();
				vec.add(acct);
				hashMap.put(ownerDN, vec);
			} else {
				// otherwise, retrieve the vector that
				// holds the accounts for this person
				accts.add(acct);
			}
		}
		return hashMap;
	}

	/*
	 * Creates an account without generating a password when none is given.
	 */
	public long createAccount(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN,
			Account subject, java.util.Date scheduledTime) throws RemoteException, AuthorizationException,
			SchemaViolationException, ApplicationException, InvalidPasswordException {
		return createAccount(signedToken, ownerDN, serviceDN, subject, false, scheduledTime);
	}

	/*
	 * Checks access rights, password and compliance of the new account and submits it to the workflow.
	 */
	public long createAccount(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN,
			Account subject, boolean generatePasswordOnNull, java.util.Date scheduledTime) throws RemoteException,
			AuthorizationException, SchemaViolationException, ApplicationException, InvalidPasswordException {
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(signedToken);
		// processID is returned only on success. Every failure path throws, so the MIN_VALUE start
		// value never reaches the caller.
		long processID = Long.MIN_VALUE;
		String methodName = "createAccount";
		try { /* Outer try/catch for logging and translation */

			// Get the SystemUserEntity
			SystemUserEntity systemUser = new SystemUserSearch().lookup(userDN);
			// Get the service ServiceEntity object.
			ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
			ServiceProfile serviceProfile = null;

			// For a hosted service, the profile and account class come from the concrete service
			// behind it, not from the hosted entry.
			if (serviceEntity instanceof HostedServiceEntity) {
				traceText(methodName, "provisioning on Hosted Service");
				HostedServiceEntity hosted = new HostedServiceEntity((HostedService) serviceEntity.getDirectoryObject());
				ServiceEntity concreteService = hosted.getConcreteService();
				serviceProfile = (ServiceProfile) concreteService.getProfile();
			} else {
				serviceProfile = (ServiceProfile) serviceEntity.getProfile();
			}

			serviceProfile.getAccountClass(); // Get the name of the account class
			DistinguishedName tenantDN = signedToken.getTenantDN();
			ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, serviceProfile.getAccountProfileName());

			PersonEntity accountOwner = new PersonSearch().lookup(ownerDN);
			boolean bAddOwner = false;
			boolean bAddService = false;
			// Adding the owner and erservice to the tmpAccountEntity object
			// so that the access checks can see them
			if (subject.getAttribute("owner") == null) {
				subject.setAttribute(new AttributeValue("owner", ownerDN));
				bAddOwner = true;
			}
			if (subject.getAttribute("erservice") == null) {
				subject.setAttribute(new AttributeValue("erservice", serviceDN));
				bAddService = true;
			}
			subject.setTenantDN(tenantDN);
			// This account entity is used to check access rights.
			// It will not be used for anything else
			AccountEntity tmpAccountEntity = new AccountEntity(profile, subject);

			AccessAuthority accessAuth = new AccessAuthority();
			if (accessAuth.isClassOperationAllowed(systemUser, tmpAccountEntity, "add")) {
				traceText(methodName, "checking attribute rights");
				Map attributeRights = accessAuth.getOperationsAllowedForAttributes(systemUser, tmpAccountEntity);
				// The temporary owner and erservice values are removed again so that the attribute
				// loop below does not check them against the caller's rights. If they stayed, a
				// caller with no write right on them would be rejected.
				if (bAddOwner) {
					subject.removeAttribute("owner");
				}
				if (bAddService) {
					subject.removeAttribute("erservice");
				}
				// now we have the entitlement
				Entitlement entitlement = ProvisioningPolicyAuthority.getEntitlement(serviceEntity, accountOwner);

				// analyze policy enforcement. If cannot provision or appropriate information was not provided,
				// then throw exception
				NewAccountEnforcement nae = AccountAuthority.analyzeEnforcementForNewAccount(entitlement);
				// if there is an error analyzing the policy, then throw a PolicyException
				if (nae.isError()) {
					AnalysisError error = nae.getAnalysisError();
					// A policy analysis error is converted into an application exception, so the
					// request never reaches the workflow.
					throw createAppExceptionFromPolicyError(methodName, error);
				}
				ProvisionAccount pa = nae.getProvisionAction();
				AttributeValues provisioningParams = pa.getAttributeValues();
				// The loop admits each supplied attribute on one of three conditions: its value
				// equals the policy's provisioning value, or the caller has "w" or "rw" rights on
				// it. Any other attribute aborts the whole request with OPERATION_NOT_ALLOWED.
				// Compliance and password history attributes are exempt.
				AttributeValueIterator it = subject.getAttributes().iterator();
				while (it.hasNext()) {
					boolean pass = false;
					AttributeValue av = it.next();
					// Skip compliance
					if (av.getName().equals("eraccountcompliance") || av.getName().equals("erhistoricalpassword")) {
						continue;
					} else if (provisioningParams.containsKey(av.getName())) {
						AttributeValue av2 = provisioningParams.get(av.getName());
						ComparableFactory compFactory = new TIMComparableFactory();
						AttributeValueComparator comp = new AttributeValueComparator(compFactory);
						int compareTo = comp.compare(av, av2);
						if (compareTo != 0) {
							// Passed in attribute is present and not equal to the policy's value
							if (!attributeRights.containsKey(av.getName())) {
								AuthorizationException aex = new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
								traceACIViolatedAttribute(systemUser, av, methodName);
								throw aex;
							} else {
								// Attribute is present. Look to see if Attribute is writable
								String permission = (String) attributeRights.get(av.getName());
								// Only the exact strings "w" and "rw" count as writable. Any other
								// permission value, including "r", is rejected.
								if (!(permission.equals("w") || permission.equals("rw"))) {
									// The Attribute is not writable, then throw exception
									AuthorizationException aex = new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
									traceACIViolatedAttribute(systemUser, av, methodName);
									throw aex;
								}
								pass = true;
							}
						} else {// Attribute's value is equal to policy
							pass = true;
						}
					}
					// This branch is reached when the attribute is not in the provisioning
					// parameters. It is also reached when the attribute matches neither condition
					// above. Without a rights entry it is rejected, and with a rights entry it
					// must be writable.
					if (pass == false && attributeRights.containsKey(av.getName())) {
						// Attribute is present. Look to see if Attribute is not writable
						String permission = (String) attributeRights.get(av.getName());
						if (!(permission.equals("w") || permission.equals("rw"))) {
							// The Attribute is not writable, then throw exception
							AuthorizationException aex = new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
							traceACIViolatedAttribute(systemUser, av, methodName);
							throw aex;
						}
					} else if (pass == false) {
						// Attribute is present and not allowed. Throw exception
						AuthorizationException aex = new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
						traceACIViolatedAttribute(systemUser, av, methodName);
						throw aex;
					}
				}
				/**
				 * ********* Password Validation Check *****************************
				 */
				AttributeValue passwordAttribute = subject.getAttribute("erpassword");
				boolean isSynchPasswordEnabled = isPasswordSynchEnabled(signedToken);
				// Precedence runs as follows. An explicit erpassword wins first. Next comes the
				// owner's synch password. A generated password is used only when
				// generatePasswordOnNull is true. If none of these apply, the account is sent with
				// no password.
				if (passwordAttribute != null) {
					// User's intent of change password has the highest priority
					String plainPassword = passwordAttribute.getValueString();
					Response response = checkPassword(accountOwner, serviceEntity, plainPassword, subject.getUserId());
					if (!response.getStatus()) {
						throw new InvalidPasswordException(response.getMessage());
					}
					setPasswordToAccount(subject, plainPassword);
					if (isSynchPasswordEnabled) {
						// The explicit password also becomes the owner's synch password, so that
						// later accounts can reuse it.
						setSynchPasswordOnPerson(accountOwner, plainPassword);
					}
				} else if (!generatePasswordOnNull) {

					/*
					 * Set the account password from the owner's synch password only if the service has a
					 * password and password synch is enabled
					 */
					if (isPasswordExistOnService(signedToken, serviceDN) && isSynchPasswordEnabled) {
						Person p = (Person) accountOwner.getDirectoryObject();
						byte[] synchPasswordInBytes = p.getSynchPassword();
						// A null or zero-length synch password counts as absent. In this branch,
						// absence leaves the account without a password.
						if (synchPasswordInBytes != null && synchPasswordInBytes.length != 0) {
							// Synch passwords are stored as UTF-8 bytes.
							// UnsupportedEncodingException is caught below, although UTF-8 is
							// always available in Java.
							String synchPasswd = new String(synchPasswordInBytes, "UTF-8");
							Response response = checkPassword(accountOwner, serviceEntity, synchPasswd,
									subject.getUserId());
							if (!response.getStatus()) {
								throw new InvalidPasswordException(response.getMessage());
							}
							setPasswordToAccount(subject, synchPasswd);
							// The owner's change date is updated only when the synch password is
							// copied. An explicit password in the branch above does not update it.
							updateLastPswdChangedDate(accountOwner);
						}
					}
				} else {
					// Nothing is generated when the service has no password, even though
					// generatePasswordOnNull is true.
					if (isPasswordExistOnService(signedToken, serviceDN)) {
						if (isSynchPasswordEnabled) {
							Person p = (Person) accountOwner.getDirectoryObject();
							byte[] synchPasswordInBytes = p.getSynchPassword();
							if (synchPasswordInBytes != null && synchPasswordInBytes.length != 0) {
								String synchPasswd = new String(synchPasswordInBytes, "UTF-8");
								Response response = checkPassword(accountOwner, serviceEntity, synchPasswd,
										subject.getUserId());
								if (!response.getStatus()) {
									throw new InvalidPasswordException(response.getMessage());
								}
								setPasswordToAccount(subject, synchPasswd);
								updateLastPswdChangedDate(accountOwner);
							} else {
								// When synch is on but the owner has no synch password, the
								// generated value is stored back on the person as the new synch
								// password.
								String generatedPwd = generatePassword(signedToken, serviceDN);
								setPasswordToAccount(subject, generatedPwd);
								setSynchPasswordOnPerson(accountOwner, generatedPwd);
							}
						} else {
							String generatedPwd = generatePassword(signedToken, serviceDN);
							setPasswordToAccount(subject, generatedPwd);
						}
					}
				}

				/********** Compliance Check ******************************/
				traceText(methodName, " - getting entitlement");
				ProvisioningPolicyAuthority policyAuthority = new ProvisioningPolicyAuthority();
				// analyze compliance (violations of policy)
				Compliance compliance = checkAccountCompliance(signedToken, ownerDN, serviceDN, subject.getAttributes());

				// Only a compliance value of 1 passes unconditionally. Any other value is rejected
				// when the enforcement action resolves to 1 or 2, and is let through otherwise.
				if (compliance.getCompliance() != 1) {
					// check Enforcement Action (1 = suspend, 2 = correct)
					Service service = (Service) serviceEntity.getDirectoryObject();
					int enforcementAction = getEnforcementAction(signedToken, service);
					if (enforcementAction == 1
							|| enforcementAction == 2) {
						throw new ApplicationException("com.ibm.itim.apps.account.CANNOT_PROVISION_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT");
					}
				}

				// add the ERSERVICE attribute to the account
				subject.setAttribute(new AttributeValue("erservice", serviceDN));

				traceText(methodName, " - submitting to workflow");

				/******************
				 * Workflow *
				 ******************/
				processID = submitToWorkflow(userDN, serviceEntity, profile, accountOwner, entitlement, subject, scheduledTime,
						"provisionService");
				// The audit runs only after the workflow has returned a process id. Its failures
				// are swallowed inside the method, so they cannot undo a submitted request.
				auditAddAccountEvent(signedToken, subject, processID, accountOwner, serviceEntity);
				return processID;
			} else {// They didn't have the 'add' access right on the AccountEntity
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
		} catch (ParameterEvaluationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (EntitlementNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ScriptEvaluatorException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (OrchestrationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (java.io.UnsupportedEncodingException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	/**
	 * Each call creates its own PasswordManager and removes it in finally. A failure in remove is
	 * ignored, so it cannot mask the result or the original exception.
	 */
	private String generatePassword(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws ApplicationException, PasswordRuleException {
		String methodName = "generatePassword";
		PasswordManager pwdMgr = null;
		String password = null;
		try {
			pwdMgr = getPasswordMgr();
			password = pwdMgr.generatePassword(signedToken, serviceDN);
		} catch (java.rmi.RemoteException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (javax.ejb.CreateException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (NamingException e) {
			throw traceAndCreateAppException(e, methodName);
		} finally {
			if (pwdMgr != null) {
				try {
					pwdMgr.remove();
				} catch (Throwable t) {
					// ignore
				}
			}
		}
		return password;
	}

	/**
	 * Resolves the service's noncompliance action. The value 4 defers to the tenant's global
	 * setting, which is read through a TenantPropertiesManager bean that is always removed
	 * afterwards. Values 0, 1 and 2 are named for tracing. Any other value is traced as empty and
	 * returned unchanged.
	 */
	private int getEnforcementAction(AuthenticationObject signedToken, Service service) throws ApplicationException {
		String methodName = "getEnforcementAction";
		int enforceAction = service.getNonComplianceAction();

		// 4 = use the global setting of the tenant
		if (enforceAction == 4) {
			traceText(methodName, "Service's nonCompliance action is GLOBAL");
			TenantPropertiesManager tenantPropsMgr = null;
			try {
				TenantPropertiesManagerHome tenantPropsManagerHome = (TenantPropertiesManagerHome) com.ibm.itim.util.EJBFactory
						.getHome("enroleejb.TenantPropertiesManagerHome", TenantPropertiesManagerHome.class);
				tenantPropsMgr = tenantPropsManagerHome.create();

				// retrieve global Enforcement Action:
				DirectorySystem dirSystem = tenantPropsMgr.getDirectorySystem(signedToken, signedToken.getTenantDN()
						.toString());
				// The tenant value replaces the 4 outright. If the tenant also returns 4, it is
				// not resolved again.
				enforceAction = dirSystem.getNonComplianceAction();
			} catch (java.rmi.RemoteException e) {
				throw traceAndCreateAppException(e, methodName);
			} catch (AppProcessingException e) {
				throw traceAndCreateAppException(e, methodName);
			} catch (NamingException e) {
				throw traceAndCreateAppException(e, methodName);
			} catch (javax.ejb.CreateException e) {
				throw traceAndCreateAppException(e, methodName);
			} finally {
				try {
					if (tenantPropsMgr != null) {
						tenantPropsMgr.remove();
					}
				} catch (Throwable t) {
					// do nothing
				}
			}
		}
		// used for tracing only
		String enforceActionStr = "";
		switch (enforceAction) {
		case 1:
			enforceActionStr = "SUSPEND NONCOMPLIANT";
			break;
		case 2:
			enforceActionStr = "CORRECT NONCOMPLIANT";
			break;
		case 0:
			enforceActionStr = "MARK NONCOMPLIANT";
			break;
		}
		traceText(methodName, "===> Final enforce action: " + enforceActionStr);
		return enforceAction;
	}

	/**
	 * use this method to audit the adding of an account
	 * 
	 * @param signedToken
	 *            The object requesting this operation.
	 * @param subject
	 *            The newly adding account
	 * @param pid
	 *            The process id
	 * @param accountOwner
	 *            The person entity owning the account
	 * @param serviceEntity
	 *            The serviceEntity of the account
	 */
	private void auditAddAccountEvent(AuthenticationObject signedToken, Account subject, long pid,
			PersonEntity accountOwner, ServiceEntity serviceEntity) {
		String acctName = null;
		try {
			acctName = subject.getName();
			// Nothing is recorded unless the AccountManagement/Add event is enabled for auditing.
			if (com.ibm.itim.auditing.AuditLog.isEventAuditable("AccountManagement", "Add")) {
				String containerName = accountOwner.getParent().getDirectoryObject().getName();
				String containerDN = accountOwner.getParent().getDistinguishedName().toString();
				ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
				provisioningEventInfo.addAccountEventInfo(subject.getName(), new Long(pid), subject.getProfileName(),
						signedToken.getUserId(), signedToken.getUserDN().toString(), containerName, containerDN,
						accountOwner.getDirectoryObject().getName(), accountOwner.getDistinguishedName().toString(),
						serviceEntity.getDirectoryObject().getName(), serviceEntity.getDistinguishedName().toString());
				com.ibm.itim.auditing.AuditLog auditLog = com.ibm.itim.auditing.AuditLog.getInstance();
				auditLog.auditEvent(provisioningEventInfo);
			}
		} catch (Exception e) {
			traceException("auditAddAccountEvent", e, null);
			String[] params = { "Add", "AccountManagement", acctName };
			messageLogger.logError(this, "auditAddAccountEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
			// audit errors are only logged, not rethrown
		}

	}

	/*
	 *  - - - - - - - - - -
	 *	Public methods
	 *  - - - - - - - - - -
	 */
	/**
	 * Gets a list of all the services that are authorized for an account operation 
	 * for the given subject.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param subjectDN
	 * 			ownerDN of the person for whom we want to get services
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * @return a Collection object with an entry for each service. Each entry is
	 *         the service's directory object.
	 * 
	 * @throws AuthorizationException
	 *             the user is not allowed to search the given person.
	 * @throws ApplicationException
	 *             failed to retrieve the services.
	 */
	public Collection getAuthorizedServices(	AuthenticationObject authenticationObject, 
												DistinguishedName subjectDN,
												Locale locale
	) throws RemoteException, AuthorizationException, ApplicationException {
		// Every public method first verifies the signed authentication object, and all later
		// lookups and access checks run as the DN it yields, never as a caller-supplied DN.
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		long start = System.currentTimeMillis();		
		Collection sortedResult = new Vector(0);
		
    	final String methodName = "getAuthorizedServices";
    	
    	try {
    		
    		// Both lookups sit inside the try, so an unknown subject or requester surfaces as an
    		// ObjectNotFoundException wrapped into an ApplicationException rather than as an
    		// AuthorizationException.
    		PersonEntity personEntity = (new PersonSearch()).lookup(subjectDN);
    		SystemUserEntity systemUser = (new SystemUserSearch()).lookup(userDN);
    		AccessAuthority accessAuth = new AccessAuthority();
    		// The requester must be able to search the subject person before any policy is
    		// evaluated; otherwise the list of entitled services would reveal information about a
    		// person the requester cannot see.
    		if (!accessAuth.isClassOperationAllowed(systemUser, personEntity, "search")){
    			throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
    		}
    		
    		new ProvisioningPolicyAuthority();
    		traceText(methodName, "Calling ProvisioningPolicyAuthority.getServicesForPerson() ... ");
    		

    		long startTime = System.currentTimeMillis();    		

    		// The service list comes from provisioning policy for this person, not from a
    		// directory search, so a service the person has no policy entitlement to never appears
    		// even for a system administrator.
    		Collection serviceEntities = ProvisioningPolicyAuthority.getServicesForPerson(personEntity, 0);

    		long stopTime = System.currentTimeMillis();
    		long elapsedTime = stopTime - startTime;   		
    		traceText(methodName, new StringBuffer().append("\nTime spent in ProvisioningPolicyAuthority.getServicesForPerson(): [").append(elapsedTime).append("]").toString());    		
      		traceText(methodName, new StringBuffer().append("\nServices returned by policy engine: [").append(serviceEntities.size()).append("]").toString());    		
    		Collection services = new Vector(0); 

    		traceText(methodName,"\nBegin access checking ...");
    		long beginTime = System.currentTimeMillis();    		

    		/* Access check all the services */
    		services = new Vector(serviceEntities.size());
    		// System administrators skip the per-class "add" check, so every service the policy
    		// engine returns is kept for them.
    		if (systemUser.isSystemAdmin()) {
    			/* Admin is allowed to see all */
    			Iterator iter = serviceEntities.iterator();
    			while (iter.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) iter.next();
    				services.add(serviceEntity);
    			}
    			
    		} else {
    			/* unique account classes that we are looking for */
    			Set customClasses = new HashSet(0);
    			// The first pass only gathers the distinct account classes, so the batch check
    			// below runs once per class instead of once per service; ten services sharing two
    			// account classes cost two checks, not ten.
    			Iterator it = serviceEntities.iterator();
    			while (it.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) it.next();
					ServiceProfile serviceProfile = null;
					// Hosted services carry their account class on the hosted service profile
					// rather than on their own profile, so both passes must pick the profile the
					// same way or the class keys would not match the result map.
					if (serviceEntity instanceof HostedServiceEntity) {
						serviceProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
					} else {
						 serviceProfile = (ServiceProfile) serviceEntity.getProfile();
					}
					String accountClass = serviceProfile.getAccountClass();
					customClasses.add(accountClass);
    			}    			
    			/* Check all uniques classes exactly once */
    			AccessAuthority accessAuthority = new AccessAuthority();
    			// The result map is keyed by account class name, with a Boolean saying whether the
    			// requester may add an account of that class for this person.
    			Map results = accessAuthority.isClassOperationAllowed(systemUser, personEntity, customClasses, "add");
    			/* Check which services are allowed */
    			Iterator iter = serviceEntities.iterator();
    			while (iter.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) iter.next();
					ServiceProfile serviceProfile = null;
					if (serviceEntity instanceof HostedServiceEntity) {
						serviceProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
					} else {
						 serviceProfile = (ServiceProfile) serviceEntity.getProfile();
					}
					String accountClass = serviceProfile.getAccountClass();
					// A class missing from the map is treated the same as a denial, so a service
					// is kept only when its class maps explicitly to true.
					Boolean granted = (Boolean) results.get(accountClass);
					if (granted != null && granted.booleanValue()) {
						/* allowed */
						services.add(serviceEntity);
					}
				}
			}

    		long endTime = System.currentTimeMillis();
    		long totalTime = endTime - beginTime;  
    		traceText(methodName, new StringBuffer().append("\nTime spent access checking: [").append(totalTime).append("]").toString());
    		traceText(methodName, new StringBuffer().append("\nServices allowed by ACI's: [").append(services.size()).append("]").toString());
    		    		
			/* sort the service entities */
    		if (locale == null) {
				locale = Locale.getDefault();
			}
    		// Sorting happens on the entities by service name before they are turned into
    		// directory objects, so the returned collection keeps this order.
    		Sorter.sort(services, "erservicename", locale);
    		
			/* Build the final result */
    		Iterator iter = services.iterator();
    		while (iter.hasNext()){
    			ServiceEntity serviceEnt=(ServiceEntity)iter.next();
				sortedResult.add(serviceEnt.getDirectoryObject());
			}
    	}
    	catch (ModelCommunicationException mce)
    	{
    		throw traceAndCreateAppException( mce, methodName);
    	}
    	catch (ObjectNotFoundException onfe) {
    		throw traceAndCreateAppException( onfe, methodName);
    	}
    	catch(ModelIntegrityException mie) {
    		throw traceAndCreateAppException(mie,methodName);
    	}
    	catch (PolicyAuthorityException pea)    	
    	{
    		throw traceAndCreateAppException( pea, methodName);    		
    	}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
    	
		long stop = System.currentTimeMillis();		
		long elapsed = stop - start;
		// The trace text names getAvailableServices while the method is getAuthorizedServices, so
		// a search of trace output must use that name.
		traceText(methodName, new StringBuffer().append("\nReturn AccountManagerBean.getAvailableServices() in: [").append(elapsed).append("] millis.").toString());
		
		return sortedResult;
   	}
	
	
	/**
	 * Get the attribute rights on the account or accounts that the given user
	 * can create.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
	 * @param accountDN
	 * 				the Distinguished Name of the account to be updated
	 * @param accountProfileName
	 * 			the name of the account profile
	 * 
	 * @return a map of attribute rights with attribute names as keys and rights
	 *         as their values.
	 * 
	 * @throws ApplicationException
	 *             failed to get the attribute rights.
	 */
	public Map getAttributeRights(	AuthenticationObject authenticationObject, 
									DistinguishedName ownerDN,
									DistinguishedName accountDN,
									String accountProfileName
	) throws ApplicationException {
		
		// Rights come from one of two sources. An existing account is checked directly, and a not
		// yet existing account is checked through its owner plus the account class from the named
		// profile.
		final String methodName = "getAttributeRights";
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
	
		// If no profile matches the given name, this empty map is returned unchanged, so callers
		// cannot tell a missing profile from a user with no attribute rights.
		Map attributeRights = new HashMap();
		
		try {
			SystemUserEntity systemUser = (new SystemUserSearch()).lookup(userDN);
			
			AccessAuthority accessAuth = new AccessAuthority();
			
			// A non-null accountDN takes precedence: ownerDN and accountProfileName are then
			// ignored.
			if (accountDN != null) {
				
				// Rights on the existing account
				AccountEntity accountEntity = searchAccount(accountDN);
				attributeRights = accessAuth.getOperationsAllowedForAttributes(systemUser, accountEntity);
				
			} else {
				
				// Look up the account's owner and obtain attribute rights
				PersonEntity personEntity = (new PersonSearch()).lookup(ownerDN);				
				// Profiles are resolved within the owner's tenant, so the same profile name can
				// resolve differently for owners in different tenants.
				DistinguishedName tenantDN = personEntity.getDirectoryObject().getTenantDN();
				
				// Acquire the account profile 
				ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, accountProfileName);				
				if (profile != null) {
					String customClass = profile.getCustomClass();
					attributeRights = accessAuth.getOperationsAllowedForAttributes(systemUser, personEntity, customClass);
				}
			}
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
		}
		
		return attributeRights;
	}

	
	/**
	 * Gets the default parameter values for the given user and service.<br><br>
	 * 
	 * Only the parameters that the requesting user may read are returned.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
	 * @param serviceDN
	 * 				the Distinguished Name of the service
	 * @return the the computed <code>AttributeValues</code> for the account.
	 *         If the requesting user does not have read access on any
	 *         attributes of the account then an empty <code>AttributeValues</code>
	 *         object is returned.
	 * 
	 * @throws AuthorizationException
	 *             the user is not allowed to search the owner or its accounts.
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public AttributeValues getAccountParameters(AuthenticationObject authenticationObject, DistinguishedName ownerDN, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException
	{
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		AttributeValues result = new AttributeValues();
		final String methodName = "getAccountParameters";		
		try {
			PersonEntity personEntity = (new PersonSearch()).lookup(ownerDN);
			ServiceEntity serviceEntity = (new ServiceSearch()).lookup(serviceDN);
			SystemUserEntity systemUser = (new SystemUserSearch()).lookup(userDN);
			
			// The profile is cast straight to ServiceProfile without the hosted-service branch
			// used in getAuthorizedServices, so this path always reads the service's own profile.
			ServiceProfile serviceProfile = (ServiceProfile) serviceEntity.getProfile();
			String customClass = serviceProfile.getAccountClass();

			/* Check if the requestor can search the owner and its accounts */
			AccessAuthority accessAuth = new AccessAuthority();
			// Two checks must both pass. The requester needs search on the person, and search on
			// accounts of this service's class under that person; either failure throws the same
			// AuthorizationException.
			if (accessAuth.isClassOperationAllowed(systemUser, personEntity, "search")){
				if (accessAuth.isClassOperationAllowed(systemUser, personEntity, customClass, "search")){
					NewAccountEnforcement nae = AccountAuthority.analyzeEnforcementForNewAccount(serviceEntity, personEntity);
					// A policy analysis error is turned into an ApplicationException before the
					// provision action is read, so the action below is only read when analysis
					// succeeded.
					if (nae.isError()) {
							AnalysisError error = nae.getAnalysisError();
							throw createAppExceptionFromPolicyError(methodName, error);
					} 
					// A non-error enforcement result is assumed to always carry a ProvisionAccount
					// action.
					ProvisionAccount pa = nae.getProvisionAction();
					AttributeValues provisioningParams = pa.getAttributeValues();
					Map attributeRights = accessAuth.getOperationsAllowedForAttributes(
							systemUser, personEntity, customClass);
					AttributeValueIterator it = provisioningParams.iterator();
					while (it.hasNext()){
						AttributeValue av = it.next();
						// Parameters are filtered attribute by attribute: a value is returned only
						// when its right is exactly "r" or "rw". Any other right, or no entry at
						// all, drops the value and traces it, so the result can be empty without
						// any error.
						if (attributeRights.containsKey(av.getName())){
							String permission = (String)attributeRights.get(av.getName());
							if (permission.equals("r") || permission.equals("rw")){
								result.put(av);
							} else {
								traceACIViolatedAttribute(systemUser,av,methodName);	
							}
						} else {
							traceACIViolatedAttribute(systemUser,av,methodName);							
						}
					}
					
				} else {
					throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED"); 
				}
				
			} else {
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED"); 
			}						
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);

		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch(RuntimeException e) {
			throw traceAndCreateAppException( e,methodName);			
		}
		return result;
	}
	
	
	
	
	/**
	 * <p>Finds all non-compliant accounts.</p>
	 * 
	 * <p><b>Requested permission:</b>  search</p>
	 *
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 *
	 * @return a collection of non compliant accounts
	 *         as <code>AccountEntity</code> objects.
	 *         If the requesting user does not have "search" rights on the account
	 *         then it will not be returned.
	 *
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public Collection getNonCompliantAccounts(AuthenticationObject authenticationObject)
		throws RemoteException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
  		// Matches from the search are collected first and filtered by access afterwards, so every
  		// match is loaded before any is dropped.
  		Collection nonCompliantAccounts = new Vector(0);
	   	
    	final String methodName = "getNonCompliantAccounts";
    	
    	try {
      		SystemUserSearch systemUserSearch = new SystemUserSearch();
      		SystemUserEntity systemUser = systemUserSearch.lookup(userDN);
    		
    		/* Set up account search */
    		AccountSearch accountSearch = new AccountSearch();
    		/* Set up context to be in the tenant context */
    		CompoundDN context = new CompoundDN(systemUser.getDirectoryObject().getTenantDN());
    		
			// The filter keeps accounts that have a compliance value other than 1. Accounts with
			// no compliance attribute at all are excluded, so only evaluated accounts are
			// reported.
			String filter = "(&(eraccountcompliance=*)(!(eraccountcompliance=1)))";

    		SearchResults accounts = accountSearch.searchByFilter(context, "", filter, new SearchParameters());
    		// A PartialResultsException is only traced, so the method returns whatever was read
    		// before the failure as though it were complete. The finally block closes the results
    		// whether or not iteration completed.
    		try {
	    		SearchResultsIterator it = accounts.iterator();
	    		while(it.hasNext()) {
	    			AccountEntity account = (AccountEntity)it.next();
	    			nonCompliantAccounts.add(account);
	    		}
    		}
    		catch (PartialResultsException e) {
    			traceException(methodName, e, null);
    		}
    		finally {
    			if (accounts != null) {
    				accounts.close();
    			}
    		}
			
    		/* Set up the needed permissions */
    		Permission permission = new Permission();
			permission.getClassRights().add("search");
			// Only accounts the requester holds the "search" class right on survive. The subList
			// spans the full unfiltered size as the bound; this relies on CheckedCollection
			// treating that bound against its own checked view.
			CheckedCollection accessible = new CheckedCollection(systemUser, permission, nonCompliantAccounts);
			return accessible.subList( 0, nonCompliantAccounts.size());
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		
		catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
	}
	
	
	/**
	 * <p>Finds the non-compliant accounts associated with the given service.</p>
	 * 
	 * <p><b>Requested permission:</b>  search</p>
	 * 
	 * A non-compliant account is one whose compliance attribute is set and is
	 * not 1.
	 *
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param serviceDN
	 *            the service DN whose non compliant accounts are to be 
	 *            inquired.
	 *
	 * @return a collection of non compliant accounts
	 *         as <code>AccountEntity</code> objects.
	 *         If the requesting user does not have "search" rights on the account
	 *         then it will not be returned.
	 *
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public Collection getNonCompliantAccounts(AuthenticationObject authenticationObject, DistinguishedName serviceDN)
		throws RemoteException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
  		Collection nonCompliantAccounts = new Vector(0);
	   	
    	final String methodName = "getNonCompliantAccounts";
    	
    	try {
      		SystemUserEntity systemUser = (new SystemUserSearch()).lookup(userDN);
    		
    		/* Set up account search */
    		AccountSearch accountSearch = new AccountSearch();
    		
    		// This overload searches every account on the service and filters by compliance in
    		// memory, unlike the tenant-wide overload, which filters in the directory query.
    		SearchResults accounts = accountSearch.searchByService(serviceDN);
    		try {
	    		SearchResultsIterator it = accounts.iterator();
	    		while(it.hasNext()) {
	    			AccountEntity account = (AccountEntity)it.next();
	    			Map attributes = account.getDirectoryObject().getAttributes().getMap();
	    			AttributeValue nonCompliantFlag = (AttributeValue)attributes.get("eraccountcompliance");
	    			// An account without a compliance value is skipped, which matches the "=*"
	    			// clause of the tenant-wide filter; a value of 1 means compliant.
	    			if (nonCompliantFlag != null) {
	    				// getInt assumes the stored compliance value is numeric.
	    				int complianceState = nonCompliantFlag.getInt();
	    				if (complianceState != 1) {
	    					nonCompliantAccounts.add(account);
	    				}
	    			}
	    		}
    		}
    		catch (PartialResultsException e) {
    			traceException(methodName, e, null);
    		}
    		finally {
    			if (accounts != null) {
    				accounts.close();
    			}
    		}
			
    		/* Set up the needed permissions */
    		Permission permission = new Permission();
			permission.getClassRights().add("search");
			CheckedCollection accessible = new CheckedCollection(systemUser, permission, nonCompliantAccounts);
			return accessible.subList( 0, nonCompliantAccounts.size());
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		
		catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
	}
	

	/**
	 * Find out whether an existing account is compliant or out of compliance.
	 * The method checks for policy compliance on the basis of the accounts
	 * attributes (using the same form of analysis as for a new account).
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param subjectDN
	 * 			the Distinguished Name of the account
	 * 
	 * @return a <code>Response</code> object containing a status and, when the
	 *         account is not compliant, a list of the required changes
	 * @throws AuthorizationException
	 *             the user is not allowed to search the account.
   	 * @throws ApplicationException
   	 * 			   an error occured
	 */
	public Response isAccountCompliant(AuthenticationObject authenticationObject, DistinguishedName subjectDN)
		throws RemoteException, AuthorizationException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
		// The response starts as compliant with a true result, and it stays that way when the
		// account has no owner or a compliance state other than 1, 2 or 3.
		Response response = new Response(true);
		response.setResult(new Boolean(true));
					
    	final String methodName = "isAccountCompliant";
    	
		try {
			AccountEntity account = searchAccount(subjectDN);
			SystemUserEntity sysUser = (new SystemUserSearch()).lookup(userDN);
			AccessAuthority accessAuth = new AccessAuthority();
			// The search right is checked on the account itself before any of its attributes are
			// read or analysed.
			if (!accessAuth.isClassOperationAllowed(sysUser, account, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			AttributeValues attributes = account.getDirectoryObject().getAttributes();
			PersonEntity personEntity = account.getOwner();
			// An account with no owner is not evaluated and is reported as compliant.
			if(personEntity != null)
			{
				ServiceEntity serviceEntity = account.getService();
				AccountCompliance accountCompliance = AccountAuthority.evaluateCompliance(serviceEntity, personEntity, attributes);
				int complianceState = accountCompliance.getComplianceState();
				
				// States 1 and 2 both mean out of compliance and carry required changes; state 3
				// means the analysis failed and becomes an ApplicationException.
				if(complianceState == 1 || complianceState == 2) {
					response.setStatus(false);
					AttributeChanges attributechages = accountCompliance.getRequiredChanges();
					Collection errors = new Vector(); 
					AttributeChangeIterator it = attributechages.iterator();
					while(it.hasNext()) {
						AttributeChangeOperation param = it.next();
						// Each required change is rendered against the account's current
						// attributes, so the message can show the present value next to the needed
						// change.
						errors.add(attrChangeOpToString(attributes, param));
					}
					response.setResult(errors);
				}
				else if(complianceState == 3) {
					AnalysisError error = accountCompliance.getAnalysisError();
					throw createAppExceptionFromPolicyError(methodName, error);
				}
			}
		}
		catch (PolicyAnalysisException e){
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);

		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);

		}
			
		return response;
		
	}

	
	/**
	 * Find out whether a given new account is compliant or out of compliance.
	 * The method checks for policy compliance on the basis of the accounts
	 * attributes (using the same form of analysis as for a new account).
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
     * @param serviceDN
     * 			the service name DN where the account will reside
     * @param params
     * 			the account parameters attribute values to check for compliance
	 * 
	 * @return a <code>Response</code> object containing a status and, when the
	 *         account is not compliant, a list of the required changes.
	 * @throws AuthorizationException
	 *             the user is not allowed to search the owner or the service.
   	 * @throws ApplicationException
   	 * 			   an error occured
	 */
	public Response isAccountCompliant(AuthenticationObject authenticationObject, DistinguishedName ownerDN, DistinguishedName serviceDN, AttributeValues params)
		throws RemoteException, AuthorizationException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(authenticationObject);
		Response response = new Response(true);
		response.setResult(new Boolean(true));
				
    	final String methodName = "isAccountCompliant";
    	
		try {
			SystemUserEntity sysUser = (new SystemUserSearch()).lookup(userDN);
			PersonEntity personEntity = (new PersonSearch()).lookup(ownerDN);
			ServiceEntity serviceEntity = (new ServiceSearch()).lookup(serviceDN);
			AccessAuthority accessAuth = new AccessAuthority();
			// For a prospective account the requester needs search on both the owner and the
			// service, since no account entry exists yet to check against.
			if (!accessAuth.isClassOperationAllowed(sysUser, personEntity, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			if (!accessAuth.isClassOperationAllowed(sysUser, serviceEntity, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}

			// The caller's params are evaluated as though they were the attributes of a new
			// account on this service for this owner.
			AccountCompliance accountCompliance =
				AccountAuthority.evaluateCompliance(serviceEntity, personEntity, params);

			int complianceState = accountCompliance.getComplianceState();
			
			if(complianceState == 1 || complianceState == 2) {
				response.setStatus(false);
				AttributeChanges attributechages = accountCompliance.getRequiredChanges();
				Collection errors = new Vector(); 
				AttributeChangeIterator it = attributechages.iterator();
				while(it.hasNext()) {
					AttributeChangeOperation param = it.next();
					// Required changes are rendered against the submitted params, not directory
					// data, because the account does not exist yet.
					errors.add(attrChangeOpToString(params, param));
				}
				response.setResult(errors);
			} else if (complianceState == 3) {
				AnalysisError error = accountCompliance.getAnalysisError();
				throw createAppExceptionFromPolicyError(methodName, error);
			}
				
		}
		catch(PolicyAnalysisException e) {
			throw traceAndCreateAppException( e, methodName);
			
		} catch (ModelCommunicationException mce) {
			throw traceAndCreateAppException( mce,methodName);
			
		} catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException( onfe,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);
		
		} catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);

		} 
		
		return response;
	}
	
	
	/**
	 * Get the list of all the accounts belong to the user.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the account owner
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * 			
	 * @return a Collection object with an entry for each account. Each entry is
	 *         the account's directory object. If the requesting user does not
	 *         have permission to any account, an empty collection is returned.
	 * @throws ApplicationException
	 * 		  failed to get account properties.
	 */
	public Collection getAccounts(AuthenticationObject authenticationObject, DistinguishedName ownerDN, Locale locale)
		throws RemoteException, ApplicationException 
	{
    	// A null SearchParameters is passed through to searchByOwner, so the defaults applied are
    	// those of that search.
    	return getAccounts(authenticationObject, ownerDN, locale, null);
   	}

	/**
	 * Get the list of all the accounts belong to the user.
	 * 
	 * @param signedToken
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			  the Distinguished Name of the account owner
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * @param searchParameters
	 * 			  the search control
	 * @return a Collection object with an entry for each account. Each entry is
	 *         the account's directory object. If the requesting user does not
	 *         have permission to any account, an empty collection is returned.
	 * @throws ApplicationException
	 * 		  failed to get account properties.
	 */
	public Collection getAccounts(AuthenticationObject signedToken, DistinguishedName ownerDN, Locale locale, SearchParameters searchParameters)
		throws RemoteException, ApplicationException
	{
        PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
    	Collection accounts = new Vector(0);
    	Collection result = new Vector(0);
    	final String methodName = "getAccounts";
		try {
			SystemUserEntity sysUser = (new SystemUserSearch()).lookup(userDN);
			AccountSearch accountSearch = new AccountSearch();

			accounts = accountSearch.searchByOwner(ownerDN, searchParameters);

    		Permission permission = new Permission();
    		permission.getClassRights().add("search");
    		if (locale == null) {
    			locale = Locale.getDefault();
    		}
			// Sorting by eruid is done before the access filter, so the filtered view keeps uid
			// order.
			Sorter.sort(accounts, "eruid", locale);
			
			CheckedCollection accessible = new CheckedCollection(sysUser, permission, accounts);
			// After this line accounts holds only the entries the requester may search, so
			// accounts hidden from the requester never reach the result.
			accounts = accessible.subList(0, accounts.size());
	    	Iterator it = accounts.iterator();
	    	while(it.hasNext()) {
	    		AccountEntity acctEntity=(AccountEntity)it.next();
				result.add(acctEntity.getDirectoryObject());
	    	}
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException( onfe, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
		return result;
	}

    public Collection getAccounts(
    		AuthenticationObject signedToken,
    		DistinguishedName serviceDN,
    		String uid) throws RemoteException, ApplicationException
    {
    	  PlatformSigner signer = new PlatformSigner();

          //The signer verifies the signed token and returns
          //the profile DN, which it retrieves from the token
          //as well. This operation ensures that the signature
          //was actually produced by the caller's profile
          DistinguishedName userDN = signer.verify( signedToken );

          Collection accounts = new Vector(0);
          Collection result = new Vector(0);

          final String methodName = "getAccounts";


          try {
              // lookup the user profile
              SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
              // create the search context
              // use the user's tenant

              CompoundDN context = new CompoundDN(sysUser.getDirectoryObject().getTenantDN());

              accounts = new AccountSearch().searchByUserID(context, uid, new SearchParameters(), false);

              // keep only the accounts that belong to the requested service
              Collection accountsForService = new Vector(0);
              for (Iterator it = accounts.iterator(); it.hasNext();) {
                  AccountEntity account = (AccountEntity) it.next();
                  Account dirObj = (Account) account.getDirectoryObject();
                  DistinguishedName accountServiceDN = dirObj.getServiceDN();
                  if (accountServiceDN.equals(serviceDN)) {
                      accountsForService.add(account);
                  }
              }

              Permission permission = new Permission();
              permission.getClassRights().add("search");

              // keep only the accounts the requesting user may search
              CheckedCollection accessible =
                  new CheckedCollection(sysUser, permission, accountsForService);
              accounts = accessible.subList(0, accounts.size());

              for (Iterator iter = accounts.iterator(); iter.hasNext();) {
                  AccountEntity acctEntity = (AccountEntity) iter.next();
                  result.add(acctEntity.getDirectoryObject());
              }

          } catch (ModelCommunicationException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          } catch (ObjectNotFoundException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          } catch (RuntimeException e) {
              // Trace and throw an application exception.
              throw traceAndCreateAppException(e, methodName);
          }
          return result;

  	

    }

    public Collection getAccounts(
            AuthenticationObject signedToken,
            DistinguishedName serviceDN,
            String attributeName,
            Object attributeValue) throws RemoteException, ApplicationException {

        //The PlatformSigner does the actual security check...
        //it does not concern itself with any specific access rights
        //and permissions...
        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the singed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify( signedToken );

        Collection accountEntities = new Vector(0);
        Collection result = new Vector(0);
        String filter = new StringBuffer().append("(&(erservice=")
                                          .append(serviceDN.getAsString())
                                          .append(")")
                                          .append("(")
                                          .append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(attributeName))
                                          .append("=")
                                          .append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(String.valueOf(attributeValue))).append("))")
                                          .toString();

        final String methodName = "getAccounts";

        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // create the search context

            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
            ServiceProfile serviceProfile = (ServiceProfile) serviceEntity.getProfile();
            String accountProfile = serviceProfile.getAccountProfileName();
            DistinguishedName tenant = serviceEntity.getDirectoryObject().getTenantDN();

            CompoundDN context = new CompoundDN(tenant);
            DistinguishedName orgDN = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(serviceDN);
            context.append(orgDN);
            context.append(serviceDN);

            Permission permission = new Permission();
            permission.getClassRights().add("search");

            // perform the search
            SearchResults accounts = new AccountSearch().searchByFilter(context, accountProfile, filter, new SearchParameters());

            try {
                // now check whether the requesting user (userDN) is also
                // allowed to perform the search (permission) on each one
                // of the accounts in the result
                CheckedCollection accessible =
                    new CheckedCollection(sysUser, permission, accounts.toCollection());
                accountEntities = accessible.subList(0, accounts.size());

            } catch (PartialResultsException e) {
                // Oops. This should not happen.
                traceException(methodName, e, null);
                logError(methodName, e);
            } finally {
            	if(accounts != null) {
            		accounts.close();
            	}
            }

            for (Iterator it = accountEntities.iterator(); it.hasNext();) {
                AccountEntity acctEntity = (AccountEntity) it.next();
                result.add(acctEntity.getDirectoryObject());
            }

        } catch (ModelCommunicationException mce) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        }

        return result;
    }

    public Collection getAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN) throws ApplicationException {

        final String methodName = "getAccounts(serviceDN)";

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN;
        try {
            userDN = signer.verify(signedToken);
        } catch (Exception e) {
            if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            }
            throw traceAndCreateAppException(e, methodName);
        }

        Vector accounts = new Vector();

        SearchResults searchResults = null;

        try {
            //get an Entity wrapper around the Service (dataObject)
            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);

            //Get the "table" object for the service entity...
            AccountTable acctTable = new AccountTable(serviceEntity);

            //...and get ALL accounts linked to this service.
            searchResults = acctTable.getAll();

            //Get the wrapped account entities
            Collection acctEntities = searchResults.toCollection();
            //lookup the user profile
            SystemUserEntity sysUserEntity = new SystemUserSearch().lookup(userDN);
            Permission permission = new Permission();
            permission.getClassRights().add("search");

            // now check whether the requesting user (userDN) is also
            // allowed to perform the search (permission) on each one
            // of the accounts in the result
            CheckedCollection accessible =
                new CheckedCollection(sysUserEntity, permission, acctEntities);
            acctEntities = accessible.subList(0, acctEntities.size());

            //Iterate over the acctEntities and for each one get
            //its wrapped Account (dataObject)
            for (Iterator i = acctEntities.iterator(); i.hasNext(); ) {
                AccountEntity acctEntity = (AccountEntity) i.next();


                Account acct = (Account) acctEntity.getDirectoryObject();

                accounts.add(acct);

            }

        } catch (ModelCommunicationException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        } catch (PartialResultsException e) {
            // Model DAS exception, throw an application exception
            throw traceAndCreateAppException(e, methodName);
        }
 finally {
        	if(searchResults != null) {
        		searchResults.close();
        	}
        }
        return accounts;
    }

    public void orphan(AuthenticationObject signedToken, DistinguishedName accountDN) throws RemoteException, AuthorizationException, ApplicationException {

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify(signedToken);

        final String methodName = "orphan";

        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            AccessAuthority accessAuth = new AccessAuthority();

            AccountEntity accountToOrphan = searchAccount(accountDN);


            if (accountToOrphan instanceof SystemUserEntity) {
                String[] tokens = {((SystemUser) accountToOrphan.getDirectoryObject()).getName()};
                throw new ApplicationException("com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED", tokens);
            }

                if (
                        (!accessAuth.isClassOperationAllowed(sysUser, accountToOrphan, "modify")) ||
                        (!accessAuth.isAttributeOperationAllowed(sysUser, accountToOrphan, "owner", "w"))
                   ) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                } 
             

            Account account = (Account) accountToOrphan.getDirectoryObject();

            PersonEntity accountOwner = new PersonSearch().lookup(account.getOwnerDN());


            orphanAccount(accountToOrphan, signedToken.getTenantDN());
            
            //create and fill a temp vector for updating the Person (set lastPasswordChangeDate to null)
            Vector orphanedAccounts = new Vector(1);
            orphanedAccounts.add(account);
            
            //need to unset lastPasswordChangeDate  on person
            unsetLastPswdChangedDateOnPerson(orphanedAccounts);


            // audit orphan account message
            auditOrphanAccount(signedToken, account, accountOwner);

        } catch (ObjectNotFoundException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {

            throw traceAndCreateAppException(e, methodName);
        } catch (WorkflowExtensionException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RuntimeException e) {
            // Trace and throw an application exception.
            throw traceAndCreateAppException(e, methodName);
        }

    }

    private void orphanAccount(AccountEntity accountEntity, DistinguishedName tenantDN) throws ObjectNotFoundException, ModelCommunicationException, ModelIntegrityException, WorkflowExtensionException {
	Collection CIs = accountEntity.getComplianceIssues();
        accountEntity = accountEntity.orphan();
        if(CIs.size()>0)
        {
           Iterator CIit = CIs.iterator();
           Collection CIDNs = new Vector();
           while(CIit.hasNext()) {
               DirectoryObjectEntity dirObjEnty = (DirectoryObjectEntity)CIit.next();
               CIDNs.add(dirObjEnty.getDistinguishedName());
               ComplianceIssueManager.getInstance().removeCorrectedComplianceIssues(null, CIDNs, tenantDN);
           }
        }
    }

    private void auditOrphanAccount(AuthenticationObject signedToken, Account subject, PersonEntity oldOwner) {
        final String methodName = "auditOrphanAccount";
        String acctName = null;

        try {
            acctName = subject.getName();

            if (!AuditLog.isEventAuditable("AccountManagement", "Orphan"))
                return;

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());

            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

            provisioningEventInfo.orphanAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    oldOwner.getDirectoryObject().getName(),
                    oldOwner.getDistinguishedName().toString(),
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString() );

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);
        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Orphan", "AccountManagement", acctName};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                   params);
        }
    }

    public void adopt(AuthenticationObject signedToken, DistinguishedName accountDN, DistinguishedName ownerDN)
            throws RemoteException, AuthorizationException, ApplicationException {

        final String methodName = "adopt";

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token. This operation
        //ensures that the signature was actually produced
        //by the caller's profile
        signer.verify(signedToken);

        Collection orphanedAccounts = new Vector(1);

        new AccountSearch();
        Account orphanedAccount = null;

        AccountEntity ae = searchAccount(accountDN);

        if(ae != null){
            orphanedAccount = (Account) ae.getDirectoryObject();
            orphanedAccounts.add(orphanedAccount);
        }
        this.adopt(signedToken, ownerDN, orphanedAccounts);
    }

    private void auditAdoptAccount(AuthenticationObject signedToken, AccountEntity acctEntity, PersonEntity newOwner) {
        final String methodName = "auditAdoptAccount";
        String acctName = null;

        try {
            if (!AuditLog.isEventAuditable("AccountManagement", "Adopt"))
                return;

            Account subject = (Account) acctEntity.getDirectoryObject();

            acctName = subject.getName();

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());

            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

            provisioningEventInfo.adoptAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    newOwner.getDirectoryObject().getName(),
                    newOwner.getDistinguishedName().toString(),
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString());

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);

        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Adopt", "AccountManagement", acctName};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                   params);
        }
    }

    private void auditMultipleAdoptAccount(AuthenticationObject signedToken, Collection accounts, PersonEntity newOwner, long pid) {
        final String methodName = "auditMultipleAdoptEvent";
        String acctName = null;

        try {
            if (!AuditLog.isEventAuditable("AccountManagement", "Adopt"))
                return;

            for (Iterator it = accounts.iterator(); it.hasNext();) {
                try
                {
                	AccountEntity subjectEntity = (AccountEntity)it.next();
                    Account subjectAccount = (Account)subjectEntity.getDirectoryObject();
                    DirectoryObjectEntity serviceEntity = subjectEntity.getService();
     
                    ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

                    provisioningEventInfo.adoptAccountEventInfo(
                            subjectAccount.getName(),
                            subjectAccount.getDistinguishedName().toString(),
                            subjectAccount.getProfileName(),
                            signedToken.getUserId(),
                            signedToken.getUserDN().toString(),
                            newOwner.getDirectoryObject().getName(),
                            newOwner.getDistinguishedName().toString(),
                            serviceEntity.getDirectoryObject().getName(),
                            serviceEntity.getDistinguishedName().toString());

                    AuditLog auditLog = AuditLog.getInstance();

                    auditLog.auditEvent(provisioningEventInfo);

                    acctName = provisioningEventInfo.getEntityName();

                } catch (Exception e) {
                    traceException(methodName, e, null);
                    String[] params = {"Adopt", "AccountManagement", acctName};
                    messageLogger.logError(this, methodName,
                                           "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
                                           params);
                }
            }
        } catch (Exception e) {
            //this really shouldn't happen...
            traceException(methodName, e, null);
            String[] params = {"Adopt", "AccountManagement"};
            messageLogger.logError(this, methodName,
                                   "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
                                   params);
        }
    }

    public long remove(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException {

        PlatformSigner signer = new PlatformSigner();

        //The signer verifies the signed token and returns
        //the profile DN, which it retrieves from the token
        //as well. This operation ensures that the signature
        //was actually produced by the caller's profile
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;


        final String methodName = "remove";
        try {
            // lookup the user profile
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            AccountEntity accountToRemove = searchAccount(accountDN);

            Account account = (Account) accountToRemove.getDirectoryObject();

            AccessAuthority accessAuth = new AccessAuthority();
            if (!accessAuth.isClassOperationAllowed(sysUser, accountToRemove, "remove")) {
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            
            Vector v = new Vector(1);
            v.add(account);
            checkDeletingAllRequiredAccounts(signedToken,v);
            deleteSynchPasswdOnPerson(v);
            
            Object[] params = {null};

            Orchestrator orchestrator = new Orchestrator(accountToRemove);

            UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);

            traceText(methodName, "AccountManagerBean.remove() - submitting to workflow.");

            OperationHandle handle = orchestrator.executeOperation("delete", params, orchestrationCtx);
            processID = handle.getHandle();


            auditDeleteAccountEvent(signedToken, account, processID);

        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (OrchestrationException orchEx) {
            throw traceAndCreateAppException(orchEx, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;
    }

    private void auditDeleteAccountEvent(AuthenticationObject signedToken, Account subject, long pid) {
        final String methodName = "auditDeleteAccountEvent";
        String acctName = null;

        try {
            acctName = subject.getName();

            if (!AuditLog.isEventAuditable("AccountManagement", "Delete"))
                return;

            DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
            String containerName = null;
            String containerDN = null;
            String ownerName = null;
            String ownerDN = null;

            if (subject.getOwnerDN() != null)
            {
                DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());

                ownerName = accountOwner.getDirectoryObject().getName();
                ownerDN = accountOwner.getDistinguishedName().toString();

                containerName = accountOwner.getParent().getDirectoryObject().getName();
                containerDN = accountOwner.getParent().getDistinguishedName().toString();
            } else {
                containerName = serviceEntity.getParent().getDirectoryObject().getName();
                containerDN = serviceEntity.getParent().getDistinguishedName().toString();
            }

            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

            provisioningEventInfo.deleteAccountEventInfo(
                    subject.getName(),
                    subject.getDistinguishedName().toString(),
                    new Long(pid),
                    subject.getProfileName(),
                    signedToken.getUserId(),
                    signedToken.getUserDN().toString(),
                    containerName,
                    containerDN,
                    ownerName,
                    ownerDN,
                    serviceEntity.getDirectoryObject().getName(),
                    serviceEntity.getDistinguishedName().toString() );

            AuditLog auditLog = AuditLog.getInstance();

            auditLog.auditEvent(provisioningEventInfo);

        } catch (Exception e) {
            traceException(methodName, e, null);
            String[] params = {"Delete", "AccountManagement", acctName};
            messageLogger.logError(this, methodName, "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }

	/**
	 *
	 * This operation is to update a {@link com.ibm.itim.dataservices.model.domain.Account Account}.
	 *
	 */
	public long update(AuthenticationObject signedToken, Account account, Date scheduledTime)
		throws AuthorizationException, InvalidPasswordException, EnRoleManagerException, ApplicationException, SchemaViolationException
	{
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
	    DistinguishedName tenantDN = signedToken.getTenantDN();
	    // Stays at Long.MIN_VALUE unless the workflow submission returns a handle.
	    long processID = Long.MIN_VALUE;
		String methodName="update";
		try {
			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
			DistinguishedName accountDN = account.getDistinguishedName();
			AccountEntity accountEntity = searchAccount(accountDN);
			String customClass = accountEntity.getProfile().getCustomClass();
			String profileName = accountEntity.getDirectoryObject().getProfileName();
			PersonEntity accountOwner = accountEntity.getOwner();
			ServiceEntity serviceEntity = accountEntity.getService();
			AccessAuthority accessAuth = new AccessAuthority();
			
			if(!accessAuth.isClassOperationAllowed(sysUser, accountEntity, "modify")) 
			{
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
            
            boolean itimManagerWarning = false;
            // Runs before the permission and schema checks so that a restored eruid or re-added
            // administrator role is what gets validated and submitted.
            if(isEnroleAccount(accountEntity))
                itimManagerWarning =  takeCareCustomAttrForEnroleManager(signedToken, accountEntity, account);
            
			Map permissions = accessAuth.getOperationsAllowedForAttributes(sysUser, accountEntity);            

			SchemaValidator validator = new SchemaValidator();
			Collection undefinedAttrs = validator.validateSchemaAttrs(tenantDN, account, profileName);
			if(!undefinedAttrs.isEmpty()){
				throw new SchemaViolationException("com.ibm.itim.apps.identity.SCHEMA_VIOLATION", undefinedAttrs);
			}	

			Collection missingReqAttrs = validator.validateRequiredAttrs(account, customClass);
			if(!missingReqAttrs.isEmpty()){
				throw new SchemaViolationException("com.ibm.itim.apps.identity.schemaviolation.REQUIRED_ATTR_MISSING", missingReqAttrs);
			}	
					

			AttributeChanges attrChanges = account.getChanges();
			traceText(methodName, "===== Attribute Changes size: " + attrChanges.size());
			StringBuffer traceB = new StringBuffer("===== Modified Attributes =====");
			AttributeChangeIterator i = attrChanges.iterator();
			while(i.hasNext()){
				AttributeChangeOperation attrChangeOp = i.next();
				Collection changeData = attrChangeOp.getChangeData();
				traceB.append("\n==opType:" + getOpTypeStr(attrChangeOp.getModificationAction()));
				
				Iterator j = changeData.iterator();
				while (j.hasNext()) {
					AttributeValue attrVal = (AttributeValue) j.next();
					//the password value is kept out of the trace
					traceB.append("\n==attrVal:" + ("erpassword".equalsIgnoreCase(attrVal.getName()) ? attrVal.getName() : attrVal));
					String attrName = attrVal.getName();
					//the compliance flag and the password history are not checked here
					if(attrName.equalsIgnoreCase("eraccountcompliance") || attrName.equalsIgnoreCase("erhistoricalpassword")) 
					{
						continue; 
					}

					// A write is refused here before the owner/service check, so a caller without
					// write access to owner or erservice gets an AuthorizationException rather
					// than the CANNOT_MODIFY error.
					if(!isAttributeOpAllowed(permissions, attrName, "w")) 
                    {
						// The trace collected so far is flushed before throwing so the log shows
						// which changes were seen up to the refused attribute.
						traceText(methodName, traceB.toString());                        
						traceACIViolatedAttribute(sysUser, attrName, methodName);                        
						throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
					} 
                    //Make sure erservice/owner can not be modified
                    else if(attrName.equalsIgnoreCase("owner") || attrName.equalsIgnoreCase("erservice"))                                
                    {
                        throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_MODIFY_OWNER_OR_SERVICE");
                    }                    
					
					if(attrName.equalsIgnoreCase("erpassword")){		
						String personName = accountOwner.getDirectoryObject().getName();						
						HashMap attributes = new HashMap();
						attributes.put("name", personName);
						attributes.put("uid", account.getUserId());
						// Only the first value of the erpassword change is checked against the
						// service password policy and set on the account.
						String password = attrVal.getValueString();  //only 1 password is updated;		
						
						PasswordPolicyAuthority authority = new PasswordPolicyAuthority();
						Response response = authority.checkPassword(serviceEntity, password, attributes);
						if (!response.getStatus()){
							traceB.append("\n==Invalid Password");
							traceText(methodName, traceB.toString());
							throw new InvalidPasswordException(response.getMessage());
						}
						else{
							setPasswordToAccount(account, password);
						}						 
					}									
				}
			}

			traceText(methodName, traceB.toString());
			
			//compliance check after business rules
			Compliance compliance = this.checkAccountCompliance(signedToken, accountOwner.getDistinguishedName(), serviceEntity.getDistinguishedName(), account.getAttributes());
			// Any compliance value other than 1 counts as noncompliant; the change is refused only
			// when the service enforcement action is 1 or 2, and other actions let it through.
			if(compliance.getCompliance() != 1){ //noncompliant
				Service service = (Service) serviceEntity.getDirectoryObject();
				int enforcementAction = getEnforcementAction(signedToken, service);
				
				if(enforcementAction == 1
						|| enforcementAction == 2){
					throw new ApplicationException("com.ibm.itim.apps.account.CANNOT_MODIFY_TO_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT");	
				}								
			}


			
			// Reached only after every changed value passed the write-permission, owner/service
			// and password checks, so a rejected change never starts a workflow.
			ObjectProfile accountProfile = ProfileLocator.getProfileByName(signedToken.getTenantDN(), accountEntity.getDirectoryObject().getProfileName());			
									
			Entitlement entitlement = ProvisioningPolicyAuthority.getExistingAccountEntitlement(accountEntity.getService(), accountOwner, accountEntity.getDirectoryObject().getAttributes().getMap());
			processID = submitToWorkflow(userDN, accountEntity.getService(),
					                accountProfile, accountOwner, entitlement,
									 account, scheduledTime, "modifyAccount");	
			
			//log audit
			auditModifyAccountEvent(signedToken, account, processID, accountOwner, serviceEntity);
            
            // Thrown only after the workflow was submitted and audited, so the modify request
            // still runs with the user ID and administrator role restored; the caller gets this
            // exception instead of the process ID.
            if(itimManagerWarning) {
            	traceText(methodName,"The request to modify User ID or(and) Administror group of ITIM Manager account is ignored");
                throw new EnRoleManagerException("com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_MODIFY_UID_NOR_ADMINISTRATOR_GROUP");
            }
            
			return processID;
		} catch (SchemaException e) {
			StandardExceptionParameters  params = new StandardExceptionParameters(e);			
			traceException(methodName, e, params.getMessage());
			throw new SchemaViolationException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelCommunicationException mce) {
			throw traceAndCreateAppException(mce, methodName);
		} catch (ModelIntegrityException mie) {
			throw traceAndCreateAppException(mie, methodName);
		} catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException(onfe, methodName);
		} catch (ScriptEvaluatorException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (EntitlementNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ParameterEvaluationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAnalysisException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (PolicyAuthorityException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (OrchestrationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e){
			throw traceAndCreateAppException(e, methodName);
		}
		
		
	}

	/**
	 *
	 * This operation is to suspend an {@link
	 * com.ibm.itim.dataservices.model.domain.Account Account}.
	 *
	 */
	public long suspend(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime) 
		throws RemoteException, AuthorizationException, ApplicationException
	{
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
	    
	    long processID = Long.MIN_VALUE;
		String methodName="suspend";
	    
		try {		
			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
			AccountEntity accountToSuspend = searchAccount(accountDN);
			
			AccessAuthority accessAuth = new AccessAuthority();
			if(!accessAuth.isClassOperationAllowed(sysUser, accountToSuspend, "suspend")) 
			{
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			
			// The suspend operation is passed a single null argument.
			Object[] params = new Object[1];
            params[0] = null;

            // Submit the operation for processing.
            Orchestrator orchestrator = new Orchestrator(accountToSuspend);
            UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(
                    userDN, scheduledTime);
            traceText(methodName, "AccountManagerBean.suspend() - submitting to workflow.");

            //un-set the last password change date
		    Account account = (Account)accountToSuspend.getDirectoryObject();
		    Vector v = new Vector(1);
		    v.add(account);
		    // The password-change date is cleared before the suspend operation is submitted, so it
		    // is cleared even if orchestration then fails.
		    unsetLastPswdChangedDateOnPersonWhenSuspending(v);
            
            //submit
            OperationHandle handle = orchestrator.executeOperation("suspend", params, orchestrationCtx);
            processID = handle.getHandle();
			
			//log audit
			auditSuspendEvent(signedToken, accountToSuspend, processID);
			
			return processID;
		} catch (ModelCommunicationException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
        	throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e) {
        	throw traceAndCreateAppException(e, methodName);
        }
	}

	/**
	 * Writes an audit record only when AccountManagement/Modify is auditable; any exception is
	 * logged and swallowed so auditing never fails the calling operation.
	 */
	private void auditModifyAccountEvent(AuthenticationObject signedToken,
			Account subject, long pid, PersonEntity accountOwner, ServiceEntity serviceEntity) {
		// Kept outside the try so the error message can still name the account when a later step
		// throws; it stays null if getName itself fails.
		String acctName = null;
		try {
			acctName = subject.getName();
			
			if (AuditLog.isEventAuditable("AccountManagement",
					"Modify")) {					
				String containerName = accountOwner.getParent().getDirectoryObject().getName();
				String containerDN = accountOwner.getParent().getDistinguishedName().toString();
				ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
				provisioningEventInfo.modifyAccountEventInfo(
						subject.getName(), subject.getDistinguishedName()
								.toString(), new Long(pid), subject
								.getProfileName(), signedToken.getUserId(),
						signedToken.getUserDN().toString(), containerName,
						containerDN, accountOwner.getDirectoryObject().getName(),
						accountOwner.getDistinguishedName().toString(), 
						serviceEntity.getDirectoryObject().getName(), 
						serviceEntity.getDistinguishedName().toString());
				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(provisioningEventInfo);
			}
		} catch (Exception e) {
			traceException("auditModifyAccountEvent", e, null);
			String [] params = new String[]{"Modify", "AccountManagement", acctName};
			messageLogger.logError(this, "auditModifyAccountEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
		}		
	}
	
	/**
	 * Maps modification action codes 1, 2 and 3 to ADD, REPLACE and REMOVE for trace output; any
	 * other code gives an empty string.
	 */
	private String getOpTypeStr(int opType){
		String opTypeStr="";
		switch (opType){
			case 1:
				opTypeStr = "ADD";
				break;
			case 2:
				opTypeStr = "REPLACE";
				break;
			case 3:
				opTypeStr = "REMOVE";
				break;
		}
		return opTypeStr;
	}	
	
	
    /**
     * Grants by string: "w" needs "w" or "rw", "r" needs "r" or "rw", "rw" needs exactly "rw". An
     * attribute absent from the map is denied, and the name must match the map key exactly because
     * containsKey is case-sensitive.
     */
    private boolean isAttributeOpAllowed(Map permissions, String attrName, String op){
		boolean allowed = true;
		
		if(permissions.containsKey(attrName)){
			String permission = (String) permissions.get(attrName);
			if(op.equals("w")){
				if(permission.equals("w") || permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}
			}
			else if(op.equals("r")){
				if(permission.equals("r") || permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}				
			}
			else if(op.equals("rw")){
				if(permission.equals("rw")){
					allowed = true;
				}
				else{
					allowed = false;
				}			
			}
			else{
				// Thrown only for an op other than "r", "w" or "rw", and only when the attribute
				// is present in the map.
				throw new IllegalArgumentException("Invalid attribute operation:" + op);	
			}											
		}
		else{ //not exist in the returned map then False
			allowed = false;
		}
		return allowed;
    }


    
	/**
     * This method will take care of erroles attribute(keep administrator
     * system role) and eruid attribute(keep user id unchanged) in custom
     * attribute for ITIM Manager. 
     * @param acctEntity
     * @param newAcct
     * @return true if value is modified in newAcct, false otherwise.
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */    
    private boolean takeCareCustomAttrForEnroleManager(AuthenticationObject signedToken, AccountEntity acctEntity, Account newAcct)
            throws ModelCommunicationException, ObjectNotFoundException 
    {
    	String methodName = "takeCareCustomAttrForEnroleManager";
        Collection newAttrCol = newAcct.getAttributes().values();
        
        // Repeats the caller's check so the method returns false on its own for any account that
        // isn't an EnRole account.
        if(!isEnroleAccount(acctEntity)) return false;

        Account oldAccount = (Account) acctEntity.getDirectoryObject();
        String oldUserID = oldAccount.getUserId();
        // Only the account whose current user ID is "ITIM Manager", compared ignoring case, is
        // protected; any other EnRole account passes through unchanged.
        if(!oldUserID.equalsIgnoreCase("ITIM Manager")) return false;
        
        boolean uidModified = false;
        boolean adminRemoved = false;
        Iterator i = newAttrCol.iterator();
        while (i.hasNext()) {
            AttributeValue attributeVal = (AttributeValue) i.next();
            String attrName = attributeVal.getName();
            if(attrName.equalsIgnoreCase("eruid")) {
                String newUserId = attributeVal.getString();
                traceText(methodName, "New User ID of ITIM Manager:" + newUserId);
                if(!newUserId.equalsIgnoreCase("ITIM Manager")){
	                // Writing the old value back and clearing the pending eruid change keeps the
	                // rename out of the change list that update later walks and submits.
	                attributeVal.setSingleValue(oldUserID); //restore to old value
	                newAcct.setAttribute(attributeVal);
	                newAcct.clearChange("eruid");
	                uidModified = true;
                }
            } else if(attrName.equalsIgnoreCase("erroles")) {
                // setAttribute is called only when the administrator role had to be added back; an
                // erroles value that already holds it is left untouched.
                adminRemoved = retainAdminGroup(signedToken, attributeVal);
                if(adminRemoved) 
                    newAcct.setAttribute(attributeVal);
            }
        }
        traceText(methodName,"=== uidModified:"+ uidModified + "\n=== adminRemoved:"+ adminRemoved);
        return (uidModified || adminRemoved);
    }

    /**
     * This method checks the content of the system role multi value
     * attribute. If it does not contain Administrator System Role DN, then
     * add it.
     * 
     * @param sysRoleAttrValue -
     *            system role attribute from existing account.
     * @return true if administrator role is added, false otherwise.
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    private boolean retainAdminGroup(AuthenticationObject signedToken, AttributeValue sysRoleAttrValue)
        throws ModelCommunicationException, ObjectNotFoundException
    {
    	String methodName = "retainAdminGroup";
        boolean adminRoleExist = false;
        DistinguishedName adminRoleDN = getSystemAdminRoleDN(signedToken);
        
        // Each value is parsed into a DistinguishedName before comparing, so the match goes by
        // DistinguishedName equality rather than by raw string.
        Collection sysRoleDNStrCol = sysRoleAttrValue.getValues();
        Iterator i = sysRoleDNStrCol.iterator();
        while(i.hasNext()){
            DistinguishedName roleDN = new DistinguishedName((String) i.next());
            if(roleDN.equals(adminRoleDN)){
                adminRoleExist = true;
                break;
            }
        }
        if(!adminRoleExist){
        	traceText(methodName, "===== Administrator system role is added back for ITIM Manager account =====");
            sysRoleAttrValue.addValue(adminRoleDN.toString());
            return true;
        }
        return false;
    }
  
    /**
     * Get the DN of the Administrator system role, the first system role
     * of category 3 found under the tenant.
     * 
     * @return administrator system role DN
     * @throws ModelCommunicationException
     * @throws ObjectNotFoundException
     */
    private DistinguishedName getSystemAdminRoleDN(AuthenticationObject signedToken)
            throws ObjectNotFoundException, ModelCommunicationException {
        CompoundDN searchContext = new CompoundDN(signedToken.getTenantDN());
        SearchParameters searchParams = new SearchParameters();
        searchParams.setScope(SearchParameters.SUBTREE_SCOPE);
        SearchResults searchResults = new SystemRoleSearch().searchByCategory(
                searchContext, 3, searchParams);
        Collection sysRoleEntities = searchResults.toCollection(searchResults
                .getStatus());
        Iterator i = sysRoleEntities.iterator();
        // Takes the first category-3 role found; an empty result makes next() throw
        // NoSuchElementException, which update turns into an ApplicationException through its
        // RuntimeException branch.
        SystemRoleEntity sysAdminRoleEntity = (SystemRoleEntity) i.next();
        
        return sysAdminRoleEntity.getDistinguishedName();
    }	
	
    
    /**
     * Looks up the service and owner afresh from the account's DNs; as with modify, failures are
     * logged and never propagate.
     */
    private void auditSuspendEvent(AuthenticationObject signedToken,
            AccountEntity acctEntity, long pid) {
    	String acctName = null;
		try {
	        if (AuditLog
	                .isEventAuditable("AccountManagement", "Suspend")) {
	            
	            //set: this event's parameters
	            Account subject = (Account) acctEntity.getDirectoryObject();
	    		acctName = subject.getName();
	            DirectoryObjectEntity serviceEntity = (new ServiceSearch()).lookup(subject.getServiceDN());
	            DirectoryObjectEntity accountOwner = (new PersonSearch()).lookup(subject.getOwnerDN());
	            String containerName = accountOwner.getParent().getDirectoryObject().getName();
	            String containerDN = accountOwner.getParent().getDistinguishedName().toString();
	            
	            //audit it.
	            ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
	            provisioningEventInfo.suspendAccountEventInfo(
	            	subject.getName(), 
	            	subject.getDistinguishedName().toString(),
	            	new Long(pid), 
	            	subject.getProfileName(), 
					signedToken.getUserId(),
					signedToken.getUserDN().toString(),
					containerName,
	            	containerDN,
	            	accountOwner.getDirectoryObject().getName(),
	            	accountOwner.getDistinguishedName().toString(),
					serviceEntity.getDirectoryObject().getName(),
					serviceEntity.getDistinguishedName().toString());
	            AuditLog auditLog = AuditLog.getInstance();
	            auditLog.auditEvent(provisioningEventInfo);
	        }
		} catch (Exception e) {
			traceException("auditSuspendEvent", e, null);
			String [] params = new String[]{"Suspend", "AccountManagement", acctName};
			messageLogger.logError(this, "auditSuspendEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
		} 
    }        

    /**
     * Restore is one of the Administrative Operations and needs to be submitted
     * to the WorkFlow Engine for further processing. It will check for rights on the 
     * Account and the attribute, and the compliance of the account. Upon successful
     * checks it will finally submit to WorkFlow engine and will eventually return a process id.
     * 
     * @param signedToken the signed credentials of the requestor.
     * @param accountDN the DN of the account on which this operation is requested for.
     * @param password the password to set on the restored account.
     * @param scheduledTime the scheduling date of restore.
     * @return long process id(handle) the id of the process which will be executing eventually.
     * @throws RemoteException
     * @throws AuthorizationException
     * @throws ApplicationException
     * @throws InvalidPasswordException
     */
    public long restore(AuthenticationObject signedToken, DistinguishedName accountDN, String password, Date scheduledTime) throws RemoteException, AuthorizationException, ApplicationException, InvalidPasswordException
    {
        String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Single account with the password ===");

        // Verification runs before the try block. Whatever it throws reaches the caller as is and
        // is not wrapped by traceAndCreateAppException.
        PlatformSigner signer= new PlatformSigner();
        DistinguishedName userDN=signer.verify(signedToken);
    
        // Long.MIN_VALUE is the value for "no process yet". It is replaced only when the workflow
        // returns a handle.
        long processID=Long.MIN_VALUE;        
    
        try {
            AccountEntity accountToRestore = searchAccount(accountDN);
            Account account = (Account)accountToRestore.getDirectoryObject();
            
            // An account with no owner cannot be restored. The audit step below also reads the
            // owner's parent container, so an ownerless account has to stop here.
            if(account.getOwnerDN() == null)
                throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
            
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // check for class operation
            AccessAuthority accessAuth = new AccessAuthority();
            // The class-level right is checked before any password decision. A caller without the
            // "restore" right is refused even when no password would be written.
            if (!accessAuth.isClassOperationAllowed(sysUser, accountToRestore, "restore"))
            {
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }
            
            // check for attribute operation
            PersonEntity accountOwner = accountToRestore.getOwner();
            
            // The password write check is required by default. It is waived only in three cases:
            // the service has no password attribute; password suppression is on and the restore
            // does not require a password; or password sync is on and the owner already holds a
            // sync password.
            boolean checkPasswordWriteAccess = true;
            boolean isPwdSuppressed = isPwdSuppressFlagTrue();
            boolean isPwdReqdOnRestore = false;
            boolean isPwdSychEnabled = isPasswordSynchEnabled(signedToken);
            boolean isPasswordExistOnService = true;
            
            // If the service has no password, no password-related flag is evaluated further. Both
            // the policy check and the password write are then skipped, because
            // isPasswordExistOnService is false.
            if(!isPasswordExistOnService(signedToken, accountToRestore.getService().getDistinguishedName())){                
                checkPasswordWriteAccess =false;                
                isPasswordExistOnService=false;
            } else
            {
                // This is evaluated only when the service has a password. When it is not evaluated
                // it stays false, and the policy step below then depends on suppression alone.
                isPwdReqdOnRestore=isPwdRequiredOnRestore(accountToRestore);
                if(isPwdSuppressed && !isPwdReqdOnRestore){
                    checkPasswordWriteAccess = false;
                } else if(isPwdSychEnabled && isSynchPasswordExist(accountOwner)){
                    checkPasswordWriteAccess = false;
                }
            }
            // "erpassword" with "w" is the attribute write right. It is checked only when none of
            // the waivers above applied.
            if (checkPasswordWriteAccess && !accessAuth.isAttributeOperationAllowed(sysUser,
                    accountToRestore, "erpassword", "w"))
            {
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }

            // checking compliance
            checkComplianceForRestore(signedToken, account);

            // checking the password
            boolean checkPwdPolicy = false;

            // The policy check runs when suppression is off, or when suppression is on but the
            // restore requires a password. Example: suppressed=true and required=false gives no
            // policy check and no password written to the account.
            if (isPwdSuppressed)
            {
                if (isPwdReqdOnRestore)
                    checkPwdPolicy = true;
            } else
            {
                checkPwdPolicy = true;
            }

            if (checkPwdPolicy)
            {

                traceText(methodName, "=== Checking Password Policy ===");
                
                // The lookup result is discarded. If the service does not exist, it still fails
                // early with ObjectNotFoundException, before the password policy check.
                ServiceSearch serviceSearcher = new ServiceSearch();
                serviceSearcher.lookup(account.getServiceDN());

                PasswordPolicyAuthority passwordPolicyAuthority = new PasswordPolicyAuthority();
                Response response = passwordPolicyAuthority.checkPassword(
                        accountToRestore, password);

                // A policy rejection ends the restore before anything is written to the person or
                // the account. The policy message is passed to the caller unchanged.
                if (!response.getStatus())
                {
                    throw new InvalidPasswordException(response.getMessage());
                }
            }

            // Setting the sync password on the owner does not depend on checkPwdPolicy. With sync
            // on and suppression on, the owner can receive the password even though the account
            // does not.
            if (isPwdSychEnabled && isPasswordExistOnService)
            {            
                setSynchPasswordOnPerson(accountOwner, password);
            }
            
            // The account password is written only when it was validated against policy and the
            // service has a password attribute.
            if (checkPwdPolicy && isPasswordExistOnService)
            {
                setPasswordToAccount(account, password);
            }
            

            // submitting request to workflow
            Object[] params = new Object[1];
            // Restore takes a single null workflow argument. The password is already set on the
            // account object, not passed as a parameter.
            params[0] = null;
            Orchestrator orchestrator = new Orchestrator(accountToRestore);
            // The scheduled time is forwarded to the workflow context, so the process can run
            // later than the call.
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN, scheduledTime);
                        
            traceText(methodName,
                    "AccountManagerBean.restore() - submitting to workflow.");

            OperationHandle handle = orchestrator.executeOperation("restore", params, orchestrationCtx);
            processID=handle.getHandle();
            
            // audit restore event
            auditRestoreEvent(signedToken, accountToRestore, accountOwner, processID);
            
        } catch (ModelCommunicationException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (PolicyAuthorityException e)
        {
            throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e)
        {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e)
        {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;
    }

    
    /**
     * Never throws. Any failure, including a null owner or parent, is traced and logged as an
     * audit error. The account name is logged if it was read before the failure, otherwise null.
     */
    private void auditRestoreEvent(AuthenticationObject signedToken, AccountEntity accountEntity, PersonEntity accountOwner, long pid)
    {

        String acctName = null;

        try
        {
            // Nothing is looked up unless the AccountManagement/Restore event is auditable.
            if (AuditLog.isEventAuditable("AccountManagement", "Restore"))
            {
                Account subject = (Account) accountEntity.getDirectoryObject();
                acctName = subject.getName();
                DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                
                // The container is the owner's parent entry. Its name and DN are recorded with the
                // event.
                String containerName = accountOwner.getParent().getDirectoryObject().getName();
            	String containerDN = accountOwner.getParent().getDistinguishedName().toString();
                
                ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();

                provisioningEventInfo.restoreAccountEventInfo( 
                        subject.getName(),
                        subject.getDistinguishedName().toString(),
                        new Long(pid),
                        subject.getProfileName(),
                        signedToken.getUserId(),
                        signedToken.getUserDN().toString(),
                        containerName,
                        containerDN,
                        accountOwner.getDirectoryObject().getName(),
                        accountOwner.getDistinguishedName().toString(),
                        serviceEntity.getDirectoryObject().getName(),
                        serviceEntity.getDistinguishedName().toString()); 

                AuditLog auditLog = AuditLog.getInstance();
                auditLog.auditEvent(provisioningEventInfo);
            }
        } catch (Exception e)
        {
            traceException("auditRestoreEvent", e, null);
            String[] params = {"Restore", "AccountManagement", acctName};
            messageLogger.logError(this, "auditRestoreEvent", "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
        }
    }
    
    /**
     * Assign ownership of Accounts to a new owner specified by the site of DistinguishedName
     * @param signedToken
     * @param ownerDN
     * @param accounts
     * @throws ApplicationException
     */
    public void adopt(AuthenticationObject signedToken, DistinguishedName ownerDN, Collection accounts) throws ApplicationException {

        // Adoption proceeds all or nothing: if any listed account fails the authority or
        // compliance check, the whole request is refused before anything is submitted.
        String methodName="adopt";
        
        PlatformSigner signer= new PlatformSigner();
        DistinguishedName userDN=signer.verify(signedToken);
        
        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            AccessAuthority accessAuth = new AccessAuthority();

            Collection toAdopt = new Vector(0);
            Iterator it = accounts.iterator();
    
            // The collection is expected to contain Account objects. Each one is re-read from the
            // directory by DN rather than trusting the passed-in object.
            while (it.hasNext()) {
                
                Account acct = (Account) it.next();
                AccountEntity accountToAdopt = searchAccount(acct.getDistinguishedName());
    
                boolean operationIsAllowed = false;
    
                // This returns true only for an orphaned account whose "modify" class right and
                // "owner" write right the caller holds. An owned account therefore stops the whole
                // adoption.
                operationIsAllowed=verifyAuthorityToModifyAccount(accountToAdopt, accessAuth, sysUser);
    
                if (!operationIsAllowed) {
                    traceText(methodName,
                            "Stopping adoption because class or attribute operation"
                                    + "is not authorized!");
    
                    throw new AuthorizationException(
                            "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
    
                /** Compliance check */
                
                Service service = (Service) accountToAdopt.getService()
                        .getDirectoryObject();
                
                int nonComplianceAction = getEnforcementAction(signedToken, service);
    
                // Compliance is checked against the new owner only when the service's enforcement
                // action code is 2, and it is rejected only when the compliance result is also 2.
                if (nonComplianceAction == 2) {
                        
                    Compliance compliance = checkAccountCompliance(signedToken, ownerDN, service.getDistinguishedName(), acct.getAttributes());
                        
                    if (compliance.getCompliance() == 2) {
                        String[] tokens = {(acct.getUserId())};
                        throw new ApplicationException(
                                "com.ibm.itim.apps.account.CANNOT_ADOPT_UNAUTHORIZED_WHEN_ENFORCEACTION_IS_CORRECT", tokens);
                    }
                }
    
                toAdopt.add(accountToAdopt);
            }
    
            // The accounts are filtered a second time by the "modify" class right in a checked
            // collection. The count that remains decides between single and multiple adoption.
            Collection accessible = getAccessibleAccounts(sysUser, toAdopt);
    
            // With no accessible accounts the request fails. With exactly one, the single-account
            // workflow is used. Two or more go to one multi-account workflow process.
            if (accessible.size() == 0) {
                traceText(methodName, "No accessible accounts to adopt!");
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            } else if (accessible.size() == 1) {
                
                Iterator authIter = accessible.iterator();
                AccountEntity accountToAdopt = (AccountEntity) authIter.next();
                adoptSingleAccount(signedToken, userDN, ownerDN, accountToAdopt);
                
            } else {
                adoptMultipleAccounts(signedToken, userDN, ownerDN, accessible);
            }
        
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Adopt more than one account to a single new owner
     * @param signedToken
     * @param userDN
     * @param newOwnerDN
     * @param accountsForAdoption
     * @throws ApplicationException
     */
    private void adoptMultipleAccounts(AuthenticationObject signedToken,
                                       DistinguishedName userDN,
                                       DistinguishedName newOwnerDN, Collection accountsForAdoption)
            throws ApplicationException {

        String methodName = "adoptMultipleAccount";
        long processID = Long.MIN_VALUE;

        // The multi-account workflow receives account DNs, not entities, together with the new
        // owner Person.
        Collection authorizedAccounts = new Vector(0);
        Iterator iter = accountsForAdoption.iterator();

        while (iter.hasNext()) {
            AccountEntity acctEntity = (AccountEntity) iter.next();
            authorizedAccounts.add(acctEntity.getDirectoryObject().getDistinguishedName());
        }

        try {

            Object[] params = new Object[2];

            PersonEntity newOwner = new PersonSearch()
                    .lookup(newOwnerDN);
            Person newOwnerAccount = (Person) newOwner.getDirectoryObject();
            params[0] = authorizedAccounts;
            params[1] = newOwnerAccount;

            
            // submitting to workflow engine with the Account category of
            // the tenant's category table
            ObjectProfileCategory accountCategory = CategoryTable.getInstance(
                    DITLayoutManager.getInstance().getLayout()
                            .getNamingAuthority().getTenantDN(userDN))
                    .getCategory("Account");
            Orchestrator orchestrator = new Orchestrator(accountCategory);
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN);

            traceText(methodName,"submitting adopt request to workflow engine for multiaccountadopt");
            
            OperationHandle handle = orchestrator.executeOperation(
                    "multiaccountadopt", params, orchestrationCtx);
            
            // The owner's last-password-changed date is updated after submission and only when
            // password sync is enabled. The single-account path does the same.
            if (isPasswordSynchEnabled(signedToken)) {
                updateLastPswdChangedDate(newOwner);
            }

            processID = handle.getHandle();

            // The process id is passed to the multi-adopt audit. The single-account audit call
            // below is not given one, and neither adopt path returns the id.
            auditMultipleAdoptAccount(signedToken, accountsForAdoption,
                    newOwner, processID);

        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
		}

    }

    /**
     * For singleaccountadopt
     * @param signedToken
     * @param sysUserDN
     * @param newOwnerDN
     * @param accountEntity
     * @throws ApplicationException
     */
    private void adoptSingleAccount(AuthenticationObject signedToken, DistinguishedName sysUserDN, DistinguishedName newOwnerDN, AccountEntity accountEntity) throws ApplicationException {

        String methodName = "adoptSingleAccount";
        long processID = Long.MIN_VALUE;

        try {

            Object[] params = new Object[1];

            PersonEntity newOwner = new PersonSearch().lookup(newOwnerDN);
            Person newOwnerPerson = (Person) newOwner.getDirectoryObject();
            params[0] = newOwnerPerson;

            Orchestrator orchestrator = new Orchestrator(accountEntity);
            
            traceText(methodName,
                    "submitting adopt request to workflow engine for singleaccountadopt");
            
            UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(sysUserDN);

            OperationHandle handle = orchestrator.executeOperation(
                    "singleaccountadopt", params, orchestrationCtx);

            if (isPasswordSynchEnabled(signedToken)) {
                updateLastPswdChangedDate(newOwner);
            }

            processID = handle.getHandle();
            
            auditAdoptAccount(signedToken, accountEntity, newOwner);

        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
        	throw traceAndCreateAppException(e, methodName);
		}

    }

    /**
     * Keeps only the accounts on which the user holds the "modify" class right. subList over the
     * full size copies the checked view into a plain collection.
     */
    private Collection getAccessibleAccounts(SystemUserEntity sysUser, Collection toAdopt) {
        Permission permission = new Permission();
        permission.getClassRights().add("modify");
        CheckedCollection accessible = new CheckedCollection(sysUser,
                permission, toAdopt);
        return accessible.subList(0, accessible.size());
    }

    /**
     * Determine if the account is orphaned and the current user has authority
     * to modify it and to write its owner
     * @param accountEntity
     * @param accessAuth
     * @param sysUser
     * @return true if the account may be adopted by the current user
     * @throws ApplicationException
     */
    private boolean verifyAuthorityToModifyAccount(AccountEntity accountEntity,
                                                   AccessAuthority accessAuth, SystemUserEntity sysUser)
            throws ApplicationException {

        String methodName="verifyAuthorityToModifyAccount";
        boolean operationIsAllowed = false;

        try {
            // Both values are computed before tracing so they appear in the log. The owner write
            // right is checked only if both are true.
            boolean accountIsOrphaned = accountEntity.isOrphan();
            boolean classOperationIsAllowed = accessAuth
                    .isClassOperationAllowed(sysUser, accountEntity, "modify");
            
            traceText(methodName, "accountIsOrphaned = " + accountIsOrphaned
                    + " classOperationIsAllowed = "
                    + classOperationIsAllowed);
    
            if (accountIsOrphaned && classOperationIsAllowed) {
                
                boolean attributeOperationIsAllowed = accessAuth
                        .isAttributeOperationAllowed(sysUser, accountEntity,
                                "owner", "w");
    
                if (attributeOperationIsAllowed) {
    
                    traceText(methodName, "Writing to \"owner\" attribute is "
                            + " allowed for account "
                            + accountEntity.getDistinguishedName() + " by "
                            + sysUser.getDistinguishedName());
                    
                    operationIsAllowed = true;
                }
            }
        
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
		}

        return operationIsAllowed;
    }

    /** This action 'orphans' a collection of accounts. Accounts must exist in the service/data realm
     * to be orphaned. ITIM system user accounts cannot be orphaned.
     * 
     * It goes over allowed account list and add to to be orphaned list provided 
     * that individual accounts permit attribute operations.
     * After that the accounts which do not allow class operations are removed from the 
     * to be orphaned list of accounts.
     * After which the accounts are orphaned after the last password
     * Changed time set on the account owner to null.
     * Also an audit event is generated
     * 
     * @param signedToken AuthenticationObject.
     * @param accounts Collection.
     * @throws RemoteException
     * @throws AuthorizationException
     * @throws ApplicationException
     */
    public void orphan(AuthenticationObject signedToken, Collection accounts) throws RemoteException,
            AuthorizationException, ApplicationException {

        // Unlike adopt, orphan keeps going past accounts that lack the owner write right and only
        // fails if none remain. The exception is an ITIM system user account, which fails the
        // whole request.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        String methodName = "orphan";

        try {
            AccessAuthority accessAuth = new AccessAuthority();
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            Iterator it = accounts.iterator();
            Collection toOrphan = new Vector(0);
            
            while (it.hasNext()) {
                Account acct = (Account) it.next();
                AccountEntity accountToOrphan = searchAccount(acct.getDistinguishedName());
                // A SystemUserEntity is the platform's own account. The first one found stops the
                // request and its name is reported.
                if (accountToOrphan instanceof SystemUserEntity) {
                    String[] tokens = { ((SystemUser) accountToOrphan.getDirectoryObject()).getName() };
                    throw new ApplicationException(
                            "com.ibm.itim.apps.account.ITIM_ACCOUNT_CANNOT_BE_ORPHANED", tokens);
                }

                if (accessAuth.isAttributeOperationAllowed(sysUser,
                        accountToOrphan, "owner", "w")) {
                    toOrphan.add(accountToOrphan);
                }
            }

            // There are two separate refusals: none writable ("owner" write right), then none
            // modifiable ("modify" class right). Each one ends the request before any change.
            if( toOrphan.isEmpty() )
            	throw new AuthorizationException(
                    "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            
            // check for class operations from a secured collection
            Permission permission = new Permission();
            permission.getClassRights().add("modify");
            CheckedCollection accessible = new CheckedCollection(sysUser,
                    permission, toOrphan);
            Collection authorized = accessible.subList(0, accessible.size());

            if (authorized.isEmpty())
                throw new AuthorizationException(
                        "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");

            Vector accountToBeOrphaned = new Vector(authorized.size());
            Vector acctEntitiesToBeOrphaned = new Vector(authorized.size());
            
            Iterator iter = authorized.iterator();
            while (iter.hasNext()) {
                AccountEntity accountEntity = (AccountEntity) iter.next();
                accountToBeOrphaned.add(accountEntity.getDirectoryObject());
                acctEntitiesToBeOrphaned.add(accountEntity);
            }

            traceText(methodName, "Num of accounts that to be orphaned: "
                    + accountToBeOrphaned.size());
            
            // The owners' last-password-changed dates are cleared for all orphaned accounts before
            // any account is orphaned.
            unsetLastPswdChangedDateOnPerson(accountToBeOrphaned);

            // orphan AcctEntity
            Iterator i = acctEntitiesToBeOrphaned.iterator();
            while (i.hasNext()) {
                AccountEntity acctEntity = (AccountEntity) i.next();
                Account account = (Account) acctEntity.getDirectoryObject();
                // The owner is looked up before orphanAccount so the audit can still name the
                // previous owner. After orphaning, the account no longer points to that owner.
                PersonEntity accountOwner = new PersonSearch().lookup(account.getOwnerDN());
                orphanAccount(acctEntity, signedToken.getTenantDN());
                auditOrphanAccount(signedToken, account, accountOwner);
            }


        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (WorkflowExtensionException e) {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

    }
    
    public long suspend(AuthenticationObject signedToken, Collection accounts, Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException 
    {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;

        String methodName = "suspend";

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);

            // The account list is reduced to those the caller may suspend. The size used below is
            // the size after this filtering.
            accounts = retainAccessible(sysUser, accounts, "suspend");
            
            traceText(methodName,
                    "AccountManagerBean.suspend() - (multiple) submitting "
                            + accounts.size() + "to workflow.");
            
            // unset the last password changed date for the accounts being suspended
            unsetLastPswdChangedDateOnPersonWhenSuspending(accounts);
            
            // One account goes through its own "suspend" workflow. Any other count, including zero
            // after filtering, becomes a single system process scheduled for the given time.
            if (accounts.size() == 1) {

                Account acct = (Account)accounts.iterator().next();
                AccountEntity accountToSuspend = searchAccount(acct.getDistinguishedName());
                Object[] params = new Object[1];
                params[0] = null;
                Orchestrator orchestrator = new Orchestrator(accountToSuspend);
                UserOrchestrationContext orchestrationCtx= new UserOrchestrationContext(userDN, scheduledTime);
                
                
                traceText(methodName,
                        "AccountManagerBean.suspend() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("suspend",
                        params, orchestrationCtx);

                processID = handle.getHandle();
                
                auditSuspendEvent(signedToken, accountToSuspend, processID);

            } else {
                processID = createSystemProcess(sysUser, accounts, "Suspend",
                        scheduledTime);
                auditMultipleSuspendEvent(signedToken, accounts, processID);
            }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }

        return processID;

    }

    /**
     * Audits a suspend event for each account in the collection.
     *
     * @param signedToken A signed authentication object
     * @param accounts The accounts that were suspended
     * @param pid PID of the underlying workflow process
     */
    private void auditMultipleSuspendEvent(AuthenticationObject signedToken, Collection accounts, long pid) {
        String acctName = null;

        try {
            // check if we should log
            if (AuditLog.isEventAuditable("AccountManagement", "Suspend")) {
                // Each account is audited independently. The inner catch logs a failure for one
                // account and continues with the rest.
                Iterator it = accounts.iterator();

                while (it.hasNext()) {
                    try {
                        Account subject = (Account) it.next();

                        DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                        DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
                        String containerName = accountOwner.getParent().getDirectoryObject().getName();
                        String containerDN = accountOwner.getParent().getDistinguishedName().toString();

                        ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
                        provisioningEventInfo.suspendAccountEventInfo(subject.getName(),
                                subject.getDistinguishedName().toString(), new Long(pid), subject.getProfileName(),
                                signedToken.getUserId(), signedToken.getUserDN().toString(), containerName, containerDN,
                                accountOwner.getDirectoryObject().getName(),
                                accountOwner.getDistinguishedName().toString(),
                                serviceEntity.getDirectoryObject().getName(),
                                serviceEntity.getDistinguishedName().toString());

                        // Remembered so that if a later account fails, the error names the last
                        // account whose event info was built. It stays null when the first account
                        // fails.
                        acctName = provisioningEventInfo.getEntityName();

                        AuditLog auditLog = AuditLog.getInstance();
                        auditLog.auditEvent(provisioningEventInfo);
                    }
                    catch (Exception e) {
                        traceException("auditMultipleSuspendEvent", e, null);

                        String[] params = {"Suspend", "AccountManagement", acctName};

                        messageLogger.logError(this, "auditMultipleSuspendEvent",
                                "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
                    } // try-catch block
                } // while loop
            } // if block
        }
        catch (Exception e) {
            traceException("auditMultipleSuspendEvent", e, null);

            String[] params = {"Suspend", "AccountManagement"};

            messageLogger.logError(this, "auditMultipleSuspendEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR", params);
        } // try-catch block
    }

    /**
     * Creates an orchestration process for restoring the collection of accounts without ITIM password.
     *
     * @param signedToken - A signed authentication object
     * @param accounts - A collection of accounts designated for the restore operation
     * @param scheduledTime - Date representing the earliest time the job is to be run.
     *
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long restore(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Multiple accounts with out the password ===");

        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // Sentinel returned only in theory. Every path either assigns a real handle or throws.
        long processID = Long.MIN_VALUE;

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            // The collection is narrowed to the accounts the caller may restore. Every later step,
            // including the size check that picks the single or multi path, works on the narrowed
            // collection.
            accounts = retainAccessible(sysUser, accounts, "restore");

            // Check the compliance
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account acct = (Account) i.next();
                // The owner may not be null for restore
                if (acct.getOwnerDN() == null) {
                    // The restore is all or nothing: one orphan account in the batch rejects the
                    // whole request before any password or workflow work.
                    throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
                }
                // Check the compliance for restore
                // CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT
                checkComplianceForRestore(signedToken, acct);
            }

            boolean isPasswordSynchEnabled = isPasswordSynchEnabled(signedToken);
            boolean isSynchPasswordExist = false;
            PersonEntity accountOwner = null;
            boolean isPassRequiredOnRestore = false; // is the password required per the policy
            boolean isPwdSuppressed = isPwdSuppressFlagTrue();

            if (isPasswordSynchEnabled) {
                HashMap ownerDNAcctsHM = getPersonDNAccountsHashMap(accounts);
                Set ownerDNs = ownerDNAcctsHM.keySet();

                for (Iterator i = ownerDNs.iterator(); i.hasNext();) {
                    DistinguishedName acctOwnerDN = (DistinguishedName) i.next();
                    accountOwner = new PersonSearch().lookup(acctOwnerDN);

                    // Updated per owner, so after the loop it holds the result for the last owner
                    // visited. The single-account branch below relies on it.
                    isSynchPasswordExist = isSynchPasswordExist(accountOwner); // used below
                    if (isSynchPasswordExist) {
                        // The owner's last password change date is updated before the accounts are
                        // checked. It stays updated even if a later account fails validation and
                        // the method throws.
                        updateLastPswdChangedDate(accountOwner);
                        Collection accountsForSameOwner = (Collection) ownerDNAcctsHM.get(acctOwnerDN);
                        for (Iterator j = accountsForSameOwner.iterator(); j.hasNext();) {
                            Account acct = (Account) j.next();
                            Vector v = new Vector(1);
                            v.add(acct.getDistinguishedName());

                            AccountEntity entity = new AccountEntity(acct);
                            if (!isPasswordExistOnService(signedToken, entity.getService().getDistinguishedName())) {
                                // Accounts on a service without a password attribute are left
                                // untouched and need no valid synch password.
                                continue;
                            }

                            if (isPwdSuppressed) { // if password is suppressed in system config
                                isPassRequiredOnRestore = isPwdRequiredOnRestore(entity);
                                if (isPassRequiredOnRestore) { // if password is required per the policy
                                    // The synch password must pass the policy of this account.
                                    // Otherwise the whole restore fails, naming the account's user
                                    // ID, before any process is started.
                                    if (validateSynchPassword(signedToken, v)) {
                                        // set synch password on the account
                                        setSynchPasswordToAccount(acct, accountOwner);
                                    } else {
                                        String[] tokens = {acct.getUserId()};

                                        throw new ApplicationException(
                                                "com.ibm.itim.apps.account.INVALID_SYNCHPASSWORD_FOR_RESTORE", tokens);
                                    } // if-else block
                                } // if block that checks pass required on restore
                            } else { // password is not suppressed in system config
                                if (validateSynchPassword(signedToken, v)) {
                                    // set synch password on the account
                                    setSynchPasswordToAccount(acct, accountOwner);
                                } else {
                                    String[] tokens = {acct.getUserId()};

                                    throw new ApplicationException(
                                            "com.ibm.itim.apps.account.INVALID_SYNCHPASSWORD_FOR_RESTORE", tokens);
                                } // if-else block
                            } // if-else block that checks password suppress allowed
                        } // for loop accounts for same owner
                    } // if block that checks if password exists on person
                } // for loop
            } // if block that checks is synch password allowed

            /*
             * check if we will have multiple process statuses created
             */
            if (accounts.size() == 1) {
                Account acct = (Account) accounts.iterator().next();

                // first we search the account to retrieve the latest
                // version from the directory
                AccountEntity accountToRestore = searchAccount(acct.getDistinguishedName());

                // If synch password enabled at the service, set the synchPassword on the account.
                if (isPasswordExistOnService(signedToken, accountToRestore.getService().getDistinguishedName())) {
                    // These flags and accountOwner were left by the per-owner loop above. With a
                    // single account there was at most one owner, so they describe this account's
                    // owner, or keep their initial false/null values when synch is disabled or the
                    // owner had no synch password.
                    if (isPasswordSynchEnabled) {
                        if (isSynchPasswordExist) {
                            // The password is set on the freshly searched directory object, not on
                            // the account passed in. The orchestrator is built from this entity,
                            // so this is the copy the workflow sees.
                            Account accualAccount = (Account) accountToRestore.getDirectoryObject();
                            if (isPwdSuppressed) { // if pwd is suppressed in system config
                                if (isPassRequiredOnRestore) { // if password is required
                                    setSynchPasswordToAccount(accualAccount, accountOwner);
                                }
                            } else { // pwd not supressed
                                setSynchPasswordToAccount(accualAccount, accountOwner);
                            } // if-else block that checks pass required on restore
                        } // if block that checks is synch pswd exist
                    } // if block that checks is synch password allowed
                } // if block that checks password exist on serivce

                Object[] params = {null};

                Orchestrator orchestrator = new Orchestrator(accountToRestore);
                UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);
                traceText(methodName, "AccountManagerBean.restore() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("restore", params, orchestrationCtx);
                processID = handle.getHandle();

                // Auditing the account restore operation.
                auditMultipleRestoreEvent(signedToken, accounts, processID);
                return processID;
            } // if block that checks if the accounts contain only one item
            else {
                // Create system operation process
                processID = createSystemProcess(sysUser, accounts, "Restore", scheduledTime);

                // Auditing the account restore operation.
                auditMultipleRestoreEvent(signedToken, accounts, processID);
                return processID;
            } // if-else block that checks the number of accounts
        }
        catch (ModelCommunicationException mce) {
            // Checked and runtime failures are all converted into ApplicationException, so callers
            // see one exception type.
            throw traceAndCreateAppException(mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }
        catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    private void setSynchPasswordToAccount(Account account, PersonEntity accountOwner) throws ApplicationException {
        try {
            Person p = (Person) accountOwner.getDirectoryObject();
            byte synchPasswordB[] = p.getSynchPassword();
            String synchPassword;

            // A null or empty stored synch password means there is nothing to copy, and the
            // account keeps its current password.
            if (synchPasswordB != null && synchPasswordB.length != 0) {
                // UTF-8 is always supported by the JVM, so the empty catch below is not expected
                // to run.
                synchPassword = new String(synchPasswordB, "UTF-8");
                setPasswordToAccount(account, synchPassword);
            }
        }
        catch (UnsupportedEncodingException uee) {
            // Just continue
        }
    }

    /**
     * Only the exact text "true", in any case, turns suppression on. A missing or other value
     * leaves it off.
     */
    private boolean suppressPasswordOnRestore() throws ApplicationException {
        String methodName = "suppressPasswordOnRestore";

        try {
            String sSuppress = PropertiesManager.gInstance().getProperty("enrole",
                    "account.restore.password.suppress");
            boolean suppressPwdFlag = false;

            if (sSuppress != null && sSuppress.equalsIgnoreCase("true")) {
                suppressPwdFlag = true;
            }

            return suppressPwdFlag;
        }
        catch (IOException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Creates a system process for restoring the collection of accounts with the given password.<br>
     * <b>NOTE:</b> the 'accounts' collection is modified in this method: accounts on which the caller may not write
     * the password are removed from it.
     *
     * @param signedToken A signed authentication object
     * @param accounts A collection of accounts designated for the restore operation
     * @param password The password to set on the collection of accounts
     * @param scheduledTime Date representing the earliest time the job is to be run.
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long restore(AuthenticationObject signedToken, Collection accounts, String password, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        final String methodName = "restore";
        traceText(methodName, "=== Entering the Method: Multiple accounts with the password ===");

        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        long processID = Long.MIN_VALUE;

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            accounts = retainAccessible(sysUser, accounts, "restore");
            PasswordManager passwordMgr = getPasswordMgr();

            Collection accountDNs = new Vector(accounts.size());
            Collection accountOwnerDNs = new Vector(accounts.size());
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account account = (Account) i.next();
                // The owner may not be null for restore
                DistinguishedName ownerDN = account.getOwnerDN();
                if (ownerDN == null) {
                    throw new ApplicationException("com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
                }
                accountDNs.add(account.getDistinguishedName());
                // A Vector is used as a list of distinct owners. The contains check keeps one
                // entry per owner, so each owner's synch password is set once below.
                if (!accountOwnerDNs.contains(ownerDN)) {
                    accountOwnerDNs.add(ownerDN);
                }
                // Check the compliance for restore
                // CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT
                checkComplianceForRestore(signedToken, account);
            }

            // Should we check the policy of all the accounts or only those on
            // which password is required on restore?
            // Depends on the config property ITIM allows password suppression
            // during restore
            Collection accountDNsToCheckPwdPolicy = accountDNs;
            boolean pwdSuppressed = isPwdSuppressFlagTrue();
            if (pwdSuppressed) {
                // Get only those accounts receiving password on restore per
                // policy
                accountDNsToCheckPwdPolicy = getPwdRequiredAccountDNsOnRestore(accountDNs);
            }
            // Validation runs before any password is written to an account or person. A policy
            // failure therefore aborts the whole batch with nothing changed.
            passwordMgr.validatePassword(signedToken, accountDNsToCheckPwdPolicy, password, false);

            // This is the case -> the password for all the accounts passes ->
            // either they are of a service that does not need a password for
            // restore, or they satisfy the policy

            boolean isPasswordSynchEnabled = isPasswordSynchEnabled(signedToken);

            AccessAuthority accessAuth = new AccessAuthority();
            for (Iterator i = accounts.iterator(); i.hasNext();) {
                Account account = (Account) i.next();
                DistinguishedName ownerDN = account.getOwnerDN();
                AccountEntity entity = new AccountEntity(account);
                // Skip accounts whose service has no password
                if (!isPasswordExistOnService(signedToken, entity.getService().getDistinguishedName())) {
                    continue;
                }

                if (pwdSuppressed) {
                    if (isPwdRequiredOnRestore(entity)) {
                        if (accessAuth.isAttributeOperationAllowed(sysUser, entity, "erpassword", "w")) {
                            setPasswordToAccount(account, password);
                        } else {
                            // Read-only access to the password attribute -> remove it
                            // from the list of accounts being restored
                            i.remove();
                            // Dropping the owner here also stops the synch-password block below
                            // from firing for that owner; if another account of the same owner
                            // comes later, its owner is no longer in the list, so no synch
                            // password is set for that person from this call.
                            accountOwnerDNs.remove(ownerDN);
                        }
                    }
                } // end if block that checks config property for password
                  // suppression
                else {
                    // If write access is granted to the attribute, set the password
                    if (accessAuth.isAttributeOperationAllowed(sysUser, entity, "erpassword", "w")) {
                        setPasswordToAccount(account, password);
                    } else {
                        // Read-only access to the password attribute -> remove it
                        // from the list of accounts being restored
                        i.remove();
                        accountOwnerDNs.remove(ownerDN);
                    }
                }

                // Set the synch password once per owner
                if (isPasswordSynchEnabled && accountOwnerDNs.contains(ownerDN)) {
                    accountOwnerDNs.remove(ownerDN);
                    PersonEntity acctOwner = new PersonSearch().lookup(ownerDN);
                    setSynchPasswordOnPerson(acctOwner, password);
                }
            } // end for loop

            // Every account was removed for lack of write access to the password, so there is
            // nothing to restore and no process is created.
            if (accounts.isEmpty()) {
                // Not allowed to set any of the accts' password ->
                // no accts are going to be restored
                throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
            }

            // Create system operation process here and proceed
            processID = createSystemProcess(sysUser, accounts, "Restore", scheduledTime);
            // Auditing the account restore operation.
            auditMultipleRestoreEvent(signedToken, accounts, processID);
            return processID;
        }
        catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    /**
     * Checks if the account's compliance allows it to be restored.
     *
     * @throws ApplicationException
     * <br>
     *         <code>CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT</code> - if the account is
     *         not compliant and the service's enforcement action is suspend or correct.
     * @throws ObjectNotFoundException
     * @throws ModelCommunicationException
     */
    private void checkComplianceForRestore(AuthenticationObject signedToken, Account account)
            throws ApplicationException, ObjectNotFoundException, ModelCommunicationException {
        int compliance = account.getCompliance();

        // if the account is compliant, no need to check restore rule
        if (compliance != 1) {
            // if non-compliant, check to see if nonCompliance rule do not allow restore
            Service service = (Service) new ServiceSearch().lookup(account.getServiceDN()).getDirectoryObject();
            int enforceAction = getEnforcementAction(signedToken, service);

            // check that the noncompliant rule is not to SUSPEND or to CORRECT.
            if (enforceAction == 1 || enforceAction == 2) {
                String[] token = {account.getUserId()};
                throw new ApplicationException(
                        "com.ibm.itim.apps.account.CANNOT_RESTORE_NONCOMPLIANT_WHEN_ENFORCEACTION_IS_SUSPEND_OR_CORRECT",
                        token);
            }
        }
    }

    /**
     * Audits a restore event for each account in the collection.
     *
     * @param signedToken A signed authentication object
     * @param accounts The accounts that the restore operation was performed on
     * @param pid PID of the underlying Itim workflow process
     */
    private void auditMultipleRestoreEvent(AuthenticationObject signedToken, Collection accounts, long pid) {
        String acctName = null;

        try {
            // check if we should log
            if (AuditLog.isEventAuditable("AccountManagement", "Restore")) {
                // Each account is audited on its own. A failure for one account is logged by the
                // inner catch and does not stop the others or the restore.
                Iterator it = accounts.iterator();

                while (it.hasNext()) {
                    try {
                        Account subject = (Account) it.next();

                        DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
                        DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
                        String containerName = accountOwner.getParent().getDirectoryObject().getName();
                        String containerDN = accountOwner.getParent().getDistinguishedName().toString();

                        ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
                        provisioningEventInfo.restoreAccountEventInfo(subject.getName(),
                                subject.getDistinguishedName().toString(), new Long(pid), subject.getProfileName(),
                                signedToken.getUserId(), signedToken.getUserDN().toString(), containerName, containerDN,
                                accountOwner.getDirectoryObject().getName(),
                                accountOwner.getDistinguishedName().toString(),
                                serviceEntity.getDirectoryObject().getName(),
                                serviceEntity.getDistinguishedName().toString());

                        // This name is reported with a failure on a later account. If the first
                        // account fails it is still null.
                        acctName = provisioningEventInfo.getEntityName();

                        AuditLog auditLog = AuditLog.getInstance();
                        auditLog.auditEvent(provisioningEventInfo);
                    }
                    catch (Exception e) {
                        traceException("auditMultipleRestoreEvent", e, null);

                        String[] params = {"Restore", "AccountManagement", acctName};

                        messageLogger.logError(this, "auditMultipleRestoreEvent",
                                "com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR", params);
                    } // try-catch block
                } // while loop
            } // if block
        }
        catch (Exception e) {
            traceException("auditMultipleRestoreEvent", e, null);

            String[] params = {"Restore", "AccountManagement"};

            messageLogger.logError(this, "auditMultipleRestoreEvent",
                    "com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR", params);
        } // try-catch block
    }

    /**
     * Creates an orchestration process for removing the collection of accounts.
     *
     * @param signedToken A signed authentication object
     * @param accounts A collection of accounts designated for removal
     * @param scheduledTime Date representing the earliest time the job is to be run.
     * @return Long that is the handle to be used when querying for any pending work related to this operation.
     */
    public long remove(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);

        long processID = Long.MIN_VALUE;
        final String methodName = "remove";

        // Storing the values into the case of Vector , used for Auditing when the accounts are multiple.
        Vector auditDeleteAccountInfo = storeMultipleAuditDeleteInfo(signedToken, accounts);

        try {
            SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
            // The remaining steps use only the accounts the caller may remove. Later checks see
            // this narrowed collection, not the original one.
            accounts = retainAccessible(sysUser, accounts, "remove");
            // Fails the whole request if it would delete an account still required by an
            // entitlement. This happens before any synch password is cleared.
            checkDeletingAllRequiredAccounts(signedToken, accounts);

            // Delete the synch password on each person whose accounts are all being removed.
            deleteSynchPasswdOnPerson(accounts);

            traceText(methodName, "AccountManagerBean.remove() - (multiple) submitting " + accounts.size()
                    + " to workflow for removal.");

            // Checks if accounts contains single item or multiple items
            if (accounts.size() == 1) {
                Account acct = (Account) accounts.iterator().next();
                // first we search the account to retrieve the latest
                // version from the directory
                AccountEntity accountToRemove = searchAccount(acct.getDistinguishedName());

                Object[] params = {null};
                Orchestrator orchestrator = new Orchestrator(accountToRemove);
                UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(userDN, scheduledTime);
                traceText(methodName, "AccountManagerBean.remove() - submitting to workflow.");

                OperationHandle handle = orchestrator.executeOperation("delete", params, orchestrationCtx);

                // returns the process id
                processID = handle.getHandle();

                // Auditing the delete operation for singular account situation
                auditDeleteAccountEvent(signedToken, acct, processID);
            } // If statement
            else {
                // Create system operation process
                processID = createSystemProcess(sysUser, accounts, "Remove", scheduledTime);

                // Auditing the remove multiple accounts
                auditMultipleDelete(auditDeleteAccountInfo, processID);
            } // else block
            return processID;
        }
        catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }
        catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

    private void checkDeletingAllRequiredAccounts(AuthenticationObject signedToken, Collection accounts)
            throws ApplicationException {
        Vector acctDNs = new Vector(accounts.size());
        for (Iterator i = accounts.iterator(); i.hasNext();) {
            Account acct = (Account) i.next();
            acctDNs.add(acct.getDistinguishedName());
        }
        Collection requiredAccounts = checkLastAccountByEntitlement(signedToken, acctDNs);
        if ((requiredAccounts != null) && (requiredAccounts.size() != 0)) {
            // The leading newline puts the list of user IDs on its own line in the message. For
            // example, two accounts give "\njdoe, asmith".
            StringBuffer sb = new StringBuffer("\n");
            for (Iterator i = requiredAccounts.iterator(); i.hasNext();) {
                Account acct = (Account) i.next();
                sb.append(acct.getUserId());
                // A separator is written only between IDs, so there is no trailing comma.
                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            String[] tokens = {sb.toString()};
            throw new ApplicationException(
                    "com.ibm.itim.webclient.organization.account.SuspendRestoreServlet.CAN_NOT_DELETE_LAST_REQUIRED_ACCOUNT",
                    tokens);
        }
    }

    /**
     * Deletes the synch password on each person for multiple account deletions
     *
     */
    private void deleteSynchPasswdOnPerson(Collection accounts)
            throws ModelCommunicationException, ObjectNotFoundException {
        final String methodName = "deleteSynchPasswdOnPerson";
        Map personDNAcctsHM = getPersonDNAccountsHashMap(accounts);
        Set personDNs = personDNAcctsHM.keySet();

        for (Iterator i = personDNs.iterator(); i.hasNext();) {
            DistinguishedName personDN = (DistinguishedName) i.next();
            // Search all the accounts for a person in the DB
            Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);
            // Delete the synch password only when all of the person's accounts are being deleted:
            // selectedCount is equal to searchCount

            Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);

            // Counts are compared, not identities: the synch password is dropped only when every
            // account the directory lists for the owner is in this request. For example, 2
            // selected of 3 found keeps it.
            if (selectedAccts.size() == accountsForPerson.size()) {
                PersonEntity pEntity = new PersonSearch().lookup(personDN);
                Person person = (Person) pEntity.getDirectoryObject();
                traceText(methodName, "Deleting all the accounts ==> " + "Removing synch password for "
                        + person.getName());
                person.removeSynchPassword();
                person.removePasswordChangeDate();
                // The synch password and change date are removed together and written in one
                // update.
                pEntity.update();
            } // if statement
        } // for statement
    }

        /**
         * Clears the person's last password change date for each owner whose selected account
         * count equals their active account count. Each owner costs one owner search, plus a
         * person lookup and update when the counts match.
         */
        private void unsetLastPswdChangedDateOnPerson(Collection accounts) throws ModelCommunicationException, ObjectNotFoundException {
        	// This trace label differs from the method name, so trace output for this method
        	// appears under that label.
        	final String methodName = "upsetLastPswdChangedDateOnPerson";
        	// build a HashMap (key=> person DN, value=> Collection of Accounts)
        	Map personDNAcctsHM = this.getPersonDNAccountsHashMap(accounts);
        	
        	// Logic: If all accounts for a person are selected, then the password is now known, clear person's date
        	Set personDNs= personDNAcctsHM.keySet();
        	for (Iterator i=personDNs.iterator(); i.hasNext(); ) {
        		DistinguishedName personDN = (DistinguishedName) i.next();
        		this.traceText(methodName, "Person DN: " + personDN);        		
        		// select all the accounts for this user
        		Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);      
        		// Only non-suspended accounts count here. An owner whose accounts are all
        		// suspended yields zero, so the date is cleared only when zero accounts were
        		// selected for that owner.
        		Collection activeAcctDNsForPerson = new Vector(accountsForPerson.size());
        		for (Iterator j=accountsForPerson.iterator(); j.hasNext(); ){
               	 	AccountEntity acctEntity = (AccountEntity) j.next();
               	 	Account acct = (Account) acctEntity.getDirectoryObject();
               	 	if (!acct.isSuspended()){
               	 		activeAcctDNsForPerson.add(acct.getDistinguishedName());
               	 	}
                }
        		this.traceText(methodName, "Number of active accounts for this person: ==> " + activeAcctDNsForPerson.size());
                // This list holds the Account objects grouped from the input, not DNs, and it is
                // never null because every key in the map came from grouping those same accounts.
                Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);
                this.traceText(methodName, "Number of selected accounts for this person: ==>" + selectedAccts.size());
                // Only counts are compared, not the DNs themselves. A selection that includes
                // suspended accounts can match the active count without covering every active
                // account, and duplicates in the input raise the selected count.
                if (selectedAccts.size() == activeAcctDNsForPerson.size()) {
            		PersonEntity pEntity = new PersonSearch().lookup(personDN);
            		Person person = (Person) pEntity.getDirectoryObject();
            		this.traceText(methodName, "Unsetting last password changed date on a person: " + person.getName());
            		person.removePasswordChangeDate();
            		pEntity.update();
                }
        	}     
        }
        
        /**
         * Unsets last password change date, but only when all the active accounts for the person
         * are among the selected accounts.
         */
        private void unsetLastPswdChangedDateOnPersonWhenSuspending(Collection accounts) 
            throws ModelCommunicationException, ObjectNotFoundException {
        	
            // Same trace label as the other unset method, so trace lines from both methods look
            // alike.
            final String methodName = "upsetLastPswdChangedDateOnPerson";
        	// build a HashMap (key=> person DN, value=> Collection of Accounts)
        	Map personDNAcctsHM = this.getPersonDNAccountsHashMap(accounts);
        	
        	// Logic: If all active accounts for a person are selected, then the password is now known, clear person's date
        	Set personDNs= personDNAcctsHM.keySet();
        	for (Iterator i=personDNs.iterator(); i.hasNext(); ) {
        		DistinguishedName personDN = (DistinguishedName) i.next();
        		// select all the accounts for this user
        		Collection accountsForPerson = new AccountSearch().searchByOwner(personDN);      
        		Collection activeAcctDNsForPerson = new Vector(accountsForPerson.size());
        		for (Iterator j=accountsForPerson.iterator(); j.hasNext(); ){
               	 	AccountEntity acctEntity = (AccountEntity) j.next();
               	 	Account acct = (Account) acctEntity.getDirectoryObject();
               	 	if (!acct.isSuspended()){
               	 		activeAcctDNsForPerson.add(acct.getDistinguishedName());
               	 	}
                }
                Collection selectedAccts = (Collection) personDNAcctsHM.get(personDN);
                /*
                 * Leave the date, if an active account is left unselected.
                 * Clear the date, if all the active accounts for the person are selected.
                 */
                Vector selectedActiveAccountDNs = new Vector(selectedAccts.size());
                // The selected accounts are the in-memory objects passed in, so their suspended
                // flag reflects that state rather than a fresh lookup.
                for (Iterator k = selectedAccts.iterator(); k.hasNext();) {
                	Account acct = (Account) k.next();
                	if (!acct.isSuspended()) {
                		selectedActiveAccountDNs.add(acct.getDistinguishedName());
                	}
                }
                // Size equality alone is not enough here, because selected accounts may include
                // DNs not in the owner's active list, so containment is checked as well. Suspended
                // selected accounts are dropped first, so selecting only suspended accounts counts
                // as zero against the owner's active count.
                if (selectedActiveAccountDNs.size() == activeAcctDNsForPerson.size() && activeAcctDNsForPerson.containsAll(selectedActiveAccountDNs)) {
            		PersonEntity pEntity = new PersonSearch().lookup(personDN);
            		Person person = (Person) pEntity.getDirectoryObject();
            		this.traceText(methodName, "Unsetting last password changed date on a person when suspending accounts: " + person.getName());
            		person.removePasswordChangeDate();
            		pEntity.update();
                }
        	}     
        }
        
        
        /**
         * Builds one delete audit record per account before the delete runs, so the names, owner
         * and container are still readable. The process id is attached later in
         * auditMultipleDelete. Returns an empty vector when delete auditing is off or any failure
         * occurs, and never throws.
         */
        private Vector storeMultipleAuditDeleteInfo(AuthenticationObject signedToken, 
                                                    Collection accounts) {
        	Vector eventInfo = new Vector();
        	try {
        		if(AuditLog.isEventAuditable("AccountManagement" , "Delete" )){
        			Iterator it = accounts.iterator();
        			while(it.hasNext()) {        				
        				// A failure on one account is traced and skipped so the remaining accounts
        				// still get records. The output can therefore be shorter than the input,
        				// and its positions will not line up with the input.
        				try {         
        					Account subject = (Account) it.next();
        					DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());
        					String containerName = null;
        					String containerDN = null;
        					String ownerName = null;
        					String ownerDN = null;
        					// An orphan account has no owner, so the container is taken from the
        					// service's parent instead, and the owner fields stay null.
        					if (subject.getOwnerDN() != null) {        					
        						DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());   
        						ownerName = accountOwner.getDirectoryObject().getName();
        						ownerDN = accountOwner.getDistinguishedName().toString();
        						containerName = accountOwner.getParent().getDirectoryObject().getName();
        						containerDN = accountOwner.getParent().getDistinguishedName().toString();
        					} else {
        						containerName = serviceEntity.getParent().getDirectoryObject().getName();
        						containerDN = serviceEntity.getParent().getDistinguishedName().toString();
        					}
        					
        					ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
        					// The process id argument is null because the delete has not been
        					// started yet. auditMultipleDelete sets it afterwards.
        					provisioningEventInfo.deleteAccountEventInfo(subject.getName(), 
        							subject.getDistinguishedName().toString(), 
        							null,
        							subject.getProfileName(),
        							signedToken.getUserId(),
        							signedToken.getUserDN().toString(),
        							containerName,
        							containerDN,
        							ownerName,
        							ownerDN,
        							serviceEntity.getDirectoryObject().getName(),
        							serviceEntity.getDistinguishedName().toString()
        					);
        					
        					eventInfo.addElement(provisioningEventInfo);
        				} catch (Exception e) {
        					traceException("storeMultipleAuditDeleteInfo", e, null);
        				}
        			}
        		}
        		return eventInfo;
        	} catch (Exception e) {
        		traceException("storeMultipleAuditDeleteInfo", e, null);
        		return eventInfo;
        	}
        }
        
        
        /**
         * Stamps every prepared record with the same process id and writes it. A single bad record
         * is logged with its entity name, and the remaining records are still written. Nothing is
         * thrown to the caller.
         */
        private void auditMultipleDelete(Vector eventInfo,
                                         long pid) {
        	String acctName = null;
        	try {
        		if(AuditLog.isEventAuditable("AccountManagement" , "Delete" )){
        			for (int i=0; i<eventInfo.size(); i++) {
        				try {        					
        					ProvisioningEventInfo provisioningEventInfo = (ProvisioningEventInfo) eventInfo.elementAt(i);
        					// The entity name is captured before the risky calls so that the error
        					// message can name the account. If the first record fails, this value
        					// is still null.
        					acctName = provisioningEventInfo.getEntityName();
        					provisioningEventInfo.setProcessId(new Long(pid));
        					AuditLog auditLog = AuditLog.getInstance();
        					auditLog.auditEvent(provisioningEventInfo);
        				} catch (Exception e) {
        					traceException("auditMultipleDelete", e, null);
        					String[] params = {"Delete", "AccountManagement", acctName};
        					messageLogger.logError(this, "auditMultipleDelete",
        							"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
        							params);
        				}
        			}
        		}
        	} catch (Exception e) {
    				// This outer catch covers a failure of the auditable check itself, so the
    				// message carries no entity name.
    				traceException("auditMultipleDelete", e, null);
					String[] params = {"Delete", "AccountManagement"};
					messageLogger.logError(this, "auditMultipleDelete",
							"com.ibm.itim.auditing.AuditLog.AUDIT_WITHOUT_ENTITY_ERROR",
							params);        		
        	}
        }
        
        
        
        /**
         * Changes the password of an account after checking access rights
         * and the password policy.
         * @param signedToken
         * @param accountDN
         * @param password
         * @return the process id of the change password operation
         * @throws RemoteException
         * @throws AuthorizationException
         * @throws InvalidPasswordException
         * @throws ApplicationException
         */
        public long changePassword(final AuthenticationObject signedToken,
                                   DistinguishedName accountDN,
                                   String password)
            throws RemoteException, AuthorizationException, InvalidPasswordException, 
                                                      ApplicationException {
       		
       		// verify the token
       		PlatformSigner signer = new PlatformSigner();
       		// Token verification runs before the try block, so its failures reach the caller
       		// unwrapped.
       		DistinguishedName userDN = signer.verify(signedToken);
       		
       		// This value is returned unchanged only if no operation ran. In practice every failure
       		// path throws, except an encoding failure, which returns this sentinel.
       		long processID = Long.MIN_VALUE;
       		final String methodName = "changePassword";
            try {
       			
       			SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
       			AccountEntity accountToUpdate = this.searchAccount(accountDN);
       			
       			AccessAuthority accessAuth = new AccessAuthority();
       			
       			// first do the check to see if the person has modify
                // and write permissions for the changePassword action
                if (!accessAuth.isClassOperationAllowed(sysUser, 
                  accountToUpdate, "modify")) {
                   throw new AuthorizationException (
                     "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
               }
                if (accessAuth.isAttributeOperationAllowed(sysUser, 
                    accountToUpdate, "erpassword", 
                    "w")) {
	                // Set the attribute on the entity
	                try {
	                    Response response = null;  	                    
	                    // first check to see whether the password falls well within the password policy.
	                    try {	 
	                      // The policy check runs before encryption or any change to the entity,
	                      // so a rejected password leaves the account untouched.
	                      response = new PasswordPolicyAuthority().checkPassword(accountToUpdate, password); 
	                      if (!response.getStatus())
	                            throw new InvalidPasswordException(response.getMessage());
	                      // Encrypt the password and convert to a byte array before
	                      // setting it.
	                      EncryptionManager encManager = EncryptionManager.getInstance();	                      
	                          
	                        byte[] encrypted = null;
	                        // The bytes are UTF-8 so the encrypted form does not depend on the
	                        // platform default charset. An unsupported encoding lands in the empty
	                        // catch, and the method then returns Long.MIN_VALUE.
	                        encrypted = encManager.encrypt(password.getBytes("UTF-8"));
	                      
	                      AttributeValue passwordAttribute = 
	                        new AttributeValue("erpassword", encrypted);
	                      // The new value is set only on the in-memory entity. The orchestrated
	                      // changePassword operation carries the change, and it is never written
	                      // directly here.
	                      accountToUpdate.getDirectoryObject().setAttribute(passwordAttribute);
	                      
	                      Object[] params = { null };
	                      Orchestrator orchestrator = new Orchestrator(accountToUpdate);
	                      
	                      UserOrchestrationContext orchestrationCtx = 
	                            new UserOrchestrationContext(userDN);
	                      OperationHandle handle = orchestrator.executeOperation
	                                    ("changePassword",
	                                     params,
	                                     orchestrationCtx);
	                      processID = handle.getHandle();
	                      // The audit runs after the operation has been submitted, so it can
	                      // record the real process id. Audit failures are swallowed inside that
	                      // method.
	                      auditChangePasswordEvent(signedToken, accountToUpdate, processID);
	                    } catch (PolicyAuthorityException e) {
	                        throw traceAndCreateAppException(e, methodName);
	                    } 
	                } catch (UnsupportedEncodingException e) {
	                }
                } else {
                	traceACIViolatedAttribute(sysUser, "erpassword", methodName);
                    throw new AuthorizationException ("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }
            } catch (ModelCommunicationException mce) {
                throw traceAndCreateAppException(mce, methodName);
            } catch (ModelIntegrityException mie) {
                throw traceAndCreateAppException(mie, methodName);
            } catch (ObjectNotFoundException onfe) {
                throw traceAndCreateAppException(onfe, methodName);
            } catch (OrchestrationException orchEx) {
                throw traceAndCreateAppException(orchEx, methodName);
            }  catch (RuntimeException e) {
                throw traceAndCreateAppException(e, methodName);
            }
            return processID;
        }
        
    /**
     * Writes the change-password audit record. Every failure, including a lookup of the owner, is
     * logged and swallowed so the password change itself is not undone.
     */
    private void auditChangePasswordEvent(AuthenticationObject signedToken, AccountEntity acctEntity,
            								long pid){
    	String acctName = null;
			try {
				if(AuditLog.isEventAuditable("AccountManagement" , "ChangePassword" )){
					Account subject = (Account) acctEntity.getDirectoryObject();
					acctName = subject.getName();
					DirectoryObjectEntity serviceEntity = new ServiceSearch().lookup(subject.getServiceDN());					
					// This looks up the owner without a null check. For an account without an
					// owner, the failure falls into the catch and is logged as an audit error.
					DirectoryObjectEntity accountOwner = new PersonSearch().lookup(subject.getOwnerDN());
					String containerName = accountOwner.getParent().getDirectoryObject().getName();
					String containerDN = accountOwner.getParent().getDistinguishedName().toString();
					
					ProvisioningEventInfo provisioningEventInfo = new ProvisioningEventInfo();
					provisioningEventInfo.changePasswordEventInfo(subject.getName(), 
																	subject.getDistinguishedName().toString(), 
																	new Long(pid),
																	subject.getProfileName(),
																	signedToken.getUserId(),
																	signedToken.getUserDN().toString(),
																	containerName,
																	containerDN,
																	accountOwner.getDirectoryObject().getName(),
																	accountOwner.getDistinguishedName().toString(),
																	serviceEntity.getDirectoryObject().getName(),
																	serviceEntity.getDistinguishedName().toString()
															);
					
					AuditLog auditLog = AuditLog.getInstance();
					auditLog.auditEvent(provisioningEventInfo); 
				}
			} catch (Exception e) {
				traceException("auditChangePasswordEvent", e, null);
				String[] params = {"ChangePassword", "AccountManagement", acctName};
				messageLogger.logError(this, "auditChangePasswordEvent",
						"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
						params);				
			}    	
        }        
        
    /**
     * Performs an orphan search in a specific repository using a filter.
     * 
     * @param signedToken     Signed user credential
     * @param serviceDN       The distinguished name of the service for which
     *                        orphan accounts will be searched.
     * @param filter          Filter the orphan accounts have to match.
     * @param locale          Locale used to sort the results; the default
     *                        locale is used when null.
     * @return Collection     Collection of account objects
     * @exception ApplicationException   Throws Base EnRole application exception
     * @exception AuthorizationException Throws Authorization exception
     * @exception RemoteException        Throws RemoteExcpetion 
     */    
     public Collection searchOrphanAccountsByFilter(AuthenticationObject signedToken, 
                             DistinguishedName serviceDN, 
                             String filter,                                                     
                             Locale locale
                            )
         throws RemoteException, ApplicationException, AuthorizationException {
         
         // verify the token
         PlatformSigner signer = new PlatformSigner();
         DistinguishedName userDN = signer.verify(signedToken);  
         
         Collection accountEntities = new Vector();  //AccountEntity
         Collection accounts = new Vector();        //AccountEntity
         Collection result = new Vector();          //Account
         // Only these attributes are fetched. eruid must be among them because the results are
         // sorted on it further down.
         Collection returnAttrs = new HashSet() ;
         returnAttrs.add("eruid");
         returnAttrs.add("eraccountstatus");
         returnAttrs.add("eraccountcompliance");
         returnAttrs.add("erservice");         
         SearchResults orphans = null; 
   
         final String methodName = "searchOrphanAccountsByFilter";
         try {
           
           SystemUserEntity sysUser = new SystemUserSearch().lookup(userDN);
           ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
           AccountTable acctTable = new AccountTable(serviceEntity);  
           SearchParameters searchParam = new SearchParameters();
           String maxSearchLimitStr = PropertiesManager.gInstance().getProperty("enrole.ui", "enrole.ui.maxSearchResults");
           // A missing or non-numeric property throws a RuntimeException here, which is wrapped as
           // an ApplicationException below.
           int maxSearchLimit = Integer.parseInt(maxSearchLimitStr);
           searchParam.setSizeLimit(maxSearchLimit);
           searchParam.setAttributes(returnAttrs);          
            
           orphans = acctTable.getOrphansByFilter(filter,searchParam);    
           SearchResultsStatus searchResultsStatus = new SearchResultsStatus();           
           // The entities are copied out so the result set can be cleared. The finally block still
           // closes it, including on failure.
           accountEntities = orphans.toCollection(searchResultsStatus);              
           orphans.clear();
           
           // fall back to the default locale for sorting
           if (locale == null) {
        	   locale = Locale.getDefault();
           }
           // Sorting happens before the access filter, so the accessible subset keeps the eruid
           // order.
           Sorter.sort(accountEntities, "eruid", locale);
           
           Permission permission = new Permission();
           permission.getClassRights().add("search");
           
           CheckedCollection accessible = 
             new CheckedCollection(sysUser, permission, accountEntities);
           // The subList covers the full unfiltered size. The CheckedCollection keeps only the
           // entries the user may search, so the result can be shorter than the orphan count.
           accounts = accessible.subList(0,accountEntities.size());
           
           for (Iterator it = accounts.iterator(); it.hasNext();) {
        	    AccountEntity acctEntity = (AccountEntity)it.next();
                result.add(acctEntity.getDirectoryObject());        
           }    
           
        } catch (ModelCommunicationException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (ObjectNotFoundException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (RemoteException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } catch (IOException ioe) {
          throw traceAndCreateAppException(ioe, methodName);
          
        } catch (RuntimeException e) {
           throw traceAndCreateAppException(e, methodName);
           
        } finally {
          // The close runs on every path, including after the clear above, so a failed search does
          // not leave the result set open.
          if (orphans != null)
            orphans.close();   
        }
        
        return result;
         
     }
     
    /*
     * Check whether a user has recon permission or not.
     * 
     * @param userDN          The distinguished name of the user who is on charge 
     *                        of the reconciliation.
     * @param resourceDN      The distinguished name of the resource for which the 
     *                        reconciliation will occur.
     * @exception ApplicationException
     */
    private void checkReconAuthorizationByDN(DistinguishedName userDN, DistinguishedName resourceDN)
        throws AuthorizationException, ApplicationException {

        // Throws AuthorizationException when the user lacks reconcile on the service. Lookup
        // failures are wrapped as ApplicationException.
        final String methodName = "checkReconAuthorizationByDN";
        try {
            SystemUserSearch sysUserSearch = new SystemUserSearch();
            SystemUserEntity sysUserEntity = sysUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(resourceDN);
     
            // Check whether the user has reconcile permission or not.
            AccessAuthority aa = new AccessAuthority();                                
            boolean retval = aa.isClassOperationAllowed(sysUserEntity, 
                                                        serviceEntity, 
                                                        "reconcile");
                if (!retval) {
                    throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
                }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }        
    }
    
    
  /**
   * Check access to a collection of accounts for given action. 
   *  
   * @param signedToken AuthenticationObject Signed user credential
   * @param accountCol Collection Collection of account DNs
   * @param action String Account action to be checked
   * @return Map HashMap of accounts categorized as orphans,
   *             others and checked account names
   *            
   * @throws EnRoleManagerException
   * @throws ApplicationException 
   */  

   public Map checkAccountAccess(final AuthenticationObject signedToken,
                               Object[] accountCol,
                               String action) 
      throws EnRoleManagerException, ApplicationException {
      
      // verify the token
      PlatformSigner signer = new PlatformSigner();
      // Returns an empty map, without any of the four keys, when the verified DN, the array or the
      // action is missing or empty. Callers must therefore allow for absent keys.
      DistinguishedName userDN = signer.verify(signedToken);   

      // verify the arguments
      if (userDN == null || accountCol == null || 
            accountCol.length == 0 || action == null)
        return new HashMap();    

      // selected accounts representing permission to the action 
      Collection allowedAccounts = new Vector(accountCol.length); //DistinguishedName
      
      // accounts names for selected accounts
      Collection allowedAccountNames = new Vector(accountCol.length); //String
      
      // orphan accounts in the selected accounts 
      Collection orphanAccounts = new Vector(0); //DistinguishedName
      // enRole accounts in the selected accounts for an orphan action
      Collection itimAccounts = new Vector(0); //String
      // resulting map object
      HashMap result = new HashMap();
      final String methodName = "checkAccountAccess";  
      
      
	// Orphan action requires a modify on owner attribute.
	// So a special mapping is in order
       boolean isOrphanAction = "Orphan".equalsIgnoreCase(action);
       // Orphaning is checked as class-level modify, together with write on the owner attribute
       // further down. The original action is remembered in isOrphanAction.
       if (isOrphanAction) {
           action = "modify";
       }

      try {
        AccessAuthority accessAuthority = new AccessAuthority();
        SystemUserEntity sysUserEntity = 
        new SystemUserSearch().lookup(userDN);
        
          
		// check whether password synch is on or suppress flag is set to true.
		boolean isPasswordSynchEnabled = this.isPasswordSynchEnabled(signedToken);        	 
		boolean isPwdSuppressed = this.isPwdSuppressFlagTrue();        
        
        // DN as a part of Arg list
        for (int i=0; i < accountCol.length; i++) {
          
          // Each element must be a DistinguishedName, or the cast throws and is wrapped as an
          // ApplicationException. A missing account aborts the whole batch.
          DistinguishedName acctDN = (DistinguishedName) accountCol[i];
          AccountEntity acctEntity = this.searchAccount(acctDN);
          boolean checkPasswordWriteAccess = false;
          
          // Account is orphan if we try to restore or orphan an account 
          if ((action.equals("restore")||isOrphanAction) && acctEntity.isOrphan()) {
            orphanAccounts.add(acctDN);
            // Continue the for loop
            continue;
          } else {
          	Account account = (Account) acctEntity.getDirectoryObject();
          	// Accounts for which isEnroleAccount is true are never orphaned. They are reported by
          	// name under itim_accounts, not by DN.
          	if (isOrphanAction && account.isEnroleAccount()) {
          		itimAccounts.add(account.getName());
          		continue;
          	}
          	PersonEntity accountOwner = null;  	
          	// account is not orphan
          	if (accessAuthority.isClassOperationAllowed(sysUserEntity, 
              acctEntity, action)) {
        	  // A restore needs write access on erpassword only when a password would actually be
        	  // set. That is the case when the service has passwords, it is not suppressed for
        	  // this account, and no synchronized password exists for the owner.
        	  if (action.equals("restore")) {
		            /* 
		             * If the service of the account being restored has no password, 
		             * do not attempt to do password write checks.
		             * If passwords are suppressed and not required on restore,
		             * skip the password write check as well.
		             */
        		  if  (!this.isPasswordExistOnService(signedToken, acctEntity.getService().getDistinguishedName())) {
        			  checkPasswordWriteAccess = false;
        		  } else if(isPwdSuppressed && !isPwdRequiredOnRestore(acctEntity)) {
        			  checkPasswordWriteAccess = false;
		              /* 
		               * if password synchronization is enabled, then no need to check for the erpassword modify 
		               * permission only if a synchronized password is found for that person. 
		               */
        		  } else if (isPasswordSynchEnabled) {
        			  accountOwner =  acctEntity.getOwner();
        			  if (isSynchPasswordExist(accountOwner)) {
        				  checkPasswordWriteAccess = false;
        			  } else {
        				  checkPasswordWriteAccess = true;
        			  }        			  
        		  } else {
		              /* 
		               *  Check for write permission on the erpassword attribute
		               */         		  
        			  checkPasswordWriteAccess = true;
        		  }        		  
        		  // When no password check is needed, the short-circuit skips the attribute check,
        		  // so class-level permission alone admits the account.
        		  if (!checkPasswordWriteAccess || accessAuthority.isAttributeOperationAllowed(sysUserEntity, 
              		  acctEntity, "erpassword", "w")) {
        			  allowedAccounts.add(acctDN);            
                      allowedAccountNames.add(account.getName());
        		  }
        	  } else if(isOrphanAction) {
        		  if (accessAuthority.isAttributeOperationAllowed(sysUserEntity, 
        				  acctEntity, "owner", "w")) {
        			  allowedAccounts.add(acctDN);            
                      allowedAccountNames.add(account.getName());
        		  }
        	  } else {
        		  allowedAccounts.add(acctDN);            
                  allowedAccountNames.add(account.getName());	  
        	  }
          	}
          }
        } 
        
      } catch (ModelCommunicationException e) {
        throw traceAndCreateAppException(e, methodName);
      } 
      catch (ObjectNotFoundException e) {
        throw traceAndCreateAppException(e, methodName); 
      } 
      catch (ModelIntegrityException e) {
        throw traceAndCreateAppException(e, methodName); 
      } 
      catch (RuntimeException e) {
            throw traceAndCreateAppException(e, methodName);           
        }
      
      // collect the orphan account list    
      result.put("orphan_accounts", orphanAccounts);
      // collect the ITIM account names    
      result.put("itim_accounts", itimAccounts);
      // collect the account DNs    
      result.put("allowed_accounts", allowedAccounts);
      // collect the account names
      result.put("allowed_account_names", allowedAccountNames);
      
      return result;
   } 

    /**
     * Method checkAccountsAreCompliant.
     * <p>
     * Check each of the supplied accounts for compliance, that is, compliance = 1. If
     * the compliance setting of an account does not equal 1, the enforcement action of its
     * service is looked up; if that action is 1 or 2, the account is added to the collection
     * returned to the caller. Accounts that cannot be looked up are treated as non-compliant.
     * 
     * @param signedToken
     * @param accountDNs
     * @return Collection containing non-compliant accounts, else an empty collection if no non-compliant accounts.
     */
    public Collection checkAccountsAreCompliant(
            AuthenticationObject signedToken, Collection accountDNs)
            throws ApplicationException, AppProcessingException, RemoteException {
        final String methodName = "checkAccountsAreCompliant";

        // Unpack the signed token.
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        // Create this collection to be returned to caller, and ensure it never is null;
        // for simplicity in subsequent processing, just check its size.
        // This collection will certainly not contain a large number of entries, so
        // no need to set the default capacity.
        Vector notCompliant = new Vector(0);
        
        // A null input is treated as no accounts, returning the empty collection.
        if(accountDNs == null){
        	return notCompliant;
        }
        
        // Try to construct Accounts from the supplied DNs, and then process per
        // header comments.
        Iterator it = accountDNs.iterator();
        while (it.hasNext()) {
            DistinguishedName accountDN = (DistinguishedName) it.next();
            int compliance;
            try {
                // lookup
                AccountEntity acctEntity = searchAccount(accountDN);

                // Now get compliance setting.
                Account account = (Account) acctEntity.getDirectoryObject();
                compliance = account.getCompliance();
                if (compliance != 1) {
                    // get the enforcement action for the service.
                    ServiceEntity serviceEntity = acctEntity.getService();
                    Service service = (Service) serviceEntity
                            .getDirectoryObject();
                    int enforceAction = getEnforcementAction(signedToken,
                            service);
                    // Only enforcement actions 1 and 2 make a non-compliant account reportable;
                    // other actions leave it out.
                    if (enforceAction == 1
                            || enforceAction == 2) {
                        notCompliant.add(accountDN);
                    }
                }
            } catch (ModelCommunicationException mce) {
                traceException(methodName, mce, mce.getMessageId());
                logError(methodName, mce);
                // A lookup that fails is reported as non-compliant rather than aborting the whole
                // check.
                notCompliant.add(accountDN);
            } catch (ObjectNotFoundException onfe) {
                traceException(methodName, onfe, onfe.getMessageId());
                logError(methodName, onfe);
                notCompliant.add(accountDN);
            }
        }

        return notCompliant;
    }

    
    /**
     * Method getAuthorizedAccountDirectoryObjects.
     * Check to ensure the authenticated user can view the givens accounts. Return a collection of 
     * account directory objects for the member account.
     * 
     * @param signedToken
     * @param accountDNs
     * @return Collection
     */
    public Collection getAuthorizedAccountDirectoryObjects(
            AuthenticationObject signedToken, Collection accountDNs)
            throws RemoteException, ApplicationException 
    {

        // Unpack the signed token.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // create output collection
        Collection accounts = new Vector();
        final String methodName = "getAuthorizedAccountDirectoryObjects";

        try {
            for(Iterator i = accountDNs.iterator(); i.hasNext(); ) {
                DistinguishedName acctDN = (DistinguishedName) i.next();
                AccountEntity acctEntity = searchAccount(acctDN);
                Account acct = (Account)acctEntity.getDirectoryObject();
                DirectoryObjectEntity parent=acctEntity.getParent();
                String customClass = acctEntity.getProfile().getCustomClass();
                // The signed-in user is looked up again for every account; the authorization check
                // is per account's parent container and profile class.
                SystemUserEntity su= new SystemUserSearch().lookup(userDN);
                AccessAuthority aa= new AccessAuthority();
                // Accounts failing the search permission are left out silently, apart from a
                // trace, instead of failing the call.
                if (aa.isClassOperationAllowed(su,parent,customClass,"search"))
                    accounts.add(acct);
                else
                  traceText(methodName,"ACCESS NOT ALLOWED TO VIEW THE ACCOUNT: " + acct.getName());
            }
            return accounts;
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException re) {
            throw traceAndCreateAppException(re, methodName);
        }
    }

    
    /**
     * Method checkDeletingSuspendingEnroleManager.
     * Checks if the given acctEntity is the ITIM Manager account of the enrole service and if so,
     * cannot allow deletion or suspension. 
     * 
     * @param acctEntity
     * @param action The action being performed on the account; only "remove" and "suspend"
     * are checked.
     * 
     * @throws EnRoleManagerException is thrown if the ITIM Manager account is tried to be 
     * suspended or deleted.  
     * @throws ApplicationException is thrown if an error occurs
     */
    private void checkDeletingSuspendingEnroleManager(AccountEntity acctEntity, String action)  
    throws EnRoleManagerException, ApplicationException {
        // Any other action returns immediately, so the service and account lookups are skipped.
        if (!action.equals("remove") && !action.equals("suspend")) {
            return;
        }
        final String methodName = "checkDeletingSuspendingEnroleManager";
        try {
            // Enrole Manager account?
            ServiceEntity serviceEntity = acctEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();

            if (!service.isEnrole())
                return;

            Account account = (Account) acctEntity.getDirectoryObject();
            // The check applies only on the enrole service; a same-named account on another
            // service is not protected.
            if (account.getUserId().equalsIgnoreCase("ITIM Manager")) {
                if (action.equalsIgnoreCase("remove")) {
                    throw new EnRoleManagerException(
                            "com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_DELETE");
                } else {
                    throw new EnRoleManagerException(
                            "com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_SUSPEND");
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException re) {
            throw traceAndCreateAppException(re, methodName);
        }
    }

    
    /*
     *  M E T H O D: attrChangeOpToString
     * 
     *  Convert an AttributeChangeOperation to a string representation of that data.
     * 
     *  This method assumes that the operation and its data are syntactically correct; no
     *  checking for AttributeValue objects (names, values, etc.) being null is performed.
     */
    private String attrChangeOpToString(AttributeValues originalAttrVals, AttributeChangeOperation attrChangeOp) {
        StringBuffer sb = new StringBuffer();

        // Checked per attribute below as 1 add, 2 modify, 3 remove; any other value writes the
        // name followed directly by the values with no delimiter.
        int modAction = attrChangeOp.getModificationAction();

        // Walk through each of the changed attributes, constructing and adding to the
        // internal string buffer accordingly.
        Collection attrValCol = attrChangeOp.getChangeData();
        Iterator i = attrValCol.iterator();
        while(i.hasNext()) {
            // first, attribute name
            AttributeValue attrVal = (AttributeValue)i.next();
            String attrName = attrVal.getName();
            Collection attrVals = attrVal.getValues();
            sb.append(attrName);
            // next, get action and supply operator (+, -) or modification-specific delimiter
            // (1 = add, 3 = remove, 2 = modify)
            if (modAction == 1) {
                sb.append(":: + ");
            }
            else if (modAction == 3) {
                sb.append(":: - ");
            }
            else if (modAction == 2) {
                // the original values are added, if the name finds a match.
                sb.append(":: ");
                // When no original value exists for the name, the output is "name:: -> [new]" with
                // nothing before the arrow.
                AttributeValue originalAttrVal = originalAttrVals.get(attrName);
                if (originalAttrVal != null) {
                    Collection originalValCol = originalAttrVal.getValues();
                    sb.append(originalValCol.toString());
                }
                sb.append(" -> ");
            }
            // finally, full string representation of attribute values.. only for show
            sb.append(attrVals.toString());
            // if more to do, a newline between each is sufficient
            if (i.hasNext()) {
                // No trailing newline after the last attribute.
                sb.append("\n");
            }
        }
        return sb.toString();
    }


    /*
     * Return the account profile name associated with the supplied serviceDN.
     */
    private String getAccountProfileName(DistinguishedName serviceDN)  throws RemoteException, ApplicationException
    {
    	// Empty string is returned when the service has no ServiceProfile.
    	String accountProfileName = "";
        final String methodName = "getAccountProfileName";
        try {
            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
         
            ServiceProfile serviceProfile = getServiceProfile(serviceEntity);
            if(serviceProfile != null){
            	accountProfileName = serviceProfile.getAccountProfileName();
            }
            
        } catch (ObjectNotFoundException onfe) {
        	throw traceAndCreateAppException(onfe,methodName);      
        } catch (ModelCommunicationException mce) {
        	throw traceAndCreateAppException(mce,methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        return accountProfileName;
    }  
    
    private ServiceProfile getServiceProfile( ServiceEntity serviceEntity ) throws ModelCommunicationException, ObjectNotFoundException {
        if( serviceEntity == null )
        {
            return null;
        }
    	ObjectProfile objProfile = null;
    	// Hosted services carry their profile separately from the entity's own profile.
    	if(serviceEntity instanceof HostedServiceEntity){
    		objProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
    	} else {
    		objProfile = serviceEntity.getProfile();
    	}
        // Non-service profiles yield null, the same as a null entity.
        if ( objProfile instanceof ServiceProfile) return (ServiceProfile)objProfile; else return null;
    }

    /**
     * Returns a list of default values for Set attributes, to be applied to a new account.  This method involves two steps:
     * <ul><li>1) call AccountAuthority.analyzeEnforcementForNewAccount() </li>
     * <li>2) obtain the attributes from that analysis via getProvisionAction() </li></ul>
     * 
     * @param signedToken        A signed authentication token asserting the authenticity of the calling process
     * 
     * @param serviceDN          The DistinguishedName of the service associated with the provisionAction
     * 
     * @param personDN           The DistinguishedName of the person scheduled to have one or more accounts created
     * 
     * @return                   A list of default values for Set attributes to be applied to a new
     *                           account; never null.
     * 
     * @throws RemoteException   A system error has occurred
     * 
     * @throws ApplicationException if the analysis reports an error or a lookup fails
     */
    public Collection createDefaultParameters(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName personDN) throws RemoteException, ApplicationException 
    {
        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
        
        final String methodName = "createDefaultParameters";

        // Lookup the service and person entities associated with the DNs
        Collection serviceAttributeDefaults = null; // <String> set of default attribute values.
        try {
        	PersonEntity personEntity = new PersonSearch().lookup(personDN);
        	ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);

            // Analyze the enforcement for a new account of this person on the service.
        	NewAccountEnforcement nae = AccountAuthority.analyzeEnforcementForNewAccount(serviceEntity, personEntity);

            // Process analysis contents, which are:
            // if an error, throw appropriate exception;
            // if no error, take the default attribute values from the provision action.
            if (nae.isError()) {
                AnalysisError error = nae.getAnalysisError();
                throw createAppExceptionFromPolicyError(methodName, error);
            }
            else {
                ProvisionAccount pa = nae.getProvisionAction();
                AttributeValues avs = pa.getAttributeValues();
                // The analysis supplies the default values, as a list the caller can be sent (the
                // values view is not serializable); a null values collection becomes an empty list
                // so the caller never gets null.
                serviceAttributeDefaults = avs.values() == null ? null : new ArrayList(avs.values());

                // Return an empty collection rather than null.
                if(serviceAttributeDefaults==null){ 
                    serviceAttributeDefaults = new ArrayList();
                }
            }
        }
        catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException( mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException( onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        return serviceAttributeDefaults;
    }

    /**
     * Method isPasswordCompliant.
     * 
     * @param signedToken
     * @param newPassword
     * @param serviceDN
     * @param userID
     * @param personDN
     * @return Response the result of the password policy check.
     */
    public Response isPasswordCompliant(AuthenticationObject signedToken, String newPassword,
            DistinguishedName serviceDN, String userID, DistinguishedName personDN) throws ApplicationException {

        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        PasswordPolicyAuthority ppa = null;
        HashMap attributeValues = new HashMap();

        final String methodName = "isPasswordCompliant";

        try {
            PersonSearch ps = new PersonSearch();
            PersonEntity personEntity = ps.lookup(personDN);

            ServiceSearch ss = new ServiceSearch();
            ServiceEntity serviceEntity = ss.lookup(serviceDN);

            // The person's name and the user ID are passed as "name" and "uid" attributes to the
            // policy check.
            return (checkPassword(personEntity, serviceEntity, newPassword, userID));
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (PolicyAuthorityException pae) {
            throw traceAndCreateAppException(pae, methodName);
        } catch (RuntimeException re) {
        	throw traceAndCreateAppException(re, methodName);
        }

    }
    
    /**
     * Checks the new password against the password policy of the service.
     * 
     * @param personEntity
     * @param serviceEntity
     * @param newPassword 
     * @param userID
     * @throws PolicyAuthorityException
     */
    private Response checkPassword(PersonEntity personEntity, ServiceEntity serviceEntity, String newPassword, String userID)
            throws PolicyAuthorityException {
        HashMap attributes = new HashMap();
        String personName;

        Person person = (Person) personEntity.getDirectoryObject();
        personName = person.getName();

        attributes.put("name", personName);
        attributes.put("uid", userID);
        PasswordPolicyAuthority ppa = new PasswordPolicyAuthority();
        return ppa.checkPassword(serviceEntity, newPassword, attributes);

    }
    
    /**
     * Method getPrerequisites.
     * Checks to ensure that accounts required as prerequisites are present for the service specified.
     * 
     * @param signedToken
     * @param serviceDN
     * @param personDN
     * @return Collection of names of prerequisite services for which the person has no account
     */
    public Collection getPrerequisites(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName personDN) throws RemoteException, ApplicationException 
    {
        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        Collection servicePrerequisiteNames = new Vector(); // names of missing prerequisite services
        Collection acctEntities = null; // collection of local accounts.

        final String methodName = "getPrerequisites";

        try {
            // The owner's accounts are read once and reused for every step of the prerequisite
            // chain.
            acctEntities = new AccountSearch().searchByOwner(personDN);
            // Get the list of prerequisites; if there are none, there's nothing more to do.

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);
            DistinguishedName prereqSDN = getPrerequisite(serviceEntity);
            // A null prerequisite DN always yields false here, and the loop condition then stops
            // on the null.
            boolean accountPresent = isAccountPresent(prereqSDN, acctEntities);
            // cycle down the prereq list as needed
            for (; prereqSDN != null && !accountPresent; prereqSDN = getPrerequisite(serviceEntity), accountPresent = isAccountPresent(
                    prereqSDN, acctEntities)) {
                serviceEntity = serviceSearch.lookup(prereqSDN);

                // record the name of the missing prerequisite service.
                servicePrerequisiteNames.add(serviceEntity.getDirectoryObject().getName());
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}

        return servicePrerequisiteNames;
    }

    /**
     *  M E T H O D: isAccountPresent
     * 
     *  Return true if one of the supplied accounts belongs to the specified service.
     */
    private boolean isAccountPresent(DistinguishedName serviceDN, Collection acctEntities) throws ApplicationException {
        final String methodName = "isAccountPresent";

        try {
            // Search through accounts for any service matches.
            for (Iterator i = acctEntities.iterator(); i.hasNext();) {
                AccountEntity acctEntity = (AccountEntity) i.next();

                // Is this acctEntity a member of the serviceDN having missing prerequisite?
                DistinguishedName aServiceDN = acctEntity.getService().getDistinguishedName();
                // Guards against a null DN from getPrerequisite so a missing prerequisite never
                // matches an account.
                if (serviceDN != null && serviceDN.equals(aServiceDN)) {
                    return true;
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}

        return false;
    }

    /**
     *  M E T H O D: getPrerequisite
     * 
     *  Return the distinguished name of the first prerequisite service for the supplied service entity.
     *  Return null if no service prerequisite list exists.
     */
    private DistinguishedName getPrerequisite(ServiceEntity serviceEntity) throws ApplicationException {
        final String methodName = "getPrerequisite";

        try {
            Collection servicePrerequisites = serviceEntity.getPrerequisites();
            if (servicePrerequisites == null) {
                return null; // no further processing for this service
            }

            // Only the first prerequisite is used; further entries in the collection are ignored.
            Iterator i = servicePrerequisites.iterator();
            if (!i.hasNext()) {
                return null; // again, nothing more to do
            }

            ServiceEntity prereqServiceEntity = (ServiceEntity) i.next();

            return prereqServiceEntity.getDistinguishedName();
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
    }

    /**
     * This method determines whether or not deleting the specified accounts
     * will delete the last account of a person on a required service.
     * <p>
     * For each owned account, the selected accounts of the same owner on the same
     * service are compared with all of that owner's accounts on the service. If all
     * of them are selected and the service is required for the person, those
     * selected accounts are returned.
     * 
     * @param signedToken
     * 
     * @param accountDNCol  Collection of Accounts selected by user for deletion 
     * 
     * @return              The selected accounts whose deletion would remove the last
     *                      account of a person on a required service, or null if there
     *                      are none.
     * 
     * @throws ApplicationException is thrown for any error
     */
    public Collection checkLastAccountByEntitlement(AuthenticationObject signedToken, Collection accountDNCol)
            throws ApplicationException
    {
        // Unpack the signed token.    
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // Copied so matched DNs can be removed without changing the caller's collection.
        ArrayList accountDNList = new ArrayList(accountDNCol);
        final String methodName = "checkLastAccountByEntitlement";
     
        try {
            // The iterator is reassigned inside the loop: after the first pass it walks
            // accountDNList, not accountDNCol, and each account whose selected siblings were found
            // has its DNs removed from that list, so the next pass sees fewer entries and the loop
            // ends once the list is empty or no match removes anything.
            for (Iterator i = accountDNCol.iterator(); i.hasNext();) {
                DistinguishedName accountDN = (DistinguishedName) i.next();
                // lookup
                AccountEntity acctEntity = searchAccount(accountDN);
                // get owner
                PersonEntity personEntity = acctEntity.getOwner();
                // An account may or may not have an owner.  If there is not owner,
                // then we must continue on to the next account.
                if (personEntity==null) continue;
                ServiceEntity serviceEntity = acctEntity.getService();
                DistinguishedName serviceDN = serviceEntity.getDistinguishedName();
                DistinguishedName personDN = personEntity.getDistinguishedName();
                Collection allAccountEntitiesForPerson = getAccountEntitiesForPerson(userDN, personDN);
                // Only accounts still in accountDNList are looked up, so accounts already consumed
                // by an earlier owner/service group are not counted again.
                Collection selectedAccountEntities = getAccountEntities(userDN, accountDNList);
                Collection allAccountsForPersonWithService = getAccountsForPersonWithService(allAccountEntitiesForPerson, personDN, serviceDN, null);
                Collection selectedAccountsForPersonWithService = getAccountsForPersonWithService(selectedAccountEntities, personDN, serviceDN, accountDNList);
                // Equal sizes mean every account the person holds on this service is in the
                // deletion selection, e.g. 2 selected of 2 owned; 1 selected of 2 owned leaves one
                // account and is not reported.
                if (selectedAccountsForPersonWithService != null
                        && selectedAccountsForPersonWithService.size() == allAccountsForPersonWithService.size()) {
                    try {
                        // The instance is discarded; isServiceRequiredForPerson is called
                        // statically.
                        new ProvisioningPolicyAuthority();
                        boolean isServiceRequiredForPerson = ProvisioningPolicyAuthority.isServiceRequiredForPerson(
                                serviceEntity, personEntity);
                        if (isServiceRequiredForPerson) {
                            // Returns on the first owner/service group that would lose its last
                            // account on a required service; later groups are not examined.
                            return selectedAccountsForPersonWithService;
                        }
                    } catch (PolicyAuthorityException pae) {
                        throw traceAndCreateAppException(pae, methodName);
                    }
                }
                // Restarting is needed because getAccountsForPersonWithService removed entries
                // from accountDNList while the old iterator was live; continuing with a stale
                // iterator over accountDNCol would revisit accounts already handled for the same
                // owner and service.
                if (selectedAccountsForPersonWithService != null && selectedAccountsForPersonWithService.size() != 0) {
                    // Start all over again, so the collection now has one fewer
                    i = accountDNList.iterator();
                }

            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (EnroleAuthorizationException eae) {
            throw traceAndCreateAppException(eae, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        // Null, not an empty collection, signals that no selected deletion removes a last required
        // account.
        return null;
    }

    /* Method getAccountsForPersonWithService
     * Returns the directory objects of the given accounts owned by personDN on serviceDN, or null
     * if there are none. Matching account DNs are removed from accountDNList when it is supplied.
     */
    private Collection getAccountsForPersonWithService(Collection accountEntitiesCol, DistinguishedName personDN,
            DistinguishedName serviceDN, Collection accountDNList) throws ModelCommunicationException,
            ModelIntegrityException, ObjectNotFoundException {
        // Null or empty input yields null, same as no matches.
        if (accountEntitiesCol == null || accountEntitiesCol.size() == 0) {
            return null;
        }
        Collection accounsForPersonWithService = new Vector();
        for (Iterator i = accountEntitiesCol.iterator(); i.hasNext();) {
            AccountEntity acctEntity = (AccountEntity) i.next();
            PersonEntity aPersonEntity = acctEntity.getOwner();
            // of course, it's possible that the local account
            // is not owned by anyone. If so, keep on searching.
            if (aPersonEntity == null)
                continue;

            DistinguishedName aPersonDN = aPersonEntity.getDistinguishedName();
            DistinguishedName aServiceDN = acctEntity.getService().getDistinguishedName();

            if (aPersonDN.equals(personDN) && aServiceDN.equals(serviceDN)) {
                accounsForPersonWithService.add(acctEntity.getDirectoryObject());
                // Removing matched DNs here is what shrinks the caller's working list; with a null
                // list, as for the all-accounts call, nothing is removed.
                if (accountDNList != null && accountDNList.size() != 0) {
                    for (Iterator j = accountDNList.iterator(); j.hasNext();) {
                        DistinguishedName accountDN = (DistinguishedName) j.next();
                        if (accountDN.equals(acctEntity.getDistinguishedName())) {
                            j.remove();
                        }
                    }
                }
            }
        }
        // Null rather than empty lets callers tell "no matching accounts" with a single null
        // check.
        return (accounsForPersonWithService.size() == 0) ? null : accounsForPersonWithService;
    }

    /**
     * Checks if any of the services for the accounts requires the password on
     * restore. This method iterates over all the accounts
     * and checks if any of them require the password.
     * 
     * @param accountDNs 
     * @return true if at least one of the services requires password otherwise
     *         false
     * @throws ApplicationException
     */
    private boolean isPwdRequiredOnRestore(Collection accountDNs) throws ApplicationException {
        final String methodName = "isPwdRequiredOnRestore";
        try {
            AccountEntity acctEntity;
            DistinguishedName acctDN;
            for (Iterator i = accountDNs.iterator(); i.hasNext();) {
                acctDN = (DistinguishedName) i.next();
                acctEntity = searchAccount(acctDN);
                // Uses the concrete service profile, unlike getPwdRequiredAccountDNsOnRestore,
                // which casts the plain profile.
                ServiceProfile serviceProfile = acctEntity.getService().getConcreteServiceProfile();
                // Stops at the first account that needs a password.
                if (serviceProfile.isPasswordRequiredOnRestore()) {
                    return true;
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        
        return false;
    }

    /**
     * Reads the account.restore.password.suppress property from enrole.properties, and returns the 
     * result. 
     * @return value of account.restore.password.suppress from enrole.properties
     */
    private boolean isPwdSuppressFlagTrue() {
        boolean pwdSuppressed = false;
        try {
            String sSuppress = PropertiesManager.gInstance().getProperty("enrole",
                    "account.restore.password.suppress");
            // Any value other than "true" (case ignored), including a missing property, gives
            // false.
            pwdSuppressed = new Boolean(sSuppress).booleanValue();
            return pwdSuppressed;
        } catch (IOException ioe) {
            // An unreadable properties file counts as not suppressed.
            return false;
        }
    }

    /**
     * This method returns the account DNs whose services require the password on restore.
     * 
     * @param accountDNCol collection of Accounts for which we need to filter
     *      the accounts for which password is required when restored
     * 
     * @return Collection of accounts which require the password on restore, based
     *      on the account service definition
     * 
     * @throws ApplicationException is thrown for any error
     */
    private Collection getPwdRequiredAccountDNsOnRestore(Collection accountDNCol) throws ApplicationException {
        Collection pwdRequiredAccountDNs = new Vector();
        final String methodName = "getPwdRequiredAccountDNsOnRestore";
        try {
            AccountEntity acctEntity;
            DistinguishedName acctDN;
            
            // iterate over all the given accountDNs
            for (Iterator i = accountDNCol.iterator(); i.hasNext();) {
                
                // obtain current account DN 
                acctDN = (DistinguishedName) i.next();
                
                // get the account entity
                acctEntity = searchAccount(acctDN);
                ServiceProfile serviceProfile = (ServiceProfile) acctEntity.getService().getProfile();
                // check if password is required for the service
                if (serviceProfile.isPasswordRequiredOnRestore()) {
                    // The DN is taken from the looked-up entity, not the supplied one.
                    pwdRequiredAccountDNs.add(acctEntity.getDistinguishedName());
                }
                
            }
            
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        
        traceText(methodName,"Number of accounts that requires the password on restore:" 
                + pwdRequiredAccountDNs.size());
        
        // return the account DNs that require the password on restore
        return pwdRequiredAccountDNs;
    }

    private Collection getAccountEntities(DistinguishedName userDN,
            Collection selectedAccountDNs) throws ApplicationException,
            ModelCommunicationException, ModelIntegrityException,
            ObjectNotFoundException, EnroleAuthorizationException {

        // The user entry is looked up once and reused for every account check.
        Collection acctEntities = new Vector(selectedAccountDNs.size());
        SystemUserSearch systemUserSearch = new SystemUserSearch();
        SystemUserEntity sysUserEntity = systemUserSearch.lookup(userDN);

        for (Iterator i = selectedAccountDNs.iterator(); i.hasNext();) {
            DistinguishedName accountDN = (DistinguishedName) i.next();
            AccountEntity acctEntity = searchAccount(accountDN);
            DirectoryObjectEntity parent = acctEntity.getParent();
            String customClass = acctEntity.getProfile().getCustomClass();
            AccessAuthority accessAuth = new AccessAuthority();
            // Owned accounts need the search right on the parent for the account's class. Orphans
            // have no owner, so the reconcile right is needed instead. Accounts that fail the
            // check are left out without an error.
            if (acctEntity.getOwner() != null) {
                if (accessAuth.isClassOperationAllowed(sysUserEntity, parent,
                        customClass, "search"))
                    acctEntities.add(acctEntity);
            } else { // orphan account - the reconcile right on the parent is checked
                if (accessAuth.isClassOperationAllowed(sysUserEntity, parent,
                        customClass, "reconcile")) {
                    acctEntities.add(acctEntity);
                }
            }
        }

        return acctEntities;
    }

    private Collection getAccountEntitiesForPerson(DistinguishedName userDN,
            DistinguishedName personDN)
            throws ModelCommunicationException, ObjectNotFoundException,
            ObjectNotFoundException, ModelIntegrityException {
        Collection accountEntitiesForPerson = new Vector();

        AccountSearch acctSearch = new AccountSearch();
        Collection acctEntities = acctSearch.searchByOwner(personDN);
        SystemUserSearch systemUserSearch = new SystemUserSearch();
        SystemUserEntity sysUserEntity = systemUserSearch.lookup(userDN);
        AccessAuthority accessAuthority = new AccessAuthority();
        
		for (Iterator i = acctEntities.iterator(); i.hasNext();) 
		{
			AccountEntity acctEntity = (AccountEntity) i.next();
			// Only the owned accounts the user may search are returned. Those without the right
			// are dropped silently.
			if (accessAuthority.isClassOperationAllowed(sysUserEntity,
					acctEntity, "search")) 	
			{
				accountEntitiesForPerson.add(acctEntity);
			}
		}

        return accountEntitiesForPerson;
    }

    private PasswordManager getPasswordMgr() throws NamingException, CreateException, RemoteException {
        PasswordManagerHome passwordManagerHome = (PasswordManagerHome) EJBFactory
                .getHome("enroleejb.PasswordManagerHome",
                        PasswordManagerHome.class);

        return passwordManagerHome.create();
    }

    private ServiceManager getServiceMgr() throws NamingException, CreateException, RemoteException {
        ServiceManagerHome serviceMgrHome = (ServiceManagerHome) EJBFactory
                .getHome("enroleejb.ServiceManagerHome",
                        ServiceManagerHome.class);

        return serviceMgrHome.create();
    }

    private void setPasswordToAccount(Account account, String password)
            throws ApplicationException {
        byte[] encrypted = null;
        // Null is rejected with the change-password message, while an empty string is accepted and
        // clears the value.
        if (password == null)
            throw new ApplicationException(
                    "com.ibm.itim.webclient.organization.account.ChangePasswordServlet.NOPASSWORD_MESSAGE");

        // init erpassword with empty bytes, kept when the password is empty
        try {
            // UTF-8 is always supported by the platform, so these catches never run in practice.
            // An empty password is stored as a zero-length byte array, not encrypted. A non-empty
            // one is UTF-8 encoded and then encrypted.
            encrypted = ("").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (password.length() > 0) {
            try {
                encrypted = EncryptionManager.getInstance()
                        .encrypt(password.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
            }
        }
        AttributeValue passwordAttribute = account
                .getAttribute("erpassword");
        // The existing erpassword attribute is updated in place when present. Otherwise a new one
        // is created. Either way it is set back on the account.
        if (passwordAttribute == null) {
            passwordAttribute = new AttributeValue(
                    "erpassword", encrypted);
        } else {
            passwordAttribute.setBytes(encrypted);
        }
        account.setAttribute(passwordAttribute);
    }

    private long submitToWorkflow(DistinguishedName userDN,
            ServiceEntity serviceEntity, ObjectProfile accountProfile,
            PersonEntity owner, Entitlement entitlement, Account subject,
            Date scheduledTime, String operation)
            throws ModelIntegrityException, ObjectNotFoundException,
            OrchestrationException {
        String methodName = "submitToWorkflow";
        long handle;
        // The orchestrator uses the Global category of the tenant that contains the requesting
        // user. The workflow therefore runs under the user's tenant, whatever the service.
        ObjectProfileCategory globalCategory = CategoryTable
                .getInstance(DITLayoutManager.getInstance().getLayout()
                        .getNamingAuthority().getTenantDN(userDN))
                .getCategory("Global");
        // The parameter order (person, service, account, process DN) is what the orchestrated
        // operation reads. Changing it breaks the workflow.
        Object[] params = {(Person) owner.getDirectoryObject(),
                (Service) serviceEntity.getDirectoryObject(), subject,
                entitlement.getProcessDN()};
        Orchestrator orchestrator = new Orchestrator(globalCategory);
        UserOrchestrationContext orchestrationCtx = new UserOrchestrationContext(
                userDN, scheduledTime);
        // The account attributes, including erpassword if set, appear in the trace only at
        // DEBUG_MAX.
        traceText(methodName,"Account attributes passed to the workflow for "+operation+":\n" + subject.getAttributes());
        OperationHandle oh = orchestrator.executeOperation(operation, params,
                orchestrationCtx);
        handle = oh.getHandle();
        return handle;
    }



    /**
     * Keeps only the accounts on which the user holds the given class right.
     *
     * @return filtered accounts
     */
    private Collection retainAccessible(SystemUserEntity sysUser,
            Collection accounts, String operation)
            throws AuthorizationException, ApplicationException {
        // Each account is re-read by its DN so the rights check runs on directory entities. A DN
        // that no longer resolves aborts the whole call with ACCOUNT_NOT_FOUND instead of being
        // skipped.
        Collection entities = new Vector(0);
        Iterator it = accounts.iterator();
        while (it.hasNext()) {
            Account acct = (Account) it.next();
            AccountEntity accountToRemove = searchAccount(acct
                    .getDistinguishedName());
            entities.add(accountToRemove);
        }

        Permission permission = new Permission();
        permission.getClassRights().add(operation);

        CheckedCollection accessible = new CheckedCollection(sysUser,
                permission, entities);
        // The authorized list is copied out before the empty check, and the caller's collection is
        // cleared only after that check passes. If nothing is accessible, the exception leaves the
        // caller's accounts untouched.
        Collection authorized = accessible.subList(0, accessible.size());

        if (accessible.size() == 0)
            throw new AuthorizationException(
                    "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");

        Iterator iter = authorized.iterator();
        // The caller's collection is refilled in place and then returned. The caller sees the
        // filtered accounts through its own reference, in the order the checked collection yields
        // them.
        accounts.clear();
        while (iter.hasNext()) {
            AccountEntity acctEntity = (AccountEntity) iter.next();
            Account acct = (Account) acctEntity.getDirectoryObject();
            accounts.add(acct);
        }

        return accounts;

    }


    public long createSystemProcess(SystemUserEntity sysUser,
            Collection accounts, String operation, Date scheduledTime)
            throws ApplicationException {
        // Long.MIN_VALUE is only ever returned if no handle was assigned. Any failure inside the
        // try is rethrown, so the normal path always returns the handle.
        long processID = Long.MIN_VALUE;
        DistinguishedName userDN = sysUser.getDistinguishedName();

        traceText("createSystemProcess", "Invoking system workflow "
                + operation);
        try {
            // create params
            ArrayList accountDNs = new ArrayList();
            Iterator accountsIterator = accounts.iterator();
            while (accountsIterator.hasNext()) {
                Account account = (Account) accountsIterator.next();

                accountDNs.add(account.getDistinguishedName());
            }
            Object[] params = null;

            // Restore passes the Account objects themselves, copied into a new list. Every other
            // operation passes only their DNs. The receiving workflow expects these two shapes
            // respectively.
            if (operation.equals("Restore")) {
                params = new Object[]{new ArrayList(accounts)};
            } else {
                params = new Object[]{accountDNs};
            }
            ObjectProfileCategory globalCategory = CategoryTable
                    .getInstance(
                            DITLayoutManager.getInstance().getLayout()
                                    .getNamingAuthority().getTenantDN(userDN))
                    .getCategory("Global");

            UserOrchestrationContext orchContext = new UserOrchestrationContext(userDN, scheduledTime);

            // create process
            OperationHandle oh = new Orchestrator(globalCategory)
                    .executeOperation(ChangeMultiAccountStateData
                            .getOperationName(operation), params, orchContext);
            processID = oh.getHandle();
        } catch (ObjectNotFoundException oe) {
            throw traceAndCreateAppException(oe, "createSystemProcess");
        } catch (OrchestrationException e) {
            throw traceAndCreateAppException(e, "createSystemProcess");
        }
        return processID;
    }

    private DirectoryObjectEntity getAccountParent(AccountEntity acctEntity)
            throws ModelCommunicationException, ModelIntegrityException {
        DirectoryObjectEntity parent = acctEntity.getParent();
        // For an account on the enrole service, the governing container is one level higher than
        // the account's direct parent.
        if (isEnroleAccount(acctEntity))
            parent = parent.getParent();
        return parent;
    }

    private boolean isPasswordSynchEnabled(AuthenticationObject signedToken)
            throws ApplicationException {
        final String methodName = "isPasswordSynchEnabled";
        TenantPropertiesManager tenantPropsManager = null;
        try {
            TenantPropertiesManagerHome tenantPropsManagerHome = (TenantPropertiesManagerHome) EJBFactory
                    .getHome("enroleejb.TenantPropertiesManagerHome",
                            TenantPropertiesManagerHome.class);
            tenantPropsManager = tenantPropsManagerHome.create();
            boolean isEnabled = tenantPropsManager
                    .isPasswordSynchEnabled(signedToken, signedToken
                            .getTenantDN().toString());

            traceText(methodName, "\n isPasswordSynchEnabled: " + isEnabled);

            return isEnabled;
        } catch (AppProcessingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        } finally {
            // The session bean is always removed, even when the lookup fails. Errors from remove
            // are ignored so they cannot hide the result or the original exception.
            if (tenantPropsManager != null)
                try {
                    tenantPropsManager.remove();
                } catch (Throwable t) {
                }
        }
    }

    /**
     * Any lookup failure is traced and logged, and the method answers false. A missing service
     * therefore makes the account count as not an enrole account.
     */
    private boolean isEnroleAccount(AccountEntity acctEntity) {
        boolean isEnroleAccount = false;
        String methodName = "isEnroleAccount";
        try {
            ServiceEntity serviceEntity = acctEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();
            isEnroleAccount = service.isEnrole();
        } catch (ModelCommunicationException e) {
            traceException(methodName, e, null);
            logError(methodName, e);
        } catch (ObjectNotFoundException e) {
            traceException(methodName, e, null);
            logError(methodName, e);
        }
        return isEnroleAccount;
    }


            
    /*
     * Checks whether the service requires a password.
     */
    private boolean isPasswordExistOnService(
            AuthenticationObject signedToken, DistinguishedName serviceDN)
            throws ApplicationException {

        final String methodName = "isPasswordExistOnService";
        ServiceManager serviceMgr = null;

        try {
            serviceMgr = getServiceMgr();

            return serviceMgr.isPasswordRequired(signedToken, serviceDN);

        } catch (RemoteException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (NamingException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (CreateException e) {
            throw traceAndCreateAppException(e, methodName);
        } finally {
            // Same cleanup as above: the ServiceManager is removed after use, and failures from
            // remove are ignored.
            if (serviceMgr != null)
                try {
                    serviceMgr.remove();
                } catch (Throwable e) {
                }
        }
    }

    private ApplicationException traceAndCreateAppException(Exception e,
            String methodName) {
        StandardExceptionParameters params = new StandardExceptionParameters(e);
        traceException(methodName, e, params.getMessage());
        // A missing object is reported by message id and tokens only. Every other exception is
        // also attached as the cause.
        if (e instanceof ObjectNotFoundException) // no cause attached for a missing object
            return new ApplicationException(params.getMessageId(), params
                    .getTokens());
        else
            return new ApplicationException(params.getMessageId(), params
                    .getTokens(), e);
    }

    private AccountEntity searchAccount(DistinguishedName acctDN)
            throws ApplicationException {
        final String methodName = "searchAccount";
        try {
            AccountSearch acctSearch = new AccountSearch();
            return acctSearch.lookup(acctDN);
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            // A missing account is mapped to a fixed ACCOUNT_NOT_FOUND message and is not traced.
            // Communication failures go through the generic mapping.
            throw new ApplicationException(
                    "com.ibm.itim.apps.account.ACCOUNT_NOT_FOUND");
        }
    }

    private void traceACIViolatedAttribute(SystemUserEntity systemUser,
            AttributeValue av, String methodName) {
        traceACIViolatedAttribute(systemUser, av.getName(), methodName);
    }

    private void traceACIViolatedAttribute(SystemUserEntity systemUser,
            String attributeName, String methodName) {
        // The trace names the user by eruid, followed by the attribute whose permission was
        // denied.
        SystemUser sysUser = (SystemUser) systemUser.getDirectoryObject();
        String uid = sysUser.getAttribute("eruid").getValueString();
        String msg = uid + " " + "Attribute permission denied" + ": "
                + attributeName;
        traceText(methodName, msg);
    }

    private void traceException(String methodName, Exception e,
            String additionalInfo) {
        traceLogger.exception(Level.DEBUG_MIN, this, methodName, e,
                (additionalInfo == null ? "" : additionalInfo));
    }

    private void traceText(String methodName, String debugText) {
        // The level check avoids passing text to the logger when DEBUG_MAX tracing is off. Callers
        // still build the string.
        if (traceLogger.isLoggable(Level.DEBUG_MAX))
            traceLogger.text(Level.DEBUG_MAX, this, methodName, debugText);
    }

    private void logError(String methodName, Exception e) {
        // Only ITIMException carries a message id and tokens. Other exceptions are not written to
        // the system log.
        if (e instanceof ITIMException) {
            ITIMException ie = (ITIMException) e;
            SystemLog.getInstance().logError(this, methodName,
                    ie.getMessageId(), ie.getTokens());
        }
    }

    private boolean isPwdRequiredOnRestore(AccountEntity acctEntity)
            throws ApplicationException {
        final String methodName = "isPwdRequiredOnRestore";
        try {
            ServiceProfile serviceProfile = acctEntity
                    .getService().getConcreteServiceProfile();
            if (!serviceProfile.isPasswordRequiredOnRestore()) {
                return false;
            }
            return true;
        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (RuntimeException e) {
            // Runtime failures, such as a service without a concrete profile, are also converted
            // to an ApplicationException.
            throw traceAndCreateAppException(e, methodName);
        }
    }

    public boolean isAddOperationAllowed(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName ownerDN)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        // The token is verified first. The rights checks below always run as the user the token
        // names.
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAddOperationAllowed";
        boolean opAllowed = false;
        try {

            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();

            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

            ServiceProfile serviceProfile = null;
            // For a hosted service, the account class comes from the concrete service's profile,
            // not from the hosted entry's own profile.
            if (serviceEntity instanceof HostedServiceEntity) {
                HostedServiceEntity hosted = new HostedServiceEntity(
                        (HostedService) serviceEntity.getDirectoryObject());
                ServiceEntity concreteService = hosted.getConcreteService();
                serviceProfile = (ServiceProfile) concreteService.getProfile();
            } else {
                serviceProfile = (ServiceProfile) serviceEntity.getProfile();
            }
            String customClass = serviceProfile.getAccountClass();

            PersonSearch pSearch = new PersonSearch();
            PersonEntity accountOwner = pSearch.lookup(ownerDN);

            traceText(methodName, "checking attribute rights");

            AccessAuthority accessAuth = new AccessAuthority();

            // The add right is checked on the owning person for the service's account class.
            // Without it the method returns false instead of throwing.
            if (accessAuth.isClassOperationAllowed(systemUser, accountOwner,
                    customClass, "add")) {
                opAllowed = true;
            }

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
        return opAllowed;
    }

    public boolean isAttributeOperationAllowed(
            AuthenticationObject signedToken, DistinguishedName ownerDN,
            DistinguishedName serviceDN, String attributeName, String operation)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAttributeWriteable";

        try {

            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);

            PersonSearch pSearch = new PersonSearch();
            PersonEntity accountOwner = pSearch.lookup(ownerDN);

            ServiceProfile serviceProfile = getServiceProfile(serviceEntity);
            String customClass = serviceProfile.getAccountClass();

            // The attribute right is checked against the owner and the account class before any
            // account exists, so it can be used for new accounts.
            boolean opAllowed = new AccessAuthority()
                    .isAttributeOperationAllowed(systemUser, accountOwner, customClass,
                    attributeName, operation);
            return opAllowed;

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }

    }

    public boolean isAttributeOperationAllowed(
            AuthenticationObject signedToken, DistinguishedName accountDN,
            String attributeName, String operation)
            throws ApplicationException {
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        String methodName = "isAttributeWriteable";

        try {
            SystemUserSearch systemUserSearch = new SystemUserSearch();
            SystemUserEntity systemUser = systemUserSearch.lookup(userDN);

            AccountSearch acctSearch = new AccountSearch();
            AccountEntity accountEntity = acctSearch.lookup(accountDN);

            // Here the right is checked on the existing account entity itself.
            boolean opAllowed = new AccessAuthority()
                    .isAttributeOperationAllowed(systemUser, accountEntity,
                            attributeName, operation);
            return opAllowed;

        } catch (ModelCommunicationException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ObjectNotFoundException e) {
            throw traceAndCreateAppException(e, methodName);
        } catch (ModelIntegrityException e) {
            throw traceAndCreateAppException(e, methodName);
        }
    }

	/**
	 * Suspends each account the caller may suspend in a request of its own.
	 */
	public void suspendIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException {
		for (Iterator i = accessibleAccounts(signedToken, accounts, "suspend").iterator(); i.hasNext();) {
			suspend(signedToken, oneAccount(i.next()), scheduledTime);
		}
	}

	/**
	 * Restores each account the caller may restore in a request of its own, without a password.
	 */
	public void restoreIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException {
		for (Iterator i = accessibleAccounts(signedToken, accounts, "restore").iterator(); i.hasNext();) {
			restore(signedToken, oneAccount(i.next()), scheduledTime);
		}
	}

	/**
	 * Restores each account the caller may restore in a request of its own, with the password.
	 */
	public void restoreIndividually(AuthenticationObject signedToken, Collection accounts, String password,
			Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException {
		for (Iterator i = accessibleAccounts(signedToken, accounts, "restore").iterator(); i.hasNext();) {
			restore(signedToken, oneAccount(i.next()), password, scheduledTime);
		}
	}

	/**
	 * Removes each account the caller may remove in a request of its own.
	 */
	public void removeIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException {
		for (Iterator i = accessibleAccounts(signedToken, accounts, "remove").iterator(); i.hasNext();) {
			remove(signedToken, oneAccount(i.next()), scheduledTime);
		}
	}

	/**
	 * Narrows the accounts to those the caller may run the operation on, as the collection forms
	 * do; throws AuthorizationException when none is left.
	 */
	private Collection accessibleAccounts(AuthenticationObject signedToken, Collection accounts,
			String operation) throws RemoteException, ApplicationException, AuthorizationException {
		DistinguishedName userDN = new PlatformSigner().verify(signedToken);
		try {
			return retainAccessible(new com.ibm.itim.dataservices.model.system.SystemUserSearch()
					.lookup(userDN), new Vector(accounts), operation);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, operation + "Individually");
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, operation + "Individually");
		}
	}

	private Collection oneAccount(Object account) {
		Vector accounts = new Vector(1);
		accounts.add(account);
		return accounts;
	}

	/**
	 * Tells whether the caller may search the accounts of the given owner.
	 */
	public boolean checkAccountSearchAccess(AuthenticationObject signedToken, DistinguishedName ownerDN)
			throws RemoteException, ApplicationException {
		DistinguishedName userDN = new PlatformSigner().verify(signedToken);
		String methodName = "checkAccountSearchAccess";
		try {
			com.ibm.itim.dataservices.model.system.SystemUserEntity systemUser =
					new com.ibm.itim.dataservices.model.system.SystemUserSearch().lookup(userDN);
			PersonEntity owner = new PersonSearch().lookup(ownerDN);
			// The right is checked for the class every account belongs to, under the owner.
			return new com.ibm.itim.authorization.AccessAuthority().isClassOperationAllowed(systemUser,
					owner, "erAccountItem", "search");
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}

	/**
	 * Tells whether an account with the user ID already stands on the service, or on any service
	 * of the caller's tenant when checkAllServices is set.
	 */
	public boolean userIDExists(AuthenticationObject signedToken, DistinguishedName serviceDN,
			DistinguishedName personDN, String uid, boolean checkAllServices)
			throws RemoteException, ApplicationException {
		DistinguishedName userDN = new PlatformSigner().verify(signedToken);
		String methodName = "userIDExists";
		try {
			com.ibm.itim.dataservices.model.system.SystemUserEntity sysUser =
					new com.ibm.itim.dataservices.model.system.SystemUserSearch().lookup(userDN);
			com.ibm.itim.dataservices.model.CompoundDN context = new com.ibm.itim.dataservices.model.CompoundDN(
					signedToken.getTenantDN());
			Collection accounts = new AccountSearch().searchByUserID(context, uid,
					new com.ibm.itim.dataservices.model.SearchParameters(), false);
			for (Iterator it = accounts.iterator(); it.hasNext();) {
				Account account = (Account) ((AccountEntity) it.next()).getDirectoryObject();
				if (checkAllServices || serviceDN.equals(account.getServiceDN())) {
					return true;
				}
			}
			return false;
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException(e, methodName);
		} catch (RuntimeException e) {
			throw traceAndCreateAppException(e, methodName);
		}
	}
}
