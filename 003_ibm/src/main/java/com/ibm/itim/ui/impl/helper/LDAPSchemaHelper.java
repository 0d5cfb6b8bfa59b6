package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.domain.EntityManager;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.ui.api.ObjectProfile;
import com.ibm.itim.ui.api.SchemaClass;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.impl.ObjectProfileImpl;
import com.ibm.itim.ui.impl.SchemaClassImpl;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;

import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class LDAPSchemaHelper {
	private static final String copyright =
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// cached class reference used to resolve the logger name
	static Class ldapSchemaHelperClass;

	private static final Logger log =
		Logger.getLogger((ldapSchemaHelperClass == null ? (ldapSchemaHelperClass =
			LDAPSchemaHelper.loadClass("com.ibm.itim.ui.impl.helper.LDAPSchemaHelper")) : ldapSchemaHelperClass).getPackage().getName());

	private HttpSession session = null;
	private Locale locale;

	private EJBReferenceFactory ejbReferenceFactory = null;

	private I18NMessage localizer;

	/**
	 * Constructor
	 *  
	 */
	public LDAPSchemaHelper(HttpSession session) {
		super();
		this.session = session;
		// Expects the session to hold browserLocale; the localizer for CustomLabels is built once
		// from it for the helper's lifetime.
		this.locale = (Locale) session.getAttribute("browserLocale");
		this.localizer = new I18NMessage(locale, "CustomLabels");
		this.ejbReferenceFactory = new EJBReferenceFactory(session);
	}

	public List getProfileClassAttributes(final String profileClass) throws ITIMUIException {
		List profileAttributes = new ArrayList();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		
		((DistinguishedName) authObj.getProperty("tenant_dn")).getAsString();

		try {
			Collection attrsCol = ejbReferenceFactory.getACIManager().getAllAttributeNames(authObj, profileClass);

			List attrs = new ArrayList(attrsCol);
			DisplayableValue uid = null;
			DisplayableValue eruid = null;
			for (Iterator iter = attrs.iterator(); iter.hasNext();) {
				String attrValue = (String) iter.next();
				log.finest(profileClass + ":" + attrValue);
				log.log(Level.FINE, profileClass + ":" + attrValue);
				// uid and eruid are kept aside and placed at the top after sorting
				if (attrValue.equals("uid")) {
					uid = new DisplayableValue(localizer.getMessage(attrValue), attrValue);
				} else if (attrValue.equals("eruid")) {
					eruid = new DisplayableValue(localizer.getMessage(attrValue), attrValue);
				} else {
					profileAttributes.add(new DisplayableValue(localizer.getMessage(attrValue), attrValue));
				}
			}
			
			// prepare to sort our fragments by label
			final Collator collator = (Collator) session.getAttribute("text.comparator");

			Collections.sort(profileAttributes, new Comparator() {
	            public int compare(Object o1, Object o2) {
	                String label1 = ((DisplayableValue) o1).getLabel();
	                String label2 = ((DisplayableValue) o2).getLabel();
	                return collator.compare(label1, label2);
	            }
	        });
			// Inserting uid first and then eruid at index 0 leaves the order eruid, uid, then the
			// sorted rest. Example: labels [b, a] plus both give [eruid, uid, a, b].
			if (uid != null) {
				profileAttributes.add(0, uid);
			}
			if (eruid != null) {
				profileAttributes.add(0, eruid);
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "ERROR_INTERNAL", e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		}

		return profileAttributes;
	}

	/**
	 * Return a collection of custom LDAP class names.
	 * 
	 * @return Collection - <code>Collection</code> of <code>String</code>
	 *            each element being a Custom class name
	 * @throws ITIMUIException
	 */
	public Collection getCustomLDAPClasses() throws ITIMUIException {
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return entityManager.getCustomClasses(authObject);
		} catch (Exception e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Return a collection of names of all LDAP classes in the schema.
	 * 
	 * @return Collection - <code>Collection</code> of <code>String</code>
	 *            each element being an LDAP class name
	 * @throws ITIMUIException
	 */
	public Collection getAllLDAPClasses() throws ITIMUIException {
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return entityManager.getLDAPClasses(authObject);
		} catch (Exception e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Return a collection of <code>AttributeDefinitioin</code> for all attributes in the schema
	 * 
	 * @return Collection - <code>Collection</code> of
	 *            <code>AttributeDefinition</code>
	 * @throws ITIMUIException
	 */
	public Collection getAllSchemaAttributes() throws ITIMUIException {

		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return entityManager.getAllSchemaAttributes(authObject);
		} catch (Exception e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Get All Custom classes.
	 * 
	 * @return Collection - <code>Collection</code> of
	 *            <code>SchemaClass</code>
	 * @throws ITIMUIException
	 */
	public Collection getCustomClassesExcludingSuper() throws ITIMUIException {
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return entityManager.getCustomClassesExcludingSuper(authObject);
		} catch (Exception e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Get All ObjectProfiles for a given Schema Category.
	 * 
	 * @return Collection - <code>Collection</code> of
	 *            <code>ObjectProfile</code>
	 * @throws ITIMUIException
	 */
	public Collection getObjectProfilesByCategory(String category) throws ITIMUIException {
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return entityManager.getObjectProfilesByCategory(authObject, category);
		} catch (Exception e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}

	}

	/**
	 * Get the schema class for the given name
	 * 
	 * @param className
	 * @return <code>SchemaClass</code> if class exists or an empty
	 *         <code>SchemaClass</code> if not.
	 * @throws ITIMUIException
	 */
	public SchemaClass getSchemaClass(String className) throws ITIMUIException {
		log.finest("Getting schema class for class:" + className);
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			com.ibm.itim.dataservices.schema.SchemaClass schemaClass =
				entityManager.getSchemaClass(
					authObject,
					TextUtility.escapeSpecialCharactersForLDAPSearchFilter(className));
			if (schemaClass != null) {
				return new SchemaClassImpl(session, schemaClass);
			} else {
				// A null server result yields an empty SchemaClassImpl, not null or an exception.
				return new SchemaClassImpl(session);
			}
		} catch (SchemaEntryNotFoundException e) {
			throw new ITIMUIException(
				"ERROR_MST_SCHEMA_ENTRY_NOT_FOUND",
				new String[] { className },
				e);
		} catch (ApplicationException e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (RemoteException e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Get all LDAP class attributes for the given class
	 * 
	 * @param className
	 * @return Collection the collection of class attributes
	 * @throws ITIMUIException
	 */
	public Collection getLDAPClassAttributes(String className) throws ITIMUIException {
		log.finest("Getting ldap class attributes for class:" + className);
		// Both calls are made only for their exceptions; their results are not used.
		ServerCallUtils.getAuthenticationObject(session);
		getEntityManager();
		SchemaClass schemaClass = getSchemaClass(className);
		// getSchemaClass never returns null, so the empty-list branch is not reached through it.
		if (schemaClass != null) {
			return schemaClass.getAttributeDefinitions().values();
		} else {
			return new ArrayList();
		}
	}

	/**
	 * Get the object profile for the given name
	 * 
	 * @param profileName
	 * @return the <code>ObjectProfile</code> for the given name
	 * @throws ITIMUIException
	 */
	public ObjectProfile getObjectProfile(String profileName) throws ITIMUIException {
		log.finest("Getting object profile:" + profileName);
		AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session);
		EntityManager entityManager = getEntityManager();

		try {
			return new ObjectProfileImpl(session, entityManager.getDetails(authObject, profileName));
		} catch (AppProcessingException e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ApplicationException e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (RemoteException e) {
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	EntityManager getEntityManager() throws ITIMUIException {
		return ejbReferenceFactory.getEntityManager();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
