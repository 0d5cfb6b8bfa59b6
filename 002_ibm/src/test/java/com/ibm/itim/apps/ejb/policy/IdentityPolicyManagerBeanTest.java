/*
 * Adds an identity policy the directory rejects through IdentityPolicyManagerBean and expects an
 * ITIMException. The caught exception is written and read back with Java object streams to imitate
 * the container's copy. The copy's English message must start with the generic unexpected-error
 * text and name the erpolicyitemname attribute. The directory is closed in finally, so a failed
 * assertion still frees it.
 */
package com.ibm.itim.apps.ejb.policy;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.exception.ITIMException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

/**
 * A policy the directory refuses (no name) fails with the bean's own exception, which crosses the
 * bean boundary (the container copies it) and reads as the directory's reason.
 */
public class IdentityPolicyManagerBeanTest {

	@Test
	public void aRefusedPolicyFailsWithAMessageTheCallerCanRead() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			AuthenticationObject token = new AuthenticationObject("itim manager", new DistinguishedName(
					"eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
			new PlatformSigner().sign(token);
			// The logical context is the tenant followed by the organization, the same order the
			// other bean tests build.
			CompoundDN context = new CompoundDN(new DistinguishedName("ou=acme,dc=com"));
			context.append(new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com"));
			new IdentityPolicyManagerBean().addPolicy(token, context,
					new IdentityPolicy("", null, "no name", null, true, 2, new Vector(), "return 1;", "Person"));
			fail("a policy without a name was added");
		} catch (ITIMException e) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// A round trip through Java serialization, so the assertions check what a remote
			// caller would receive rather than the original object.
			new ObjectOutputStream(bytes).writeObject(e);
			ITIMException copy = (ITIMException) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			String message = copy.getMessage(Locale.ENGLISH);
			// The message is passed as the assertion text, so a mismatch shows the actual wording.
			assertTrue(message, message.startsWith("An unexpected error occurred") && message.contains("erpolicyitemname"));
		} finally {
			directory.close();
		}
	}
}
