package com.ibm.itim.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.util.Response;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;
import com.ibm.passwordrules.standard.LengthConstraint;
import com.ibm.passwordrules.standard.MayNotContain;
import com.ibm.passwordrules.standard.MinAlphabeticCharacters;
import com.ibm.passwordrules.standard.MinDistinctCharacters;
import com.ibm.passwordrules.standard.MustContain;
import com.ibm.passwordrules.standard.PasswordRulesInfo;
import com.ibm.passwordrules.standard.RestrictedTo;
import com.ibm.passwordrules.standard.StartsWithChar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The password rules of services: those of the enabled password policy that governs the
 * service (a policy for the service itself before one for its profile, before one for all
 * services), rules of several services combined into rules that keep them all, passwords checked
 * against them and made to keep them.
 */
public class PasswordPolicyAuthority {
	static final String LOOKUP_ERROR = "com.ibm.itim.policy.PASSWORD_POLICY_LOOKUP_ERROR";
	static final String INCOMPATIBLE_RULES = "com.ibm.itim.policy.INCOMPATIBLE_PASSWORD_RULES";

	public PasswordPolicyAuthority() throws PolicyAuthorityException {
	}

	/** The standard rules that stand for the rules given (the unset ones left out). */
	public static Collection rules(PasswordRulesInfo info) {
		Collection rules = new ArrayList();
		if (info.getMinLength() > 0 || info.getMaxLength() > 0)
			rules.add(new LengthConstraint(Math.max(info.getMinLength(), 0), info.getMaxLength()));
		if (info.getMinAlphabeticCharacters() > 0)
			rules.add(new MinAlphabeticCharacters(info.getMinAlphabeticCharacters()));
		if (info.getMinDistinctCharacters() > 0)
			rules.add(new MinDistinctCharacters(info.getMinDistinctCharacters()));
		if (info.getRestrictedToChars().length() > 0)
			rules.add(new RestrictedTo(info.getRestrictedToChars()));
		if (info.getInvalidChars().length() > 0)
			rules.add(new MayNotContain(info.getInvalidChars().toCharArray()));
		if (info.getStartsWithChars().length() > 0)
			rules.add(new StartsWithChar(info.getStartsWithChars()));
		if (info.getRequiredChars().length() > 0)
			rules.add(new MustContain(info.getRequiredChars()));
		return rules;
	}

	/** A password that keeps the rules. */
	public String createPassword(PasswordRulesInfo info) throws PolicyAuthorityException, IterationsExceededException {
		return new PasswordGenerator(rules(info)).generate();
	}

	/**
	 * The rules of the services of the accounts (AccountEntity or account DNs) combined: the
	 * result (status true) holds the PasswordRulesInfo; status false when no password could keep
	 * them all.
	 */
	public Response combinePasswordRules(Collection accounts) throws PolicyAuthorityException {
		PasswordRulesInfo combined = new PasswordRulesInfo();
		for (Iterator it = accounts.iterator(); it.hasNext();)
			combined = combine(combined, getPasswordRules(serviceOf(it.next())));
		if ((combined.getMaxLength() >= 0 && combined.getMinLength() > combined.getMaxLength())
				|| combined.getRestrictedToChars().equals(NOTHING) || combined.getStartsWithChars().equals(NOTHING)) {
			Response response = new Response(false);
			response.setMessage(INCOMPATIBLE_RULES);
			response.setResourceBundleMessage(INCOMPATIBLE_RULES, new Object[0]);
			return response;
		}
		Response response = new Response(true);
		response.setResult(combined);
		return response;
	}

	/** Whether the password keeps the rules of the services of the accounts (one, or a collection). */
	public Response checkPassword(Object accounts, String password) throws PolicyAuthorityException {
		Collection all = new ArrayList();
		if (accounts instanceof Collection)
			all.addAll((Collection) accounts);
		else
			all.add(accounts);
		Response combined = combinePasswordRules(all);
		return combined.getStatus() ? check((PasswordRulesInfo) combined.getResult(), password) : combined;
	}

	/** Whether the password keeps the rules of the service. */
	public Response checkPassword(ServiceEntity service, String password, HashMap attributes) {
		try {
			return check(getPasswordRules(service.getDistinguishedName()), password);
		} catch (PolicyAuthorityException e) {
			Response response = new Response(false);
			response.setMessage(e.getMessageId());
			response.setResourceBundleMessage(e.getMessageId(), e.getTokens());
			return response;
		}
	}

	private static Response check(PasswordRulesInfo info, String password) {
		try {
			for (Iterator it = rules(info).iterator(); it.hasNext();)
				((Rule) it.next()).validate(password, new ValidationInfo());
			return new Response(true);
		} catch (InvalidPasswordException e) {
			Response response = new Response(false);
			response.setMessage(e.getMessageId());
			response.setResourceBundleMessage(e.getMessageId(), e.getTokens());
			return response;
		}
	}

	/** The rules of the policy that governs the service; no rules when none does. */
	public PasswordRulesInfo getPasswordRules(DistinguishedName serviceDN) throws PolicyAuthorityException {
		try {
			LDAPObject entry = DirectoryStore.read(serviceDN);
			ObjectProfile profile = DirectoryStore.profileOf(serviceDN, DirectoryStore.objectClasses(entry));
			String[] targets = { new ServiceTarget(ServiceTarget.TYPE_SERVICE, serviceDN.getAsString()).toString(),
					profile == null ? null : new ServiceTarget(ServiceTarget.TYPE_PROFILE, profile.getName()).toString(),
					new ServiceTarget(ServiceTarget.TYPE_ALL, "").toString() };
			CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(serviceDN));
			Collection policies = new PasswordPolicySearch().searchByFilter(context, "(&"
					+ FilterFactory.create(PasswordPolicy.ATTR_ENABLED, "TRUE") + ")", new SearchParameters())
					.toCollection();
			for (int i = 0; i < targets.length; i++)
				for (Iterator it = policies.iterator(); targets[i] != null && it.hasNext();) {
					PasswordPolicy policy = ((PasswordPolicyEntity) it.next()).getDirectoryObject();
					AttributeValue av = policy.getAttribute(PasswordPolicy.ATTR_TARGET);
					if (av != null)
						for (Iterator t = av.getValues().iterator(); t.hasNext();) {
							String target = String.valueOf(t.next());
							if (i == 2 ? target.startsWith(targets[i]) : target.equalsIgnoreCase(targets[i]))
								return policy.getPasswordRules();
						}
				}
			return new PasswordRulesInfo();
		} catch (Exception e) {
			throw new PolicyAuthorityException(LOOKUP_ERROR, new Object[] { String.valueOf(serviceDN) }, e);
		}
	}

	private static DistinguishedName serviceOf(Object account) throws PolicyAuthorityException {
		try {
			if (account instanceof AccountEntity)
				return ((Account) ((AccountEntity) account).getDirectoryObject()).getServiceDN();
			if (account instanceof Account)
				return ((Account) account).getServiceDN();
			if (account instanceof ServiceEntity)
				return ((ServiceEntity) account).getDistinguishedName();
			DistinguishedName dn = account instanceof DistinguishedName ? (DistinguishedName) account
					: new DistinguishedName(String.valueOf(account));
			AttributeValue service = DirectoryStore.read(dn).getAttribute("erservice");
			return new DistinguishedName(service.getString());
		} catch (Exception e) {
			throw new PolicyAuthorityException(LOOKUP_ERROR, new Object[] { String.valueOf(account) }, e);
		}
	}

	/** What restrictedTo becomes when two sets of rules allow no character in common. */
	private static final String NOTHING = "\u0000";

	/** Rules that keep both: the larger minimums, the smaller maximums, the characters of both. */
	static PasswordRulesInfo combine(PasswordRulesInfo a, PasswordRulesInfo b) {
		PasswordRulesInfo r = new PasswordRulesInfo();
		r.setMinLength(Math.max(a.getMinLength(), b.getMinLength()));
		r.setMaxLength(smallest(a.getMaxLength(), b.getMaxLength()));
		r.setMinAlphabeticCharacters(Math.max(a.getMinAlphabeticCharacters(), b.getMinAlphabeticCharacters()));
		r.setMinDistinctCharacters(Math.max(a.getMinDistinctCharacters(), b.getMinDistinctCharacters()));
		r.setMaxSequentialCharacters(smallest(a.getMaxSequentialCharacters(), b.getMaxSequentialCharacters()));
		r.setRepeatedHistoryLength(Math.max(a.getRepeatedHistoryLength(), b.getRepeatedHistoryLength()));
		r.setReversedHistoryLength(Math.max(a.getReversedHistoryLength(), b.getReversedHistoryLength()));
		r.setInvalidChars(union(a.getInvalidChars(), b.getInvalidChars()));
		r.setRequiredChars(union(a.getRequiredChars(), b.getRequiredChars()));
		r.setRestrictedToChars(common(a.getRestrictedToChars(), b.getRestrictedToChars()));
		r.setStartsWithChars(common(a.getStartsWithChars(), b.getStartsWithChars()));
		r.setAllowInDictionary(a.getAllowInDictionary() && b.getAllowInDictionary());
		r.setAllowUserIDCaseInsensitive(a.getAllowUserIDCaseInsensitive() && b.getAllowUserIDCaseInsensitive());
		r.setAllowUserNameCaseInsensitive(a.getAllowUserNameCaseInsensitive() && b.getAllowUserNameCaseInsensitive());
		return r;
	}

	private static int smallest(int a, int b) {
		return a < 0 ? b : b < 0 ? a : Math.min(a, b);
	}

	private static String union(String a, String b) {
		Set chars = new LinkedHashSet();
		for (char c : (a + b).toCharArray())
			chars.add(Character.valueOf(c));
		StringBuffer sb = new StringBuffer();
		for (Iterator it = chars.iterator(); it.hasNext();)
			sb.append(it.next());
		return sb.toString();
	}

	/** The characters in both (an empty set stands for all characters). */
	private static String common(String a, String b) {
		if (a.length() == 0)
			return b;
		if (b.length() == 0)
			return a;
		StringBuffer sb = new StringBuffer();
		for (char c : a.toCharArray())
			if (b.indexOf(c) >= 0 && sb.toString().indexOf(c) < 0)
				sb.append(c);
		return sb.length() == 0 ? NOTHING : sb.toString();
	}
}
