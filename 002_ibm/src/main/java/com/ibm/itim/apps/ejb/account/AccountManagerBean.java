package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.AttributeProperty;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.util.Response;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.standard.PasswordRulesInfo;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * The AccountManagerBean is a session EJB that provides account related
 * functions. The bean validates the signed tokens received from the caller
 * and checks if they were created by a trusted identity of the Platform.
 * 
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
			String supportingDataName = relevantDN.substring(i + 1);
			return supportingDataName;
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
					sysUser.getDirectoryObject().getTenantDN());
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
