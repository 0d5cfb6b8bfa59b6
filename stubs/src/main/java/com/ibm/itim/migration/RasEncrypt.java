// Stand-in for the legacy product's field cipher (RAS encryption of eNRole columns): not the real
// cipher, which cannot be had here. It decrypts nothing: a value is given back as it was read, so
// only a database whose encrypted fields hold clear text migrates them right.
package com.ibm.itim.migration;

/**
 * The legacy field cipher (plain stand-in).
 */
public class RasEncrypt {
    /** The value as read: this stand-in has no cipher. */
    public static String getDecryptedString(String value) {
        return value;
    }
}
