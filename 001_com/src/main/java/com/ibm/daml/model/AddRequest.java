package com.ibm.daml.model;

import com.ibm.directory.Entry;

import java.io.Serializable;
import java.util.List;

/**
 * Request that carries one directory Entry to be added.
 */
public class AddRequest extends Request implements Serializable {
    private Entry entry;


    /**
     * Starts with an empty Entry, so getEntry is non-null unless setEntry(null) is called.
     */
    public AddRequest ()
    {   entry = new Entry();
    }

    public AddRequest (String dn, List attributes, List objectClasses)
    {   entry = new Entry(dn, objectClasses, attributes);
    }

    public AddRequest (Entry entry)
    {   this.entry = entry;
    }


    /**
     * Gets the entry value for this AddRequest.
     * 
     * @return entry	* An entry object that contains the data of the entry that is to be
     * added
     */
    public Entry getEntry() {
        return entry;
    }

    /**
     * Sets the entry value for this AddRequest.
     * 
     * @param entry	* An entry object that contains the data of the entry that is to be
     * added
     */
    public void setEntry(Entry entry) {
        this.entry = entry;
    }


    public String toString ()
    {   StringBuffer buf = new StringBuffer(getClass().getName());
        if (entry != null)
            buf.append(entry.toString());
        return buf.toString();
    }

    /**
     * Same content as AddRequest; only the type differs, so the two request kinds can be told
     * apart.
     */
    public static class AddObjRequest extends AddRequest
    {
        private static final long serialVersionUID = -2938346184474263243L;

        public AddObjRequest() {
            super();
        }

        public AddObjRequest(String dn, List attributes, List objectClasses) {
            super(dn, attributes, objectClasses);
        }

        /**
         * @param entry
         */
        public AddObjRequest(Entry entry) {
            super(entry);
        }
        
    };
}
