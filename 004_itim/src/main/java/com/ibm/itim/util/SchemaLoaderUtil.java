/*
 * Reads schema definitions from DSML input streams into one Schema, and writes attribute types and
 * object classes into an LDAP server's schema through JNDI. writeLDAPSchema first deletes the
 * object classes it is about to write, then adds or changes attribute types, then recreates the
 * object classes, and gathers failures into a Response. writeSchemaToDirectory does the last two
 * steps only. Each attribute type is compared with the server's current definition, and a
 * difference is handled by delete and recreate or, when the delete fails, by an in-place REPLACE
 * on cn=schema. Syntax values are mapped through a vendor-specific property table that is loaded
 * once per instance and then cached.
 */
package com.ibm.itim.util;

import com.ibm.directory.AttributeTypeDefinition;
import com.ibm.directory.ClassDefinition;
import com.ibm.directory.Schema;
import com.ibm.dsml.xml.DSMLSAXParser;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class SchemaLoaderUtil {

	/**
	 * Cast from the Context given to the constructor and used for every directory call.
	 * updateAttribute and updateObjectClass change its referral environment as a side effect.
	 */
	private DirContext ctx = null;

	/**
	 * Stays null until the first getAttributes call, which loads it through getMapSyntax and keeps
	 * it. If loading fails it holds an empty table, so no syntax is ever converted for this
	 * instance.
	 */
	private Properties syntaxTable = null;

	/**
	 * Holds the definitions merged from every stream passed to the two-argument constructor, and
	 * getSchema returns it. The write methods take their own Schema parameter, which hides this
	 * field.
	 */
	private Schema schema = new Schema();
	
	/**
	 * Compared with the string returned by getLdapVendor. Only this exact lowercase value selects
	 * the iplanet syntax table.
	 */
	private final String CONST_STRING_DIR_IPLANET = "iplanet";

	private final String CONST_STRING_DIR_IBM = "ibm";

    static Class schemaLoaderUtilClass;
	   
   	/**
   	 * The trace logger is obtained while the class initializes, and the Class object is resolved
   	 * through classForName at that point.
   	 */
   	private static PDLogger traceLogger = JLogUtil
		.getTraceLogger(schemaLoaderUtilClass == null ? (schemaLoaderUtilClass = classForName("com.ibm.itim.util.SchemaLoaderUtil")) : schemaLoaderUtilClass);
   
   	/**
   	 * Computed once in the constructor, so a later change of the trace level has no effect on the
   	 * debug-only log calls.
   	 */
   	private boolean isDebug = false;

	/**
	 * Private, so no instance can exist without a directory context.
	 */
	private SchemaLoaderUtil() {}

	/**
	 * @param cntx Context
	 * @param col Collection of FileInputStream
	 */

	public SchemaLoaderUtil(Context cntx, Collection col) {

		// Sets ctx and isDebug before any streams are parsed.
		this(cntx);

		// Each element must be a FileInputStream. Most parse failures are logged and swallowed, so
		// the instance may hold only part of the definitions.
		processInputStreams(col);
	}

	/**
	 * @param cntx Context
	 */

	public SchemaLoaderUtil(Context cntx) {

		// Throws ClassCastException when the context does not implement DirContext.
		this.ctx = (DirContext) cntx;
	
      	// isDebug is true only when the logger's level is exactly DEBUG_MAX at construction time.
      	if ( traceLogger.getLevel() == Level.DEBUG_MAX ) {        	
        	isDebug = true;
      	}
	}

	/**
	 * @return Schema
	 */
	public Schema getSchema() {
		// Returns the live field, not a copy, so changes made by the caller affect this instance.
		return schema;
	}

	/**
	 * @param schema
	 */
	public Response writeLDAPSchema(Schema schema) throws NamingException {

		// Performs three steps in order: delete the object classes named in the schema, add or
		// change attribute types, then add the object classes. Attribute and class failures go
		// into errorList. Only a failed schema-context lookup or an exception not caught lower
		// down propagates as NamingException.
		final String thisMethod = "writeLDAPSchema";

		// Starts as a success. The status is set to false, with the error list as its result, only
		// when at least one error was recorded.
		Response response = new Response( true );
		ArrayList errorList = new ArrayList();
		
		// Both timing logs measure from this start. The second log therefore reports the total
		// time for attributes and classes together.
		long start = System.currentTimeMillis();
		// remove any class with the same name before the attributes and classes are written
		removeClassDefinitions( schema.getClassDefinitions() );

		checkAndUpdateAttributes(ctx, schema.getAttributeTypeDefinitions(), errorList);

		long end = System.currentTimeMillis();
		long time = (end - start);
		
		// Unlike the later timing log, this one is not guarded by isDebug. The logger filters it
		// by level.
		traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"\nTotal time (milliseconds) it takes to update enRole's attributes: ")
				.append(time).toString());
		
		updateObjectClasses(ctx, schema.getClassDefinitions(), errorList);

		end = System.currentTimeMillis();
		
		if ( ! errorList.isEmpty() ) {
			response.setStatus( false );
			response.setResult( errorList );
		}
		
		time = (end - start);
		
		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
					"\nTotal time (milliseconds) it takes to update enRole's attributes and objectclasses: ")
					.append(time).toString());
		}
		return response;
	}

	/**
	 * @param schema
	 */
	public void writeSchemaToDirectory(Schema schema) throws NamingException {

		// Runs the same two write steps as writeLDAPSchema but skips the class deletion. It passes
		// a null error list, so addError discards every error, and failures only appear in the
		// logs.
		final String thisMethod = "writeSchemaToDirectory";

		long start = System.currentTimeMillis();
		
		// A NamingException from the schema lookup propagates and stops the object-class step from
		// running.
		checkAndUpdateAttributes(ctx, schema.getAttributeTypeDefinitions(), null);

		long end = System.currentTimeMillis();
		long time = (end - start);
		
		traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"\nTotal time (milliseconds) it takes to update enRole's attributes: ")
				.append(time).toString());
		
		updateObjectClasses(ctx, schema.getClassDefinitions(), null);

		end = System.currentTimeMillis();
		
		time = (end - start);
		
		if ( isDebug ) {
		traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"\nTotal time (milliseconds) it takes to update enRole's attributes and objectclasses: ")
				.append(time).toString());
		}
		
	}

	/**
	 * @param attrDef
	 */
	public Attributes getAttributes(AttributeTypeDefinition attrDef) throws NamingException {

		// Returns a JNDI attribute set describing one attribute type. It always contains
		// NUMERICOID, NAME and SYNTAX, and adds DESC, SINGLE-VALUE, EQUALITY and SUBSTR only when
		// they have content.
		final String thisMethod = "getAttributes";

		// With true, attribute IDs are matched without regard to case, so checkAttribute's
		// lowercase lookups still find "SYNTAX" or "NAME".
		BasicAttributes attrs = new BasicAttributes(true);
		
		String syntax = attrDef.getSyntax();

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append("Name: ")
				.append(attrDef.getName()).append(", Oid: ").append(attrDef.getOid()).append(
					", Syntax: ")
				.append(syntax).toString());
		}
		attrs.put("NUMERICOID", attrDef.getOid());
		attrs.put("NAME", attrDef.getName());
		String desc = attrDef.getDescription();
		// A null or empty description leaves DESC out entirely.
		if ( desc != null && desc.length() != 0 ) {
			attrs.put("DESC", desc);
			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"Desc: ")
						.append(desc).toString());
			}
		}
		
		// The first call queries the server for its vendor. Later calls on the same instance reuse
		// the cached table.
		if ( syntaxTable == null ) {	
			syntaxTable = getMapSyntax();
		}
		
		// The definition's syntax string is the lookup key. If the table has key K mapped to V,
		// SYNTAX is set to V. Otherwise the original string is written unchanged.
		String newSyntax = syntaxTable.getProperty( syntax );
		if ( newSyntax != null )  {
			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append("Convert syntax [").append(syntax)
					.append("] to: ").append(newSyntax).toString());
			}
			syntax = newSyntax;
		}
		attrs.put("SYNTAX", syntax);

		// SINGLE-VALUE is added only for single-valued types, with the value "true". Multi-valued
		// types leave the ID out rather than storing "false".
		if ( attrDef.getSingleValue() ) {
			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append("Single value: ")
					.append(attrDef.getSingleValue()).toString());	
			}
			attrs.put("SINGLE-VALUE", String.valueOf(attrDef.getSingleValue()));
		}

		String eqStr = attrDef.getEquality();
		String subStr = attrDef.getSubstring();

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append("EQUALITY: ")
					.append(eqStr).append(", SUBSTR: ").append(subStr).toString());
		}

		// Empty strings are treated the same as null, so no empty EQUALITY or SUBSTR value is ever
		// written.
		if ( eqStr != null && eqStr.length() > 0 ) {
			attrs.put("EQUALITY", eqStr);
		}

		if ( subStr != null && subStr.length() > 0 ) {
			attrs.put("SUBSTR", subStr);
		}

		return attrs;

	}

	/**
	 * @param ctx
	 * @param attrList
	 */
	private void updateAttributes(DirContext ctx, Collection attrList) throws NamingException {

		// Replaces every attribute type without comparing: delete, then create. Only getAttributes
		// can make this method throw. Create failures are logged, and the loop goes on.
		final String thisMethod = "updateAttributes";
		
		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"updateAttributes: Total number of attributes to be added: ")
				.append(attrList.size()).toString());
		}
		
		Iterator e = attrList.iterator();

		while (e.hasNext() ) {

			AttributeTypeDefinition attrDef = (AttributeTypeDefinition) e.next();               

			Attributes attrs = getAttributes(attrDef);

			try {
				if ( isDebug ) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"updateAttributes: Deleting Attribute ").append(attrDef.getName()).toString());
				}
				// A failed delete, for example because the type does not exist yet, is ignored.
				// The create that follows may then report NameAlreadyBoundException, which is
				// logged only in debug mode.
				ctx.destroySubcontext(attrDef.getName());
			} catch (NamingException ne1) {}

			try {
				if ( isDebug ) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"updateAttributes: Creating Attribute ")
						.append(attrDef.getName()).append(" with ").append(attrs).toString());
				}
				ctx.createSubcontext(attrDef.getName(), attrs);
			} catch (NameAlreadyBoundException nex) {
				if ( isDebug ) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"updateAttributes: NameAlreadyBoundException, Attribute ")
						.append(attrDef.getName()).toString());
				}
			} catch (AttributeInUseException ne) {
				if ( isDebug ) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"updateAttributes: AttributeInUseException, Attribute ")
						.append(attrDef.getName()).toString());
				}
			} catch (NamingException ne) {
				traceLogger.exception(Level.DEBUG_MIN, this, thisMethod, ne );
			}
		}
	}

	/**
	 * @param ctx
	 * @param attrName
	 * @param newAttrs
	 */
	private int checkAttribute(DirContext ctx, String attrName, Attributes newAttrs) {

		// Return codes are 1 = add, 2 = modify and -1 = no change. 1 is returned when the current
		// definition cannot be read or comparing it throws.
		int op = 1;

		try {
			Attributes currentAttrs = getAttribute(ctx, attrName);

			if ( currentAttrs != null ) {
				NamingEnumeration eNum = newAttrs.getAll();

				while ( eNum.hasMore() ) {
					Attribute newAttr = (Attribute) eNum.next();
					// Only the first value of each attribute is compared, through get().
					Attribute currentAttr = currentAttrs.get(newAttr.getID() );
					
					if ( currentAttr == null ) {
						// new Attribute, return 2 to update the schema
						return 2;
					} else {
						String currentVal = (String) currentAttr.get();
						String newVal = (String) newAttr.get();

						// Two values match when both are null or they are equal ignoring case. For
						// example, a current "TRUE" matches a new "true".
						if ( ! ((currentVal == null && newVal == null) || (currentVal != null && newVal != null &&
								currentVal.equalsIgnoreCase( newVal ) )) ) {
							// not matched, return 2 to update the schema
							return 2;
						}
					}
				}

				// All new attributes match; check whether the existing schema has further
				// attributes that are not present in the new schema.
				int nCurrentAttrs = currentAttrs.size();

				// Extra current attributes are examined only when the server holds more IDs than
				// the new set. Each x- extension lowers the count. For example, 5 current against
				// 4 new with one x- entry gives 4 == 4, which returns -1.
				if ( nCurrentAttrs > newAttrs.size() ) {
					
					NamingEnumeration currEnum = currentAttrs.getAll();

					while ( currEnum.hasMore() ) {
						Attribute currentAttr = (Attribute) currEnum.next();
						String currentName = currentAttr.getID().toLowerCase();
						if ( currentName.startsWith( "x-" ) ) {
							
							// this attribute is not used by ITIM, ignore it.
							if ( --nCurrentAttrs == newAttrs.size() ) {
								return -1; // no change required
							}

						} else {

							// check if not defined in our schema
							Attribute newAttr = newAttrs.get( currentName );
							// A current ID that is missing from the new set forces a modify only
							// when its first value is non-empty.
							String currentVal = (String) currentAttr.get();

							if ( newAttr == null && 
									( currentVal != null && currentVal.length() != 0 ) ) {
								// a not defined attribute in our schema has been changed, update schema
								return 2;
							}
						}
					}
				}
				return -1; // no change required
			}
		} catch (NamingException ne) {
			// if get fails most likely attribute does not exist
			return 1;
		}
		return op;
	}

	/**
	 * @param currentAttrs
	 * @param newAttrs
	 * @return the modified attributes, or null if nothing changed
	 */
	private Attributes getReplaceAttributes(Attributes currentAttrs, Attributes newAttrs) {

		// Builds the set to write for a changed attribute type. It starts from a clone of the
		// server's set, so IDs found only on the server are kept. Returns null when nothing
		// differs.
		boolean isModified = false;

		Attributes modAttrs = (Attributes) currentAttrs.clone();

		try {
			if ( currentAttrs != null ) {
				// drop the current single-value setting
				Attribute singleVal = modAttrs.remove("SINGLE-VALUE");
				if ( singleVal != null ) {
					isModified = true;
				}

				NamingEnumeration eNum = newAttrs.getAll();

				while ( eNum.hasMore() ) {
					Attribute newAttr = (Attribute) eNum.next();
					String attrID = newAttr.getID();
					// The lookup uses the original set, not the copy, so the SINGLE-VALUE that was
					// just removed still counts as present when comparing.
					Attribute currentAttr = currentAttrs.get( attrID );

					if ( currentAttr == null ) {
						// new Attribute, add it to modified attributes
						modAttrs.put( newAttr );
						isModified = true;
					} else {
						String currentVal = (String) currentAttr.get();
						String newVal = (String) newAttr.get();

						// A null new value never replaces anything. SINGLE-VALUE is put back only
						// when the new value is "true". Any other ID is replaced only when its
						// value differs ignoring case.
						if ( newVal != null ) {
							if ( (attrID.equals("SINGLE-VALUE")) && newVal.equalsIgnoreCase("true") ) {
								// only replace single-value when newVal is true
								modAttrs.put( newAttr );
								isModified = true;
							} else if ( ! newVal.equalsIgnoreCase( currentVal ) ) {
								// replace attribute with new attributes
								modAttrs.put( newAttr );
								isModified = true;
							}
						}
					}
				}
			}
		} catch (NamingException ne) {
			traceLogger.text(Level.DEBUG_MIN, this, "getReplaceAttributes", new StringBuffer().append(
				"Error comparing Attributes: ").append(ne.getMessage()).toString());
			// A comparison error returns null, which the caller reads as "no change", so the type
			// is left as it is.
			return null;
		}

		if ( ! isModified ) return null;
		return modAttrs;
	}

	/**
	 * @param ctx
	 * @param dn
	 */
	private Attributes getAttribute(DirContext ctx, String dn) {
		// Any NamingException gives null. An unreachable server and an absent entry therefore look
		// the same to callers, who treat both as "does not exist".
		try {
			return ctx.getAttributes(dn);
		} catch (NamingException ne) {
			// if get fails most likely attribute does not exist
			return null;
		}
	}

	private Properties getMapSyntax() {
		final String thisMethod = "getMapSyntax";
		
		// SYNTAX mapping depends on the directory vendor
		try {
	    	// The comparison below is exact and case-sensitive. Vendor names read from the root
	    	// DSE are upper-cased by getLdapVendor, so only the lowercase value from its
	    	// cn=monitor check selects iplanet. Every other result, including an empty one, gets
	    	// the ibm table.
	    	String ldapVendor = getLdapVendor();
	    	
			if (ldapVendor.equals( CONST_STRING_DIR_IPLANET )) {
				return PropertiesManager.gInstance().getProperties("ldap.schema.iplanet");
			} else {
				return PropertiesManager.gInstance().getProperties("ldap.schema.ibm");
			}

		} catch (FileNotFoundException e) {
			// Every failure falls through to an empty table. getAttributes caches that empty
			// table, so SYNTAX values are then written unconverted.
			traceLogger.text(Level.DEBUG_MIN, this, thisMethod, "ldap schema mapping file nor found");
		} catch (IOException e) {
			traceLogger.text(Level.DEBUG_MIN, this, thisMethod, "error loading ldap schema mapping file");
		} catch (NamingException e) {
			traceLogger.text(Level.DEBUG_MIN, this, thisMethod, "ldap directory vendor unknown");
		}

		return new Properties();
	}

	private String getLdapVendor() throws NamingException {
		String vendor = "";

	    	// A base-object search on the empty DN reads the root DSE. The first result that has
	    	// vendorname decides the vendor.
	    	SearchControls ctls = new SearchControls();
	    	ctls.setSearchScope( SearchControls.OBJECT_SCOPE );
	    	ctls.setDerefLinkFlag(false);

	    	NamingEnumeration result = ctx.search("", "(objectclass=*)", ctls);

	    	while ( result.hasMore() ) {
				SearchResult sr = (SearchResult)result.next();
				Attributes entryAttrs = sr.getAttributes();
				Attribute vendorAttr = entryAttrs.get("vendorname");
				if ( vendorAttr == null ) continue;
				// The value is trimmed and upper-cased. Any value starting with "INTERNATIONAL" is
				// normalized to "IBM".
				vendor = ((String) vendorAttr.get()).trim().toUpperCase();
				if ( vendor.startsWith("INTERNATIONAL") ) 
					vendor = "ibm".toUpperCase();
				break;
			}

		// Used only when the root DSE gave no vendor. It reads cn=monitor and sets the lowercase
		// iplanet constant when version starts with that word in any case. Errors here are only
		// logged.
		if ( vendor.length() == 0 ) {
			// vendorName attribute not defined in the root DSE. Do additional checking
			try {
				Attributes monitorAttrs = ctx.getAttributes("cn=monitor");
				Attribute versionAttr = monitorAttrs.get("version");
				String ver = versionAttr == null ? "" : (String) versionAttr.get();

				if ( ver.toUpperCase().startsWith( CONST_STRING_DIR_IPLANET.toUpperCase() ) ) {
					vendor = CONST_STRING_DIR_IPLANET;
				}
			} catch (NamingException e) {
				traceLogger.text(Level.DEBUG_MIN, this, "getLdapVendor", new StringBuffer().append(
					"Exception checking for iPlanet: ").append(e.getMessage()).toString());
			}
		}

		// An empty string is returned when neither source identifies the vendor. Search errors in
		// the first phase propagate to getMapSyntax.
		if ( vendor.length() == 0 ) {
			traceLogger.text(Level.DEBUG_MIN, this, "getLdapVendor", "LDAP Vendor not found in LDAP root DSE");
		}

		return vendor;		
	}

	/**
	 * Adds or changes each attribute type. errors may be null, in which case failures are only
	 * logged. Per-attribute failures never stop the loop.
	 */
	private void checkAndUpdateAttributes(DirContext ctx, Collection attrList, ArrayList errors)
			throws NamingException {
			
		final String thisMethod = "checkAndUpdateAttributes";
			
		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MID, this, "checkAndUpdateAttributes", new StringBuffer().append(
				"Total number of attributes to be added/modified: ")
				.append(attrList.size()).toString());
		}

		Attributes attrs = null;
		AttributeTypeDefinition attrDef = null;

		Iterator e = attrList.iterator();
		// Existing attribute types are read from, and created or destroyed under, the
		// "AttributeDefinition" context of the root schema tree.
		DirContext schema = (DirContext) ctx.getSchema("").lookup("AttributeDefinition");               

		while ( e.hasNext() ) {

			attrDef = (AttributeTypeDefinition) e.next();               

			String attrName = attrDef.getName();
			Attributes currentAttrs = getAttribute(schema, attrName);
			// attrs is computed for every definition, even unchanged ones, so the syntax table is
			// loaded on the first pass.
			attrs = getAttributes(attrDef);

			// op: -1=No Change, 1=add, 2=modify
			int op = 1;
		
			if ( currentAttrs != null ) {
				// update Schema Attribute if there are differences
				op = 2;
				// When differences exist, attrs becomes the merged set, so the recreated type
				// keeps the server-only IDs that the clone carried over.
				Attributes modAttrs = getReplaceAttributes(currentAttrs, attrs);
				if ( modAttrs == null ) {
					op = -1;
				} else {
					attrs = modAttrs;
				}	
			}

			// A modify is done as delete and recreate. If the delete succeeds, op becomes 1 and
			// the merged set is created. If it fails, op stays 2 and the code falls back to an
			// in-place REPLACE through updateAttribute.
			if ( op == 2 ) {
				// force delete but ignore any error
				try {
					if ( isDebug ) { 
						traceLogger.text(Level.DEBUG_MAX, this, "checkAndUpdateAttributes", new StringBuffer()
							.append("Deleting Attribute ").append(attrName).toString());
					}
					schema.destroySubcontext(attrName);
					op = 1;
				} catch (NamingException ne1) {}
			}

			if ( op == 1 ) {
				try {
					if ( isDebug ) {
						traceLogger.text(Level.DEBUG_MAX, this, "checkAndUpdateAttributes", new StringBuffer().append(
							"Creating Attribute ").append(attrName).append(" with ").append(attrs).toString());
					}
					// Every create failure records ATTRIBUTE_SCHEMA_ERROR with the tokens {name,
					// message}. Only the generic NamingException case also writes to the system
					// log.
					schema.createSubcontext(attrName, attrs);
				} catch (NameAlreadyBoundException ex) {
					addError( errors, ATTRIBUTE_SCHEMA_ERROR, new Object[] {attrName, ex.getMessage()} );
					traceLogger.text(Level.DEBUG_MAX, this, "checkAndUpdateAttributes", new StringBuffer().append(
						"Failed to Add Attribute ").append(attrName).append(": ").append(ex.getMessage()).toString());
				} catch (AttributeInUseException ex) {
					addError( errors, ATTRIBUTE_SCHEMA_ERROR, new Object[] {attrName, ex.getMessage()} );
					traceLogger.text(Level.DEBUG_MAX, this, "checkAndUpdateAttributes", new StringBuffer().append(
						"Failed to Add Attribute ").append(attrName).append(": ").append(ex.getMessage()).toString());
				} catch (NamingException ex) {
					addError( errors, ATTRIBUTE_SCHEMA_ERROR, new Object[] {attrName, ex.getMessage()} );
					traceLogger.exception(Level.DEBUG_MIN, this, "checkAndUpdateAttributes", ex, new StringBuffer().append(
						"Failed to Add Attribute ").append(attrName).append(": ").append(ex.getMessage()).toString());
					SystemLog.getInstance().logError( this, "checkAndUpdateAttributes", ex.getMessage() );
				}
			} else if ( op == 2 ) {
				try {
					// Passes the top-level ctx, not the schema context, because updateAttribute
					// modifies the cn=schema entry directly.
					updateAttribute(ctx, attrName, attrs);
				} catch (NamingException ex) {
					addError( errors, ATTRIBUTE_SCHEMA_ERROR, new Object[] {attrName, ex.getMessage()} );
					traceLogger.exception(Level.DEBUG_MIN, this, "checkAndUpdateAttributes", ex, new StringBuffer().append(
						"Failed to Modify Attribute ").append(attrName).append(": ").append(ex.getMessage()).toString());
					SystemLog.getInstance().logError( this, "checkAndUpdateAttributes", ex.getMessage() );
				}
			} else {
				traceLogger.text(Level.DEBUG_MAX, this, "checkAndUpdateAttributes", new StringBuffer().append(
					"No change of current schema attribute ").append(attrName).toString());
			}
		}
	}
	
	/**
	 * A null list discards the error, which is how writeSchemaToDirectory suppresses error
	 * reporting.
	 */
	private void addError(ArrayList errors, String msgID, Object[] tokens) {
	    if (errors != null) {
		I18NMessageException i18n = new I18NMessageException (msgID, tokens);
			errors.add(i18n);
	    }
	}
	    
	// takes object class names rather than class definitions
	public void removeObjectClasses(Collection classNames) throws NamingException {
		// Deletes object classes by name, lowercasing each one. A failed delete is logged at
		// DEBUG_MID and skipped. Only the schema lookup can throw.
		final String thisMethod = "removeObjectClasses";
		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"Total number of objectclasses to be added: ")
				.append(classNames.size()).toString());
		}
		
		DirContext schemaContext = (DirContext) ctx.getSchema("").lookup("ClassDefinition");

		Iterator e = classNames.iterator();

		while ( e.hasNext() ) {
			String className = (String)e.next();
			className = className.toLowerCase();
			
			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
					"Name=").append(className).toString());
			}
			try {
				schemaContext.destroySubcontext(className);

				if ( isDebug ) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
	 					"Class ").append(className).append(" is deleted successfully.").toString());
				}
			} catch (NamingException ne) {
				traceLogger.text(Level.DEBUG_MID, this, thisMethod, new StringBuffer().append(
					"Fail to delete objectclass: ").append(className).toString());
				traceLogger.exception(Level.DEBUG_MID, this, thisMethod, ne);
			}
		}
	}

	/**
	 * Gathers the lowercase names of the given class definitions and deletes them through
	 * removeObjectClasses. An empty list skips the call, so the schema context is never looked up
	 * in that case.
	 */
	private void removeClassDefinitions(Collection classList) throws NamingException {
		
		final String thisMethod = "removeClassDefinitions";
		
		int size = classList.size();
			
		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"Total number of objectclasses to be added: ")
				.append(size).toString());
		}
		ClassDefinition classDef = null;

		Iterator e = classList.iterator();

                Collection removeClasses = new Vector( size );
		while ( e.hasNext() ) {
			classDef = (ClassDefinition) e.next();               
                        
			String ocName = classDef.getName().toLowerCase();
	        removeClasses.add( ocName );
		}
	        
		if ( ! removeClasses.isEmpty() ) {
   			removeObjectClasses( removeClasses );
		}
	}
	/**
	 * @param schema
	 * @param objClassName
	 */

	private boolean isClassExist(DirContext schema, String objClassName) {
		// Any NamingException, not only "no such name", is taken to mean the class is absent.
		try {
			schema.getAttributes(objClassName);
		} catch (NamingException nef) {
			return false;
	       	}

		return true;
	}

	private void updateObjectClass( DirContext ctx, String objClassName, Attributes attrs) 
		throws NamingException {	
		final String thisMethod = "updateObjectClass";

		// The class is written as one string value of the cn=schema objectclasses attribute, using
		// REPLACE_ATTRIBUTE.
		String ldifStr = OCattr2LdifStr( attrs );

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
			"updating ObjectClass ")
			.append(objClassName).append(" with ").append(ldifStr).toString());
		}
		Attribute newOBJclass = new BasicAttribute("objectclasses", ldifStr );
		BasicAttributes mods = new BasicAttributes();
		mods.put( newOBJclass );
		
		// override the default schema referral handling for the modify
		ctx.addToEnvironment( "java.naming.referral", "throw" );			
		ctx.modifyAttributes("cn=schema", DirContext.REPLACE_ATTRIBUTE, mods );
		ctx.addToEnvironment( "java.naming.referral", "ignore" );			

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
			"Objectclass ").append( objClassName ).append(" updated").toString());
		}
	}

	private void updateAttribute( DirContext ctx, String attrName, Attributes attrs) 
		throws NamingException {	
		final String thisMethod = "updateAttribute";

		// Same as updateObjectClass, except the value goes into the attributeTypes attribute of
		// cn=schema.
		String ldifStr = ATTRattr2LdifStr( attrs );

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
			"updating Attribute ")
			.append(attrName).append(" with ").append(ldifStr).toString());
		}
		Attribute newOBJclass = new BasicAttribute("attributeTypes", ldifStr );
		BasicAttributes mods = new BasicAttributes();
		mods.put( newOBJclass );
		
		// override the default schema referral handling for the modify
		ctx.addToEnvironment( "java.naming.referral", "throw" );			
		ctx.modifyAttributes("cn=schema", DirContext.REPLACE_ATTRIBUTE, mods );
		ctx.addToEnvironment( "java.naming.referral", "ignore" );			

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
			"Attribute ").append( attrName ).append(" updated").toString());
		}
	}

	private void updateObjectClasses( DirContext ctx, Collection classList, ArrayList errors ) 
		throws NamingException {

		final String thisMethod = "updateObjectClasses";

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"Total number of objectclasses to be added: ")
				.append(classList.size()).toString());
		}
		// Adds or replaces object classes. Classes whose superior is "top" are handled at once.
		// All others, and any class whose first handling failed, are queued so that subclasses are
		// deleted before their superiors and created after them.
		DirContext schemaContext = (DirContext) ctx.getSchema("").lookup("ClassDefinition");

		Attributes attrs = null;
		ClassDefinition classDef = null;

		Iterator e = classList.iterator();

		HashMap ldapParentClasses = new HashMap( classList.size() );
		Vector sortedList = new Vector();

		while ( e.hasNext() ) {
			classDef = (ClassDefinition) e.next();               
			// create Attributes 
			attrs = new BasicAttributes(true);
			attrs.put("NUMERICOID", classDef.getOid() );

			String ocName = classDef.getName().toLowerCase();
			attrs.put("NAME", ocName );

			String superOcName = classDef.getSuperior().toLowerCase();
			attrs.put("SUP", superOcName );

			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
					"Oid: ").append(classDef.getOid())
					.append(",Name=").append(ocName).append(",Superior=").append(superOcName).toString());
			}
			// Type 2 adds AUXILIARY and type 1 adds ABSTRACT, each as a marker with no value. Any
			// other type adds no kind marker at all.
			if ( classDef.getType() == 2 ) {
				attrs.put( new BasicAttribute("AUXILIARY") );	
			} else if ( classDef.getType() == 1 ) {
				attrs.put( new BasicAttribute("ABSTRACT") );	
			}
				
			// MUST and MAY are single multi-valued attributes with one value per attribute name.
			// Empty lists leave them out.
			if ( classDef.getRequiredAttributeNames().size() > 0 ) {
				Attribute must = new BasicAttribute("MUST");
				Iterator ee = classDef.getRequiredAttributeNames().iterator();
				while ( ee.hasNext() ) {
					must.add(ee.next());
				}	
				attrs.put( must );
			}
			if ( classDef.getAllowedAttributeNames().size() > 0 ) {
				Attribute may = new BasicAttribute("MAY");
				Iterator ee = classDef.getAllowedAttributeNames().iterator();
				while ( ee.hasNext() ) {
					may.add(ee.next());
				}	
				attrs.put( may );
			}    
			try {
				// classes directly under top are recreated now; the others are queued
				// and recreated later in dependency order
				if ( superOcName.equals("top") ) {
					// If this delete throws, for example because the class does not exist yet, the
					// catch below queues the class. A new top-level class is then created in the
					// second pass, not here.
					schemaContext.destroySubcontext( ocName );

					if ( isDebug ) {
						traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
							"Class ").append( ocName ).append(" is deleted successfully.").toString());
					}
					// now add the class
					if ( isClassExist(schemaContext, ocName) == false ) {
						if ( isDebug ) {
							traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
								"1. Creating ").append( ocName ).append(" with ").append(attrs).toString());
						}
						schemaContext.createSubcontext( ocName, attrs );

						if ( isDebug ) {
							traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
								"objectclass ").append( ocName ).append(" is added successfully.").toString());
						}
					} else {
						SystemLog.getInstance().logInformation( this, new StringBuffer().append(
							"objectclass ").append( ocName ).append(" already exists.").toString());
						updateObjectClass(ctx, ocName, attrs );
					}
				} else {
					// try to add to the list
					ldapParentClasses.put( ocName, attrs );
					// Queue order puts a subclass before its superior. If the superior is already
					// queued, the subclass is inserted at the superior's index. For example, a
					// queued "a" and then "c" with SUP a gives [c, a]. A class whose superior is
					// not queued is appended at the end. Queued subclasses found after it are
					// moved ahead of it.
					queueClass(sortedList, ldapParentClasses, ocName, superOcName);
				}
			} catch (NamingException ne) {
				// Any failure while handling a top-level class, including one from
				// updateObjectClass, is logged as a warning and retried through the queue.
				SystemLog.getInstance().logWarning( this, ne.getMessage() );
				ldapParentClasses.put( ocName, attrs );
					
				queueClass(sortedList, ldapParentClasses, ocName, superOcName);
			}
			attrs = null;
		}

		if ( isDebug ) {
			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"Following classes are still to be deleted:")
				.append(ldapParentClasses.keySet()).toString());

			traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
				"Sorted list:").append(sortedList).toString());
		}

		if ( sortedList.size() > 0 ) {
			if ( isDebug ) {	
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
					"Removing dependent objectclasses:").append(ldapParentClasses.size()).toString());
			}
		
			// delete the queued classes, subclasses come before their superiors
			for (int i=0; i<sortedList.size(); i++){
				String className = (String) sortedList.get(i);
				try {
					if ( isDebug ) {
						traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
							"trying to delete ").append(className).toString());
					}
					// Delete failures are logged only. The create pass below still runs for that
					// class.
					schemaContext.destroySubcontext(className);

					if ( isDebug ) {
						traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
	 						"Class ").append(className).append(" deleted successfully.").toString());
					}
				} catch (NamingException ne) {
					traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
						"Failed to delete object class ").append(className).toString());
				}	
			}

			// revert the order, add it in the reverse order
			if ( isDebug ) {
				traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
					"adding dependent objectclasses:").append(ldapParentClasses.size()).toString());
			}
			// Creation walks the queue backwards so that superiors come first. For example, with
			// [c, b, a] where c has SUP b and b has SUP a, it deletes c, b, a and then creates a,
			// b, c.
			for (int i = sortedList.size()-1; i>=0; i--){
				String className = (String) sortedList.get(i);
				try {
					try {
						// A class that already exists is replaced through cn=schema.
						// AttributeInUseException from the create also falls back to that update.
						if ( isClassExist( schemaContext, className) == false ) {
							if ( isDebug ) {
								traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
									"2. Creating ").append( className ).append(" with ")
									.append((Attributes)ldapParentClasses.get(className)).toString());
							}
							schemaContext.createSubcontext( className, (Attributes)ldapParentClasses.get(className) );

							if ( isDebug ) {
								traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
									"2. objectclass ").append( className ).append(" is added successfully.").toString());
							}
						} else {

							if ( isDebug ) {
								traceLogger.text(Level.DEBUG_MAX, this, thisMethod, new StringBuffer().append(
									"Class ").append( className ).append(" already exist").toString());
							}
							updateObjectClass(ctx, className, (Attributes)ldapParentClasses.get(className) );
						}
					} catch (AttributeInUseException nex) {
						updateObjectClass(ctx, className, (Attributes)ldapParentClasses.get(className) );
					}
				} catch (OperationNotSupportedException onse) {
					// Only OperationNotSupportedException is recorded, as CLASS_SCHEMA_ERROR. Any
					// other NamingException propagates out and stops the remaining classes.
					if ( errors != null ) {
						String msg = onse.getMessage();
						Object[] tokens = {className, msg};
						I18NMessageException i18n = new I18NMessageException( CLASS_SCHEMA_ERROR, tokens );
						errors.add( i18n );
					}					
					SystemLog.getInstance().logError( this, null, onse );
				}	
			}
		}

	}

	private void queueClass(Vector sortedList, HashMap classes, String ocName, String superOcName) {
		// Inserts at the superior's position, which puts the subclass before it, or appends when
		// the superior is not queued.
		int index = sortedList.indexOf(superOcName);
		if ( index == -1 ) {
			index = sortedList.size();
		}
		sortedList.add(index, ocName);
		// move queued subclasses of this class ahead of it
		for (int i = index + 1; i < sortedList.size(); i++) {
			String name = (String) sortedList.get(i);
			if ( isQueuedSubclass(classes, name, ocName) ) {
				sortedList.remove(i);
				sortedList.add(index++, name);
			}
		}
	}

	private boolean isQueuedSubclass(HashMap classes, String name, String ocName) {
		try {
			// Follows SUP links through the queued classes only, at most classes.size() steps, so
			// a cycle of superiors cannot loop forever. It returns true when the chain reaches
			// ocName.
			for (int n = 0; n < classes.size() && name != null; n++) {
				Attributes a = (Attributes) classes.get(name);
				if ( a == null || a.get("SUP") == null ) return false;
				name = (String) a.get("SUP").get();
				if ( ocName.equals(name) ) return true;
			}
		} catch (NamingException ne) {}
		return false;
	}

	public String OCattr2LdifStr(Attributes attrs) throws NamingException {

		String mayStr = "";
		Attribute attr = attrs.get("MAY");
		
		if ( attr != null ) {
			// remove "MAY: " from the str, and then replace ',' with '$'	
			mayStr = attr.toString().substring(5);
			mayStr = mayStr.replace(',','$');
		}

		attr = attrs.get("NUMERICOID");
		// NUMERICOID and NAME must be present. Each of the other parts is written only when its ID
		// exists.
		String oid = (String) attr.get(0);
		StringBuffer ldifStr = new StringBuffer( new StringBuffer().append("( ").append(oid).toString());
		
		attr = attrs.get("NAME");
		ldifStr.append (new StringBuffer().append(" NAME '").append(attr.get(0)).append("'").toString());

		attr = attrs.get("DESC");
		if ( attr != null ) {
			ldifStr.append (new StringBuffer().append(" DESC '").append(attr.get(0)).append("'").toString());
		}
		attr = attrs.get("SUP");
		if ( attr != null ) {
			ldifStr.append (new StringBuffer().append(" SUP ").append(attr.get(0)).toString());
		}
		attr = attrs.get("STRUCTURAL");
		if ( attr != null ) {
			ldifStr.append (" STRUCTURAL");
		}
		attr = attrs.get("AUXILIARY");
		if ( attr != null ) {
			ldifStr.append (" AUXILIARY");
		}
		attr = attrs.get("ABSTRACT");
		if ( attr != null ) {
			ldifStr.append (" ABSTRACT");
		}

		// Any ID not handled explicitly is also written, in the set's own enumeration order. MUST
		// and NOT become parenthesized lists in the same way as MAY, for example " MUST ( uid$ cn
		// )". Other IDs are written as a single quoted string.
		Enumeration idEnum = attrs.getIDs();	

		while ( idEnum.hasMoreElements() ) {
			String id = (String) idEnum.nextElement();
			if ( ! ( id.equals("NUMERICOID") || id.equals("NAME") || 	
					id.equals("DESC") || id.equals("SUP") || id.equals("STRUCTURAL") || 
					id.equals("AUXILIARY") || id.equals("ABSTRACT") || id.equals("MAY")) ) {
				if ( id.equals("MUST") || id.equals("NOT") ) {
					String tmpStr = attrs.get(id).toString().substring(id.length()+2);
					tmpStr = tmpStr.replace(',','$');	
					ldifStr.append (new StringBuffer().append(" ").append(id).append(" ( ")
							    .append(tmpStr).append(" )").toString());
				} else {
					ldifStr.append (new StringBuffer().append(" ").append(id).append(" '")
						.append(attrs.get(id).toString().substring(id.length()+2)).append("'").toString());
				}
			}
		}
		
		// MAY is always written last, after every other part.
		if ( ! mayStr.equals("")) {	
			ldifStr.append ( new StringBuffer().append(" MAY ( ").append(mayStr).append(" )").toString() );
		}

		ldifStr.append(" )");

		return ldifStr.toString();
	}

	public String ATTRattr2LdifStr(Attributes attrs) throws NamingException {

		// Writes the parts in a fixed order: OID, NAME, DESC, SUP, EQUALITY, SUBSTR, SYNTAX, then
		// the flags and USAGE. NUMERICOID and NAME must be present.
		Attribute attr = attrs.get("NUMERICOID");

		StringBuffer ldifStr = new StringBuffer( new StringBuffer().append("( ").append(attr.get(0)).toString());
		
		attr = attrs.get("NAME");
		ldifStr.append (new StringBuffer().append(" NAME '").append(attr.get(0)).append("'").toString());

		attr = attrs.get("DESC");
		if ( attr != null ) {
			ldifStr.append ( new StringBuffer().append(" DESC '").append(attr.get(0)).append("'").toString() );
		}
		attr = attrs.get("SUP");
		if ( attr != null ) {
			ldifStr.append ( new StringBuffer().append(" SUP ").append(attr.get(0)).toString() );
		}
		attr = attrs.get("EQUALITY");
		if ( attr != null ) {
			ldifStr.append ( new StringBuffer().append(" EQUALITY ").append(attr.get(0)).toString());
		}
		attr = attrs.get("SUBSTR");
		if ( attr != null ) {
			ldifStr.append (new StringBuffer().append(" SUBSTR ").append(attr.get(0)).toString());
		}
		attr = attrs.get("SYNTAX");
		if ( attr != null ) {
			ldifStr.append (new StringBuffer().append(" SYNTAX ").append(attr.get(0)).toString());
		}
		// The flags SINGLE-VALUE, COLLECTIVE and NO-USER-MODIFICATION depend only on whether the
		// ID is present. Their values are never read.
		attr = attrs.get("SINGLE-VALUE");
		if ( attr != null ) {
			ldifStr.append (" SINGLE-VALUE");
		}
		attr = attrs.get("COLLECTIVE");
		if ( attr != null ) {
			ldifStr.append (" COLLECTIVE");
		}
		attr = attrs.get("NO-USER-MODIFICATION");
		if ( attr != null ) {
			ldifStr.append (" NO-USER-MODIFICATION");
		}
		attr = attrs.get("USAGE");
		if ( attr != null ) {
			ldifStr.append (new StringBuffer().append(" USAGE ").append(attr.get(0)).toString());
		}

		ldifStr.append(" )");

		return ldifStr.toString();
	}
	
	/**
	 * Parses each stream as DSML and adds its attribute types and then its classes to the schema
	 * field. Streams are not closed here, so the caller keeps ownership of them.
	 */
	private void processInputStreams(Collection col) {

		try {
			Iterator iter = col.iterator();
			while ( iter.hasNext() ) {

				// One try block covers the whole loop. A failure on any stream, including a
				// ClassCastException from a non-FileInputStream element, skips every stream after
				// it.
				FileInputStream fis = (FileInputStream) iter.next();
				DSMLSAXParser schemaParser = new DSMLSAXParser( fis );
			    	schemaParser.parse();
			    
				Schema schm = schemaParser.getDirectory().getSchema();
				
				Iterator attrItor = schm.getAttributeTypeDefinitions().iterator();
				while ( attrItor.hasNext() ) {
					schema.add((AttributeTypeDefinition) attrItor.next());
				}
				
				Iterator classItor = schm.getClassDefinitions().iterator();
				while ( classItor.hasNext() ) {
					schema.add((ClassDefinition) classItor.next());
				}
			}
		} catch (java.lang.NullPointerException e) {
			// A NullPointerException is logged and rethrown, which makes the constructor fail.
			// Other exceptions are logged only, and the instance keeps whatever was merged before
			// the failure.
			SystemLog.getInstance().logError( this, null, e );
			throw e;
		} catch (Exception e) {
			SystemLog.getInstance().logError( this, null, e );
		}
	}
	/**
	 * Message IDs for I18NMessageException. Both receive the tokens {name, exception message}.
	 */
	public static final String ATTRIBUTE_SCHEMA_ERROR = "com.ibm.itim.util.ATTRIBUTE_SCHEMA_ERROR";
	public static final String CLASS_SCHEMA_ERROR = "com.ibm.itim.util.CLASS_SCHEMA_ERROR";

    static Class classForName(final String className)
    {
          try
          {
              // A missing class is rethrown as NoClassDefFoundError. Because this runs during
              // static initialization, the failure surfaces as an error rather than a checked
              // exception.
              return Class.forName(className);
          }
          catch (ClassNotFoundException e)
          {
              throw new NoClassDefFoundError(e.getMessage());
          }
    }
}
