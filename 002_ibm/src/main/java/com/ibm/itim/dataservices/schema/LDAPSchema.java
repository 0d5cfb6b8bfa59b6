/*
 * Reads object class and attribute type definitions from the directory schema and caches them per
 * instance by lower-case name. Every read goes through withSchema, which borrows a pooled
 * connection and runs a SchemaReader against the schema root. getClassSchema merges its superior's
 * attributes with its own MUST and MAY lists, and resolves each attribute through
 * attributeDefinition, which follows SUP links to find a syntax.
 */
package com.ibm.itim.dataservices.schema;

import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

/**
 * The object classes and attribute types of the directory server's schema, read over a pooled
 * connection. Each instance reads what it is asked for once and keeps it.
 */
public class LDAPSchema {
	/**
	 * Message id of the SchemaException thrown when a directory read fails; its single token is
	 * the NamingException's message.
	 */
	private static final String READ_FAILED = "com.ibm.itim.dataservices.schema.READ_FAILED";

	private final Map classes = new HashMap();
	/**
	 * Keyed by lower-case name plus the required flag, so "cn" is cached as "cntrue" when required
	 * and as "cnfalse" when optional, two separate instances.
	 */
	private final Map attributeTypes = new HashMap();

	public LDAPSchema() {
	}

	private interface SchemaReader {
		Object read(DirContext schema) throws NamingException, SchemaException;
	}

	/**
	 * Runs the reader on the schema root over a borrowed connection and hands the connection back
	 * in finally; naming failures become a READ_FAILED SchemaException, while SchemaExceptions the
	 * reader throws pass through unchanged.
	 */
	private Object withSchema(SchemaReader reader) throws SchemaException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			ctx = pool.getConnection();
			return reader.read(ctx.getSchema(""));
		} catch (NamingException e) {
			throw new SchemaException(READ_FAILED, new Object[] { e.getMessage() }, e);
		} finally {
			pool.returnConnection(ctx);
		}
	}

	private static String text(Attributes attrs, String id) throws NamingException {
		Attribute a = attrs.get(id);
		// Only the first value counts; an absent or empty attribute yields null.
		return a == null || a.size() == 0 ? null : String.valueOf(a.get());
	}

	private static Collection values(Attributes attrs, String id) throws NamingException {
		Collection result = new ArrayList();
		Attribute a = attrs.get(id);
		if (a != null)
			for (NamingEnumeration e = a.getAll(); e.hasMore();)
				result.add(String.valueOf(e.next()));
		return result;
	}

	/** The names of all object classes. */
	public Collection getClassNames() throws SchemaException {
		// Not cached: each call lists the ClassDefinition context again.
		return (Collection) withSchema(new SchemaReader() {
			public Object read(DirContext schema) throws NamingException {
				Collection names = new ArrayList();
				for (NamingEnumeration e = schema.list("ClassDefinition"); e.hasMore();)
					names.add(((javax.naming.NameClassPair) e.next()).getName());
				return names;
			}
		});
	}

	public SchemaAttribute getAttributeSchema(final String name) throws SchemaException {
		return attributeDefinition(name, false);
	}

	/**
	 * The required flag is part of the cache key and of the result, since whether an attribute is
	 * required depends on the class asking.
	 */
	private SchemaAttribute attributeDefinition(final String name, final boolean required)
			throws SchemaException {
		String key = name.toLowerCase();
		SchemaAttribute def = (SchemaAttribute) attributeTypes.get(key + required);
		if (def == null) {
			def = (SchemaAttribute) withSchema(new SchemaReader() {
				public Object read(DirContext schema) throws NamingException, SchemaException {
					Attributes a;
					try {
						a = schema.getAttributes("AttributeDefinition/" + name);
					} catch (NameNotFoundException e) {
						throw new SchemaEntryNotFoundException(name);
					}
					String attrName = text(a, "NAME");
					String syntax = text(a, "SYNTAX"), equality = text(a, "EQUALITY");
					// an attribute without a syntax of its own has its superior's
					for (Attributes sup = a; syntax == null && text(sup, "SUP") != null;) {
						sup = schema.getAttributes("AttributeDefinition/" + text(sup, "SUP"));
						syntax = text(sup, "SYNTAX");
						// Equality keeps the first value found walking up the chain, so the
						// attribute's own rule wins over its superior's.
						equality = equality == null ? text(sup, "EQUALITY") : equality;
					}
					// Single-valued only when SINGLE-VALUE's first value reads "true" in any case.
					return new SchemaAttribute(attrName == null ? name : attrName, text(a, "NUMERICOID"),
							required, "true".equalsIgnoreCase(text(a, "SINGLE-VALUE")), syntax, equality);
				}
			});
			attributeTypes.put(key + required, def);
		}
		return def;
	}

	/** An object class with all the attributes it and its superiors allow. */
	public SchemaClass getClassSchema(final String name) throws SchemaException {
		String key = name.toLowerCase();
		SchemaClass cls = (SchemaClass) classes.get(key);
		if (cls != null)
			return cls;
		Object[] read = (Object[]) withSchema(new SchemaReader() {
			public Object read(DirContext schema) throws NamingException, SchemaException {
				Attributes a;
				try {
					a = schema.getAttributes("ClassDefinition/" + name);
				} catch (NameNotFoundException e) {
					throw new SchemaEntryNotFoundException(name);
				}
				// AUXILIARY takes precedence over ABSTRACT; a class with neither marker counts as
				// STRUCTURAL.
				String type = a.get("AUXILIARY") != null ? "AUXILIARY"
						: a.get("ABSTRACT") != null ? "ABSTRACT" : "STRUCTURAL";
				String className = text(a, "NAME");
				// Array layout: name (falling back to the asked name), first SUP value, type, MUST
				// names, MAY names.
				return new Object[] { className == null ? name : className, text(a, "SUP"), type,
						values(a, "MUST"), values(a, "MAY") };
			}
		});
		Map attrs = new LinkedHashMap();
		String superior = (String) read[1];
		// Superior's attributes go in first, read recursively so each ancestor is cached too; a
		// class naming itself as superior is not followed.
		if (superior != null && !superior.equalsIgnoreCase(name))
			attrs.putAll(getClassSchema(superior).getAttributeDefinitions());
		for (Iterator it = ((Collection) read[3]).iterator(); it.hasNext();) {
			String attr = (String) it.next();
			// MUST entries replace inherited ones with required definitions.
			attrs.put(attr.toLowerCase(), attributeDefinition(attr, true));
		}
		for (Iterator it = ((Collection) read[4]).iterator(); it.hasNext();) {
			String attr = (String) it.next();
			// A MAY attribute already present is left as it is, so one listed in both MUST and MAY
			// stays required.
			if (!attrs.containsKey(attr.toLowerCase()))
				attrs.put(attr.toLowerCase(), attributeDefinition(attr, false));
		}
		cls = new SchemaClass((String) read[0], superior, (String) read[2], attrs);
		classes.put(key, cls);
		return cls;
	}

	/** The names of the attributes an object class allows. */
	public Collection getClassSchemaAttributes(String name) throws SchemaException {
		// Names come in map order: inherited attributes first, then own MUST, then new MAY ones.
		Collection names = new ArrayList();
		for (Iterator it = getClassSchema(name).getAttributes().iterator(); it.hasNext();)
			names.add(((SchemaAttribute) it.next()).getName());
		return names;
	}
}
