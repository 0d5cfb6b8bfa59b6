package com.ibm.itim.dataservices.ldap.filter.compare;

import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TIMComparableFactory
    implements ComparableFactory
{

	private Map map = new HashMap(6);
    /**
     * All syntax keys in the map are this prefix plus a suffix, so lookups by OID must use the
     * full dotted form.
     */
    private String oidPrefix= "1.3.6.1.4.1.1466.115.121.1";
	// Lazily loaded value classes, cached across instances
	static Class bitStringClass = null;
	static Class dnClass = null;
	static Class stringClass = null;
	static Class attributeDateValueClass = null;
	static Class integerClass = null;
	static Class telephoneNumberMatchClass = null;
	static Class directoryStringCaseIgnoreClass = null;
	static Class directoryStringCaseExactClass = null;

    /**
    * Default constructor.
    */
    public TIMComparableFactory()
    {
		// Supports string, dn, telephone, bit, int, fax, date
		// of types syntax name, value class

    	map.put( oidPrefix+".6", new NameClassPair("BitString", (bitStringClass != null) ? bitStringClass : (bitStringClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.BitString"))) );
		map.put( oidPrefix+".12", new NameClassPair("DN", (dnClass != null) ? dnClass : (dnClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.DN")) ));
		map.put( oidPrefix+".15", new NameClassPair("DirectoryString", (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))) );
		map.put( oidPrefix+".24", new NameClassPair("GeneralizedTime", (attributeDateValueClass != null) ? attributeDateValueClass : (attributeDateValueClass = loadClass("com.ibm.itim.common.AttributeDateValue"))) );
		map.put( oidPrefix+".27", new NameClassPair("Integer", (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer"))) );
		map.put( oidPrefix+".50", new NameClassPair("TelephoneNumber", (telephoneNumberMatchClass != null) ? telephoneNumberMatchClass : (telephoneNumberMatchClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.TelephoneNumberMatch"))) );
		// Fax and TelephoneNumber share one value class, so both normalize numbers the same way.
		map.put( oidPrefix+".23", new NameClassPair("Fax", (telephoneNumberMatchClass != null) ? telephoneNumberMatchClass : (telephoneNumberMatchClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.TelephoneNumberMatch"))) );
	}

	private class NameClassPair {
		String name;
		Class cls;
		public NameClassPair(String name, Class cls) {
			this.name = name;
			this.cls = cls;
		}
	}

	/**
	* Returns the value class that should be instantiated for the specifed
	* syntax name.  If no class matches, the default, *String* is returned.
	*
	*/
	public Class getComparableFromName(String syntaxName) {
		Class cls = null;
		boolean found = false;
		String key;
		NameClassPair nacp;
		Iterator it = map.keySet().iterator();
		// The map has at most seven entries, so a linear scan is cheap, but the order is a
		// HashMap's order and the first name matched wins; names must stay unique ignoring case.
		while (!found && it.hasNext()) {
			key = (String) it.next();
			nacp = (NameClassPair) map.get(key);
			if (nacp.name.equalsIgnoreCase(syntaxName)) {
				cls = nacp.cls;
				found = true;
			}
		}
	
		if (!found) {
			cls = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
		}
			
		return cls;
	}


	/**
	* Returns the value class that should be instantiated for the specifed
	* syntax OID.  If no class matches, the default, *String* is returned.
	*
	*/
	public Class getComparableFromOID(String syntaxOID)
	{
		NameClassPair nacp = (NameClassPair) map.get(syntaxOID);
    	// Any OID not in the map, or null, yields String, so unknown syntaxes compare as plain
    	// text.
    	return (nacp != null) ? nacp.cls : (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	}


	/**
	* Returns the value class that should be instantiated for the specifed pair syntax OID and its
	* default equality rule.  If no class matches, the default, *String* is returned.
	*
	*/
	public Class getComparableFromOIDAndEquality(String syntaxOID, String equality) {
		Class cls;
		// Only a DirectoryString syntax paired with a case rule, by name or by OID, gets a
		// case-specific class; any other equality, including the empty string from
		// getEqualityFromName, falls through to the plain OID lookup.
		if (syntaxOID.equals(oidPrefix+".15") &&
		    (equality.equalsIgnoreCase("caseIgnoreMatch") ||
		     equality.equals("2.5.13.2") ||
		     equality.equalsIgnoreCase("caseIgnoreIA5Match") ||
		     equality.equals("1.3.6.1.4.1.1466.109.114.2")))
		{
			cls = (directoryStringCaseIgnoreClass != null) 
			      ? directoryStringCaseIgnoreClass
			      : (directoryStringCaseIgnoreClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.DirectoryStringCaseIgnore"));
		}
		else if (syntaxOID.equals("1.3.6.1.4.1.1466.115.121.1.15") &&
			 (equality.equalsIgnoreCase("caseExactMatch") ||
			  equality.equals("2.5.13.5") ||
			  equality.equalsIgnoreCase("caseExactIA5Match") ||
			  equality.equals("1.3.6.1.4.1.1466.109.114.1")))
		{
			cls = (directoryStringCaseExactClass != null) 
			      ? directoryStringCaseExactClass
			      : (directoryStringCaseExactClass = loadClass("com.ibm.itim.dataservices.ldap.filter.compare.DirectoryStringCaseExact"));
		}
		else
			cls = getComparableFromOID(syntaxOID);

		return cls;
	}
		
	
	/**
	* Returns the syntax OID of the specified attribute name.  If no schema entry
	* is found for the specified attribute name, the default, *DirectoryString*, is returned.
	*
	*/
	public String getSyntaxFromName(String attributeName) {
		String syntax;
		
		// A fresh schema object is built on every call; nothing is cached in this factory.
		LDAPSchema schema = new LDAPSchema();
		try {
			syntax = schema.getAttributeSchema(attributeName).getSyntax();
		}
		catch (SchemaException se) {
			// Falling back to the DirectoryString OID makes an unknown attribute resolve to String
			// in getComparableFromOID.
			syntax = oidPrefix+".15";
		}
		
		return syntax;
	}

	
	/** 
	* Returns the default equality rule OID of the specified attribute name.  If no schema entry
	* is found for the specified attribute name, an empty string is returned.
	*
	*/
	public String getEqualityFromName(String attributeName) {
		String equality;
		
		LDAPSchema schema = new LDAPSchema();
		try {
			equality = schema.getAttributeSchema(attributeName).getEquality();
		}
		catch (SchemaException se) {
			equality = "";
		}
		
		return equality;
	}
	
	
	
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// A missing class is reported as an Error, not a checked exception, so callers cannot
			// catch it as an Exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }	
}
