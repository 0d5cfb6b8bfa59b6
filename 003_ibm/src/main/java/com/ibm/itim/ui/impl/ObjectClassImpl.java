package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.ACIManager;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This class presents a user interface reference for an LDAP object class.
 */
public class ObjectClassImpl
implements ObjectClass
{
    public static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger
            .getLogger(ObjectClassImpl.class.getPackage().getName());

    /** Constant used to identify the Express Person object class permissions. */
    private static final String EXPRESS_PERSON = "erExpressPerson";

    /** EJBFactory to get us started*/
    private EJBReferenceFactory _ejbFactory    = null;

    /** Name of the object class in the ACI metadata. */
    private String sName;

    /** The protection category. */
    private ProtectionCategory oProtectionCategory;

	/** Whether or not this is an auxiliary object class */
    private boolean bAuxiliaryClass;

    private AuthenticationObject acnObject = null;

    private Locale _loc = null;

    /**
     * Creates an ObjectClassImpl given an object class name and protection category.
     */
    public ObjectClassImpl( ProtectionCategory _oProtectionCategory, String _sName,
                            AuthenticationObject acnObject, boolean _bAuxiliaryClass, HttpSession session )
    {
        this.oProtectionCategory = _oProtectionCategory;
    	this.sName = _sName;
    	this.acnObject = acnObject;
    	bAuxiliaryClass = _bAuxiliaryClass;
    	// The session is required; a null session fails here on the next line before the object is
    	// usable.
    	this._ejbFactory = new EJBReferenceFactory( session );
    	// The locale comes from the "browserLocale" session attribute and may be null if it was
    	// never set; getName passes it unchanged to NLSUtils and I18NMessage.
    	_loc = (Locale)(session.getAttribute("browserLocale"));
    }

    /**
     * Returns the names of all attributes in this object class.
     */
    public Collection getAttributeNames() throws ITIMUIException
    {
        Collection names = null;
    	try
        {
    	    final ACIManager manager = _ejbFactory.getACIManager();
    	    names = manager.getAllAttributeNames( this.acnObject, this.sName );

        }
    	catch (final ApplicationException e)
        {
            // The object class name is logged alongside the key so the failing class can be found
            // in the log, although the internal error thrown below carries no name parameter.
            LOGGER.log( Level.SEVERE, "ERROR_ACI_OBJECT_CLASS_INTERNAL", this.sName );

            LOGGER.log( Level.SEVERE, e.getLocalizedMessage(), e );
    		throw new ITIMUIException( "ERROR_ACI_OBJECT_CLASS_INTERNAL", e );
        }
    	catch (final RemoteException e)
        {
            LOGGER.log( Level.SEVERE, "ERROR_ACI_OBJECT_CLASS_COMMUNICATION", this.sName );

            LOGGER.log( Level.SEVERE, e.getLocalizedMessage() , e );
    		// Unlike the internal error above, the communication error passes the class name as a
    		// message parameter.
    		throw new ITIMUIException( "ERROR_ACI_OBJECT_CLASS_COMMUNICATION",
                new Object[] { this.sName  } ,e );
        }

        // Returns whatever ACIManager gave back, so null is possible if the manager returns null.
        return names;
    }

    /**
     * Returns the name of the object class.
     */
    public String getName()
    {
    	String name = null;
    	// The auxiliary check comes first, so an auxiliary class always shows the shared
    	// "ALL_CLASSES" label, even when its name is erExpressPerson.
    	if( isAuxiliaryClass() )
    	{
    		name = NLSUtils.getText( this._loc, "ALL_CLASSES" );
    	}
    	else if( EXPRESS_PERSON.equals( sName ) )
    	{    		
    		// The Express Person class is given an empty label rather than a lookup in
    		// CustomLabels.
    		name = "";
    	}
    	else
    	{
        	// Other classes are labelled by looking up their raw name as the key in the
        	// CustomLabels bundle.
        	I18NMessage typeLabels = new I18NMessage( _loc, "CustomLabels" );
        	name = typeLabels.getMessage( this._loc, this.sName );
    	}
        return name;
    }
    
    /**
     * Returns the raw name of the object class. Should be used for value comparisons only.
     */
    public String getRawName()
    {
        // Unlike getName, this is never localized, so comparisons stay stable across locales and
        // auxiliary classes.
        return sName;
    }

    /**
     * Returns the protection category.
     */
    public ProtectionCategory getProtectionCategory()
    {
        return oProtectionCategory;
    }

    /**
     * Returns whether this is an auxiliary object class.
     */
    public boolean isAuxiliaryClass()
	{
		return bAuxiliaryClass;
	}
}
