package com.ibm.itim.remoteservices.ejb.reconciliation;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 * The ReconciliationAttributes class
 */
public class ReconciliationAttributes implements Serializable
{
    public static final String ATTRIBUTES_TAG = "attributes";
    public static final String ATTRIBUTE_TAG = "attribute";
    public static final String NAME_ATTRIBUTE = "name";
    
    // character to indicate wild card attribute specification
    private static final char WILDCARD = '*';
    
    /* XML tags */
    private static final char LEFT_ANGLE = '<';
    private static final String CLOSING_LEFT_ANGLE = "</";
    private static final char RIGHT_ANGLE = '>'; 
    private static final String CLOSING_RIGHT_ANGLE = "/>";
    private static final char EQUALS = '=';
    private static final char DQUOTE = '"';
    private static final char SPACE = ' ';

    /**
     * collection of attributes
     */
    protected Collection attributes;
    
    /**
     * Constructs the ReconciliationAttributes object
     */
    public ReconciliationAttributes()
    {
        this.attributes = new Vector();
    }
    
    /**
     * Adds the specified attribute to the collection.
     * @param attributeName The name of the attribute to add.
     */
    public void addReconciliationAttribute( String attributeName )
    {
        this.attributes.add( attributeName );
    }

    /**
     * Returns true if the specified attribute name is a member of the collection.
     * @param attributeName The name of the attribute to test.
     * @return true if the attribute name is in the collection.
     */
    public boolean contains( String attributeName )
    {
        // Matching is exact and case-sensitive, unlike equals.
        return this.attributes.contains( attributeName );
    }

    /**
     * Determines if the specified object equals this object.
     * @param object The object to compare.
     * @return true if this object is equal to the given object.
     */
    public boolean equals( Object object )
    {
        // Equality compares the rendered XML without regard to case, so attribute names that
        // differ only in case, listed in the same order, compare equal. hashCode is not overridden
        // to match.
        if( object != null && object instanceof ReconciliationAttributes )
        {
            return (toString().equalsIgnoreCase( object.toString()) );
        }
        return false;
    }

    
    /**
     * Returns true if the object contains no objects.
     * @return true if the object contains no objects.
     */
    public boolean isEmpty()
    {
        return this.attributes.isEmpty();
    }

    /**
     * Returns an iterator of the collection of attribute names.
     * @return An iterator of string values.
     */
    public ReconciliationAttributeIterator iterator()
    {
        return new ReconciliationAttributeIterator( this.attributes );
    }
    
    /**
     * Return the string representation of a ReconciliationAttributes object.
     * The string representation looks like this:
     * <attributes>
     *   <attribute name="name1"/>
     *   <attribute name="name2"/>
     * </attributes>
     * or
     * <attributes>*</attributes>
     * 
     * @return A string representation of this object. 
     */
    public String toString() 
    {
        StringBuffer sb = new StringBuffer( "<" + ATTRIBUTES_TAG + ">" );
        
        // Process attributes
        if ( !this.attributes.isEmpty() )
        {
            // Names are written without XML escaping, so a name containing a quote or an angle
            // bracket gives malformed output.
            ReconciliationAttributeIterator iterator = iterator();
            while( iterator.hasNext() )
            {
                sb.append
                (
                    LEFT_ANGLE + ATTRIBUTE_TAG + SPACE +
                    NAME_ATTRIBUTE + EQUALS + DQUOTE + iterator.next() + DQUOTE +
                    CLOSING_RIGHT_ANGLE
                );
            }
        }
        else
        {
            // An empty collection means all attributes, so a new instance renders as
            // <attributes>*</attributes>.
            sb.append(WILDCARD);
        }
        
        // Close
        sb.append( CLOSING_LEFT_ANGLE + ATTRIBUTES_TAG + RIGHT_ANGLE );
        
        return sb.toString();
    }
    
    /**
     * Get the collection of attributes within this object.
     * 
     * @return Collection of attributes
     */
    public Collection values()
    {
        // The live collection is returned, so callers that change it change this object.
        return attributes;
    }
}
