/*
 * Copies a directory entry into its tenant's recycle bin and reshapes attribute changes before
 * they are written. Each copyToRecycleBin variant builds the target DN by placing an RDN under
 * ou=recycleBin, LdapMapping.ENROLE_ROOT and the tenant DN. It gathers the entry's attributes,
 * adds an erisdeleted flag of Y and an erlastmodifiedtime stamp, and inserts them through a new
 * LdapDao. If that entry already exists, replaceEntry writes the same attributes as one replace,
 * and the DAO is closed in finally. For the IBM vendor, retouchChanges uses isRetouchRequire and
 * the shared static LDAPSchema to decide which value removals become replaces with the object's
 * current value.
 */
package com.ibm.itim.dataservices.util;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.ldap.LdapMapping;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

/**
 * Helper class to some entity operations. For example, move an delete entity
 * into RecycleBin
 * 
 */
public class EntityHelper {

	/**
	 * Shared by every call of isRetouchRequire and created once when the class loads.
	 */
	private static LDAPSchema schema = new LDAPSchema();
	private static PDLogger trace = JLogUtil.getTraceLogger(EntityHelper.class);
	/**
	 * Sets the attributes that are required for deleted entity in the recycle
	 * bin and copy it to the recycle bin.
	 * 
	 * @param directoryObject
	 * @throws ModelCommunicationException
	 * @throws ModelRemoveException
	 */
	public static void copyToRecycleBin(DirectoryObject directoryObject) throws ModelCommunicationException,
			ModelRemoveException {

		final String thisMethod = "copyToRecycleBin()";

		trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod, "Enters copyToRecycleBin()...");

		LdapDao ldapDao = null;
		Collection attrs = null;
		String entityDN = null;
		try
		{
			// The copy keeps the source RDN but sits under the tenant's recycle bin. For example,
			// RDN erglobalid=123 with tenant DN ou=org,dc=com gives
			// erglobalid=123,ou=recycleBin,<ENROLE_ROOT>,ou=org,dc=com.
			String rdn = LdapUtil.getRDN(directoryObject.getDistinguishedName().getAsString());
			DistinguishedName tenantDN = directoryObject.getTenantDN();

			String recycleBin = "ou=recycleBin," + LdapMapping.ENROLE_ROOT + "," + tenantDN.getAsString();
			entityDN = rdn + "," + recycleBin;

			Collection col = directoryObject.getRawAttributes().values();
			// Two extra slots are reserved for the erisdeleted flag and the timestamp added below.
			// The written entry therefore holds every raw attribute plus those two.
			attrs = new Vector(col.size() + 2);
			attrs.addAll(col);
			attrs.add(new AttributeValue("erisdeleted", "Y"));
			attrs.add(getLastModifiedTime());

			ldapDao = new LdapDao();
			ldapDao.insert(entityDN, attrs);

		} catch (NameAlreadyBoundException nabe) {
			//
			// this is not regarded as fatal
			//
			trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod,
					"Failed to create object in recycle bin, do update instead");

			//
			// can't create so do update
			//
			try
			{
				// The insert found an entry already at this DN, so the prepared attributes
				// overwrite it in one replace operation instead of failing the copy.
				if (attrs != null && entityDN != null) {
					replaceEntry(ldapDao, entityDN, attrs);
				}
			}
			catch (NamingException ue)
			{
				trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod,
						"Failed to update existing object: " + entityDN);
				trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ue);
				StandardExceptionParameters sp = new StandardExceptionParameters(ue);
				throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);

			}
			catch (LDAPServerException se)
			{
				// This handler passes the server message on directly, while the outer
				// LDAPServerException handler builds the message id and tokens from the root
				// exception.
				throw new ModelCommunicationException(se.getMessage());
			}

		} catch (NamingException ne) {
			// Any other naming failure, from building the DN or from the insert, is reported as a
			// removal failure. Its message id and tokens are taken from the exception.
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ne);
			StandardExceptionParameters sp = new StandardExceptionParameters(ne);
			throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);
		}
		catch (LDAPServerException se)
		{
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, se);
			// The message id and tokens come from the wrapped root exception, not from the
			// LDAPServerException itself.
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		}
		finally {
			// Closing is best effort: a close failure is only traced, so it does not replace an
			// exception already thrown by the method.
			if (ldapDao != null) {
				try
				{
					ldapDao.close();
				} catch (NamingException ex) {
					trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ex);
				}
			}
		}

	}

	/**
	 * Sets the attributes that are required for deleted entity in the recycle
	 * bin and copy it to the recycle bin.
	 * 
	 * @param dn
	 * @throws ModelCommunicationException
	 * @throws ModelRemoveException
	 */
	public static void copyToRecycleBin(DistinguishedName dn) throws ModelCommunicationException, ModelRemoveException {

		final String thisMethod = "copyToRecycleBin(DistinguishedName)";

		trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod, "Enters copyToRecycleBin()...");

		LDAPObject ldapObject = null;
		LdapDao ldapDao = null;
		Collection attrs = null;
		String entityDN = null;
		String s_dn = dn.toString();

		try {
			ldapDao = new LdapDao();

			// Unlike the DirectoryObject variants, the attributes come from a fresh read of the
			// entry at dn. The read uses the same DAO that later does the insert and the fallback
			// replace.
			ldapObject = ldapDao.read(s_dn);

			String rdn = LdapUtil.getRDN(s_dn);
			// With no DirectoryObject at hand, the tenant DN is resolved from dn by the naming
			// authority of the current DIT layout.
			DistinguishedName tenantDN = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getTenantDN(
					dn);
			String recycleBin = "ou=recycleBin," + LdapMapping.ENROLE_ROOT + "," + tenantDN.getAsString();
			entityDN = rdn + "," + recycleBin;

			Collection col = ldapObject.getAttributes().values();
			attrs = new Vector(col.size() + 2);
			attrs.addAll(col);
			attrs.add(new AttributeValue("erisdeleted", "Y"));
			attrs.add(getLastModifiedTime());

			ldapDao.insert(entityDN, attrs);
		} catch (NameAlreadyBoundException nabe) {
			//
			// this is not regarded as fatal
			//
			trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod,
					"Failed to create object in recycle bin, do update instead");

			//
			// can't create so do update
			//
			try {
				if (attrs != null && entityDN != null) {
					replaceEntry(ldapDao, entityDN, attrs);
				}
			} catch (NamingException ue) {
				trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod, "Failed to update existing object: "
						+ ldapObject.getDN());
				trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ue);
				StandardExceptionParameters sp = new StandardExceptionParameters(ue);
				throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);

			} catch (LDAPServerException se) {
				throw new ModelCommunicationException(se.getMessage());
			}

		} catch (NamingException ne) {
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ne);
			StandardExceptionParameters sp = new StandardExceptionParameters(ne);
			throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);
		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, se);
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} finally {
			if (ldapDao != null) {
				try {
					ldapDao.close();
				} catch (NamingException ex) {
					trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ex);
				}
			}
		}

	}

	/**
	 * Copies the directory object to the recycle bin of its tenant, using the
	 * given rdn for the new entry.
	 * 
	 * @param rdn
	 * @param directoryObject
	 * @throws ModelCommunicationException
	 * @throws ModelRemoveException
	 */
	public static void copyToRecycleBin(String rdn, DirectoryObject directoryObject)
			throws ModelCommunicationException, ModelRemoveException {

		final String thisMethod = "copyToRecycleBin(String,DirectoryObject)";
		LdapDao ldapDao = null;
		Collection attrs = null;
		String entityDN = null;
		try {

			// The steps match copyToRecycleBin(DirectoryObject), except that the caller's rdn is
			// used instead of one taken from the object's DN. This lets the recycle-bin entry be
			// named differently from the source.
			DistinguishedName tenantDN = directoryObject.getTenantDN();

			String recycleBin = "ou=recycleBin," + LdapMapping.ENROLE_ROOT + "," + tenantDN.getAsString();
			entityDN = rdn + "," + recycleBin;

			Collection col = directoryObject.getRawAttributes().values();
			attrs = new Vector(col.size() + 2);
			attrs.addAll(col);
			attrs.add(new AttributeValue("erisdeleted", "Y"));
			attrs.add(getLastModifiedTime());

			ldapDao = new LdapDao();
			ldapDao.insert(entityDN, attrs);

		} catch (NameAlreadyBoundException nabe) {
			//
			// this is not regarded as fatal
			//
			trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod,
					"Failed to create object in recycle bin, do update instead");

			//
			// can't create so do update
			//
			try {
				if (attrs != null && entityDN != null) {
					replaceEntry(ldapDao, entityDN, attrs);
				}
			} catch (NamingException ue) {
				trace.text(Level.DEBUG_MAX, EntityHelper.class, thisMethod, "Failed to update existing object: "
						+ entityDN);
				trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ue);
				StandardExceptionParameters sp = new StandardExceptionParameters(ue);
				throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);

			} catch (LDAPServerException se) {
				// This handler builds the communication exception from the root exception's
				// message id and tokens, the same way as its outer handler.
				StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
				throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
			}

		} catch (NamingException ne) {
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ne);
			StandardExceptionParameters sp = new StandardExceptionParameters(ne);
			throw new ModelRemoveException(sp.getMessageId(), sp.getTokens(), null);
		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, se);
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} finally {
			if (ldapDao != null) {
				try {
					ldapDao.close();
				} catch (NamingException ex) {
					trace.exception(Level.DEBUG_MIN, EntityHelper.class, thisMethod, ex);
				}
			}
		}

	}

	/**
	 * For an IBM LDAP server, rebuilds the changes of the directory object:
	 * removals of attributes with binary ("1.3.6.1.4.1.1466.115.121.1.5") or
	 * generalized time ("1.3.6.1.4.1.1466.115.121.1.27") syntax, or with
	 * unknown schema, are turned into replaces with the object's current
	 * value. Other servers get the changes unchanged.
	 * 
	 * @param dirObj
	 * @return
	 */
	public static AttributeChanges retouchChanges(DirectoryObject dirObj) {
		// The pool's vendor string picks the path. A null vendor or any value other than IBM
		// returns the object's changes as they are.
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		String ldapVendor = pool.getLDAPVendor();
		AttributeChanges atrChanges = dirObj.getChanges();
		if (ldapVendor != null && ldapVendor.equals("IBM")) {
			// The rebuilt changes hold at most three operations, one replace, one remove and one
			// add, and each is created only if it has values.
			AttributeChanges newChanges = new AttributeChanges();
			Collection replaceList = new Vector();
			Collection removeList = new Vector();
			Collection addList = new Vector();
			Collection retouchedAttributes = new Vector();

			for (Iterator it = atrChanges.values().iterator(); it.hasNext();) {
				AttributeChangeOperation op = (AttributeChangeOperation) it.next();
				// Action 3 changes are treated as removals. A value with no data stays a removal
				// of the whole attribute. An attribute that needs retouch is swapped for the
				// object's current value of that attribute, and any other value stays a plain
				// value removal.
				if (op.getModificationAction() == 3) {
					Collection col = op.getChangeData();
					for (Iterator e = col.iterator(); e.hasNext();) {
						AttributeValue av = (AttributeValue) e.next();
						String atrName = av.getName();
						if (av.isValueEmpty()) {
							removeList.add(av); // do removeAll, if no value is passed
							continue;
						}
						if (isRetouchRequire(atrName)) {
							// The name is recorded so that an add for the same attribute met later
							// in this loop is dropped, since the replace already carries the
							// object's value.
							retouchedAttributes.add(atrName);
							// The object's current attribute is read from the object itself, so
							// the removal is written as a replace of the whole attribute with that
							// value.
							AttributeValue newAV = dirObj.getAttribute(atrName);//read from DO Impl
							replaceList.add(newAV);
						} else {
							removeList.add(av);
						}
					}
				} else if (op.getModificationAction() == 2) {
					// Action 2 changes go into the combined replace list unchanged, alongside any
					// retouched removals.
					replaceList.addAll(op.getChangeData());
				} else { // add - skip attributes that were already retouched
					Collection col = op.getChangeData();
					for (Iterator e = col.iterator(); e.hasNext();) {
						AttributeValue av = (AttributeValue) e.next();
						String atrName = av.getName();
						// Adds met before the removal of the same attribute are kept, because
						// retouchedAttributes only holds names seen so far. For example, a remove
						// of a binary attribute followed by an add to it keeps just the replace.
						if (!retouchedAttributes.contains(atrName))
							addList.add(av); // do add without retouch
					}//inner for-loop ends
				}
			}//outer for-loop for op changes ends.
			

			// Operations are appended as replace, then remove, then add, whatever order the
			// original changes had. For example, an add of mail followed by a removal of a binary
			// value gives a replace of that binary attribute and then an add of mail.
			if (!replaceList.isEmpty()) {
				AttributeChangeOperation changeOP = new AttributeChangeOperation();
				changeOP.setModificationAction(AttributeChangeOperation.REPLACE);
				changeOP.setChangeData(replaceList);
				newChanges.add(changeOP);
			}
			if (!removeList.isEmpty()) {
				AttributeChangeOperation changeOP = new AttributeChangeOperation();
				changeOP.setModificationAction(3);
				changeOP.setChangeData(removeList);
				newChanges.add(changeOP);
			}
			if (!addList.isEmpty()) {
				AttributeChangeOperation changeOP = new AttributeChangeOperation();
				changeOP.setModificationAction(1);
				changeOP.setChangeData(addList);
				newChanges.add(changeOP);
			}

			//return the rebuilt changes
			return newChanges;

		} else {//IBM LDAP check ends
			String msg = "Retouch of Directory Object changes is not required.";
			trace.text(Level.DEBUG_MAX, EntityHelper.class, "retouchChanges()", msg);
		}

		// Reached only on the non-IBM path, so the caller gets the object's own AttributeChanges
		// instance back.
		return atrChanges;
	}
	
	/**
	 * Replaces (action 2) the existing recycle-bin entry with every attribute of the source entry,
	 * plus the deleted flag and timestamp.
	 */
	private static void replaceEntry(LdapDao ldapDao, String entityDN, Collection attrs) throws NamingException,
			LDAPServerException {
		// Every attribute in attrs goes into a single replace operation, wrapped in a one-element
		// list. The caller's DAO then overwrites the existing entry in one changeAttributes call.
		AttributeChangeOperation op = new AttributeChangeOperation();
		op.setModificationAction(AttributeChangeOperation.REPLACE);
		op.setChangeData(attrs);
		Collection newValues = new Vector(1);
		newValues.add(op);
		ldapDao.changeAttributes(entityDN, newValues);
	}

	private static AttributeValue getLastModifiedTime() {
		// Each call stamps the moment of the copy, using DateFactory's GMT-adjusted date.
		return new AttributeValue("erlastmodifiedtime", DateFactory
				.getDateAdjustedForGMT());
	}

	//binary and generalized time attributes, or ones with unknown schema, need retouch
	private static boolean isRetouchRequire(String atrName) {
		boolean needRetouch = false;
		try {
			// The attribute is looked up in the shared schema. If the lookup throws
			// SchemaException, the catch below also returns true. Any other syntax returns false,
			// so a string attribute, for example, stays a plain value removal.
			SchemaAttribute atrSchema = schema.getAttributeSchema(atrName);
			String syntax = atrSchema.getSyntax();
			if (syntax.equals("1.3.6.1.4.1.1466.115.121.1.5")) {
				needRetouch = true;
			} else if (syntax.equals("1.3.6.1.4.1.1466.115.121.1.27")) {
				needRetouch = true;
			}

		} catch (SchemaException ex) {
			needRetouch = true;
		}
		return needRetouch;
	}

} // class ends
