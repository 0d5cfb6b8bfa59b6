package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.ldap.filter.compare.AttributeValueComparator;
import com.ibm.itim.dataservices.ldap.filter.compare.ComparableFactory;
import com.ibm.itim.dataservices.ldap.filter.compare.TIMComparableFactory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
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
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.policy.EntitlementNotFoundException;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.NewAccountEnforcement;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.util.Response;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Session bean that checks an account request against access rights, provisioning policy, password
 * rules and compliance before handing it to the workflow.
 */
public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants {
	private static final com.ibm.itim.logging.SystemLog messageLogger = com.ibm.itim.logging.SystemLog
			.getInstance();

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
					AttributeValue av = (AttributeValue) it.next();
					// Skip compliance
					if (av.getName().equals("eraccountcompliance") || av.getName().equals("erhistoricalpassword")) {
						continue;
					} else if (provisioningParams.containsKey(av.getName())) {
						AttributeValue av2 = (AttributeValue) provisioningParams.get(av.getName());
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
				AuthorizationException aex = new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
				throw aex;
			}
		} catch (PolicyAnalysisException e) {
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
}
