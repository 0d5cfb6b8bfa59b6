/*
 * Wraps one JNDI LDAP context in methods that create, read, search, modify, rename and delete
 * directory entries, plus a schema query for the subclasses of an object class. The constructor
 * opens the context through a pooled retry context factory. Every other method uses that shared
 * context until close() releases it. DNs are escaped for JNDI on the way in, and names taken from
 * search results are unescaped on the way out. Values bound for the directory pass through
 * LdapUtil, which encrypts password attributes and converts the rest. Most calls rethrow a
 * CommunicationException from the context as an LDAPServerException carrying SERVER_NOT_AVAILABLE.
 */
package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.result.EnumeratedSearchResults;
import com.ibm.itim.dataservices.result.PagedResults;
import com.ibm.itim.dataservices.result.SortedPagedResults;
import com.ibm.itim.dataservices.result.VirtualListViewResults;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Each instance owns its own context, opened in the constructor; callers create an instance, run
 * operations on it, then call close() to release the context.
 */
public class LdapDao
{
    private SystemLog log = SystemLog.getInstance();
    
	/**
	 * Message key carried by every LDAPServerException this class throws when the directory
	 * connection fails.
	 */
	public static final String SERVER_NOT_AVAILABLE = "com.ibm.itim.dataservices.ldap.SERVER_NOT_AVAILABLE";
	/**
	 * Class name placed in the JNDI environment; JNDI loads the context factory by this name when
	 * the constructor builds the context.
	 */
	private static final String INITIAL_CONTEXT_FACTORY =
	        "com.ibm.itim.dataservices.ldap.PooledRetryContextFactory";
	public static final String ROOT_CLASS = "top";
    public static String ORG_ATTR = "o=";
    
    // Schema stuff. These attributes are unique across all LDAPs
    public static String CLASSDEF_REQUIREDATTR = "MUST";
    public static String CLASSDEF_OPTIONALATTR = "MAY";
    public static String CLASSDEF_STRUCTURE = "STRUCTURAL";
    public static String CLASSDEF_AUXILIARY = "AUXILIARY";
    public static String CLASSDEF_ABSTRACT = "ABSTRACT";
    public static String CLASSDEF_SUPERCLASS = "SUP";
    
    public static String ATTRDEF_SYNTAX = "SYNTAX";
    public static String ATTRDEF_OID = "NUMERICOID";
    public static String ATTRDEF_OBJCLASS = "objectclass";
	
    /**
     * Shared by every operation; set in the constructor and set back to null by close().
     */
    private LdapContext initialContext = null;
	
	private static final char QUOTE = '\"';
    private static final char BACKSLASH = '\\';
    private static final char SLASH = '/';

    private Attributes rootDSE;
	private static PDLogger trace = JLogUtil
			.getTraceLogger(LdapDao.class);
	/**
	 * Read once in the constructor, so a later change of the trace level does not turn per-call
	 * tracing on or off for this instance.
	 */
	private boolean isDebugMax = false;
	
	/**
	 * Only CommunicationException is converted here; any other NamingException raised while
	 * opening the context reaches the caller unchanged.
	 */
	public LdapDao() throws NamingException, LDAPServerException {
		try {
            // Create the initial context, and make a pooled connection
	        
			Properties props = new Properties();
			props.put(Context.INITIAL_CONTEXT_FACTORY,
                      INITIAL_CONTEXT_FACTORY);

			// An empty control array opens the context with no request controls.
			Control[] controls = {};
	        initialContext = new InitialLdapContext(props, controls);
	        
            isDebugMax = trace.isLoggable(Level.DEBUG_MAX);
		} catch (CommunicationException ce) {
			throw new LDAPServerException(SERVER_NOT_AVAILABLE, ce);
		}

	}

	// insert
	// given the DN, will insert a record into the DIT.
	public void insert(String dn, Collection customAttributes) throws NamingException,
																	  NameAlreadyBoundException,
																	  InvalidAttributesException,
																	  LDAPServerException {
        if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "insert()", "DN: " + dn);
		
		BasicAttributes newAttrs = null;
        
        // Each kept attribute becomes one BasicAttribute holding all its converted values, and the
        // whole set is bound at the escaped DN in a single createSubcontext call.
        try {
            // Build the objects attribute set
            
            Iterator e = customAttributes.iterator();
            newAttrs = new BasicAttributes();
            while (e.hasNext()) {
            	AttributeValue attr = (AttributeValue) e.next();
            	
            	// An attribute with an empty value is left out of the new entry instead of being
            	// sent with no values.
            	if (!attr.isValueEmpty()) {
                    if (isDebugMax) {
                        trace.text(Level.DEBUG_MAX,
                                   this,
                                   "insert()",
                                   "Attribute Name: " + attr.getName() +
                                   " [ " + attr.getValues() + " ]");
                    }
       
                    BasicAttribute newAttr = new BasicAttribute(attr.getName());
                    Collection values = attr.getValues();
   
                    Iterator ee = values.iterator();
                    
                    // Password attribute values are encrypted before being stored
                    boolean isPassword = LdapUtil.isPasswordAttribute(attr.getName());
                    // The password check is made once per attribute, so either every value of the
                    // attribute is encrypted or every value is converted with toDirectoryValue.
                    while (ee.hasNext()) {
                    	
                    	if ( isPassword ){
                    		newAttr.add(LdapUtil.encryptPasswordAttribute(ee.next()));
                    	}
                    	else{
                    		newAttr.add(LdapUtil.toDirectoryValue(ee.next()));
                    	}
                    }

                    // put replaces any attribute with the same ID already in the set, so if the
                    // collection names an attribute twice, only the last one is stored.
                    newAttrs.put(newAttr);
            	}
            }
            
           // The DN is escaped only for the JNDI call; the trace shows the escaped form.
           String escapedDN = LdapUtil.escapeJNDIChars(dn);
           if (isDebugMax)
               trace.text(Level.DEBUG_MAX, this, "insert()", "escapedDN: " + escapedDN);
           // Fails with NameAlreadyBoundException when an entry already exists at this DN.
           initialContext.createSubcontext(escapedDN, newAttrs);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}

	// read
	// Given a DN, will read all the attributes for the object
	// and form an LDAPObject from them.

	public LDAPObject read(String dn) throws NamingException,
                                                 NameNotFoundException,
                                                 LDAPServerException {
        if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "read()", "DN: " + dn);
        
		// A null or empty DN is refused before any directory call is made.
		if ((dn == null) || (dn.length() == 0)) {
			throw new IllegalArgumentException("Distinguished Name is Empty");
		}
		LDAPObject dirObj = null;
		
		// The LDAPObject is built from what LdapUtil.getRDN and getSuffix return for the unescaped
		// DN, plus the converted attributes.
		String rdn = LdapUtil.getRDN(dn);
		String suffix = LdapUtil.getSuffix(dn);
		
		try {
		    // Get all the attributes for the record.
		    Attributes attrs = initialContext.getAttributes(LdapUtil.escapeJNDIChars(dn));
		    
		    // Translate the incoming attributes to the DirObj attributes
		    Collection erAttributes = LdapUtil.getObjectAttributes(attrs);
		    // Every attribute the server returns for the entry is converted through
		    // LdapUtil.getObjectAttributes before the object is built.
		    dirObj =  new LDAPObject(suffix, rdn, erAttributes);
		} catch (CommunicationException e) {
	        throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }

		return dirObj;
	}
	
    // Generic read function that returns the requested attributes.
    public LDAPObject read(String dn, String[] attrIds) throws NamingException,
                                                 NameNotFoundException,
                                                 LDAPServerException {

        // Same guard as the single-argument read: a null or empty DN is refused up front.
        if ((dn == null) || (dn.length() == 0)) {
            throw new IllegalArgumentException("Distinguished Name is Empty");
        }
        LDAPObject dirObj = null;

        String rdn = LdapUtil.getRDN(dn);
        String suffix = LdapUtil.getSuffix(dn);

        // Only the attributes named in attrIds are fetched; in JNDI a null array fetches all
        // attributes and an empty array fetches none.
        try {
            // Get the requested attributes for the record.
            Attributes attrs = initialContext.getAttributes(LdapUtil.escapeJNDIChars(dn), attrIds);

            // Translate the incoming attributes to the DirObj attributes
            Collection erAttributes = LdapUtil.getObjectAttributes(attrs);
            dirObj = new LDAPObject(suffix, rdn, erAttributes);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }

        return dirObj;
    }

	// search
	// Performs a normal search. Attempts to return all objects found on the
    // server.
	public Collection search(String name, String filter, SearchControls cons)
			throws NamingException, NameNotFoundException, LDAPServerException {
	    if (isDebugMax) {
	        StringBuffer  sb = new StringBuffer("Name: ");
	        sb.append(name);
	        sb.append("\n");
	        sb.append("Filter: ");
	        sb.append(filter);
	        trace.text(Level.DEBUG_MAX, this, "search(String,String,SearchControls)", sb.toString());
	    }
	    
        // The base is escaped for the search, but the unescaped name goes to getObjects, which
        // sets it as the suffix of each returned object.
        try {
            NamingEnumeration sr = initialContext.search(LdapUtil.escapeJNDIChars(name),
                    filter, cons);
            // No SearchReason is passed, so if the size limit is exceeded the collection is simply
            // shorter and the caller gets no notice.
            return getObjects(name, sr, null);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}

	// search
	// Performs a normal search. Attempts to return all objects found on the
	// server.
	public Collection search(String name, String filter, SearchControls cons, SearchReason errors)
			throws NamingException, NameNotFoundException, LDAPServerException {
	    if (isDebugMax) {
	        StringBuffer  sb = new StringBuffer("Name: ");
	        sb.append(name);
	        sb.append("\n");
	        sb.append("Filter: ");
	        sb.append(filter);
	        trace.text(Level.DEBUG_MAX, this, "search(String,String,SearchControls,SearchReason)", sb.toString());
	    }
	    
        try {
            NamingEnumeration sr = initialContext.search(LdapUtil.escapeJNDIChars(name),
                    filter, cons);
            // With errors supplied, a size-limit overrun records a reason and the exception on it,
            // and the objects read before the limit are still returned.
            return getObjects(name, sr, errors);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}

	// searchPK
	// Performs a normal search. Attempts to return all objects found on the
	// server. Will return the collection of objects as a collection of
	// primary keys
	public Collection searchPK(String name, String filter, SearchControls cons)
			throws NamingException, NameNotFoundException, LDAPServerException {
	    if (isDebugMax) {
	        StringBuffer  sb = new StringBuffer("Name: ");
	        sb.append(name);
	        sb.append("\n");
	        sb.append("Filter: ");
	        sb.append(filter);
	        trace.text(Level.DEBUG_MAX, this, "searchPK(String,String,SearchControls)", sb.toString());
	    }

	    // The caller's SearchControls is changed in place, so a caller that reuses it afterwards
	    // keeps these settings.
	    try {
    		// Optimize the call to only return the DN of the item in the 
    		// search.
    		cons.setReturningObjFlag(false);
    		// An empty array, not null, asks the server for no attributes; null would ask for all
    		// of them.
    		String [] returningAttributes = new String[0];
    		cons.setReturningAttributes(returningAttributes);
            String eName = LdapUtil.escapeJNDIChars(name);
            NamingEnumeration sr = initialContext.search(eName,
                    filter, cons);
            // The unescaped base is passed on, so the returned keys end in name as given.
            return getNamePKs(name, sr);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}

	// changeAttributes
	// given a unique dn, sets the attributes passed for the entry.
	public void changeAttributes(String dn, Collection attrUpdate) 
													throws NamingException,
														   AttributeModificationException,
														   NameNotFoundException,
														   LDAPServerException {
        if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "changeAttributes(String,Collection)", "DN: " + dn);
		
        // Works in two passes: the first sums getChangeDataSize over all operations to size the
        // array, the second fills it. Each operation's size must therefore equal the number of
        // AttributeValues in its change data, or the array is left with null slots or is overrun.
        int ndx = 0;
        int finalSize = 0;
		// This starting value is never used; every operation sets optMode before its items are
		// built.
		int optMode = DirContext.REPLACE_ATTRIBUTE;
		ModificationItem mItem = null;

		// Now, figure out how many attribute changes there are in total
		Iterator it = attrUpdate.iterator();
		while (it.hasNext()) {
			AttributeChangeOperation attOper = (AttributeChangeOperation) it.next(); 
			finalSize = finalSize + attOper.getChangeDataSize();
		}

		// Allocate the array that can hold all the individual attribute changes
		ModificationItem mItems[] = new ModificationItem[finalSize];

		// Ok, now populate each individual change item
		it = attrUpdate.iterator();
		while (it.hasNext()) {
			// Get the next attribute change operation. This should
			// tell us how to change this attribute's values and give us
			// the attributes to put into the change item
			AttributeChangeOperation attOper = (AttributeChangeOperation) it.next();
			// The change data is cast to Vector, so getChangeData must return a Vector.
			Vector changeData = (Vector)attOper.getChangeData();
			// One action applies to every AttributeValue of this operation.
			optMode = attOper.getModificationAction();
		
			Iterator attrValues = changeData.iterator();
			while (attrValues.hasNext()) {
				AttributeValue attr = (AttributeValue) attrValues.next();
				if (isDebugMax) {
                    trace.text(Level.DEBUG_MAX,
							   this,
							   "changeAttributes()",
							   "Action: " + String.valueOf(optMode));
			
                    trace.text(Level.DEBUG_MAX,
                            this,
                            "changeAttributes()",
                               "Attribute Name: " + attr.getName() +
                               " [ " + attr.getValues() + " ]");
                }
	
				BasicAttribute newAttr = new BasicAttribute(attr.getName());
				Collection values = attr.getValues();
		
				Iterator valueIterator = values.iterator();
				
                // Password attribute values are encrypted before being stored
                boolean isPassword = LdapUtil.isPasswordAttribute(attr.getName());
				while (valueIterator.hasNext()) {
					if ( isPassword ){
						newAttr.add(LdapUtil.encryptPasswordAttribute(valueIterator.next()));
					}
					else{
						newAttr.add(LdapUtil.toDirectoryValue(valueIterator.next()));
					}
				}
		
				// Each AttributeValue becomes its own ModificationItem. All items go to the server
				// in one modifyAttributes call, so they apply in collection order. Removing all the
				// values is a replace by none, which (unlike a removal) holds where the entry has no
				// value of the attribute.
				mItem = new ModificationItem(optMode == DirContext.REMOVE_ATTRIBUTE && newAttr.size() == 0
						? DirContext.REPLACE_ATTRIBUTE : optMode, newAttr);
				// ndx keeps counting across operations: with two operations of sizes 2 and 1, the
				// items fill slots 0, 1 and 2.
				mItems[ndx++] = mItem;
			} // end of While attribute values
			
		} // end of while attributes

        try {
            // An empty attrUpdate gives a zero-length array, which is still passed to
            // modifyAttributes.
            initialContext.modifyAttributes(LdapUtil.escapeJNDIChars(dn),
                    mItems);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}

	// update
	// given the LDAPObject, replaces the stored attributes of the entry
	// with the object's attributes
	public void update(LDAPObject dirObj) throws NamingException,
													   InvalidAttributesException,
													   LDAPServerException {
        // dirObj must not be null; its DN is read for the trace and again for the replace.
        if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "update()", "Updating object: dn = " + dirObj.getDN());

		// Goes through replaceAttributes, so attributes with empty values in the object are
		// skipped and keep their stored values on the server. Attributes the object does not hold
		// are not touched either.
		replaceAttributes(dirObj.getDN(), dirObj.getAttributes().values());


	}
	
	// remove() 
	// given a DN will try and delete it.

	public void remove(String dn) throws NamingException,
												NameNotFoundException,
												NotContextException,
												ContextNotEmptyException,
												LDAPServerException {
		if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "remove()", "DN: " + dn);
		
		try
		{
			// Deletes this entry only; if the entry still has children, JNDI reports it as
			// ContextNotEmptyException, and removeAll is the call for a subtree.
			initialContext.destroySubcontext(LdapUtil.escapeJNDIChars(dn));
		} catch (CommunicationException e) {
			 throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
		}
	}

	// removeAll() 
	// given a DN will delete the entry and everything below it.

	public void removeAll(String dn) throws NamingException,
    									    LDAPServerException {
		if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "removeAll()", "DN: " + dn);
		
		// Collects every entry the search returns under dn, asking only for objectclass, then
		// deletes them in the reverse of the order the search returned them.
		Vector entries = new Vector();
		SearchControls cons = SearchControlFactory.create(2);
		String newdn;
		// A CommunicationException from this search is not converted, unlike the delete calls
		// below.
		NamingEnumeration results = initialContext.search(LdapUtil.escapeJNDIChars(dn),
														  "(objectclass=*)",
														  new String[] {"objectclass"},
														  cons);
		while ((results != null) && (results.hasMoreElements())) {
		    SearchResult sr = (SearchResult)results.next();
		    // Result names are relative to the base, so an empty name is the base entry itself and
		    // maps to dn; any other name is prefixed to dn. Example: base "o=org" and result
		    // "ou=a" give "ou=a, o=org".
		    String rdn = LdapUtil.unescapeJNDIChars(sr.getName().trim());
			if ( (rdn == null) || ((rdn != null) && (rdn.length()==0)) ) {
				newdn=dn;
			}
			else {
				newdn = rdn+", "+dn;	
			}

			entries.addElement(newdn);
		}
		
		// Now walk through and delete the entries, deepest first

		for (int i=entries.size()-1; i>=0; i--) {
    		// Going from the last result back to the first removes a child before its parent only
    		// if the search listed each parent before its children. The first failure stops the
    		// loop, and entries already deleted stay deleted.
    		newdn = (String)entries.elementAt(i);
			try {
				initialContext.destroySubcontext(LdapUtil.escapeJNDIChars(newdn));
			} catch (CommunicationException e) {
			 throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
			}
		}
	}
	
	public Collection getInheritedClasses(String className) throws NamingException, LDAPServerException {
		DirContext schema = null;

        try {
        	// The schema tree is looked up from the root of the context, named by the empty
        	// string.
        	schema = initialContext.getSchema("");
        } catch (CommunicationException ce) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, ce);
        }
		// formulate a filter for the classes derived from className
		String filter = "(SUP=" + className + ")";
		
		String attrs[] = { "NAME" };

		SearchControls control = SearchControlFactory.create(2);
		// Only NAME is requested, so each result carries just the names of the class.
		control.setReturningAttributes(attrs);

		NamingEnumeration namingEnumeration1 = schema.search("", filter, control);

		Collection classCol = new Vector();

		while (namingEnumeration1 != null && namingEnumeration1.hasMore())
		{
			SearchResult searchResult = (SearchResult)namingEnumeration1.next();

			Attributes attributes = searchResult.getAttributes();

			NamingEnumeration namingEnumeration2 = attributes.getAll();

			while (namingEnumeration2.hasMore())
			{
				Attribute attribute = (Attribute)namingEnumeration2.next();

				String attName = attribute.getID();

				NamingEnumeration namingEnumeration3 = attribute.getAll();

				while (namingEnumeration3.hasMore())
				{
					Object obj = namingEnumeration3.next();

					// A class with several names adds each of them to the collection.
					if (attName.equalsIgnoreCase("NAME"))
					{
						classCol.add(obj);
					}

				}
			}
		}

		// Empty when no class in the schema lists className as its superclass.
		return classCol;
	}
	
	// Cleanup is optional - allows resources to be shutdown in the correct order
	public void close() throws NamingException {
	    // A second call does nothing because the context is already null; any other method called
	    // after close fails on the null context.
	    if ( initialContext != null ) {
	        initialContext.close();
	        initialContext = null;
	    }
	}

	/**
	 * Drains the enumeration into LDAPObjects, each built from the given suffix, the unescaped
	 * relative name from the result, and its converted attributes.
	 */
	private Collection getObjects(String suffix, NamingEnumeration e, SearchReason errors)
		throws NamingException
	{
		Vector objects = new Vector();

		try {
		while (e.hasMore()) {
			// get object name and attributes
		    SearchResult sr = (SearchResult) e.next();
		    String rdn = sr.getName();
			rdn = LdapUtil.unescapeJNDIChars(rdn);

			Attributes attributes = sr.getAttributes();

			// translate to Java objects
			Collection erAttributes = LdapUtil.getObjectAttributes(attributes);

			objects.add( new LDAPObject(suffix, rdn, erAttributes) );
		}
		} catch (SizeLimitExceededException ex) {
			if (errors != null) {   // Error reporting is optional
				errors.setReason(2);
				errors.setException(ex);
			}
		}
		return objects;
	}

	/**
	 * Builds full DNs as relative name + "," + suffix. Example: suffix "ou=people,o=org" and
	 * result "cn=x" give "cn=x,ou=people,o=org". Unlike getObjects, a size-limit overrun here
	 * propagates to the caller.
	 */
	private Collection getNamePKs(String suffix, NamingEnumeration e) throws NamingException
	{
		Vector names = new Vector();
		while (e.hasMore())
		{
		    SearchResult sr = (SearchResult) e.next();
		    String rdn = sr.getName();

			// A result with an empty relative name is the base entry itself; it is skipped, so the
			// base never appears in the keys.
			if ((rdn != null) && rdn.length() > 0)
			{
				rdn = LdapUtil.unescapeJNDIChars(rdn);
		    	
				StringBuffer dn = new StringBuffer(rdn);
				dn.append(",");
				dn.append(suffix);
				names.add(dn.toString());
			}
		}
		return names;
	}
	
	
	// replaces the given non-empty attributes on the entry
	private void replaceAttributes(String dn, Collection attrs)
													throws NamingException,
														   AttributeModificationException,
														   NameNotFoundException,
														    LDAPServerException {
		if (isDebugMax) trace.text(Level.DEBUG_MAX, this, "replaceAttributes()", "DN: " + dn);
		
		Iterator attributes = attrs.iterator();
		// Each kept attribute becomes one BasicAttribute holding all its converted values, the
		// same way insert builds them.
		BasicAttributes newAttrs = new BasicAttributes();
		while (attributes.hasNext()) {
			AttributeValue attr = (AttributeValue) attributes.next();
			
			// Attributes with empty values are dropped, so this path cannot clear an attribute on
			// the server.
			if (!attr.isValueEmpty()) {
				if (isDebugMax) {
					trace.text(Level.DEBUG_MAX,
							   this,
							   "replaceAttributes()",
							   "Attribute Name: " + attr.getName() +
							   " [ " + attr.getValues() + " ]");
				}
				
				BasicAttribute newAttr = new BasicAttribute(attr.getName());
				Collection values = attr.getValues();

				Iterator valueIterator = values.iterator();
				
				// Password attribute values are encrypted before being stored
				boolean isPassword = LdapUtil.isPasswordAttribute(attr.getName());
				while (valueIterator.hasNext()) {
					if ( isPassword ){
						newAttr.add(LdapUtil.encryptPasswordAttribute(valueIterator.next()));
					}
					else{
						newAttr.add(LdapUtil.toDirectoryValue(valueIterator.next()));
					}
				}
								
				// put replaces an attribute with the same ID already in the set, so a repeated
				// name keeps only its last values.
				newAttrs.put(newAttr);
			}
		}
		
        try {
            // One REPLACE call gives each attribute in the set exactly the new values; if every
            // attribute was empty, an empty set is sent.
            initialContext.modifyAttributes(LdapUtil.escapeJNDIChars(dn), DirContext.REPLACE_ATTRIBUTE, newAttrs);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
	}


    /**
     * Returns a SearchResults object whose kind depends on whether sorting applies and on which
     * controls the server's root DSE advertises.
     */
    public SearchResults sortedLazySearch(String name, String filter,
            SearchParameters params) throws NamingException,
            NameNotFoundException, LDAPServerException {

        if (isDebugMax) {
            StringBuffer sb = new StringBuffer("Name: " + name);
            sb.append("\n Filter: " + filter);
            sb.append("\n Sort Attributes: " + params.getSortAttribute());
            sb.append("\n Search base: " + name);

            trace.text(Level.DEBUG_MAX, this, "sortedLazySearch()", sb
                    .toString());
        }

        SearchResults results = null;

        // Check server capabilities to see if server supports sorting
        LdapRootDSE ctrls = new LdapRootDSE(initialContext);
        
        // Sorting needs a non-empty sort attribute, server-side sorting enabled in LdapConfig, and
        // server support for the sort control; if any of these is missing, a plain search is run.
        boolean sortingEnabled = params.getSortAttribute() != null
                && params.getSortAttribute().length() > 0
                && LdapConfig.isServerSideSortingEnabled()
                && ctrls.supportsServerSideSort();
        
        // When sorting applies, virtual list view results are used if both the server and
        // LdapConfig allow them; otherwise sorted paged results are used.
        if(sortingEnabled) {
            // replace name attribute with actual attribute value
            String sortAttribute = params.getSortAttribute();
            // The placeholder "name_attribute" is resolved to the name attribute of the Person
            // profile for the tenant that holds the search base. The result is written back into
            // params, so the caller's params carry the real attribute afterwards.
            if(sortAttribute != null && sortAttribute.equals("name_attribute")) {
                String base = name;
                NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
                DistinguishedName dn = new DistinguishedName(base);
                DistinguishedName tenantDN = namer.getTenantDN(dn);
                ObjectProfile objProfile = ProfileLocator.getProfileByName(tenantDN, "Person");
                sortAttribute = objProfile.getNameAttribute();
                params.setSortAttribute(sortAttribute);
            }

            // Choose an appropriate type of search results
            results = (ctrls.supportsVirtualListView() && LdapConfig.isVirtualListViewEnabled())
                    ? new VirtualListViewResults(name, params, filter,
                            initialContext)
                    : new SortedPagedResults(name, params, filter,
                            initialContext);
            
        } else {
            
            if (isDebugMax) {
                trace.text(Level.DEBUG_MAX, this, "sortedLazySearch()",
                        "sortedLazySearch, performing normal search");
            }

            // Fallback path: a plain search with controls built from params and its scope, wrapped
            // in EnumeratedSearchResults with the unescaped base as its DN.
            SearchControls controls = SearchControlFactory.create(params, params.getScope());

            try {
                NamingEnumeration res = initialContext.search(
                        LdapUtil.escapeJNDIChars(name), filter, controls);

                results = new EnumeratedSearchResults(new DistinguishedName(
                        name), params, res);
            } catch (CommunicationException e) {
                throw new LDAPServerException(SERVER_NOT_AVAILABLE);
            }
        }

        return results;
    }


    /**
     * Same shape as sortedLazySearch, but it chooses between paged results and a plain search and
     * does no sort-attribute handling.
     */
    public SearchResults pagedLazySearch(String name, String filter,
            SearchParameters params) throws NamingException,
            NameNotFoundException, LDAPServerException {

        // If debug max, print out params and filters etc.
        if (isDebugMax) {
            StringBuffer sb = new StringBuffer("Name: " + name);
            sb.append("\n Filter: " + filter);
            sb.append("\n Sort Attributes: " + params.getSortAttribute());
            sb.append("\n Search base: " + name);

            trace.text(Level.DEBUG_MAX, this, "sortedLazySearch()", sb
                    .toString());
        }

        SearchResults results = null;

        // Check server capabilities to see if server supports paging
        LdapRootDSE ctrls = new LdapRootDSE(initialContext);

        // Paged results are used only when LdapConfig enables paging and the server's root DSE
        // advertises paging support.
        if (LdapConfig.isPagedSearchEnabled() && ctrls.supportsPagedSearch()) {
            if (isDebugMax) {
                trace.text(Level.DEBUG_MAX, this, "pagedLazySearch()",
                        "pagedLazySearch, performing paged search");
            }

            results = new PagedResults(name, params, filter,
                    initialContext);
        } else {
            if (isDebugMax) {
                trace.text(Level.DEBUG_MAX, this, "pagedLazySearch()",
                        "pagedLazySearch, performing normal search");
            }

            // Fallback is the same plain search and wrapping as in sortedLazySearch.
            SearchControls controls = SearchControlFactory.create(params, params.getScope());

            try {
                NamingEnumeration res = initialContext.search(
                        LdapUtil.escapeJNDIChars(name), filter, controls);

                results = new EnumeratedSearchResults(new DistinguishedName(
                        name), params, res);
            } catch (CommunicationException e) {
                throw new LDAPServerException(SERVER_NOT_AVAILABLE);
            }
        }

        return results;
    }

	/**
	 * Hands the raw JNDI enumeration to the caller, with no conversion or unescaping of names.
	 * Only failures while starting the search are converted; errors raised while the caller
	 * iterates come straight from JNDI.
	 */
	public NamingEnumeration lazySearch(String name, String filter, SearchControls cons) throws NamingException,
		   																					 NameNotFoundException,
                                                                                             LDAPServerException {  
		if (isDebugMax) {
			StringBuffer  sb = new StringBuffer("Name: " + name);
			sb.append("\n Filter: "+filter);	
			trace.text(Level.DEBUG_MAX, this, "lazySearch()", sb.toString());
		}
		NamingEnumeration res = null;
        try {
            res = initialContext.search(LdapUtil.escapeJNDIChars(name), filter, cons);
        } catch (CommunicationException e) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE, e);
        }
		return res;
	}

    public void rename(String oldDN,
                         String newDN) throws NamingException,
                                              NameAlreadyBoundException,
                                              LDAPServerException {
        // Both DNs are escaped; a target DN that is already in use fails with
        // NameAlreadyBoundException.
        try {
            initialContext.rename(LdapUtil.escapeJNDIChars(oldDN),
                                    LdapUtil.escapeJNDIChars(newDN));
        } catch (CommunicationException ce) {
            throw new LDAPServerException(SERVER_NOT_AVAILABLE);
        }
    }
    
}
