package com.ibm.directory;

import java.util.List;
import java.util.Vector;

/**
 * Contains data used in a directory tree, such as schema
 * and list of entries.
 */
public class Directory {
    
    /** The schema of the directory scheme. */
    private Schema schema = new Schema();
    
    /** The list of entries in the directory tree. */
    private Vector entries = new Vector();
    
    
    
    
    /**
     * Gets the schema of a directory tree.
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * Sets the schema of a directory tree.
     */
    public void setSchema(Schema schema) {
        this.schema = schema;
    }
    
    /**
     * Gets the list of directory entries.
     */
    public List getEntries() {
        // Returns the internal Vector itself, so changes made through it alter the directory's
        // entries.
        return entries;
    }
    
    /**
     * Sets the list of directory entries.
     */
    public void setEntries(List entries) {
        // Copies into a new Vector, so later changes to the caller's list do not affect this
        // directory. A null list throws NullPointerException.
        this.entries = new Vector(entries);
    }
    
    /**
     * Adds a directory entry.
     */
    public void addEntry(Entry entry) {
        entries.addElement(entry);
    }

    
    
    public String toString() {
        return this.getClass().getName() + ": " + schema;
    }
}
