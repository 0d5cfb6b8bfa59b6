/*
 * Holds one directory entry: its distinguished name, its object-class names and its other
 * attributes. Object classes are kept apart from attributes: an attribute named objectclass, in
 * any case, passed to addAttribute or setAttributes becomes object-class names and is not stored.
 * Lookups by class or attribute name ignore case. An entry can also be built from a JNDI
 * SearchResult, with each JNDI attribute wrapped in this package's Attribute.
 */
package com.ibm.directory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchResult;

/**
 * Directory entry information.
 */
public class Entry implements Cloneable, Serializable {
    private static final long serialVersionUID = -4157083548965414407L;
    
    /** The distinguished name of the directory entry. */
    private String dn = "";
		
    /** The object class names of the directory entry. */
    private Collection<String> objectClasses = new ArrayList<String>();
	
    /** The list of attributes in the entry. */
    private Collection<Attribute> attributes = new ArrayList<Attribute>();

    private static final String OC_TAG = "objectclass"; //$NON-NLS-1$
    
    public Entry() {
    }

    public Entry(String dn, Collection<String> objectClasses, Collection<Attribute> attr) {
        this(dn, objectClasses);
        // The attributes are copied as given, so here an objectclass attribute is stored like any
        // other and is not turned into object classes.
        this.attributes = new ArrayList<Attribute>(attr);
    }
    
    public Entry(String dn, Collection<String> objectClasses) {
        this.dn = dn;
        this.objectClasses = new ArrayList<String>(objectClasses);
    }

    /**
     * The result's class name becomes the only object class. Each attribute then goes through
     * addAttribute, so an objectclass attribute adds its values as further classes, skipping names
     * already present in any case.
     */
    public Entry(SearchResult result) {
        try {
            this.dn = result.getName();

            objectClasses.clear();
            objectClasses.add(result.getClassName());
            
            attributes.clear();
            NamingEnumeration<? extends javax.naming.directory.Attribute> e1 = result.getAttributes().getAll();
            while (e1.hasMore()) {
                javax.naming.directory.Attribute na = (javax.naming.directory.Attribute) e1.next();

                this.addAttribute(new Attribute(na));
            }
        } catch (Exception ex) {
            // Any exception, including a NamingException from the enumeration, is rethrown with
            // only its text and without the original as cause.
            throw new RuntimeException(ex.toString());
        }
    }

    public String getDN() {
        return this.dn;
    }
    
    public void setDN(String dn) {
        this.dn = dn;
    }

    /**
     * Returns the live list, so changes made through it change the entry.
     */
    public Collection<String> getObjectClasses() {
        return this.objectClasses;
    }

    /**
     * Refills the existing list instead of replacing it, so a reference obtained earlier from
     * getObjectClasses sees the new names.
     */
    public void setObjectClasses(Collection<String> c) {
        objectClasses.clear();
        objectClasses.addAll(c);
    }

    public void setObjectClass(String objectClass) {
        objectClasses.clear();
        objectClasses.add(objectClass);
    }
    
    /**
     * Adding "Person" when "person" is already present does nothing.
     */
    public void addObjectClass(String objectClass) {
        if (!hasObjectClass(objectClass)) {
            objectClasses.add(objectClass);
        }
    }
    
    /**
     * Gives the first class in insertion order, or an empty string when there is none.
     */
    public String getObjectClass() {
        if (objectClasses.size() > 0) {
            return objectClasses.iterator().next();
        } else {
            return "";
        }
    }

    public boolean hasObjectClass(String objectClassName) {
        for (String s : objectClasses) {
            if (s.equalsIgnoreCase(objectClassName)) {
                return true;
            }
        }
        return false;
    }

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Returns the first attribute whose name matches ignoring case, or null when none does.
     */
    public Attribute getAttribute(String attrName) {
        for (Attribute a : attributes) {
            if (a.getName().equalsIgnoreCase(attrName)) {
                return a;
            }
        }
        return null;
    }
    
    public void removeAttribute(String attrName) {
        // Removal goes through the iterator so that every match can be dropped during the loop
        // without a ConcurrentModificationException.
        for (Iterator it = attributes.iterator() ; it.hasNext() ;) {
            Attribute a = (Attribute)it.next();                
            if (a.getName().equalsIgnoreCase(attrName)) {
                it.remove();
            }
        }
    }
    
    public void setAttributes(List<Attribute> attrList) {
        // The cast selects the Collection overload; without it this call would resolve to this
        // same method and recurse.
        setAttributes((Collection<Attribute>)attrList);
    }
        
    /**
     * An objectclass attribute replaces the current object classes rather than merging with them,
     * unlike addAttribute. If several are given, the last one wins.
     */
    public void setAttributes(Collection<Attribute> attrCol) {
        attributes.clear();
        
        for (Attribute a : attrCol) {
            if (a.getName().toLowerCase().equals(OC_TAG)) {
                setObjectClasses(a.getValues());
            } else {
                attributes.add(a);
            }
        }
    }
    
    /**
     * Sets the value on every attribute with a matching name. When none matches, nothing is added.
     */
    public void setAttributeValue(String attrName, String value) {
        for (Attribute a : attributes) {
            if (a.getName().toLowerCase().equals(attrName.toLowerCase())) {
                a.setValue(value);
            }
        }
    }

    public void addAttribute(Attribute newAttr) {
        if (newAttr.getName().toLowerCase().equals(OC_TAG)) {
            for (Object obj : newAttr.getValues()) {
                addObjectClass(obj.toString());
            }
        } else {
            attributes.add(newAttr);
        }
    }

    /**
     * Writes the class name, the DN, each object class after a tab, then each attribute after a
     * space.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + "\t: " + dn + "\t");

        for (String oc : objectClasses) {
    		sb.append("\t" + oc);	
        }
        
        for (Attribute a : attributes) {
            sb.append(" " + a);
	}
       	return sb.toString();    	
    }
}
