package com.ibm.itim.systemConfig;

import com.ibm.directory.Directory;
import com.ibm.directory.Entry;
import com.ibm.dom.wrappers.ParserException;
import com.ibm.dsml.xml.DSMLSAXParser;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.systemConfig.exception.LdapConfigException;
import com.ibm.itim.workflow.definition.InvalidDefinitionFormat;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinitionParser;
import com.ibm.itim.workflow.definition.RelevantDataDefinition;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

class LdapDataConfig {
	private DirContext ctx = null;

	public static final String GLOBAL_OPERATION_PROVISION_SERVICE = "000000000000000000029";
	public static final String GLOBAL_OPERATION_MODIFY_ACCOUNT = "000000000000000000030";
	public static final String GLOBAL_OPERATION_PROVISIONORDEREDACCOUNTS = "00000000000000000008";
	public static final String OPERATION_ACCOUNT_ADD = "00000000000000000022";
	public static final String OPERATION_ACCOUNT_DELETE = "00000000000000000024";
	public static final String OPERATION_ACCOUNT_SUSPEND = "00000000000000000026";
	public static final String OPERATION_ACCOUNT_RESTORE = "00000000000000000027";
	public static final String OPERATION_ACCOUNT_CHANGEPASSWORD = "00000000000000000025";

	public static List OPERATIONS = new ArrayList();

	public LdapDataConfig() {

	}

	static {
		// The list is rebuilt here and then wrapped as unmodifiable; this order is the order in
		// which upgrade45To46 processes operations.
		OPERATIONS = new ArrayList();
		OPERATIONS.add(GLOBAL_OPERATION_PROVISIONORDEREDACCOUNTS);
		OPERATIONS.add(GLOBAL_OPERATION_PROVISION_SERVICE);
		OPERATIONS.add(GLOBAL_OPERATION_MODIFY_ACCOUNT);
		OPERATIONS.add(OPERATION_ACCOUNT_ADD);
		OPERATIONS.add(OPERATION_ACCOUNT_DELETE);
		OPERATIONS.add(OPERATION_ACCOUNT_SUSPEND);
		OPERATIONS.add(OPERATION_ACCOUNT_RESTORE);
		OPERATIONS.add(OPERATION_ACCOUNT_CHANGEPASSWORD);
		OPERATIONS = Collections.unmodifiableList(OPERATIONS);
	}

	/**
	 * Constructor
	 */
	public LdapDataConfig(DirContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Connect to the LDAP server if no context exists yet.
	 * 
	 * @param env
	 * @return true on successful creation of the context; false otherwise
	 */
	public boolean connect(Hashtable env) {
		boolean ret = false;

		try {
			// An existing context is kept and env is ignored, so true means a context is
			// available, not that a new one was created.
			if (ctx == null)
				ctx = new InitialDirContext(env);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Disconnect from the server.
	 * 
	 * @return true if disconnect was successful; false if errors occur
	 */
	public boolean disconnect() {
		boolean ret = true;

		try {
			if (ctx != null)
				ctx.close();
			ret = true;
		} catch (NamingException e) {
			ret = false;
		}

		// The field is cleared even when close fails, so a later connect always builds a new
		// context.
		ctx = null;

		return ret;
	}
	
	public void setContext(DirContext ctx){
		this.ctx = ctx;
	}
	
	public DirContext getContext(){
		return this.ctx;
	}

	/**
	 * Look for the bucket count of the tenant
	 * 
	 * @param rootDN
	 * @return
	 */
	public String getBucketCount(String rootDN) {
		String bucketCount = "";
		System.out.println("Root DN: " + rootDN);
		try {
			SearchControls con = new SearchControls();
			con.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			con.setDerefLinkFlag(false);
			String filter = "(objectclass=ertenant)";
			String[] returnAttributes = new String[1];
			returnAttributes[0] = "erbucketcount";
			con.setReturningAttributes(returnAttributes);

			NamingEnumeration res = this.ctx.search(rootDN, filter, con);

			// When several tenant entries are found directly under rootDN, the last one that has
			// erbucketcount wins. An empty string is returned when none is found or the search
			// fails.
			while (res != null && res.hasMore()) {
				SearchResult sr = (SearchResult) res.next();
				Attributes attrs = sr.getAttributes();

				Attribute entry = attrs.get("erbucketcount");
				if (entry != null)
					bucketCount = (String) entry.get();
			}
			System.out.println("bucket count: " + bucketCount);
		} catch (NamingException e) {
			System.out.println("Fail to retrieve bucket count value");
		}

		return bucketCount;

	}

	/**
	 * Upgrades the people status and the known operations of a tenant
	 * namespace from 4.5 to 4.6.
	 * 
	 * @param rootDN
	 *            The tenant namespace to use
	 * @param defaultTenantDirectory
	 *            The default tenant Directory from er-tenant.tmpl
	 * @throws LdapConfigException
	 *             if the people status upgrade fails or any operation could
	 *             not be upgraded
	 */
	public void upgrade45To46(String rootDN,
			Directory defaultTenantDirectory) throws LdapConfigException {

		// The null check comes first so that nothing is modified before a missing context is
		// detected.
		if (ctx == null) {
			throw new NullPointerException("Null directory context.");
		}

		// Give any person objects without a status the active status
		try {
			upgradePeopleStatus(rootDN);
		} catch (NamingException e) {
			throw new LdapConfigException(
					"ldapConfig.PEOPLE_STATUS_UPGRADE_FAILED", null, e);
		}

		List errorList = new ArrayList();

		// Operations are upgraded in the fixed order of OPERATIONS; a failure on one does not stop
		// the rest, and every failed global id is reported together in a single exception at the
		// end.
		Iterator i = OPERATIONS.iterator();
		while (i.hasNext()) {
			String globalId = (String) i.next();
			globalId = upgradeOperation(rootDN, defaultTenantDirectory,
					globalId);

			if (globalId != null) {
				errorList.add(globalId);
			}
		}

		if (!errorList.isEmpty()) {
			throw new LdapConfigException(
					"ldapConfig.OPERATION_UPGRADE_FAILED", errorList
							.toArray(), null);
		}
	}

	/**
	 * Upgrades any process definitions that are associated with a global ID of
	 * an operation.  This will not upgrade the name of the process definition.
	 * @param rootDN The tenant namespace to use
	 * @param defaultTenantDirectory The default tenant Directory from er-tenant.tmpl
	 * @param globalId The global id of the operation to upgrade
	 * @return String containing the global id of the operation that failed its upgrade.  null, otherwise.
	 */
	private String upgradeOperation(String rootDN,
			Directory defaultTenantDirectory, String globalId) {
		System.out.println("Checking to see if the operation, " + globalId
				+ ", needs to be updated.");
		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		searchControls.setDerefLinkFlag(false);
		String[] returnAttributes = { "erversionid" };
		searchControls.setReturningAttributes(returnAttributes);

		String filter = "(&(objectclass=erWorkflowDefinition)(erglobalid="
			+ globalId + "))";
		DirContext modifyCtx = null;

		try {
			Hashtable env = new Hashtable();
			env.putAll(ctx.getEnvironment());
			// A second context built from the same environment carries out the writes while the
			// search enumeration on ctx is still open; it is closed in the finally block on every
			// path.
			modifyCtx = new InitialDirContext(env);
			
			NamingEnumeration results = ctx.search(rootDN, filter,
					searchControls);
			// No workflow definition with this global id under rootDN is not an error, so null
			// (success) is returned.
			if(results == null || !results.hasMore()) {
				// safe to assume no operation globalID is found
				return null;
			}
			// Only the first match is upgraded; any further entries with the same global id are
			// left alone.
			SearchResult searchResult = (SearchResult) results.next();
			String dnString = searchResult.getName() + "," + rootDN;
			// getName() is relative to rootDN, so rootDN is appended to get the full DN. Entries
			// in the recycle bin are skipped and count as success.
			if(!DistinguishedName.isDN(dnString) || dnString.indexOf("ou=recycleBin") != -1) {
				// do not modify search results that are not valid DNs or in the recycle bin
				return null;
			}
			
			DistinguishedName dn = new DistinguishedName(dnString);

			// now that we have a custom process to process, lets do an upgrade 
			// using the value of the version id of the process
			CustomProcessSearch customProcessSearch = new CustomProcessSearch();

			CustomProcessEntity customProcessEntity = null;
			try {
				customProcessEntity = customProcessSearch.lookup(dn);
				CustomProcess customProcess = (CustomProcess) customProcessEntity
						.getDirectoryObject();
				Attributes attributes = searchResult.getAttributes();
				Attribute versionIdAttribute = attributes
						.get("erversionid");

				// An erversionid still equal to the global id marks an operation that has not been
				// modified, so it can be replaced wholesale from the template; any other value
				// means it was customised and is patched in place instead.
				if (globalId.equals(versionIdAttribute.get())) {
					System.out
							.println("Upgrading "
									+ customProcess.getName()
									+ ", globalId: "
									+ globalId
									+ ".  It has has NOT been modified.  Performing upgrade via replacement of operation with data from er-tenant.tmpl.");
					upgradeUnmodifiedOperation(customProcess, globalId,
							defaultTenantDirectory);
				} else {
					System.out
							.println("Upgrading "
									+ customProcess.getName()
									+ ", globalId: "
									+ globalId
									+ ".  It has been modified.  Performing upgrade via parsing the process definition and updating the contexts.");

					// The provisioning and modify-account operations need no change to their
					// definition, but they still get a new version id below.
					if (GLOBAL_OPERATION_PROVISION_SERVICE.equals(globalId)
							|| GLOBAL_OPERATION_MODIFY_ACCOUNT.equals(globalId)
							|| GLOBAL_OPERATION_PROVISIONORDEREDACCOUNTS
									.equals(globalId)) {
						// do nothing, we are okay
					} else if (OPERATION_ACCOUNT_DELETE.equals(globalId)
							|| OPERATION_ACCOUNT_SUSPEND.equals(globalId)
							|| OPERATION_ACCOUNT_RESTORE.equals(globalId)
							|| OPERATION_ACCOUNT_CHANGEPASSWORD
									.equals(globalId)) {
						upgradeModifiedOperationToContextBoth(customProcess);
					} else if (OPERATION_ACCOUNT_ADD.equals(globalId)) {
						upgradeModifiedAccountAddOperation(customProcess);
					}
				}

				// The entity is updated even when no branch changed the definition, so the version
				// id write that follows is always preceded by a save.
				customProcessEntity.update();
				
				// the version id becomes the global id with its first two characters replaced by "46"
				globalId = "46" + globalId.substring(2);
				modifyCtx.modifyAttributes(dnString, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(CustomProcess.CUSTOM_PROCESS_ATTR_VERSION, globalId));
				
			} catch (ModelCommunicationException e) {
				e.printStackTrace();
				return globalId;
			} catch (ObjectNotFoundException e) {
				e.printStackTrace();
				return globalId;
			} catch (InvalidDefinitionFormat e) {
				e.printStackTrace();
				return globalId;
			} catch (ParserException e) {
				e.printStackTrace();
				return globalId;
			}

		} catch (NamingException e) {
			e.printStackTrace();
			return globalId;
		} finally {
			try {
				if (modifyCtx != null) {
					modifyCtx.close();
				}
			} catch (NamingException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Update an unmodified operation with the associated global ID with the
	 * operation from er-tenant.tmpl
	 * @param customProcess
	 * @param globalId
	 * @param defaultTenantDirectory
	 * @throws NamingException
	 */
	private void upgradeUnmodifiedOperation(CustomProcess customProcess,
			String globalId, Directory defaultTenantDirectory)
			throws NamingException {
		Iterator i = defaultTenantDirectory.getEntries().iterator();
		while (i.hasNext()) {
			Entry entry = (Entry) i.next();

			// The match is a substring test on the DN, so the first template entry whose DN
			// contains the global id anywhere is used. If no such entry has an erxml attribute,
			// the process definition is left unchanged.
			if (entry.getDN().indexOf(globalId) != -1) {
				Iterator j = entry.getAttributes().iterator();

				while (j.hasNext()) {
					com.ibm.directory.Attribute attribute = (com.ibm.directory.Attribute) j
							.next();

					if (attribute.getAttribute().getID().equalsIgnoreCase(
							"erxml")) {
						customProcess.setProcessDefinition(attribute
								.getAttribute().get().toString());
						return;
					}
				}
			}
		}
	}

	/**
	 * Upgrade a portion of a process definition from a context of subject to
	 * context to both.
	 * @param customProcess
	 * @throws InvalidDefinitionFormat
	 * @throws ParserException
	 */
	private void upgradeModifiedOperationToContextBoth(
			CustomProcess customProcess) throws InvalidDefinitionFormat,
			ParserException {
		ProcessDefinition customProcessDefinition = ProcessDefinitionParser
				.parse(customProcess.getProcessDefinition());
		Iterator i = customProcessDefinition.getRelevantData().iterator();
		while (i.hasNext()) {
			RelevantDataDefinition relevantDataDefinition = (RelevantDataDefinition) i
					.next();

			// Only the first relevant data item with id "entity", type "service" and context
			// "Subject" is switched to "Both"; the definition is rewritten only when such an item
			// is found.
			if ("entity".equalsIgnoreCase(relevantDataDefinition.getId())
					&& "service".equalsIgnoreCase(relevantDataDefinition
							.getType())
					&& "Subject".equalsIgnoreCase(relevantDataDefinition
							.getContext())) {
				relevantDataDefinition.setContext("Both");

				customProcess.setProcessDefinition(customProcessDefinition
						.toXML());
				break;
			}
		}
	}

	/**
	 * Move the subject context of an account add process from the service
	 * relevant data to the account relevant data.
	 * @param customProcess
	 * @throws InvalidDefinitionFormat
	 * @throws ParserException
	 */
	private void upgradeModifiedAccountAddOperation(CustomProcess customProcess)
			throws InvalidDefinitionFormat, ParserException {
		ProcessDefinition customProcessDefinition = ProcessDefinitionParser
				.parse(customProcess.getProcessDefinition());

		RelevantDataDefinition service = null;
		RelevantDataDefinition account = null;

		Iterator i = customProcessDefinition.getRelevantData().iterator();
		while (i.hasNext()) {
			RelevantDataDefinition relevantDataDefinition = (RelevantDataDefinition) i
					.next();

			if ("service".equalsIgnoreCase(relevantDataDefinition.getId())
					&& "service".equalsIgnoreCase(relevantDataDefinition
							.getType())) {
				service = relevantDataDefinition;
			}

			if ("account".equalsIgnoreCase(relevantDataDefinition.getId())
					&& "account".equalsIgnoreCase(relevantDataDefinition
							.getType())) {
				account = relevantDataDefinition;
			}
		}

		// The subject context moves from service to account only when both items exist, so a
		// definition missing either one is left untouched. When several items match, the last one
		// of each kind wins.
		if (service != null && account != null) {
			service.setContext(null);
			account.setContext("Subject");
			customProcess.setProcessDefinition(customProcessDefinition
					.toXML());
		}
	}

	/**
	 * Give the people under the tenant namespace that have no erPersonStatus
	 * the active status.
	 * 
	 * @param rootDN
	 * @throws NamingException 
	 */
	private void upgradePeopleStatus(String rootDN) throws NamingException {
		System.out
				.println("Upgrading people to have the new attribute: "
						+ Person.PERSON_ATTR_STATUS);
		SearchControls con = new SearchControls();
		con.setSearchScope(SearchControls.SUBTREE_SCOPE);
		con.setDerefLinkFlag(false);
		// Only person entries that lack erpersonstatus are matched, so running this again changes
		// nothing already upgraded.
		String filter = "(&(|(objectclass=erPersonItem) (objectclass=erBPPersonItem)) (!(erpersonstatus=*)))";
		String[] returnAttributes = new String[1];
		returnAttributes[0] = Person.PERSON_ATTR_STATUS;
		con.setReturningAttributes(returnAttributes);

		DirContext modifyCtx = null;
		try {
			Hashtable env = new Hashtable();
			env.putAll(ctx.getEnvironment());
			modifyCtx = new InitialDirContext(env);

			NamingEnumeration res = this.ctx.search(rootDN, filter, con);

			if (res != null) {
				while (res.hasMore()) {
					SearchResult sr = (SearchResult) res.next();

					String rdn = sr.getName();
					String dn = rdn + "," + rootDN;
					int num = dn.indexOf("ou=recycleBin");

					// Entries in the recycle bin are never given a status.
					if (num == -1) {
						Attributes attrs = sr.getAttributes();
						Attribute entry = attrs
								.get(Person.PERSON_ATTR_STATUS);
						// The filter already excludes entries that have a status, so this check
						// only guards against an entry gaining one between the search and the
						// write.
						if (entry == null) {
							BasicAttributes newAttrs = new BasicAttributes();
							BasicAttribute statusAttr = new BasicAttribute(
									Person.PERSON_ATTR_STATUS);
							statusAttr.add(String
									.valueOf(Person.STATUS_ACTIVE));
							newAttrs.put(statusAttr);
							modifyCtx.modifyAttributes(dn,
									DirContext.REPLACE_ATTRIBUTE, newAttrs);
						}
					}
				}
			}
		} finally {
			if(modifyCtx != null) {
				try {
					modifyCtx.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Manual test run against a directory server
	 * 
	 * @param args
	 */
	public static void main(String[] args){
		String ldapURL         = "ldap://ldap.example:389";
		String factory         = "com.sun.jndi.ldap.LdapCtxFactory";
		String principal       = "cn=root";
		String credential      = "<password>";
		
		String rootDN          = "ou=5588,dc=example";
		
		Hashtable ldapEnvironment = new Hashtable();
		ldapEnvironment.put(
				"java.naming.provider.url", ldapURL );
		ldapEnvironment.put(
				"java.naming.factory.initial", factory );
		ldapEnvironment.put(
				"java.naming.security.principal", principal);
		ldapEnvironment.put(
				"java.naming.security.credentials", credential );
		
		DirContext dCtx;
		try {
			dCtx = new InitialDirContext(ldapEnvironment);
			LdapDataConfig ldapDataConfig = new LdapDataConfig(dCtx);
			String documentTenantData = LdapInstallUtil.createTenantData(new File("D:\\workspaces\\itim-eclipse\\itim_46\\public\\config\\ldap\\er-tenant.tmpl"), rootDN, "exampleut", "Example Unit Test", true, true, true, "1", null);

			DSMLSAXParser temp = new DSMLSAXParser(new BufferedInputStream(new ByteArrayInputStream(documentTenantData.getBytes())));
			temp.parse();
			
 			ldapDataConfig.upgrade45To46(rootDN, temp.getDirectory());
 			
		} catch (NamingException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
