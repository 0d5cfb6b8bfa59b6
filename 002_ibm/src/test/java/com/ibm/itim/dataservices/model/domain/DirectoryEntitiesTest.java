/*
 * Exercises the directory model's entities, factories and searches against an in-memory test
 * directory, built fresh from the seed tree for each test and closed after it. Tests create
 * entries through factories or add raw entries to the server, then read them back through the
 * search classes, so each assertion checks both the write and how a search maps entries. Three
 * helpers are shared: orgContext scopes searches to the organization under the tenant, createJane
 * adds a person there, and addDirectoryService adds a second service with its profiles. Several
 * counts rely on seed content: the administrator person, a single system user, a default
 * provisioning policy and default notification templates.
 */
package com.ibm.itim.dataservices.model.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyFactory;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The entities and searches of the model against the in-memory directory with the seed tree: a
 * person created, found by a filter, modified and removed; an account made under a service;
 * a policy search that leaves drafts out.
 */
public class DirectoryEntitiesTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	/**
	 * The server's own service; its accounts are the system users.
	 */
	private static final DistinguishedName ITIM_SERVICE = new DistinguishedName(
			"erglobalid=00000000000000000002,ou=services," + ORG);
	/**
	 * This entry exists only after addDirectoryService adds it. The adoption test uses the DN
	 * alone, as a policy target.
	 */
	private static final DistinguishedName SERVICE = new DistinguishedName(
			"erglobalid=00000000000000000003,ou=services," + ORG);

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	private static CompoundDN orgContext() {
		// The context holds the tenant, then the organization, and serves as the base of the
		// searches below.
		CompoundDN context = new CompoundDN(TENANT);
		context.append(ORG);
		return context;
	}

	private PersonEntity createJane() throws Exception {
		OrganizationalContainerEntity org = new OrganizationalContainerSearch().lookup(ORG);
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("cn", "Jane Doe"));
		attrs.put(new AttributeValue("sn", "Doe"));
		attrs.put(new AttributeValue("mail", "jane@acme.example"));
		// The profile name Person selects the person profile; where the entry lands under ORG is
		// left to the factory.
		return new PersonFactory().create(org, new Person("Person", attrs));
	}

	@Test
	public void aPersonIsCreatedFoundModifiedAndRemoved() throws Exception {
		PersonEntity created = createJane();
		DistinguishedName dn = created.getDistinguishedName();
		// The entry is placed under ou=people, yet its parent DN is the organization itself.
		assertTrue(dn.isDescendantOf(new DistinguishedName("ou=people," + ORG)));
		assertEquals(ORG, created.getParentDN());

		// No other person in the seed tree matches sn=Do*, so exactly the created person is found.
		SearchResults found = new PersonSearch().searchByFilter(orgContext(), "(sn=Do*)", new SearchParameters());
		Collection people = found.toCollection();
		assertEquals(1, people.size());
		PersonEntity jane = (PersonEntity) people.iterator().next();
		assertEquals(dn, jane.getDistinguishedName());
		assertEquals("Person", jane.getDirectoryObject().getProfileName());

		Person person = (Person) jane.getDirectoryObject();
		person.setAttribute(new AttributeValue("mail", "jane.doe@acme.example"));
		// suspend changes the status, which reads back as STATUS_INACTIVE after update. The sn
		// check shows that attributes left alone survive the write.
		person.suspend();
		jane.update();
		Person reread = (Person) new PersonSearch().lookup(dn).getDirectoryObject();
		assertEquals("jane.doe@acme.example", reread.getMail());
		assertEquals(Person.STATUS_INACTIVE, reread.getStatus());
		assertEquals("Doe", reread.getAttribute("sn").getString());

		// After remove, the lookup must throw ObjectNotFoundException instead of returning an
		// entity.
		jane.remove();
		try {
			new PersonSearch().lookup(dn);
			fail("the removed person is still found");
		} catch (ObjectNotFoundException e) {
			// gone
		}
	}

	@Test
	public void aPersonReadAgainIsWrittenThroughItsEntity() throws Exception {
		PersonEntity jane = createJane();
		// A second copy of the same entry, read independently, is changed here, not the entity's
		// own object.
		Person changed = (Person) new PersonSearch().lookup(jane.getDistinguishedName()).getDirectoryObject();
		changed.setAttribute(new AttributeValue("mail", "jane.doe@acme.example"));
		// update with an argument writes the copy and also makes it the entity's directory object,
		// as the two assertions below check.
		jane.update(changed);
		assertEquals("jane.doe@acme.example", ((Person) jane.getDirectoryObject()).getMail());
		Person reread = (Person) new PersonSearch().lookup(jane.getDistinguishedName()).getDirectoryObject();
		assertEquals("jane.doe@acme.example", reread.getMail());
	}

	/** A directory service with its service and account profiles, beside the server's own. */
	private void addDirectoryService() throws Exception {
		String profiles = "ou=objectProfile,ou=itim," + TENANT;
		// The service profile links the class erDirectoryService to the account class
		// erDirectoryAccount and to the account profile DirectoryAccount defined next. It names
		// erservicename as the naming attribute.
		directory.getServer().add("dn: erobjectprofilename=DirectoryProfile," + profiles, "objectClass: erServiceProfile",
				"erobjectprofilename: DirectoryProfile", "ercategory: Service", "ercustomclass: erDirectoryService",
				"errdnattr: erservicename", "eraccountclass: erDirectoryAccount", "eraccountname: DirectoryAccount");
		// Accounts of this profile are named by eruid, which the account test sets.
		directory.getServer().add("dn: erobjectprofilename=DirectoryAccount," + profiles, "objectClass: erObjectProfile",
				"erobjectprofilename: DirectoryAccount", "ercategory: Account", "ercustomclass: erDirectoryAccount",
				"errdnattr: eruid");
		// Its erglobalid matches the SERVICE constant, and its erparent places it in ORG.
		directory.getServer().add("dn: " + SERVICE, "objectClass: erDirectoryService", "erglobalid: 00000000000000000003",
				"erservicename: Corporate Directory", "erparent: " + ORG);
	}

	@Test
	public void anAccountIsMadeUnderAServiceForItsOwner() throws Exception {
		addDirectoryService();
		PersonEntity owner = createJane();
		ServiceEntity service = new ServiceSearch().lookup(SERVICE);
		// The profile name comes from the service profile added with the entry.
		assertEquals("DirectoryProfile", service.getDirectoryObject().getProfileName());
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("eruid", "jdoe"));
		// The account is created with both an owner and a service, which the owner, service and
		// user id lookups below and isOrphan all depend on.
		AccountEntity account = new AccountFactory().create(owner, service, new Account("DirectoryAccount", attrs));

		Collection accounts = new AccountSearch().searchByOwner(owner.getDistinguishedName());
		assertEquals(1, accounts.size());
		AccountEntity found = (AccountEntity) accounts.iterator().next();
		assertEquals(account.getDistinguishedName(), found.getDistinguishedName());
		assertEquals(SERVICE, found.getService().getDistinguishedName());
		assertEquals(owner.getDistinguishedName(), found.getOwner().getDistinguishedName());
		assertFalse(found.isOrphan());
		assertEquals(1, new AccountSearch().searchByService(SERVICE).toCollection().size());
		// The owner, service and user id searches each find the single account just made.
		assertEquals(1, new AccountTable(service).getByUserID("jdoe").toCollection().size());
		// the accounts of the server's own service are its system users
		Collection users = new AccountTable(new ServiceSearch().lookup(ITIM_SERVICE)).getAll().toCollection();
		// The seed tree holds one system user, and it comes back as a SystemUserEntity rather than
		// a plain account.
		assertEquals(1, users.size());
		assertTrue(users.iterator().next() instanceof com.ibm.itim.dataservices.model.system.SystemUserEntity);
	}

	@Test
	public void aPolicySearchLeavesDraftsOut() throws Exception {
		String policies = "ou=policies," + ORG;
		// Created through the factory with a membership of type 2 and target *, the form the later
		// comment counts as being for everyone.
		ProvisioningPolicy forAll = new ProvisioningPolicy();
		forAll.setAttribute(new AttributeValue("erpolicyitemname", "Mail for all"));
		forAll.setMemberships(java.util.Collections.singleton(new Membership(2L, "*")));
		DistinguishedName forAllDN = new ProvisioningPolicyFactory().create(orgContext(), forAll).getDistinguishedName();
		// Same name as the factory policy, but marked erdraft TRUE, so ordinary searches skip it.
		directory.getServer().add("dn: erglobalid=32," + policies, "objectClass: erProvisioningPolicy",
				"erglobalid: 32", "erpolicyitemname: Mail for all", "erdraft: TRUE", "erpolicymembership: 2;*");
		// Its membership names the single role queried further down.
		directory.getServer().add("dn: erglobalid=33," + policies, "objectClass: erProvisioningPolicy",
				"erglobalid: 33", "erpolicyitemname: Mail for managers", "erpolicymembership: 3;erglobalid=7," + ORG);
		ProvisioningPolicySearch search = new ProvisioningPolicySearch();
		// The default search leaves the draft out, so only the factory policy is found.
		Collection active = search.searchByFilter(orgContext(), "(erpolicyitemname=Mail for all)", new SearchParameters())
				.toCollection();
		assertEquals(1, active.size());
		assertEquals(forAllDN, ((ProvisioningPolicyEntity) active.iterator().next()).getDistinguishedName());
		assertTrue(forAllDN.isDescendantOf(new DistinguishedName(policies)));
		// The extra Boolean.TRUE argument brings drafts back in, giving both policies named Mail
		// for all.
		assertEquals(2, search.searchByFilter(orgContext(), "(erpolicyitemname=Mail for all)", Boolean.TRUE,
				new SearchParameters()).toCollection().size());
		// a role's members get the role's policy and those for everyone (this one and the seed's default), drafts left out
		Membership managers = new Membership(3L, "erglobalid=7," + ORG);
		assertEquals(3, search.searchByMembership(orgContext(), managers, Boolean.FALSE, Boolean.FALSE,
				new SearchParameters()).toCollection().size());
		// With the first flag TRUE, only the policy naming this exact role is returned. The
		// everyone policies drop out, and the one left has a single membership that compares equal
		// to the role.
		Collection exact = search.searchByMembership(orgContext(), managers, Boolean.TRUE, Boolean.FALSE,
				new SearchParameters()).toCollection();
		assertEquals(1, exact.size());
		Membership only = (Membership) ((ProvisioningPolicy) ((ProvisioningPolicyEntity) exact.iterator().next())
				.getDirectoryObject()).getMemberships().iterator().next();
		assertTrue(only.compare(managers));
	}

	@Test
	public void aNotificationTemplateIsKeptInTheTenantsWorkflowConfiguration() throws Exception {
		// The tenant found by the id acme must sit at the TENANT DN.
		DirectorySystemEntity tenant = new DirectorySystemSearch().searchById("acme");
		assertEquals(TENANT, tenant.getDistinguishedName());
		WorkflowConfigurationEntity config = tenant.getWorkflowConfigurationEntity();
		NotificationTemplate template = new NotificationTemplate("Approval", "Please approve", "Text", "<p>Text</p>");
		// searchByName is given this type below, and searchByType with 4 must match none of the
		// templates.
		template.setType(3);
		int seeded = config.getNotificationTemplates().size(); // the tenant's default recertification notices
		config.addNotificationTemplate(template);

		Collection templates = config.getNotificationTemplates();
		assertEquals(seeded + 1, templates.size());
		assertTrue(templates.stream().anyMatch(t -> "Please approve".equals(((NotificationTemplate) t).getSubject())));
		DistinguishedName base = config.getConfiguration().getDistinguishedName();
		// Both searches run under the configuration entry's DN; the name search with the same type
		// finds the new template once.
		assertEquals(1, new NotificationTemplateImpl().searchByName(base, 3, "Approval").size());
		assertEquals(0, new NotificationTemplateImpl().searchByType(base, 4).size());
	}

	@Test
	public void identityPoliciesAreFoundForTheServiceItsProfileOrAllServices() throws Exception {
		addDirectoryService();
		String policies = "ou=policies," + ORG;
		// Targets take three forms here: 1 with a service DN, 0 with a profile name, and 2 with *
		// for every service.
		directory.getServer().add("dn: erglobalid=41," + policies, "objectClass: erIdentityPolicy",
				"erpolicyitemname: by service", "eruserclass: Person", "erpolicytarget: 1;" + SERVICE);
		directory.getServer().add("dn: erglobalid=42," + policies, "objectClass: erIdentityPolicy",
				"erpolicyitemname: by profile", "eruserclass: Person", "erpolicytarget: 0;DirectoryProfile");
		directory.getServer().add("dn: erglobalid=43," + policies, "objectClass: erIdentityPolicy",
				"erpolicyitemname: everywhere", "eruserclass: Person", "erpolicytarget: 2;*");
		// This policy targets a different profile, so it does not apply to the added service.
		directory.getServer().add("dn: erglobalid=44," + policies, "objectClass: erIdentityPolicy",
				"erpolicyitemname: other profile", "eruserclass: Person", "erpolicytarget: 0;LdapProfile");
		// This one targets every service but is for user class BPPerson, so a search for Person
		// leaves it out.
		directory.getServer().add("dn: erglobalid=45," + policies, "objectClass: erIdentityPolicy",
				"erpolicyitemname: partners", "eruserclass: BPPerson", "erpolicytarget: 2;*");
		Service service = (Service) new ServiceSearch().lookup(SERVICE).getDirectoryObject();
		Collection found = new IdentityPolicySearch().searchByUserClassAndService(new CompoundDN(TENANT), "Person",
				service, new SearchParameters()).toCollection();
		// A TreeSet sorts the names, so the assertion does not depend on the order of the search
		// results.
		java.util.Set names = new java.util.TreeSet();
		for (java.util.Iterator it = found.iterator(); it.hasNext();)
			names.add(((IdentityPolicy) ((IdentityPolicyEntity) it.next()).getDirectoryObject()).getName());
		assertEquals("[by profile, by service, everywhere]", names.toString());
	}

	@Test
	public void unpagedSearchesGiveTheirConnectionsBack() throws Exception {
		// Paging is turned off so that each search below takes the unpaged path.
		directory.setEnroleProperty("enrole.search.paging.enable", "false");
		// more searches than the pool has connections (4)
		for (int i = 0; i < 6; i++)
			assertEquals(1, new PersonSearch().searchByFilter(orgContext(), "(sn=Administrator)", new SearchParameters())
					.toCollection().size());
	}

	@Test
	public void adoptionPoliciesAreLookedUpByServiceOrTheDefault() throws Exception {
		String policies = "ou=policies," + ORG;
		// The service policy carries a rule, and the default policy targets all services with 2;*.
		directory.getServer().add("dn: erglobalid=51," + policies, "objectClass: erAdoptionPolicy",
				"erpolicyitemname: by service", "erpolicytarget: 1;" + SERVICE, "erjavascript: return subject.eruid;");
		directory.getServer().add("dn: erglobalid=52," + policies, "objectClass: erAdoptionPolicy",
				"erpolicyitemname: default", "erpolicytarget: 2;*");
		com.ibm.itim.dataservices.model.policy.AdoptionPolicySearch search =
				new com.ibm.itim.dataservices.model.policy.AdoptionPolicySearch();
		assertEquals("return subject.eruid;", search.lookupByService(orgContext(), SERVICE).getDirectoryObject().getRule());
		assertEquals("default", search.lookupDefault(orgContext()).getDirectoryObject().getName());
		// No policy targets DirectoryProfile, so the profile lookup returns null even though a
		// default policy exists.
		assertEquals(null, search.lookupByServiceProfile(orgContext(), "DirectoryProfile"));
	}

	@Test
	public void aRelationshipTermFollowsThePersonsSupervisor() throws Exception {
		PersonEntity jane = createJane();
		// the Person profile maps the model's supervisor attribute to the manager
		jane.getDirectoryObject().setAttribute(new AttributeValue("manager",
				"erglobalid=00000000000000000007,ou=0,ou=people," + ORG));
		// update stores the manager reference before the fresh lookup builds the evaluation
		// context.
		jane.update();
		com.ibm.itim.dataservices.ldap.filter.TIMEvaluationContext context =
				new com.ibm.itim.dataservices.ldap.filter.TIMEvaluationContext(new PersonSearch().lookup(jane.getDistinguishedName()));
		// supervisor.sn follows the reference to the administrator person, whose sn is
		// Administrator. So Doe, the created person's own sn, must not match.
		assertTrue(new com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter("(supervisor.sn=Administrator)")
				.match(context));
		assertFalse(new com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter("(supervisor.sn=Doe)")
				.match(context));
	}

	@Test
	public void aSystemUsersWorkflowQueryIsKeptOnTheUser() throws Exception {
		com.ibm.itim.dataservices.model.system.SystemUserSearch search =
				new com.ibm.itim.dataservices.model.system.SystemUserSearch();
		// The seed system user, found under the tenant by its user id.
		com.ibm.itim.dataservices.model.system.SystemUserEntity user = search.searchByUserID(TENANT, "itim manager");
		com.ibm.itim.dataservices.model.system.WorkflowQuery query = new com.ibm.itim.dataservices.model.system.WorkflowQuery();
		query.setSubmitType(1);
		// A search string that holds two equals signs checks that the value comes back intact.
		query.setSubmitByUserSearchString("cn=a=b");
		query.setTimeStart(new java.util.Date(86400000L));
		query.getResultCodes().add("SS");
		((com.ibm.itim.dataservices.model.system.SystemUser) user.getDirectoryObject()).setDefaultWorkflowQuery(query);
		// The query is written only when the user entity is updated, and it is read back through a
		// new search.
		user.update();

		com.ibm.itim.dataservices.model.system.WorkflowQuery read = ((com.ibm.itim.dataservices.model.system.SystemUser)
				search.searchByUserID(TENANT, "itim manager").getDirectoryObject()).getDefaultWorkflowQuery();
		assertEquals(1, read.getSubmitType());
		assertEquals("cn=a=b", read.getSubmitByUserSearchString());
		assertEquals(new java.util.Date(86400000L), read.getTimeStart());
		// The end time was never set, so it must read back as null.
		assertEquals(null, read.getTimeEnd());
		assertEquals("[SS]", read.getResultCodes().toString());
	}
}
