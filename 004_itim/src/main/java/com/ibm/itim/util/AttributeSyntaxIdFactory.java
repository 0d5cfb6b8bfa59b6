package com.ibm.itim.util;

/**
 * The syntax id of a directory attribute syntax OID, as DirectoryAttributeEqualityComparator
 * switches on it: 0 directory string, 1 binary, 2 boolean, 3 certificate, 4 DN, 5 postal
 * address, 6 telephone number, 7 generalized time, 8 IA5 string, 9 numeric string, 10 OID,
 * 11 UTC time, 12 facsimile number, 13 bit string, 14 integer; -1 for any other OID.
 */
public class AttributeSyntaxIdFactory {
    private static final String PREFIX = "1.3.6.1.4.1.1466.115.121.1.";
    /**
     * An entry's position is its syntax id. Only append entries; inserting one shifts every id
     * after it.
     */
    private static final String[] SYNTAXES = {
        "15", "5", "7", "8", "12", "41", "50", "24", "26", "36", "38", "53", "22", "6", "27"};

    public static int getSyntaxId(String syntaxOID) {
        if (syntaxOID == null) {
            return -1;
        }
        String oid = syntaxOID.trim();
        // an OID may carry a length bound, as in "1.3.6.1.4.1.1466.115.121.1.15{256}"
        int brace = oid.indexOf('{');
        if (brace != -1) {
            // Dropping the bound makes "...1.15{256}" map like "...1.15", to id 0.
            oid = oid.substring(0, brace);
        }
        if (!oid.startsWith(PREFIX)) {
            return -1;
        }
        // The rest must equal an entry exactly, so any further dotted part gives -1.
        String number = oid.substring(PREFIX.length());
        for (int id = 0; id < SYNTAXES.length; id++) {
            if (SYNTAXES[id].equals(number)) {
                return id;
            }
        }
        return -1;
    }
}
