package com.ibm.itim.ui.customizer;

/**
 * This class is used to get a displayable value
 * and to mark whether this value would act
 * as a hyperlink.
 * 
 */
public class DisplayableValue 
{
    private static final String copyright =
         "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
       + "The source code for this program is not published or otherwise "
       + "divested of its trade secrets, irrespective of what has been "
       + "deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    // the label and value
    private String label = null;
    /**
     * Holds the key used to look the item up, such as a map key, while label is what is shown.
     */
    private Object value = null;
    // mark this value is hyperlink or not
    private boolean isHyperlink = false;
    private boolean isHtml = false;

    /**
     * @param label
     * 		   The display name of the DisplayableValue.
     * @param value
     * 		   The DisplayableValue value.  This object should
     * 		   hold the value of their repsective subclasses of this object
     *         (e.g. if this is used in a Map, it should hold the key to that Map).  
     * @param isHyperlink
     * 		   boolean indicating if this value would act
     *     	   as a hyperlink or not. Default value
     *		   is false.
     * @param isHtml
     * 		   boolean indicating if value will be HTML encoded or not. Default value
     *		   is false.
     */
    public DisplayableValue( String label, Object value, boolean isHyperlink, boolean isHtml )
    {
    	this.label = label;
    	this.value = value;
    	this.isHyperlink = isHyperlink;
    	// isHtml states whether the value is already HTML, which decides whether it is output as
    	// is or escaped.
    	this.isHtml = isHtml;
    }
    
    /**
     * @param label
     *             The display name of the DisplayableValue.
     * @param value
     *             The DisplayableValue value.
     * @param isHyperlink
     *             boolean indicating if this value would act
     *              as a hyperlink or not. Default value
     *          is false.
     */
    public DisplayableValue( String label, Object value, boolean isHyperlink )
    {
        this(label, value, isHyperlink, false);
    }
    
    /**
     * @param label
     *             The display name of the DisplayableValue.
     * @param value
     *             The DisplayableValue value. This object should hold the
     *             value of their repsective subclasses of this object
     *             (e.g. if this is used in a Map, it should hold the key to that Map).
     */

    public DisplayableValue( String label, Object value )
    {
    	this( label, value, false, false );
    }

    
    /**
     * Returns the label.
     */
    public String toString()
    {
        // Returns the label, so it can be null when no label is set.
        return label;
    }

    /**
     * Returns the label for the drop down.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Returns the underlying value of the drop down items.
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Returns true if the label and value of two DisplayableValues are equal.
     */
    public boolean equals( Object obj )
    {
        boolean isEqual = false;

        if( obj instanceof DisplayableValue )
        {
            DisplayableValue other = (DisplayableValue) obj;
            isEqual = equal( label, other.label );
            // Both label and value must match; isHyperlink and isHtml play no part in equality.
            isEqual = isEqual ? equal( value, other.value ) : false;
        }

        return isEqual;
    }

    /**
     * Utility method used by equals method.  This allows for null values.
     */
    private boolean equal( Object o1, Object o2 )
    {
        // Two nulls are equal; a null and a non-null are not.
        return o1 == null ? o2 == null : o2 == null ? false : o1.equals( o2 );
    }

    /**
     * Returns a hashCode for the DisplayableValue.
     */
    public int hashCode()
    {
        // Sums the hashes of the same two fields used by equals, so equal objects hash alike.
        // Changing label or value through the setters changes the hash, so an instance should not
        // be changed while it sits in a hash-based collection.
        return ( value == null ? 0 : value.hashCode() ) + ( label == null ? 0 : label.hashCode() );
    }

    /**
     * Sets the label attribute of the DisplayableValue object.
     *
     * @param label
     * 		    The new label value
     */
    public void setLabel( String label )
    {
        this.label = label;
    }

    /**
     * Sets the value attribute of the DisplayableValue object.
     *
     * @param value
     * 		    The new value of the DisplayableValue
     */
    public void setValue( Object value )
    {
        this.value = value;
    }
    
    /**
     * Returns true if this DisplayableValue acts 
     * as a hyperlink.
     */
    public boolean isHyperlink()
    {
    	return isHyperlink;
    }

    /**
     * Sets the hyperlink attribute of the DisplayableValue object.
     *
     * @param isHyperlink
     * 		    The new attribute of the DisplayableValue
     */
    public void setHyperlink( boolean isHyperlink )
    {
        this.isHyperlink = isHyperlink;
    }

    /**
     * Returns true if this DisplayableValue is HTML encoded
     * This is used to determine if HTML should be produced or escaped
     * when output
     */
    public boolean isHtml()
    {
        return isHtml;
    }

    /**
     * Sets the html attribute of the DisplayableValue object.
     *
     * @param isHtml
     * 		    The new attribute of the DisplayableValue
     */
    public void setHtml(boolean isHtml) {
        this.isHtml = isHtml;
    }
    
}
