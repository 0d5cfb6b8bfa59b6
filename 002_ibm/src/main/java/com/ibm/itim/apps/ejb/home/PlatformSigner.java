package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the authentication objects the server hands out at login, and checks the ones calls bring
 * back: the signature is an HMAC-SHA256 over the user id, user DN, tenant DN, issue time and
 * properties, with the platform's secret key. The key is the value of the system property
 * <code>enrole.platform.signer.key</code> where set (so that several servers trust each other's
 * objects), a random key made once per process otherwise. An object lives
 * <code>enrole.platform.signer.timeout</code> minutes (default 1440, 0 for ever).
 */
public class PlatformSigner {
	public static final String KEY_PROPERTY = "enrole.platform.signer.key";
	public static final String TIMEOUT_PROPERTY = "enrole.platform.signer.timeout";

	private static final String ALGORITHM = "HmacSHA256";
	private static final String INVALID_SIGNATURE = "com.ibm.itim.apps.ejb.home.PlatformSigner.INVALID_SIGNATURE";
	private static final String UNABLE_TO_VERIFY = "com.ibm.itim.apps.ejb.home.PlatformSigner.UNABLE_TO_VERIFY";
	private static final String TIMEOUT = "com.ibm.itim.apps.ejb.home.PlatformSigner.AUTHENTICATION_TIMEOUT";

	private static byte[] processKey;

	/**
	 * The property is read on every call, so a changed value applies to the next signature. The
	 * random key lives only in this process. Objects signed before a restart, or by another
	 * server, then fail the check. Synchronized so that two threads cannot each make a different
	 * random key.
	 */
	private static synchronized byte[] key() {
		String configured = System.getProperty(KEY_PROPERTY);
		if (configured != null && configured.length() > 0)
			return configured.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		if (processKey == null) {
			processKey = new byte[32];
			new SecureRandom().nextBytes(processKey);
		}
		return processKey;
	}

	/** Stamps the object with the current time and signs it. */
	public void sign(AuthenticationObject authObj) throws UnableToVerifyException {
		// The issue time is part of the signed bytes, so it must be set before the signature is
		// made.
		authObj.setIssueTime(System.currentTimeMillis());
		authObj.setSignature(signature(authObj));
	}

	/**
	 * Checks the signature and the age of the object.
	 * 
	 * @return the DN of the user the object stands for
	 */
	public DistinguishedName verify(AuthenticationObject authObj)
			throws InvalidSignatureException, UnableToVerifyException, AuthenticationTimeoutException {
		checkSignature(authObj);
		// Minutes to milliseconds: the default 1440 gives 86,400,000 ms, one day. Zero or less
		// turns the age check off. A missing or unparsable value gives the default.
		long timeout = Long.getLong(TIMEOUT_PROPERTY, 1440).longValue() * 60000L;
		if (timeout > 0 && System.currentTimeMillis() - authObj.getIssueTime() > timeout)
			throw new AuthenticationTimeoutException(TIMEOUT, new Object[] { authObj.getUserId() }, null);
		return authObj.getUserDN();
	}

	/**
	 * Checks the object a user brings to change an expired or forgotten password: its signature
	 * only, since such a user may take longer than a session lives.
	 */
	public void verifyResetPassword(AuthenticationObject authObj)
			throws InvalidSignatureException, UnableToVerifyException {
		checkSignature(authObj);
	}

	private void checkSignature(AuthenticationObject authObj) throws InvalidSignatureException, UnableToVerifyException {
		// A null object or a missing signature counts as an invalid signature, not as a failure to
		// verify.
		byte[] signature = authObj == null ? null : authObj.getSignature();
		// MessageDigest.isEqual takes the same time wherever the bytes differ.
		if (signature == null || !MessageDigest.isEqual(signature, signature(authObj)))
			throw new InvalidSignatureException(INVALID_SIGNATURE,
					new Object[] { authObj == null ? null : authObj.getUserId() }, null);
	}

	static byte[] signature(AuthenticationObject authObj) throws UnableToVerifyException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writeString(out, authObj.getUserId());
			writeString(out, authObj.getUserDN() == null ? null : authObj.getUserDN().toString());
			writeString(out, authObj.getTenantDN() == null ? null : authObj.getTenantDN().toString());
			out.writeLong(authObj.getIssueTime());
			// Sorting the keys makes the same properties give the same bytes in any map order. A
			// key that is not a String, or keys that do not compare, end as
			// UnableToVerifyException.
			Map properties = new TreeMap(authObj.getProperties());
			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				writeString(out, (String) e.getKey());
				Object value = e.getValue();
				// The class name goes with the value, so the Integer 1 and the String "1" sign
				// differently.
				writeString(out, value == null ? null : value.getClass().getName() + ":" + value);
			}
			out.flush();
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key(), ALGORITHM));
			return mac.doFinal(bytes.toByteArray());
		} catch (GeneralSecurityException | IOException | RuntimeException e) {
			throw new UnableToVerifyException(UNABLE_TO_VERIFY, new Object[] { authObj.getUserId() }, e);
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		// A presence flag precedes each string, so null and "" give different bytes. writeUTF
		// fails for more than 65535 encoded bytes.
		out.writeBoolean(s != null);
		if (s != null)
			out.writeUTF(s);
	}
}
