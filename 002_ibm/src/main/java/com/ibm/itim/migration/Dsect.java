package com.ibm.itim.migration;

/**
 * A field of a fixed-width eNRole record, as a DSECTDBDB row describes it: its name, where it
 * starts (0-based) and ends (exclusive) in the record, and its encryption type (blank or
 * <code>N</code> for a field kept in clear).
 */
public class Dsect {
    private String dsctColName;
    private int dsctColStart;
    private int dsctColEnd;
    private boolean dsctEncryptSw;

    public Dsect() {
    }

    /**
     * end arrives as a short and is widened, so it cannot exceed 32767.
     */
    public Dsect(String name, int start, short end, String encryptType) {
        dsctColName = name;
        dsctColStart = start;
        dsctColEnd = end;
        // Encrypted unless the type is empty or N in either case; "Y" and " " give true. A null
        // type throws NullPointerException.
        dsctEncryptSw = encryptType.length() > 0 && !encryptType.equalsIgnoreCase("N");
    }

    public String getDsctColName() {
        return dsctColName;
    }

    public int getDsctColStart() {
        return dsctColStart;
    }

    public int getDsctColEnd() {
        return dsctColEnd;
    }

    public boolean getDsctEncryptSw() {
        return dsctEncryptSw;
    }
}
