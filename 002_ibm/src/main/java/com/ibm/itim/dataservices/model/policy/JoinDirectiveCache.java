package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The join directives of each tenant, read from the erJoinDirective entries under
 * ou=joinDirectives,ou=config,ou=itim,&lt;tenant&gt; (erjoinattribute, erjoindirectivetype,
 * erjoincustomdata) and read again after RELOAD_MILLIS. An attribute with no directive is
 * joined by priority.
 */
public class JoinDirectiveCache {
	public static final String OBJECT_CLASS = "erJoinDirective";
	public static final String ATTR_ATTRIBUTE = "erjoinattribute";
	public static final String ATTR_TYPE = "erjoindirectivetype";
	public static final String ATTR_CUSTOM_DATA = "erjoincustomdata";
	static final long RELOAD_MILLIS = 5 * 60 * 1000L;

	private static final JoinDirectiveCache INSTANCE = new JoinDirectiveCache();

	/** tenant DN (lower case) to {read time, attribute name (lower case) to directive}. */
	private final Map tenants = new HashMap();

	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return new JoinDirectiveInfo(text(entry, ATTR_ATTRIBUTE), Integer.parseInt(text(entry, ATTR_TYPE).trim()),
					text(entry, ATTR_CUSTOM_DATA));
		}
	};

	private static String text(LDAPObject entry, String name) {
		AttributeValue av = entry.getAttributeValues().get(name);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	public static JoinDirectiveCache getInstance() {
		return INSTANCE;
	}

	/** The container of a tenant's directives. */
	public static DistinguishedName getContainer(String tenantDN) {
		return new DistinguishedName("ou=joinDirectives,ou=config,ou=itim," + tenantDN);
	}

	/** The directive of the attribute in the tenant; a PRIORITY one when none is stored. */
	public JoinDirectiveInfo getJoinDirective(String tenantDN, String attributeName)
			throws ModelCommunicationException {
		JoinDirectiveInfo info = (JoinDirectiveInfo) directives(tenantDN).get(attributeName.toLowerCase());
		return info != null ? info : new JoinDirectiveInfo(attributeName, JoinDirectiveInfo.PRIORITY, null);
	}

	/** Makes the next call read the tenant's directives again. */
	public synchronized void refresh(String tenantDN) {
		tenants.remove(tenantDN.toLowerCase());
	}

	private synchronized Map directives(String tenantDN) throws ModelCommunicationException {
		String key = tenantDN.toLowerCase();
		Object[] cached = (Object[]) tenants.get(key);
		if (cached != null && System.currentTimeMillis() - ((Long) cached[0]).longValue() < RELOAD_MILLIS)
			return (Map) cached[1];
		Map byName = new HashMap();
		try {
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.ONELEVEL_SCOPE);
			for (Iterator it = DirectoryStore.search(getContainer(tenantDN), FilterFactory.create("objectclass",
					OBJECT_CLASS), params, FACTORY).toCollection().iterator(); it.hasNext();) {
				JoinDirectiveInfo info = (JoinDirectiveInfo) it.next();
				byName.put(info.getAttributeName().toLowerCase(), info);
			}
		} catch (ObjectNotFoundException e) {
			// a tenant without the container has no directives
		} catch (PartialResultsException e) {
			throw new ModelCommunicationException(e.getMessage(), e);
		}
		tenants.put(key, new Object[] { Long.valueOf(System.currentTimeMillis()), byName });
		return byName;
	}
}
