package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * Provisioning policy account defaults interface.
 * 
 *
 */
public interface AccountDefaults {
	
	/**
	 * Set the specified defaultsattribute to a single value
     * @param name
     * @param value
	 */
	public void setAttributeValue(String name, Object value);
	
	/**
	 * Set the specified defaults attribute to multiple values
	 * @param name
	 * @param values
	 */
	public void setAttributeValues(String name, List values);
	
	/**
	 * Get the value of a specific account default attribute. This method is only valid if the provisioning parameter 
	 * is single valued, otherwise it returns null.
	 * @param name
	 * @return
	 */
	public Object getAttributeValue(String name);
	
	/**
	 * Get all values for a provisioning policy attribute. This must be used for multi-valued attributes.
	 * @param name
	 * @return
	 */
	public List getAttributeValues(String name);
	
	/**
	 * Get a list of all account defaults attribute names.
	 * @return
	 */
	public String[] getAttributeNames();
	
    /**
     * Remove the value (or all of the values, depending on how we register defaults)
     * for specified attribute of this account defaults object.
     *
     * @param  attributeName  the name of attribute to remove.
     */
    public void removeDefault (String attributeName);

    /**
     * Return a list of supported account attributes. These attributes
     * are read only, and they cannot be modified by the user through the browser.
     * These defaults should be filtered out and help should be given to the user
     * to indicate why these parameters cannot be modified.
     * 
     * @return a list of attributes that cannot be modified.
     * @throws ITIMUIException 
     */
    public String[] getSupportedAttributeNames() throws ITIMUIException;
	
	/**
	 * Is the account default defined for the given attribute?
	 * @param name attribute name to check for
	 * @return boolean value - true if set, otherwise false
	 */
	public boolean isDefaultDefined(String name);
}
