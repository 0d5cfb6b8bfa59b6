package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.ACIManager;
import com.ibm.itim.apps.util.CategoryClassOperations;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This class is the implementation of the ProtectionCategory interface. 
 */
public class ProtectionCategoryImpl implements ProtectionCategory
{
    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER =      Logger.getLogger(ProtectionCategoryImpl.class.getPackage().getName());
    /**
     * This auxiliary class name is never returned as an auxiliary object class.
     */
    private static final String PERSON_AUX_CLASS = "erPersonItem";
    private String protectionCategoryName = null;
    private AuthenticationObject acnObject = null;
    private EJBReferenceFactory ejbFactory = null;
    private HttpSession session = null;
    

    public ProtectionCategoryImpl(String name, AuthenticationObject acnObject, HttpSession session)
    {
        this.protectionCategoryName = name;
        this.acnObject = acnObject;
        this.session = session;
        ejbFactory = new EJBReferenceFactory(this.session);
    }
    
    /**
     * Returns the name of the protection category
     * @return The name of the protection category
     */
    public String getName()
    {
        return this.protectionCategoryName;
    }
    
    /**
     * Returns a collection of the object classes of the category: the auxiliary class, if any, followed by the custom classes.
     * @return A collection of ObjectClass objects
     */

    public Collection getObjectClasses() throws ITIMUIException
    {
        final String methodName = "getObjectClasses()";

        // Use a list to preserve order
        Collection objectClasses = new LinkedList();
        Collection customClasses;

        try
        {
            // First get the custom classes from the EJB for the protection category.
            ACIManager manager = ejbFactory.getACIManager();            
            // Custom class names are fetched before the auxiliary class is added, so a server
            // failure throws before anything is built.
            customClasses = manager.getCustomClasses(acnObject, this.protectionCategoryName);
  
            // Add the auxiliary object class first
            ObjectClass auxObjectClass = this.getAuxiliaryObjectClass();            
            if (auxObjectClass != null)
            	objectClasses.add(auxObjectClass);            

            // Now iterate through the custom classes and
            // Add them to the list that will be returned
            Iterator classNameIterator = customClasses.iterator();
            while(classNameIterator.hasNext())
            {
               String className = (String) classNameIterator.next();
               // The false flag marks a custom class; getAuxiliaryObjectClass passes true for the
               // auxiliary one.
               ObjectClass objectClass = new ObjectClassImpl(this, className, this.acnObject, false, session);
               objectClasses.add(objectClass);
            }

            return objectClasses;
        }
        catch (ApplicationException e)
        {
            // The category name is logged as a message parameter, then the cause is logged
            // separately with its stack trace.
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, "ERROR_ACI_OBJECT_CLASS_INTERNAL", new Object[]{this.protectionCategoryName});
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, e.getLocalizedMessage(), e);
            throw new ITIMUIException("ERROR_ACI_OBJECT_CLASS_INTERNAL", new Object[]{this.protectionCategoryName}, e);
        }
        catch(RemoteException e)
        {
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, "ERROR_ACI_OBJECT_CLASS_COMMUNICATION", new Object[]{this.protectionCategoryName});
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, e.getLocalizedMessage(), e);
            // The nested cause of a remote failure is logged only at FINE level.
            if (e.getCause() != null)
                LOGGER.logp(Level.FINE, getClass().getName(), methodName, e.getCause().getLocalizedMessage(), e.getCause());
            throw new ITIMUIException("ERROR_ACI_OBJECT_CLASS_COMMUNICATION", new Object[]{this.protectionCategoryName}, e);
        }
     
    }        
    
    
    /**
     * Returns a map where each key corresponds to the principal attribute.
     * @param locale The locale for which to return the list of principals.
     * @return A Map for which the key is the attribute name, and the value is the localized text associated with this key.
     */
    public Map getPrincipalMap(Locale locale)
    {
        // Note: the return value is a map so that the keys and values can easily be retrieved in JSP.
        
        // The map holds only a few entries, so a small HashMap is used.

        HashMap principalMap = new HashMap(3);

        // Person type
        if (this.protectionCategoryName.equals("Person"))
        {
            
            principalMap.put("self", NLSUtils.getText(locale, "PRINCIPAL_SELF"));
            principalMap.put("supervisor", NLSUtils.getText(locale, "PRINCIPAL_SUPERVISOR"));
            principalMap.put("all", NLSUtils.getText(locale, "PRINCIPAL_ALL"));
        }
        // Account type.
        else if (this.protectionCategoryName.equals("Account"))
        {
            principalMap.put("self", NLSUtils.getText(locale, "PRINCIPAL_OWN_ACCOUNTS"));            
            principalMap.put("serviceowner", NLSUtils.getText(locale, "PRINCIPAL_SERVICE_OWNER"));            
            // For accounts the "supervisor" key is shown with subordinate-account text, unlike the
            // Person category.
            principalMap.put("supervisor", NLSUtils.getText(locale, "PRINCIPAL_SUBORDINATE_ACCOUNTS"));
            principalMap.put("all", NLSUtils.getText(locale, "PRINCIPAL_ALL"));            
        }

        return principalMap;
    }

    /**
     * Returns a Collection of the valid operations on this category
     * @return A collection of operations for the category.
     */

    public Collection getOperationNames()
    {
        
        // Get the operations for this protection category.

        return CategoryClassOperations.getClassOperationsAllowedOnCategory(this.protectionCategoryName);


    }

    /**
     * Returns the auxiliary object class, if there is one, for the protection category.  It will
     * return null if there is no auxiliary class or if the auxiliary class is erPersonItem.
     * @return The auxiliary object class if one exists, or null if one does not exist.
     */
     public ObjectClass getAuxiliaryObjectClass()
     {
        String auxObjectClassName  = null;
        ObjectClass auxObjectClass = null;
        
        auxObjectClassName = CategoryClassOperations.getAuxiliaryClassName(this.protectionCategoryName);
        
        // A null, empty or erPersonItem auxiliary name all produce null.
        if (auxObjectClassName != null && !"".equals(auxObjectClassName) && !PERSON_AUX_CLASS.equals(auxObjectClassName))
            auxObjectClass = new ObjectClassImpl(this, auxObjectClassName, this.acnObject, true, session);
        
        return auxObjectClass;
     }

    /**
     * Returns the ObjectClass with the given name
     * @return The ObjectClass with the given name
     */
    ObjectClass getObjectClassByName(String name) throws ITIMUIException
    {
        // This method returns a given ObjectClass that matches the class name that is passed in.  It is not
        // case sensitive.
        Collection objectClassCollection = getObjectClasses();
        ObjectClassImpl objectClass = null;
        
        Iterator ocIterator = objectClassCollection.iterator();
        while (ocIterator.hasNext())
        {
            ObjectClassImpl currentObjectClass = (ObjectClassImpl) ocIterator.next();
            // The first case-insensitive match wins, so an auxiliary class shadows a custom class
            // with the same name; null means no match.
            if (currentObjectClass.getRawName().equalsIgnoreCase(name))
            {
                objectClass = currentObjectClass;
                break;
            }
        }
        
        return objectClass;
    }
}
