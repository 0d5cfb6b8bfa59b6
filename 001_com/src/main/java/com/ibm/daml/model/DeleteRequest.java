package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Deletes the entry with the given DN.
 */
public class DeleteRequest extends Request {
    private static final long serialVersionUID = -1487004630474434474L;

    private String dn;

    public DeleteRequest(String dn) {
        this.dn = dn;
    }

    public String getDn() {
        return dn;
    }

    public String toString() {
        return getClass().getName() + "(" + dn + ")";
    }

    /**
     * A delete request that also carries the object classes of the entry. The collection is
     * copied.
     */
    public static class DeleteObjRequest extends DeleteRequest {
        private static final long serialVersionUID = 3790212883615203868L;

        private Collection<String> objClasses;

        public DeleteObjRequest(String dn, Collection<String> objClasses) {
            super(dn);
            // The copy keeps later changes to the caller's collection out of this request. A null
            // collection throws here. The getter returns this copy.
            this.objClasses = new ArrayList<String>(objClasses);
        }

        public Collection<String> getObjectClasses() {
            return objClasses;
        }
    }
}
