/*
 * Request that applies an ordered collection of Modification entries to the entry named by one DN.
 * Modifications are appended one at a time or replaced wholesale with a copy; the getter returns
 * the live collection. The nested ModifyObjRequest is the same request carrying a collection of
 * object class names as well.
 */
package com.ibm.daml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ModifyRequest extends Request implements Serializable {
    private static final long serialVersionUID = -7968272097779536665L;

    private String DN;
    /**
     * Starts empty, so a new request has no modifications until some are added.
     */
    private Collection<Modification> modifications = new ArrayList<Modification>();

    public ModifyRequest(String dn) {
        DN = dn;
    }

    public String getDN() {
        return DN;
    }

    public void setDN(String dn) {
        DN = dn;
    }

    public void addModification(Modification modification) {
        this.modifications.add(modification);
    }

    public void setModification(Collection<Modification> modifications) {
        // Copies the argument, so the caller's collection stays separate from this request.
        this.modifications = new ArrayList<Modification>(modifications);
    }

    public Collection<Modification> getModifications() {
        // Returns the live collection, so additions made through it become part of this request.
        return modifications;
    }

    public String toString() {
        StringBuffer result;
        // Produces "ModifyRequest:", a newline, "DN:", a tab and the DN, then each modification's
        // text after a single space, all on the same line.
        result = new StringBuffer("ModifyRequest:\nDN:\t" + DN);
        for (Modification modification : modifications) {
            result.append(' ').append(modification.toString());
        }
        return result.toString();
    }

    public static class ModifyObjRequest extends ModifyRequest {
        private static final long serialVersionUID = 5888940176056174792L;

        /**
         * Kept exactly as passed to the constructor, not copied, and returned by reference from
         * getObjectClasses.
         */
        private Collection<String> objClasses;

        public ModifyObjRequest(String dn, Collection<String> objClasses) {
            super(dn);
            this.objClasses = objClasses;
        }

        public Collection<String> getObjectClasses() {
            return this.objClasses;
        }
    }
}
