// Stand-in for the legacy product's native encryption wrapper: not the real library. Its Base64
// decoding is done here with the JDK's decoder.
package com.ibm.itim.migration;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes the Base64 values of the legacy database.
 */
public class EsEncryptionWrapper {
    /**
     * The text (UTF-8) that a Base64 value encodes; characters outside the Base64 alphabet, such as
     * the blanks that pad a fixed-width field, are skipped.
     */
    public String base64DecodeNative(String value) {
        return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
