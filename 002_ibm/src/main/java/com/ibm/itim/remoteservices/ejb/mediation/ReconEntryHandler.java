/*
 * Each returned entry goes through process, which drops the excluded and empty attributes, finds
 * or derives the user id, then either creates the account, with an owner from findOwner when one
 * is found, or updates the existing one. The account's name goes to the adopted or orphan list,
 * and to the report when there is one. The lower-cased user ids seen are kept so that finish can
 * compare them with every account of the service, and getProcessData hands the two lists to the
 * workflow. All of this state lives in the instance, so process, finish and getProcessData must be
 * called on the same handler, with finish after the last entry.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountFactory;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicyEntity;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicySearch;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.fesiextensions.wrapper.DirectoryObjectWrapper;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import FESI.jslib.JSException;
import FESI.jslib.JSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reconciles the accounts a service returns with the accounts of the service in the directory.
 * An account the directory does not have yet is created: it goes to the owner the service's
 * adoption policy names (the policy of the service, else of its profile, else the tenant's
 * default; without any policy, the one person whose uid is the account's user id), or else stays
 * an orphan. An account the directory has takes the returned values; an orphan is offered to
 * adoption again. After a reconciliation of all accounts (no filter), the accounts of the
 * service the resource no longer has are removed.
 */
class ReconEntryHandler {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ReconEntryHandler.class);
	private static final String CLASS_NAME = ReconEntryHandler.class.getName();
	private static final String FESIEXTENSIONS_PROPERTIES = "fesiextensions.properties";
	private static final String FESI_EXTENSION_PREFIX = "fesi.extension.AdoptionRule";
	private static final String PERSON_UID = "uid";
	/**
	 * These attributes are removed from every returned entry before it is stored or compared,
	 * matched ignoring case.
	 */
	private static final String[] NOT_RECONCILED = { "objectclass", "objectclasses", "owner", "erservice",
			"erparent", "erglobalid" };

	private final ServiceEntity serviceEntity;
	private final DistinguishedName orgDN;
	private final DistinguishedName tenantDN;
	private final ReconciliationQuery query;
	private final ServiceProviderReconciliationReport report;
	private final String accountProfileName;

	/**
	 * Holds the lower-cased user id of every entry processed. finish removes the accounts whose id
	 * is absent, so ids match regardless of case.
	 */
	private final Set seenUserIds = new HashSet();
	/**
	 * Names of processed accounts that ended with an owner; an account processed twice appears
	 * twice.
	 */
	private final List adopted = new ArrayList();
	private final List orphans = new ArrayList();
	/**
	 * Cached result of getAdoptionRule. The flag separates "not read yet" from a rule that was
	 * read and turned out null.
	 */
	private String adoptionRule;
	private boolean adoptionRuleRead;

	ReconEntryHandler(ServiceEntity serviceEntity, DistinguishedName orgDN, ServiceProviderInformation info,
			DistinguishedName tenantDN, ReconciliationQuery query, ServiceProviderReconciliationReport report) {
		this.serviceEntity = serviceEntity;
		this.orgDN = orgDN;
		this.tenantDN = tenantDN;
		this.query = query;
		this.report = report;
		// When the profile cannot be read, accountProfileName stays null and is passed as null to
		// new Account.
		ServiceProfile profile;
		try {
			profile = serviceEntity.getConcreteServiceProfile();
		} catch (ModelCommunicationException e) {
			profile = null;
		} catch (ObjectNotFoundException e) {
			profile = null;
		}
		this.accountProfileName = profile != null ? profile.getAccountProfileName() : null;
	}

	/** Reconciles one account the service returned. */
	void process(SearchResult entry) throws RemoteServicesException {
		// Filtering comes first, so neither the user id lookup nor the attribute comparison sees
		// the dropped attributes.
		AttributeValues values = reconciledValues(entry.getAttributeValues());
		// userId may add eruid to values when it takes the id from the name.
		String userId = userId(entry, values);
		if (userId == null) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "process", "no user id in " + entry.getDN());
			// An entry without an id is skipped before it is counted or recorded in seenUserIds.
			return;
		}
		// The id is recorded before the directory work, so an entry that fails below still counts
		// as seen.
		seenUserIds.add(userId.toLowerCase());
		if (report != null)
			report.incrementEntriesProcessed();
		try {
			Collection existing = new AccountTable(serviceEntity).getByUserID(userId).toCollection();
			AccountEntity account;
			String operation;
			if (existing.isEmpty()) {
				Account created = new Account(accountProfileName, values);
				PersonEntity owner = findOwner(values);
				// When no owner is found, the account is created under the service alone and stays
				// an orphan.
				account = owner != null ? new AccountFactory().create(owner, serviceEntity, created)
						: new AccountFactory().create(serviceEntity, created);
				operation = "ADD";
			} else {
				// When several accounts share this user id, only the first returned is reconciled.
				account = (AccountEntity) existing.iterator().next();
				Account local = (Account) account.getDirectoryObject();
				for (AttributeValueIterator it = values.iterator(); it.hasNext();) {
					AttributeValue value = it.next();
					AttributeValue old = local.getAttribute(value.getName());
					// Values are compared as sets, so order and duplicates do not count: [a,b]
					// against [b,a] leaves the attribute alone, while [a] against [a,b] sets it.
					if (old == null || !new HashSet(old.getValues()).equals(new HashSet(value.getValues())))
						local.setAttribute(value);
				}
				// An orphan gets another adoption attempt; an account that already has an owner
				// keeps it.
				if (local.getOwnerDN() == null) {
					PersonEntity owner = findOwner(values);
					if (owner != null)
						local.setAttribute(new AttributeValue(Account.ACCOUNT_ATTR_OWNER, owner.getDistinguishedName().getAsString()));
				}
				// update runs only when some attribute changed, so an unchanged account costs no
				// write.
				if (!local.getChanges().isEmpty())
					account.update(local);
				operation = "MODIFY";
			}
			// The owner read back from the directory account after the create or update decides
			// between adopted and orphan.
			PersonEntity owner = account.getOwner();
			if (owner != null) {
				adopted.add(account.getDistinguishedName().getAsString());
				if (report != null)
					report.incrementOwnedAccounts();
			} else {
				orphans.add(account.getDistinguishedName().getAsString());
			}
			// Policy status and remarks are left empty; the owner's name comes from the owner's
			// directory object.
			if (report != null)
				report.addProcessedEntry(new ReconciliationAccountEntry(userId, "",
						owner == null ? "" : owner.getDirectoryObject().getName(), operation, ""));
		} catch (ModelCommunicationException e) {
			// Every model exception is rewrapped with its message id and tokens;
			// ReconEntryProcessingScheduler counts each as one failed entry.
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelCreationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (PartialResultsException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelIntegrityException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * Ends the reconciliation: after a complete one of all accounts, the accounts the service
	 * did not return are removed from the directory.
	 */
	void finish(boolean failure) throws RemoteServicesException {
		// A null or blank filter means all accounts were asked for. Only then can an account
		// missing from the results be taken as gone from the resource.
		boolean allAccounts = query == null || query.getFilter() == null || query.getFilter().trim().length() == 0;
		// After a failure or a filtered run, removal is skipped entirely, because seenUserIds
		// would not cover every account.
		if (failure || !allAccounts)
			return;
		try {
			for (Iterator it = new AccountTable(serviceEntity).getAll().toCollection().iterator(); it.hasNext();) {
				AccountEntity account = (AccountEntity) it.next();
				String userId = ((Account) account.getDirectoryObject()).getUserId();
				// Accounts without a user id are never removed. Matching is on lower case, so a
				// local JSmith matches a returned jsmith.
				if (userId != null && !seenUserIds.contains(userId.toLowerCase())) {
					traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "finish", "removing " + account.getDistinguishedName());
					account.remove();
					if (report != null)
						report.incrementRemoveLocalAccountsCount();
				}
			}
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (PartialResultsException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelRemoveException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The names of the accounts that have an owner, and of the orphans, as the process data. */
	ArrayList getProcessData() {
		// The lists are copied, so later processing does not change lists already handed out.
		// Index 0 holds the adopted names and index 1 the orphans.
		ArrayList data = new ArrayList();
		data.add(new ArrayList(adopted));
		data.add(new ArrayList(orphans));
		return data;
	}

	private static AttributeValues reconciledValues(AttributeValues returned) {
		AttributeValues values = new AttributeValues();
		for (AttributeValueIterator it = returned.iterator(); it.hasNext();) {
			AttributeValue value = it.next();
			boolean skip = false;
			for (int i = 0; i < NOT_RECONCILED.length; i++)
				skip |= NOT_RECONCILED[i].equalsIgnoreCase(value.getName());
			// Empty values are dropped too, so an attribute emptied on the resource is not cleared
			// on the account here.
			if (!skip && !value.isValueEmpty())
				values.put(value);
		}
		return values;
	}

	/** The account's user id: its eruid, else the value of the name's first part. */
	private static String userId(SearchResult entry, AttributeValues values) {
		AttributeValue uid = values.get(Account.ACCOUNT_ATTR_USERID);
		if (uid != null)
			return uid.getString();
		// The derived id is stored as eruid, so a created account carries it and findOwner's uid
		// search can read it.
		String rdn = entry.getDN() == null ? null : new DistinguishedName(entry.getDN()).getRDNValue();
		if (rdn != null)
			values.put(new AttributeValue(Account.ACCOUNT_ATTR_USERID, rdn));
		return rdn;
	}

	/** The one person the adoption rule names for the account; null when it names none or several. */
	private PersonEntity findOwner(AttributeValues values) throws ModelCommunicationException, ObjectNotFoundException,
			PartialResultsException {
		String rule = getAdoptionRule();
		if (rule == null) {
			// With no rule, people are searched across the tenant subtree by the escaped user id;
			// process has ensured eruid is present.
			String uid = values.get(Account.ACCOUNT_ATTR_USERID).getString();
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.SUBTREE_SCOPE);
			Collection people = new PersonSearch().searchByFilter(new CompoundDN(tenantDN),
					"(" + PERSON_UID + "=" + LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(uid) + ")", params)
					.toCollection();
			// No match or several matches give null, so the account stays an orphan rather than
			// going to a guessed owner.
			return people.size() == 1 ? (PersonEntity) people.iterator().next() : null;
		}
		try {
			// A new evaluator is made for each call. The script sees the account's values as
			// subject, each name mapped to an array of its values, and the tenant as rootDN.
			FESIScriptEvaluator eval = new FESIScriptEvaluator(FESIEXTENSIONS_PROPERTIES, FESI_EXTENSION_PREFIX);
			Map subject = new HashMap();
			for (AttributeValueIterator it = values.iterator(); it.hasNext();) {
				AttributeValue value = it.next();
				subject.put(value.getName(), new ArrayList(value.getValues()).toArray());
			}
			eval.createScriptObject("subject", subject);
			eval.setContextItem("rootDN", tenantDN);
			return owner(eval.evaluate(rule, true));
		} catch (ScriptEvaluatorException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "findOwner", e, e.getMessage());
			return null;
		} catch (JSException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "findOwner", e, e.getMessage());
			return null;
		}
	}

	/**
	 * The person a rule's result names: a person (as the scripts' searches give it), a name, or a
	 * list (a script array too) of exactly one of these.
	 */
	private static PersonEntity owner(Object result) throws ModelCommunicationException, ObjectNotFoundException,
			JSException {
		if (result instanceof JSObject)
			result = ((JSObject) result).getSlot(1) == null ? ((JSObject) result).getSlot(0) : null;
		if (result instanceof DirectoryObjectWrapper)
			result = ((DirectoryObjectWrapper) result).getDirectoryObject();
		// Arrays and collections resolve to their single element; any other size gives null.
		if (result instanceof Object[])
			result = ((Object[]) result).length == 1 ? ((Object[]) result)[0] : null;
		if (result instanceof Collection)
			result = ((Collection) result).size() == 1 ? ((Collection) result).iterator().next() : null;
		// A person entity is returned as is, before the generic cases reduce it to a name to be
		// looked up.
		if (result instanceof PersonEntity)
			return (PersonEntity) result;
		if (result instanceof DirectoryObjectEntity)
			result = ((DirectoryObjectEntity) result).getDistinguishedName();
		if (result instanceof DirectoryObject)
			result = ((DirectoryObject) result).getDistinguishedName();
		// Entities and objects, reduced to their name above, are looked up as a person here.
		if (result instanceof DistinguishedName || result instanceof String)
			return new PersonSearch().lookup(new DistinguishedName(result.toString()));
		// Anything else, null included, names no owner.
		return null;
	}

	/** The rule of the service's adoption policy, of its profile's, or the tenant's default; null for none. */
	private String getAdoptionRule() throws ModelCommunicationException {
		if (!adoptionRuleRead) {
			// The flag is set first, so the searches run at most once per handler even when they
			// throw.
			adoptionRuleRead = true;
			// Policies are searched in the tenant, with orgDN appended when it is given.
			CompoundDN context = new CompoundDN(tenantDN);
			if (orgDN != null)
				context.append(orgDN);
			AdoptionPolicySearch search = new AdoptionPolicySearch();
			AdoptionPolicyEntity policy = null;
			try {
				// The order is service, then profile, then the default, and the first policy found
				// wins.
				policy = search.lookupByService(context, serviceEntity.getDistinguishedName());
				if (policy == null)
					policy = search.lookupByServiceProfile(context,
							serviceEntity.getDirectoryObject().getProfileName());
				if (policy == null)
					policy = search.lookupDefault(context);
			} catch (ObjectNotFoundException e) {
				policy = null;
			} catch (PartialResultsException e) {
				policy = null;
			}
			AdoptionPolicy adoption = policy == null ? null : policy.getDirectoryObject();
			// A policy without a rule also gives null, so findOwner falls back to the uid search.
			adoptionRule = adoption == null ? null : adoption.getRule();
		}
		return adoptionRule;
	}
}
