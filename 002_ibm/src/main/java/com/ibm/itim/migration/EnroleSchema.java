package com.ibm.itim.migration;

/**
 * One line <code>COLUMN=attribute</code> of a mapping file: the eNRole column (or DSECT field) and
 * the LDAP attribute its value goes to.
 */
public class EnroleSchema {
    private String erCol;
    private String ldapAttr;

    public EnroleSchema(String column, String ldapAttr) {
        // For a line A=b, erCol is A and ldapAttr is b, kept as given.
        this.erCol = column;
        this.ldapAttr = ldapAttr;
    }

    public String getErCol() {
        return erCol;
    }

    public String getLdapAttr() {
        return ldapAttr;
    }
}
