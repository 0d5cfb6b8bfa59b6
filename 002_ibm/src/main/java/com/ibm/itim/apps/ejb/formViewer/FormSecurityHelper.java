/*
 * Sets read-only, write-only, RFI and visibility flags on form elements from a map of attribute
 * name to right string ("r", "w", "rw", "rfiField"), and builds or rewrites such maps. The
 * instance methods take one field at a time: applyACL finds the field's right, directly or through
 * an attribute mapping, hands it to applyAccessRight, and then calls
 * exceptionalFieldVisibilityHandler. The static methods look up the system user by DN, ask
 * AccessAuthority for class-operation and per-attribute rights, and can downgrade the result to
 * read only. A map entry under "overrideACL" can force every field read only or skip the
 * per-attribute checks.
 */
package com.ibm.itim.apps.ejb.formViewer;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.formModel.Checkbox;
import com.ibm.itim.common.formModel.EditableTextList;
import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.common.formModel.FormContent;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.SearchControl;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.common.formModel.SearchMatch;
import com.ibm.itim.common.formModel.Select;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.logging.SystemLog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper for applying access rights to form elements.
 */
public class FormSecurityHelper 
{
    
	/**
	 * Has the same value as FormConstants.OBJECT_PROFILE; exceptionalFieldVisibilityHandler always
	 * makes this field read only.
	 */
	public static final String OBJECT_PROFILE = "object_profile";
	public static final String PROFILE_NAME = "erobjectprofilename";
    /**
     * Key read from the access-rights map; its value READ_ONLY_ALL or READ_WRITE_ALL overrides
     * every per-attribute right.
     */
    public final static String OVERRIDE_ACL = "overrideACL";
    public final static String READ_ONLY_ALL = "readOnlyAll";
    public final static String READ_WRITE_ALL = "readWriteAll";
    
    /**
     * With null accessRights nothing is changed, and exceptionalFieldVisibilityHandler is not
     * called either. Example: attributeName "mail", accessRights {"email":"r"}, attributeMapping
     * {"mail":"email"}; the direct lookup misses, the mapped name "email" finds "r", and the
     * content becomes read only.
     */
    public void applyACL(FormElement fe, FormContent fc, String attributeName, Map accessRights, Map attributeMapping) 
    {
        if (accessRights != null) {
            String overrideACL = (String) accessRights.get(OVERRIDE_ACL);

            if (overrideACL != null && overrideACL.equals(READ_ONLY_ALL)) 
            {
                setReadOnly(fc);
            }
            else if(overrideACL != null && overrideACL.equals(READ_WRITE_ALL)) 
            {
            	//Do nothing
            }
            else 
			{           
                String accessRight = (String) accessRights.get(attributeName); 
                  
                if (accessRight != null) 
                {                           
                    applyAccessRight(fe, fc, accessRight);
                }
                else 
                {
                    // If the mapping has no entry for the attribute, this returns the same name,
                    // so the second lookup repeats the first and misses again, and the field ends
                    // up not read-writeable.
                    String mappedAttribute= getMappedAttributeName(attributeMapping, attributeName);
                    accessRight = (String) accessRights.get(mappedAttribute);

					// If attribute mapping doesn't work we can't do anything. Assume the field is not read-writeable.
					if (accessRight != null) {
						applyAccessRight(fe, fc, accessRight);
					} else {
						fe.setIsReadWriteable(false);
					}
					
                }                         
            }           
            
			// Runs after every branch above, including both overrides, so object_profile stays
			// read only even under readWriteAll.
			exceptionalFieldVisibilityHandler (attributeName, fe, fc);            
        }       
    }
    
    
    /**
     * Matching is case-insensitive; the empty string counts as read only. Any other value, "rw"
     * included, leaves the flags untouched. A null accessRight throws NullPointerException, and
     * applyACL only passes non-null values.
     */
    public void applyAccessRight(FormElement fe, FormContent fc, String accessRight) 
    {
        if (accessRight.equalsIgnoreCase("r") || accessRight.equals(""))
        {
            setReadOnly(fc);
        }
        else if (accessRight.equalsIgnoreCase("w")) 
        {
            setWriteOnly(fc);
        }
        else if (accessRight.equalsIgnoreCase("rfiField"))
        {
        	setRFIField(fe);
        }
    }
	
	
	
	/**
	 * Retrieves the access right for a given field name following the
	 * unprefixing of that field name
	 * 
	 * @param aFormElement
	 * @param aMapPermissions
	 * @return
	 */
	public String getAccessRight(FormElement aFormElement, Map aMapPermissions)
	{
		// The result is "" when the element, the map or the element's name is null, but null when
		// the name is present and the map has no entry for it; callers can tell the two cases
		// apart.
		String theStrAccessRight = new String();
		if(aFormElement != null && aMapPermissions != null)
		{
			String theStrFieldName = aFormElement.getName();
			if(theStrFieldName != null)
			{
				FieldName theFieldName = new FieldName();
				// The permission map is keyed by the unprefixed name, not the element's full name.
				theStrFieldName = theFieldName.unPrefix(theStrFieldName);
				theStrAccessRight =  (String)aMapPermissions.get(theStrFieldName);
			}
		}
		return theStrAccessRight;
	}

	/**
	 * Returns true only for Input content whose right is rfiField, rw or w, ignoring case; "r", ""
	 * and a missing entry give false.
	 */
	public boolean isModifiableInputField(FormElement aFormElement, Map aMapPermissions)
	{
		if(aFormElement == null)
		{
			return false;
		}
		
		if(aMapPermissions != null)
		{
			String theStrAccessRight = getAccessRight(aFormElement, aMapPermissions);
			FormContent theFormContent = aFormElement.getFormContent();
			if(theFormContent != null && theStrAccessRight != null)
			{
				if(theFormContent instanceof Input)
				{
					if(theStrAccessRight.equalsIgnoreCase("rfiField") ||
						theStrAccessRight.equalsIgnoreCase("rw") ||
						theStrAccessRight.equalsIgnoreCase("w"))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Always returns a new list, never null; it is empty when either argument is null.
	 */
	public List getModifiableMultivaluedFormElements(List aListFormElements, Map aMapPermissions)
	{
		// This initial instance is replaced by the first list item before it is ever read.
		FormElement aFormElement = new FormElement();
		List theListModifiableMultiFormElements = new ArrayList();
        if (aListFormElements != null  && aMapPermissions != null)
        {
			Iterator theIte = aListFormElements.iterator();
			while(theIte.hasNext())
			{
				aFormElement = (FormElement)theIte.next();
				if(aFormElement != null)
				{
					String theStrAccessRight = getAccessRight(aFormElement, aMapPermissions);
					FormContent theFormContent = aFormElement.getFormContent();
					if(theFormContent != null)
					{
						String theStrType = theFormContent.getType();
						// Checkbox, Select, SearchMatch and EditableTextList content always
						// qualifies as multi-valued; SearchFilter and SearchControl qualify only
						// when their type is exactly "select".
						if(theStrAccessRight != null
							 && (theFormContent instanceof Checkbox || theFormContent instanceof Select || theFormContent instanceof SearchMatch || theFormContent instanceof EditableTextList 
								 || ((theFormContent instanceof SearchFilter || theFormContent instanceof SearchControl) && (theStrType != null && theStrType.equals("select")))))
						  {
							if(theStrAccessRight.equalsIgnoreCase("rfiField") ||
								theStrAccessRight.equalsIgnoreCase("rw") ||
								theStrAccessRight.equalsIgnoreCase("w"))
							{
								theListModifiableMultiFormElements.add(aFormElement);
							}
						  }
					}
				}
			}
			return theListModifiableMultiFormElements;
        }
        return theListModifiableMultiFormElements;
    }
	
	
	/**
	 * Returns null when attributeMapping is null; otherwise returns the mapped name, or
	 * attributeName itself when there is no entry. Example: {"mail":"email"} maps "mail" to
	 * "email" and "cn" to "cn".
	 */
	public String getMappedAttributeName(Map attributeMapping, String attributeName) 
	{		
	    String mappedAttributeName = null;
		if (attributeMapping != null)
		{
			mappedAttributeName= (String) attributeMapping.get(attributeName);
			if (mappedAttributeName == null)
		    	mappedAttributeName = attributeName;
		}
		return mappedAttributeName;
	}
	
	
    public void setReadOnly(FormContent fc) 
    {
        fc.setReadOnly(true);
    }       
    
    public void setWriteOnly(FormContent fc) 
    {
        fc.setWriteOnly(true);
    }
    
    public void setVisible(FormElement fe, boolean isVisible) 
    {
        fe.setIsVisible(isVisible);
    }
    
	public void setRFIField(FormElement fe) 
	{
		fe.setIsRFIField(true);
	}
	
    
    /**
     * A substring test, so "w" and "rw" both pass; "rfiField" has no lowercase w and needs its own
     * check. attributePermissions must not be null.
     */
    public static boolean isWriteable(String attribute, Map attributePermissions) 
    {        
        String aRight = (String)(attributePermissions.get(attribute));
        if (aRight != null && ((aRight.indexOf("w") != -1) || (aRight.indexOf("rfiField")!= -1)) ) 
            return true;
        else 
            return false;
    }
    
    /** 
     * Check if there is permission to perform an Add operation on submitted
     * entity, then check what operations are allowed on each attribute
     */
    public static Map getAttributePermissionsToAdd (DistinguishedName userDN,
                                               DirectoryObjectEntity targetEntity,
                                               String customClass,
                                               String operation)
                                               throws RemoteException, 
                                                        AppProcessingException, 
                                                        EnroleAuthorizationException
    {                                                
       	Map attributePermissions = new HashMap();

       	
       	try{
       		AccessAuthority accessAuthority = new AccessAuthority ();
      		SystemUserSearch sysUserSearch = new SystemUserSearch ();
      		// The DN is turned into a SystemUserEntity first, because both AccessAuthority calls
      		// take the user entity.
      		SystemUserEntity sysUser = sysUserSearch.lookup (userDN);
      		// When the class operation is denied, the empty map makes every later attribute lookup
      		// miss.
      		if (accessAuthority.isClassOperationAllowed(sysUser, targetEntity, customClass, operation))
      			attributePermissions = accessAuthority.getOperationsAllowedForAttributes(sysUser, targetEntity, customClass);
      		else
      			attributePermissions = new HashMap ();   
      		return attributePermissions;
      		
       	} catch(ModelCommunicationException mce)	{
       		SystemLog.getInstance().logError( "com.ibm.itim.security", mce.getMessage());
    		throw new AppProcessingException(mce.getMessage());
		}	catch(ObjectNotFoundException onfe)	{
			SystemLog.getInstance().logError( "com.ibm.itim.security", "Exception: [" + onfe.getClass().getName() + "] " +onfe.getMessage(), onfe);
    		throw new AppProcessingException(onfe.getMessage());
		}	catch(ModelIntegrityException mie)	{
			SystemLog.getInstance().logError( "com.ibm.itim.security", "Exception: [" + mie.getClass().getName() + "] " +mie.getMessage(), mie);
    		throw new AppProcessingException(mie.getMessage());
		}
    } 
    
    /** 
     * Check if there is permission to perform a Modify operation on submitted
     * entity, then check what operations are allowed on each attribute.
     * Without the class operation permission the attribute permissions are
     * overridden to read only.
     */
    public static Map getAttributePermissionsToModify (DistinguishedName userDN,
                                               DirectoryObjectEntity targetEntity,
                                               String operation)
                                               throws RemoteException, 
                                                        AppProcessingException, 
                                                        EnroleAuthorizationException
    {                                                
       	Map attributePermissions = new HashMap();
       	try{
       		AccessAuthority accessAuthority = new AccessAuthority ();
      		SystemUserSearch sysUserSearch = new SystemUserSearch ();
      		SystemUserEntity sysUser = sysUserSearch.lookup (userDN);
      		
      		// Unlike the add variant, this check and the attribute lookup use no custom class.
      		if (accessAuthority.isClassOperationAllowed(sysUser, targetEntity, operation)){
      			attributePermissions = accessAuthority.getOperationsAllowedForAttributes(sysUser, targetEntity);
      		}else 
      		{
      			// Attribute rights are fetched in both branches; in the denied branch they are
      			// then downgraded or emptied.
      			attributePermissions = accessAuthority.getOperationsAllowedForAttributes(sysUser, targetEntity);
      			
      			//If user doesnt have class op permission, then override the attributePermissions to read only.
      			//Only do this for users who have r permissions at least
      			if (someAttributesAreReadable (attributePermissions))
      				attributePermissions = overrideReadWrite(attributePermissions);
      			else
      				attributePermissions = new HashMap ();
      		}
      				
      		return attributePermissions;
       	} catch(ModelCommunicationException mce)	{
       		SystemLog.getInstance().logError( "com.ibm.itim.security", mce.getMessage());
    		throw new AppProcessingException(mce.getMessage());
		}	catch(ObjectNotFoundException onfe)	{
			SystemLog.getInstance().logError( "com.ibm.itim.security", "Exception: [" + onfe.getClass().getName() + "] " +onfe.getMessage(), onfe);
    		throw new AppProcessingException(onfe.getMessage());
		}	catch(ModelIntegrityException mie)	{
			SystemLog.getInstance().logError( "com.ibm.itim.security", "Exception: [" + mie.getClass().getName() + "] " +mie.getMessage(), mie);
    		throw new AppProcessingException(mie.getMessage());
		}
    } 
    
     
    /**
     * Check if some attributes are readable
     */
    public static boolean someAttributesAreReadable (Map attrRights)
    {
    	boolean result = false;
    	String accessRight;
    	
    	try{
    		// Matching is exact and case-sensitive. A null value throws NullPointerException
    		// inside the try, which makes the result false.
    		if (attrRights == null || attrRights.size() == 0)
    			return false;
    		
    		Set keySet = attrRights.keySet();
    		Iterator it = keySet.iterator();
    		while (it.hasNext()){
    			String key = (String) it.next();
    			accessRight = (String) attrRights.get(key);
    			if (accessRight.equals("r") || accessRight.equals("rw")) {
    				result = true;
    				break;
    			}
    		}
       	}catch(Exception e){
    		result = false;
		}  
		return result;
    }

    /**
     * Check if all the attributes are read only
     */
    public static boolean allAttributesAreReadOnly (Map attrRights){
		
    	boolean result = true;
    	String accessRight;

    	try{
    		// Null or empty counts as all read only. "rw" and "w" are matched exactly, only
    		// "rfiField" ignores case, and "" or unknown values count as read only.
    		if (attrRights == null || attrRights.size() == 0)
    			return true;
    		
    		Set keySet = attrRights.keySet();
    		Iterator it = keySet.iterator();
    		while (it.hasNext()){
    			String key  = (String) it.next();
    			accessRight = (String) attrRights.get(key);
    			if (accessRight.equals("rw") || accessRight.equals("w") || "rfiField".equalsIgnoreCase(accessRight)) {
    				result = false;
    				break;
    			}
    		}
       	}catch(Exception e){
       		//leave result as is...
		}  
		return result;
  	}
    
    /**
     * Override all attributes to read only
     */
    public static Map overrideReadWrite (Map attrRights){
    	// Builds a new map and leaves the input unchanged: "r" is kept, "rw" becomes "r", and "w",
    	// "rfiField" and unknown values are dropped. If an exception stops the scan, the entries
    	// copied so far are returned.
    	Map readOnlyPermissions = new HashMap();
    	try{
    		if (attrRights == null || attrRights.size() == 0)
    			return readOnlyPermissions;
    		
    		Set keySet = attrRights.keySet();
    		Iterator it = keySet.iterator();
    		while (it.hasNext()){
    			String key = (String) it.next();
    			String accessRight = (String) attrRights.get(key);
    			if (accessRight.equals("r"))
    				readOnlyPermissions.put(key, accessRight);
    			if (accessRight.equals("rw")){
    				readOnlyPermissions.put(key, "r");
    			} 
    		}
       	}catch(Exception e){
		}  
       	
		return readOnlyPermissions;
    }
    
    /**
     * Assigns the given permission to every attribute.
     */
    public static Map getPermissions (Map attributeValues, String permission){
		
    	Set attributeSet = null;
    	Iterator ite = null;
    	// Because this is a Hashtable, a null permission or a null key in attributeValues makes
    	// put throw NullPointerException.
    	Map attributePermissions = new Hashtable ();
    	
    	if (attributeValues != null){
    		attributeSet = attributeValues.keySet();
    		ite = attributeSet.iterator();
    		while (ite.hasNext()) {
    			String attributeName = (String)ite.next();
               	attributePermissions.put (attributeName, permission);
            }       
    	}else
    		return attributePermissions;
      
        return attributePermissions;
	}   
    
    
    /**
     * attributeName must not be null. Both tests run, but no attribute name can equal both
     * constants.
     */
    public void exceptionalFieldVisibilityHandler (String attributeName, FormElement fe, FormContent fc) 
    {       
        if (attributeName.equals(OBJECT_PROFILE)) 
        {
            setReadOnly(fc);
        }
        if (attributeName.equals(PROFILE_NAME)) 
        {
        	// The value set is the constant "erobjectprofilename" itself, not a looked-up profile
        	// name, and the field is then hidden.
        	fc.setValue(PROFILE_NAME);
           setVisible (fe, false);
        }

    }
}
