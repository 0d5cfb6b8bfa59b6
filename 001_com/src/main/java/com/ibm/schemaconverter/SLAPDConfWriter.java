package com.ibm.schemaconverter;

import com.ibm.directory.AttributeTypeDefinition;
import com.ibm.directory.ClassDefinition;
import com.ibm.directory.Schema;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class is responsible for writing directory schema in SLAPD conf file 
 * format.
 */
public class SLAPDConfWriter extends PrintWriter {

	// OID syntax prefix
	private static final String SYNTAX_OID_PREFIX = "1.3.6.1.4.1.1466.115.121.1.";
	
	public SLAPDConfWriter(Writer out) {
		super(out);
	}
	public SLAPDConfWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}
	public SLAPDConfWriter(OutputStream out) {
		super(out);
	}
	public SLAPDConfWriter(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}

	/**
	 * Prints the attribute types and the object classes
	 * @param schema
	 */
	public void printSchema(Schema schema) {
		
		printAttributeTypeDefinitions(schema.getAttributeTypeDefinitions());
		printClassDefintions(schema.getClassDefinitions());
		// Each print method already flushes, so this final flush only repeats that.
		flush();
	}
	
	/**
	 * Prints all attribute types
	 * @param attributeTypeDefinitions
	 */
	public void printAttributeTypeDefinitions(Collection<AttributeTypeDefinition> attributeTypeDefinitions) {
		// A null collection throws NullPointerException; an empty one writes nothing.
		for (Iterator it = attributeTypeDefinitions.iterator(); it.hasNext();) {
			printAttributeTypeDefinition((AttributeTypeDefinition)it.next());
		}		
		flush();
	}

	/**
	 * Prints all object classes
	 * @param classDefinitions
	 */
	public void printClassDefintions(Collection<ClassDefinition> classDefinitions) {
		for (Iterator it = classDefinitions.iterator(); it.hasNext();) {
			printClassDefinition((ClassDefinition)it.next());
		}		
		flush();
	}
		
	/**
	 * Prints a single attribute type
	 * 
	 * @param attributeTypeDefinition
	 */
	public void printAttributeTypeDefinition(AttributeTypeDefinition attributeTypeDefinition) {
		print("attribute ");
		print(attributeTypeDefinition.getName());
		print(" ");
		print(attributeTypeDefinition.getOid());
		print(" ");
		print(getSyntax(attributeTypeDefinition.getSyntax()));		
		println();
		println();
	}

	/**
	 * Prints a single object class
	 * 
	 * @param classDefinition
	 */
	public void printClassDefinition(ClassDefinition classDefinition) {
		print("objectclass ");			
		println(classDefinition.getName());
		print("          superior ");
		
		// A class with no superior is written as inheriting from "top".
		if (classDefinition.getSuperior() != null) {
			println(classDefinition.getSuperior());
		} else {
			println("top");
		}
		
		print("          oid ");
		print(classDefinition.getOid());
		println("");
		
		// The "requires" block is left out completely when the list is empty.
		if (classDefinition.getRequiredAttributeNames().size() > 0) {
			println("          requires");
			for (Iterator it = classDefinition.getRequiredAttributeNames().iterator();it.hasNext();) {
				print("               ");
				print(it.next().toString());
				
				// The comma goes on every name except the last, so for [cn, sn] the lines are
				// "cn," then "sn".
				if (it.hasNext()) {
					print(",");
				}
				println();
			}					
		}
		
		// The "allows" block follows the same rules as "requires".
		if (classDefinition.getAllowedAttributeNames().size() > 0) {
			println("          allows");
			for (Iterator it = classDefinition.getAllowedAttributeNames().iterator();it.hasNext();) {
				print("               ");
				print(it.next().toString());
				
				if (it.hasNext()) {
					print(",");
				}
				println();
			}					
		}
				
		println("");
	}

	/**
	 * Utility method for mapping syntax object identifiers to SLAPD syntax strings
	 * @param oid
	 * @return the SLAPD syntax string
	 */
	private String getSyntax(String oid) {
		
		// Only exact matches count; a null oid throws NullPointerException. For example, the
		// prefix followed by "15" maps to "cis".
		if (oid.equals(SYNTAX_OID_PREFIX + "5")) {
			// binary
			return "bin";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "12")) {
			// dn
			return "dn";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "15")) {
			// case ignore string
			return "cis";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "22")) {
			// facsimile phone
			return "tel";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "23")) {
			// fax
			return "tel";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "26")) {
			// ia5 string
			return "ces";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "27")) {
			// integer
			return "int";
		} else if (oid.equals(SYNTAX_OID_PREFIX + "50")) {
			// phone
			return "tel";
		} else {
			// Any syntax not listed falls back to "ces", so an unknown OID never stops the output.
			return "ces"; // default	
		}
	}
	
}
