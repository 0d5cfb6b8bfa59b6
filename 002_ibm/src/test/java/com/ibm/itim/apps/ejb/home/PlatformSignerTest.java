/*
 * Checks the round trip of signing and verifying an authentication object with PlatformSigner.
 * Each test gets a signed object from signed(), then alters its property, issue time or signature.
 * A tampered object must make verify throw InvalidSignatureException. An old issue time that is
 * re-signed must instead throw AuthenticationTimeoutException, while verifyResetPassword still
 * accepts it.
 */
package com.ibm.itim.apps.ejb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.model.DistinguishedName;

import org.junit.Test;

public class PlatformSignerTest {

	/**
	 * Builds an object with a person_dn property and signs it in place, so the tests can show that
	 * changing the property, the issue time or the principal invalidates the signature.
	 */
	private static AuthenticationObject signed() throws Exception {
		AuthenticationObject ao = new AuthenticationObject("jsmith", new DistinguishedName("eruid=jsmith,ou=systemUser,dc=com"),
				new DistinguishedName("ou=org,dc=com"));
		ao.setProperty("person_dn", new DistinguishedName("erglobalid=7,ou=org,dc=com"));
		new PlatformSigner().sign(ao);
		return ao;
	}

	@Test
	public void aSignedObjectIsVerified() throws Exception {
		AuthenticationObject ao = signed();
		// verify returns the principal DN given at construction, not the name string.
		assertEquals(new DistinguishedName("eruid=jsmith,ou=systemUser,dc=com"), new PlatformSigner().verify(ao));
		new PlatformSigner().verifyResetPassword(ao);
	}

	@Test
	public void aTamperedObjectIsRefused() throws Exception {
		AuthenticationObject ao = signed();
		// Replacing the property value after signing must break the signature.
		ao.setProperty("person_dn", new DistinguishedName("erglobalid=8,ou=org,dc=com"));
		expectInvalid(ao);

		ao = signed();
		// Moving the issue time one hour (3600000 ms) later also invalidates it, so the time is
		// part of what is signed.
		ao.setIssueTime(ao.getIssueTime() + 3600000L);
		expectInvalid(ao);

		AuthenticationObject forged = new AuthenticationObject("root", new DistinguishedName("eruid=root,dc=com"),
				new DistinguishedName("ou=org,dc=com"));
		// A valid signature copied from another object does not carry over to a different
		// principal.
		forged.setSignature(signed().getSignature());
		expectInvalid(forged);
	}

	@Test
	public void anUnsignedObjectIsRefused() throws Exception {
		expectInvalid(new AuthenticationObject("jsmith", new DistinguishedName("eruid=jsmith,dc=com"), null));
	}

	@Test
	public void anObjectOlderThanTheTimeoutIsRefused() throws Exception {
		AuthenticationObject ao = signed();
		// Two days back is 2 * 24 * 3600000 = 172800000 ms; re-signing with the static helper
		// keeps the signature valid, so only the age can cause the refusal.
		ao.setIssueTime(System.currentTimeMillis() - 2 * 24 * 3600000L);
		ao.setSignature(PlatformSigner.signature(ao));
		try {
			new PlatformSigner().verify(ao);
			fail("an expired object was accepted");
		} catch (AuthenticationTimeoutException e) {
			// refused, as it must be
		}
		// Password-reset verification accepts this two-day-old, validly signed object.
		new PlatformSigner().verifyResetPassword(ao);
	}

	/**
	 * Passes only when verify throws InvalidSignatureException; any other exception propagates and
	 * fails the test.
	 */
	private static void expectInvalid(AuthenticationObject ao) throws Exception {
		try {
			new PlatformSigner().verify(ao);
			fail("a tampered or unsigned object was accepted");
		} catch (InvalidSignatureException e) {
			// refused, as it must be
		}
	}
}
