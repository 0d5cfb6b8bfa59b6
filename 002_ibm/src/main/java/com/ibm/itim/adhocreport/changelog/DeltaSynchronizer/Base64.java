package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.nio.charset.StandardCharsets;

/** Decodes the base64 values ("attr:: ...") of change-log text. */
public class Base64 {
	private Base64() {
	}

	public static String decodeString(String encoded) {
		// The MIME decoder skips the line breaks that wrap long values, and the bytes are read as
		// UTF-8.
		return new String(java.util.Base64.getMimeDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
	}
}
