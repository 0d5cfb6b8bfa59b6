/*
 * Runs the client API against a fresh in-memory directory for each test: setUp writes the tenant
 * and platform properties and the system user's password, then each test logs in through
 * ServerConnectionHelper and checks what the resulting Subject may do. The login tests check the
 * principal and the signed authentication object, and check that a wrong password, an unknown user
 * or a password flagged for change is refused with its own message id. PersonMO tests check that
 * reads and updates follow the signed-in user's rights. The work item tests write items straight
 * into a workflow database and check that counts and lists cover only the signed-in participant.
 * tearDown closes the directory, so nothing one test adds reaches the next.
 */
package com.ibm.itim.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.request.RequestSearchManagerBean;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.workflow.HumanResourceMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.workflow.engine.WorkItemStore;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client API against the in-memory directory with the seed tree: logins through the "ITIM"
 * login entry as the console's ServerConnectionHelper makes them, and a person read and changed
 * through PersonMO.
 */
public class ApplicationClientTest {
	/**
	 * The system user that every login signs in as; setUp gives it its password, and its login
	 * reports PERSON_DN as its person.
	 */
	private static final String USER_DN = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";
	/**
	 * The person the system user above owns, whose cn the seed tree gives as "System
	 * Administrator".
	 */
	private static final String PERSON_DN = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	private TestDirectory directory;
	/**
	 * Built in setUp only after the properties are set, and shared by every managed object the
	 * tests create; the login helper takes its own context instead.
	 */
	private PlatformContext platform;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// The default tenant matches the ou=acme branch of every DN used here, which the login
		// reports back as its tenant_dn.
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		// what ServerCallUtils puts into the platform context's environment
		directory.setEnroleProperty("enrole.platform.contextFactory", InitialPlatformContext.class.getName());
		directory.setEnroleProperty("enrole.appServer.url", "iiop://localhost:2809");
		directory.setEnroleProperty("enrole.appServer.ejbuser.principal", "ejbuser");
		directory.setEnroleProperty("enrole.appServer.ejbuser.credentials", "ejbsecret");
		// Replaces the user's stored password with the encrypted form of the one the tests log in
		// with, so the right password succeeds and "wrong" fails.
		directory.getServer().modify(USER_DN, new Modification(ModificationType.REPLACE, "erpassword",
				(byte[]) LdapUtil.encryptPasswordAttribute("secret")));
		// Taken after the properties above are written, so the context is built from the factory
		// class set here.
		platform = new ServerConnectionHelper().getPlatformContext();
	}

	@After
	public void tearDown() {
		// Closing discards the in-memory tree, so entries, titles and flags a test changes are
		// gone before the next one runs.
		directory.close();
	}

	/** Logs in as the console does (LoginImpl through ServerConnectionHelper). */
	private Subject login(String userId, String password) throws Exception {
		ServerConnectionHelper helper = new ServerConnectionHelper();
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler(userId, password);
		// The handler needs a platform context before login, and it gets one from the same helper
		// that then runs the login.
		handler.setPlatformContext(helper.getPlatformContext());
		return helper.login(handler);
	}

	@Test
	public void loginGivesSubjectWithSignedAuthenticationObject() throws Exception {
		Subject subject = login("itim manager", "secret");

		PlatformPrincipal principal = PlatformPrincipal.getPrincipal(subject);
		assertNotNull(principal);
		// Both sides are wrapped as DistinguishedName because the principal gives its name as a
		// plain string.
		assertEquals(new DistinguishedName(USER_DN), new DistinguishedName(principal.getName()));
		AuthenticationObject authObj = AuthenticationObjectExtractor.getAuthenticationObject(subject);
		assertEquals("itim manager", authObj.getUserId());
		assertEquals(new DistinguishedName(PERSON_DN), authObj.getProperty("person_dn"));
		assertEquals(new DistinguishedName("ou=acme,dc=com"), authObj.getProperty("tenant_dn"));
		// Verifying must give back the user's DN, so this ties the object's signature to this
		// login and not just to any signer.
		assertEquals(new DistinguishedName(USER_DN), new PlatformSigner().verify(authObj));
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
		try {
			login("itim manager", "wrong");
			fail("logged in with a wrong password");
		} catch (ITIMFailedLoginException e) {
			// A wrong password and an unknown user raise the same exception type and are told
			// apart only by the message id.
			assertEquals("com.ibm.itim.authentication.INVALID_PASSWORD", e.getMessageId());
		}
		try {
			login("nobody", "secret");
			fail("logged in as an unknown user");
		} catch (ITIMFailedLoginException e) {
			assertEquals("com.ibm.itim.authentication.USER_NOT_FOUND", e.getMessageId());
		}
	}

	@Test
	public void passwordThatMustBeChangedIsRefusedAsExpired() throws Exception {
		// With this flag set to TRUE, the correct password leads to ITIMCredentialExpiredException
		// rather than a login or an invalid-password refusal.
		directory.getServer().modify(USER_DN,
				new Modification(ModificationType.REPLACE, "erchangepswdrequired", "TRUE"));
		try {
			login("itim manager", "secret");
			fail("logged in with an expired password");
		} catch (ITIMCredentialExpiredException e) {
			assertEquals("com.ibm.itim.authentication.PASSWORD_EXPIRED", e.getMessageId());
		}
	}

	@Test
	public void personReadAndChangedThroughPersonMO() throws Exception {
		Subject subject = login("itim manager", "secret");
		// The person DN is read from the login's own authentication object, so the PersonMO calls
		// below act on the user's own person.
		DistinguishedName personDN = (DistinguishedName) AuthenticationObjectExtractor
				.getAuthenticationObject(subject).getProperty("person_dn");

		Person person = new PersonMO(platform, subject, personDN).getData();
		assertEquals("System Administrator", person.getAttribute("cn").getString());
		person.setAttribute(new AttributeValue("title", "Chief"));
		// A new PersonMO is made for each step, so the read below does not depend on state held by
		// the object that did the update.
		new PersonMO(platform, subject, personDN).update(person, new Date());

		assertEquals("Chief", new PersonMO(platform, subject, personDN).getData().getAttribute("title").getString());
		try {
			// An empty Subject carries no login, so the read must fail with a message id ending in
			// OPERATION_NOT_ALLOWED.
			new PersonMO(platform, new Subject(), personDN).getData();
			fail("read a person without a login");
		} catch (AuthorizationException e) {
			assertTrue(e.getMessageId().endsWith("OPERATION_NOT_ALLOWED"));
		}
	}

	/** A user who is no administrator changes his own person, not another's. */
	@Test
	public void personChangedOnlyWithTheRightToModifyIt() throws Exception {
		String own = "erglobalid=61,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
		// Adds a person and a system user account that owns it, for this test only; the account
		// has no attributes beyond those shown, so it holds no administrator rights.
		directory.getServer().add("dn: " + own, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "erglobalid: 61",
				"cn: Ann Lee", "sn: Lee", "erparent: erglobalid=00000000000000000000,ou=acme,dc=com", "erpersonstatus: 0");
		directory.getServer().add(new Entry("eruid=alee,ou=systemUser,ou=itim,ou=acme,dc=com",
				new Attribute("objectClass", "erAccountItem", "erSystemUser"),
				new Attribute("eruid", "alee"), new Attribute("owner", own),
				new Attribute("eraccountstatus", "0"),
				new Attribute("erpassword", (byte[]) LdapUtil.encryptPasswordAttribute("secret"))));
		Subject subject = login("alee", "secret");
		DistinguishedName admin = new DistinguishedName(PERSON_DN);

		// Reading the administrator's person is allowed for this user; only the update below is
		// refused.
		Person person = new PersonMO(platform, subject, admin).getData();
		person.setAttribute(new AttributeValue("title", "Chief"));
		try {
			new PersonMO(platform, subject, admin).update(person, new Date());
			fail("changed a person without the right to modify it");
		} catch (AuthorizationException e) {
			assertTrue(e.getMessageId().endsWith("OPERATION_NOT_ALLOWED"));
		}
		// The title is still absent, which shows that the refused update left the entry unchanged.
		assertNull(new PersonMO(platform, subject, admin).getData().getAttribute("title"));

		// The same user may change the person its own account owns, and the new title reads back.
		person = new PersonMO(platform, subject, new DistinguishedName(own)).getData();
		person.setAttribute(new AttributeValue("title", "Clerk"));
		new PersonMO(platform, subject, new DistinguishedName(own)).update(person, new Date());
		assertEquals("Clerk", new PersonMO(platform, subject, new DistinguishedName(own)).getData().getAttribute("title").getString());
	}

	/**
	 * Writes one work item and one participant for it directly into the store, outside any running
	 * process, and returns the item's id. KeyManager supplies new ids on each call, so repeated
	 * calls never collide. The workflow database must exist before this is called.
	 */
	private static long workItem(String participantDN) throws Exception {
		WorkItemInfo workItem = new WorkItemInfo();
		workItem.setId(KeyManager.getInstance().getNewId());
		workItem.setProcessDesignId("AccountAddApproval");
		workItem.setActivityDesignId("approve");
		workItem.setTimeCreated(new Date());
		workItem.setDueDate(new Date());
		WorkItemStore.getInstance().create(workItem);
		ParticipantInfo participant = new ParticipantInfo();
		participant.setId(KeyManager.getInstance().getNewId());
		participant.setWorkItemId(workItem.getId());
		participant.setActivityParticipant(new ActivityRuntimeParticipant(new DistinguishedName(participantDN), "U"));
		WorkItemStore.getInstance().create(participant);
		return workItem.getId();
	}

	/** The signed-in user counts his own work items, not another participant's. */
	@Test
	public void workItemsCountedForTheSignedInUserOnly() throws Exception {
		// The database lives only inside the try block; finally drops it even when an assertion
		// fails, so the next test starts without tables.
		WorkflowDatabase.create("humanresource");
		try {
			String other = "eruid=jdoe,ou=systemUser,ou=itim,ou=acme,dc=com";
			// One item goes to the signed-in user and one to another participant, so a count of 1
			// shows the filter works.
			workItem(USER_DN);
			workItem(other);
			AuthenticationObject token = AuthenticationObjectExtractor.getAuthenticationObject(login("itim manager", "secret"));

			// getNumWorks returns an Integer, so it is compared with a boxed value.
			assertEquals(Integer.valueOf(1), new RequestSearchManagerBean().getNumWorks(token, new DistinguishedName(USER_DN)));
			try {
				// Asking for another participant's count is refused with an authorization error
				// rather than answered.
				new RequestSearchManagerBean().getNumWorks(token, new DistinguishedName(other));
				fail("counted another participant's work items");
			} catch (EnroleAuthorizationException e) {
				assertTrue(e.getMessageId().endsWith("OPERATION_NOT_ALLOWED"));
			}
		} finally {
			WorkflowDatabase.drop();
		}
	}

	@Test
	public void workItemsOfTheLoggedInUserOrOfASystemUser() throws Exception {
		WorkflowDatabase.create("humanresource");
		try {
			long mine = workItem(USER_DN);
			workItem("eruid=jdoe,ou=systemUser,ou=itim,ou=acme,dc=com");
			Subject subject = login("itim manager", "secret");

			WorkflowSearchResultsMO results = new WorkflowSearchResultsMO(platform, subject);
			new HumanResourceMO(platform, subject).getAssignments(results, Locale.ENGLISH);
			Collection items = results.getResults();
			assertEquals(1, items.size());
			// The single item listed must be the one created for the signed-in user, matched by
			// the id workItem returned.
			assertEquals(mine, ((Assignment) items.iterator().next()).getId());

			AccountMO systemUser = new AccountMO(platform, subject, new DistinguishedName(USER_DN));
			// The same results object is passed again, and the assertion checks its size after
			// this second call, made through the user's system user account.
			new HumanResourceMO(platform, subject, systemUser).getAssignmentGroups(results, Locale.ENGLISH);
			assertEquals(1, results.getResults().size());
		} finally {
			WorkflowDatabase.drop();
		}
	}
}
