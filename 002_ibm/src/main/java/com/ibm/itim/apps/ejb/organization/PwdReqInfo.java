package com.ibm.itim.apps.ejb.organization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * What restoring a person with its accounts asks for: whether a password must be given, because
 * one or more of the person's inactive accounts sit on services that require one on restore, and
 * the DNs of those accounts.
 */
public class PwdReqInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order and duplicates are kept as added.
     */
    private final Collection accountDNs = new ArrayList();

    /** Records an account whose restore needs a password. */
    public void addAccount(DistinguishedName accountDN) {
        accountDNs.add(accountDN);
    }

    public boolean isPasswordRequired() {
        // An empty list means no password is asked for on restore.
        return !accountDNs.isEmpty();
    }

    /** The DNs of the accounts whose restore needs a password. */
    public Collection getAccountDNs() {
        // A copy, so callers cannot change what this object records.
        return new ArrayList(accountDNs);
    }
}
