package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * A password policy (erPasswordPolicy): the password rules (erpasswordrules, one "name=value"
 * line per rule of PasswordRulesInfo) of the services it targets (erpolicytarget), whether it is
 * enabled, its name and description.
 */
public class PasswordPolicy extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "PasswordPolicy";
	public static final String ATTR_NAME = "erpolicyitemname";
	public static final String ATTR_DESCRIPTION = "description";
	public static final String ATTR_TARGET = "erpolicytarget";
	public static final String ATTR_ENABLED = "erenabled";
	public static final String ATTR_RULES = "erpasswordrules";
	static final String INVALID_RULES = "com.ibm.itim.policy.INVALID_PASSWORD_RULES";

	public PasswordPolicy() {
		this(null, PROFILE_NAME, new AttributeValues());
	}

	public PasswordPolicy(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName == null ? PROFILE_NAME : profileName, attributes);
		setNameAttribute(ATTR_NAME);
	}

	private String text(String attr) {
		AttributeValue av = getAttribute(attr);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	private void put(String attr, Object value) {
		if (value == null)
			removeAttribute(attr);
		else
			setAttribute(new AttributeValue(attr, value));
	}

	public void setName(String name) {
		super.setName(name);
		put(ATTR_NAME, name);
	}

	public String getDescription() {
		return text(ATTR_DESCRIPTION);
	}

	public void setDescription(String description) {
		put(ATTR_DESCRIPTION, description == null || description.length() == 0 ? null : description);
	}

	public boolean isEnabled() {
		return Boolean.valueOf(text(ATTR_ENABLED)).booleanValue();
	}

	public void setEnabled(boolean enabled) throws ApplicationException, AppProcessingException {
		put(ATTR_ENABLED, enabled ? "TRUE" : "FALSE");
	}

	/** The services the policy is for (ServiceTarget). */
	public Collection getTargets() {
		Collection result = new ArrayList();
		AttributeValue av = getAttribute(ATTR_TARGET);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				result.add(ServiceTarget.parse(String.valueOf(it.next())));
		return result;
	}

	public void setTargets(Collection targets) {
		Collection values = new ArrayList();
		for (Iterator it = targets.iterator(); it.hasNext();)
			values.add(it.next().toString());
		put(ATTR_TARGET, values.isEmpty() ? null : values);
	}

	/** The rules; a policy with none stored has the rules of a new PasswordRulesInfo (none set). */
	public PasswordRulesInfo getPasswordRules() {
		PasswordRulesInfo rules = new PasswordRulesInfo();
		String stored = text(ATTR_RULES);
		if (stored == null)
			return rules;
		try {
			Properties values = new Properties();
			values.load(new StringReader(stored));
			for (PropertyDescriptor p : properties()) {
				String value = values.getProperty(p.getName());
				if (value == null)
					continue;
				Class type = p.getPropertyType();
				p.getWriteMethod().invoke(rules, type == int.class ? (Object) Integer.valueOf(value.trim())
						: type == boolean.class ? (Object) Boolean.valueOf(value.trim()) : value);
			}
			return rules;
		} catch (Exception e) {
			throw new IllegalStateException(INVALID_RULES + ": " + getDistinguishedName(), e);
		}
	}

	public void setPasswordRules(PasswordRulesInfo rules) throws ApplicationException, AppProcessingException {
		StringBuffer sb = new StringBuffer();
		try {
			for (PropertyDescriptor p : properties()) {
				Object value = p.getReadMethod().invoke(rules);
				if (value == null)
					continue;
				Properties one = new Properties();
				one.setProperty(p.getName(), String.valueOf(value));
				java.io.StringWriter w = new java.io.StringWriter();
				one.store(w, null);
				String line = w.toString().replaceFirst("(?s)^#[^\n]*\n", "");
				sb.append(line);
			}
		} catch (Exception e) {
			throw new AppProcessingException(INVALID_RULES, new Object[] { String.valueOf(getName()) }, e);
		}
		put(ATTR_RULES, sb.toString());
	}

	/** The rules of PasswordRulesInfo: its properties with a getter and a setter. */
	private static Collection<PropertyDescriptor> properties() throws Exception {
		BeanInfo info = Introspector.getBeanInfo(PasswordRulesInfo.class, Object.class);
		Collection<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor p : info.getPropertyDescriptors())
			if (p.getReadMethod() != null && p.getWriteMethod() != null)
				result.add(p);
		return result;
	}
}
