/*
 * Logs in through ServerConnectionHelper against a seeded directory, with the Home bean reached
 * through JNDI proxies. setUp sets tenant acme's logon limit to 3, enables challenge responses and
 * stores "secret" as the manager's password. It also binds a HomeHome proxy whose home forwards
 * each call to one HomeBean. The tests then count refused logins, check the reset after a good
 * login, and sign in with challenge answers.
 */
package com.ibm.itim.apps.ejb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.identity.ChallengeResponseManager;
import com.ibm.itim.apps.identity.ChallengesAndResponses;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Home bean as the console's login reaches it (the "ITIM" login entry, its callback handler,
 * the challenge manager): failed logins counted against the tenant's limit, and a login with the
 * answers to the user's challenge questions.
 */
public class HomeBeanTest {
	private static final String USER = "itim manager";
	private static final String USER_DN = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";

	private TestDirectory directory;
	private final ServerConnectionHelper helper = new ServerConnectionHelper();

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		directory.setEnroleProperty("enrole.platform.contextFactory", InitialPlatformContext.class.getName());
		directory.setEnroleProperty("enrole.appServer.url", "iiop://localhost:2809");
		directory.setEnroleProperty("enrole.appServer.ejbuser.principal", "ejbuser");
		directory.setEnroleProperty("enrole.appServer.ejbuser.credentials", "ejbsecret");
		directory.getServer().modify(USER_DN, new Modification(ModificationType.REPLACE, "erpassword",
				(byte[]) LdapUtil.encryptPasswordAttribute("secret")));
		// erlogoncount 3 is the limit the first test counts down from; erresponseenable turns on
		// login by challenge answers.
		directory.getServer().modify("ou=acme,dc=com", new Modification(ModificationType.REPLACE, "erlogoncount", "3"),
				new Modification(ModificationType.REPLACE, "erresponseenable", "TRUE"));
		MapContextFactory.install();
		EJBFactory.reset();
		final HomeBean bean = new HomeBean();
		ClassLoader loader = getClass().getClassLoader();
		final Object home = Proxy.newProxyInstance(loader, new Class[] { Home.class }, (p, m, a) -> {
			try {
				// Forwards each Home call to the HomeBean method with the same name and parameter
				// types.
				return HomeBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a);
			} catch (NoSuchMethodException e) {
				return null; // remove(): a stateless bean has nothing to give back
			} catch (InvocationTargetException e) {
				// Rethrows the bean's own exception, so the caller sees the failed login and not a
				// reflection wrapper.
				throw e.getCause();
			}
		});
		MapContextFactory.BOUND.put("enroleejb.HomeHome",
				Proxy.newProxyInstance(loader, new Class[] { HomeHome.class }, (p, m, a) -> home));
	}

	@After
	public void tearDown() {
		MapContextFactory.uninstall();
		EJBFactory.reset();
		directory.close();
	}

	private PlatformCallbackHandler handler(String password) throws Exception {
		// A new handler for each password; it reports the remaining attempts after a login.
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler(USER, password);
		handler.setPlatformContext(helper.getPlatformContext());
		return handler;
	}

	private void refused(PlatformCallbackHandler handler, String messageId) throws Exception {
		try {
			// Fails the test if the login succeeds; otherwise the exception's message id must
			// match.
			helper.login(handler);
			fail("logged in");
		} catch (ITIMFailedLoginException e) {
			assertEquals(messageId, e.getMessageId());
		}
	}

	@Test
	public void failedLoginsAreCountedUpToTheTenantsLimitAndAGoodLoginResetsThem() throws Exception {
		PlatformCallbackHandler wrong = handler("wrong");
		refused(wrong, "com.ibm.itim.authentication.INVALID_PASSWORD");
		// 3 allowed attempts minus this one failure.
		assertEquals(2, wrong.getRemainingAttempts());
		helper.login(handler("secret"));
		// A good login restores the full 3, read through the earlier handler.
		assertEquals(3, wrong.getRemainingAttempts());

		for (int i = 0; i < 3; i++)
			refused(wrong, "com.ibm.itim.authentication.INVALID_PASSWORD");
		assertEquals(0, wrong.getRemainingAttempts());
		// Once the count is used up, even the right password is refused.
		refused(handler("secret"), "com.ibm.itim.apps.ejb.home.HomeBean.LOGON_TIMES_EXCEEDED");
	}

	@Test
	public void challengeAnswersSetAreAskedAndSignTheUserIn() throws Exception {
		Subject subject = helper.login(handler("secret"));
		ChallengesAndResponses answers = new ChallengesAndResponses(new HashMap());
		answers.addChallengeResponse("First pet?", "Rex");
		answers.addChallengeResponse("Home town?", "Springfield");
		new ChallengeResponseManager(helper.getPlatformContext(), subject).setChallengesAndResponses(answers);

		// With no password, the handler takes the challenge route and asks for the user's
		// questions.
		PlatformCallbackHandler byAnswers = handler(null);
		Map questions = byAnswers.getUserChallenges();
		assertEquals(new HashSet(Arrays.asList("First pet?", "Home town?")), questions.keySet());
		// The answers go into the same map that holds the questions.
		questions.put("First pet?", "Rex");
		questions.put("Home town?", "Springfield");
		byAnswers.setResponses(questions);
		AuthenticationObject signedIn = AuthenticationObjectExtractor.getAuthenticationObject(helper.login(byAnswers));
		// The signed token verifies to the manager's DN.
		assertEquals(new DistinguishedName(USER_DN), new PlatformSigner().verify(signedIn));

		questions.put("Home town?", "Shelbyville");
		refused(byAnswers, "com.ibm.itim.authentication.INVALID_ANSWERS");
		// One wrong set of answers costs one of the 3 attempts, as a wrong password does.
		assertEquals(2, byAnswers.getRemainingAttempts());
	}
}
