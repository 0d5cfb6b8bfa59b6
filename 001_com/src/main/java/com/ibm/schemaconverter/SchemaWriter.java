package com.ibm.schemaconverter;

import com.ibm.directory.Attribute;
import com.ibm.directory.AttributeTypeDefinition;
import com.ibm.directory.ClassDefinition;
import com.ibm.directory.Directory;
import com.ibm.directory.Entry;
import com.ibm.directory.Schema;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class is responsible for writing directory schema into properly
 * formatted Dsml XML file.
 */
public class SchemaWriter extends PrintWriter {

	/**
	 * Current indentation in spaces; every rightStep must be balanced by a leftStep so that
	 * siblings line up.
	 */
	private int offset = 0;
	private static final int STEP_SIZE = 2;
	
	/**
	 * @param out
	 */
	public SchemaWriter(Writer out) {
		super(out);				
	}

	/**
	 * @param out
	 * @param autoFlush
	 */
	public SchemaWriter(Writer out, boolean autoFlush) {
		super(out, autoFlush);
	}

	/**
	 * @param out
	 */
	public SchemaWriter(OutputStream out) {
		super(new BufferedWriter(new OutputStreamWriter(out, Charset.forName("UTF-8"))));
	}

	/**
	 * @param out
	 * @param autoFlush
	 */
	public SchemaWriter(OutputStream out, boolean autoFlush) {
		super(new BufferedWriter(new OutputStreamWriter(out, Charset.forName("UTF-8"))), autoFlush);
	}

	/**
	 * Prints the entire directory information
	 * 
	 * @param directory
	 */
	public void printDirectory(Directory directory) {
		println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		println("<!DOCTYPE GenericDSML SYSTEM \"dsml.dtd\">");
		// Resets the indentation so that a second call on the same writer starts again at column
		// 0.
		offset = 0;
		printStartTag("dsml", "");
		println();
		printSchema(directory.getSchema());
		println();
		printEntries(directory.getEntries());
		println();
		printEndTag("dsml");
		flush();
	}
		
	/**
	 * Prints the schema information for directory.
	 * 
	 * @param schema
	 */
	private void printSchema(Schema schema) {
		
		rightStep();
		printStartTag("directory-schema", "");
		println();
		printAttributeTypeDefinitions(schema.getAttributeTypeDefinitions());
		println();
		printClassDefinitions(schema.getClassDefinitions());
		printEndTag("directory-schema");
		leftStep();

	}
	
	/**
	 * Prints the class definitions information for directory.
	 * 
	 * @param classDefinitions
	 */
	private void printClassDefinitions(Collection<ClassDefinition> classDefinitions) {
		
		rightStep();

		// Within each class, children sit one step deeper than the class tag itself.
		for (ClassDefinition cd: classDefinitions) {
			printStartTag("class", 
							getStringAttribute("id", cd.getID()) + 
							getStringAttribute("superior", cd.getSuperior()));
			rightStep();
			printText("name", cd.getName());
			printText("description", cd.getDescription());
			printText("object-identifier", cd.getOid());	
			printClassAttributes(cd.getRequiredAttributeNames(), true);
			printClassAttributes(cd.getAllowedAttributeNames(), false);
			leftStep();
			printEndTag("class");			
		}
		
		leftStep();
		
	}

	/**
	 * Prints the class attribute for a directory class.
	 * 
	 * @param attributes
	 * @param required
	 */
	private void printClassAttributes(Collection attributes, boolean required) {
		
		// The required flag is always written out explicitly, even when it is false.
		String requireStr = "true";
		
		if (!required) {
			requireStr = "false";
		}
		
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			// Attribute names go into the output as is, with no XML escaping.
			println(getOffsetStr() + "<attribute ref=\"" + it.next() + "\" required=\"" + requireStr +"\" />");		
		}
		
	}
	
	
	/**
	 * Prints the attribute type definitions information for directory.
	 * 
	 * @param attributeTypeDefinitions
	 */
	private void printAttributeTypeDefinitions(Collection<AttributeTypeDefinition> attributeTypeDefinitions) {
		
		rightStep();

		for (AttributeTypeDefinition at: attributeTypeDefinitions) {
			// A boolean attribute is written only when it differs from its default: obsolete and
			// single-value default to false, user-modification defaults to true.
			printStartTag("attribute-type", 
							getStringAttribute("id", at.getID()) + 
							getStringAttribute("superior", at.getSuperior()) +
							getBoolAttribute("obsolete", at.getObsolete(), false) +
							getBoolAttribute("single-value", at.getSingleValue(), false) + 
							getBoolAttribute("user-modification", at.getUserModification(), true));
							
				 
			rightStep();
			printText("name", at.getName());
			printText("description", at.getDescription());
			printText("object-identifier", at.getOid());	
			printText("syntax", at.getSyntax());
			leftStep();
			printEndTag("attribute-type");			
		}
		
		leftStep();
		
	}
	
	/**
	 * Prints all of the directory entries
	 * 
	 * @param entries
	 */
	private void printEntries(Collection entries) {
		// Entries sit at the same depth as directory-schema, and each entry goes one step deeper.
		rightStep();
		printStartTag("directory-entries", "");
		
		for (Iterator it = entries.iterator(); it.hasNext();) {
			printEntry((Entry) (it.next()));
		}
		
		printEndTag("directory-entries");
		leftStep();
		
	}
	
	/**
	 * Prints one entry
	 * @param e
	 */
	private void printEntry(Entry e) {
		rightStep();
		printStartTag("entry", getStringAttribute("dn", e.getDN()));
		printObjectClasses(e.getObjectClasses());
		println();
		printEntryAttributes(e.getAttributes());
		printEndTag("entry");
		leftStep();
		
	}
	
	/**
	 * Prints the entry attributes
	 * @param attributes
	 */
	private void printEntryAttributes(Collection attributes) {
		
		rightStep();
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			Attribute a = ((Attribute) (it.next()));
			printStartTag("attr", getStringAttribute("name", a.getName()));
			printEntryAttributeValues(a.getValues());
			printEndTag("attr");
		}
		leftStep();
	}
	
	/**
	 * Prints the entry attribute values
	 * @param values
	 */
	private void printEntryAttributeValues(Collection values) {
		rightStep();
		for (Iterator it = values.iterator(); it.hasNext();) {
			// Values must be Strings, otherwise a ClassCastException is thrown.
			String val = (String) (it.next());
			printText("value", val);			
		}
		leftStep();
	}
		
	/**
	 * Prints the object classes
	 * @param objectClasses
	 */
	private void printObjectClasses(Collection objectClasses) {
		// Two steps in: one for the objectclass tag, one for its oc-value children. The matching
		// leftSteps undo them in reverse order.
		rightStep();
		printStartTag("objectclass", "");
		rightStep();
		
		for (Iterator it = objectClasses.iterator(); it.hasNext();) {
			String s = (String) (it.next());		
			printText("oc-value", s);
		}	
		leftStep();	
		printEndTag("objectclass");
		leftStep();
		
	}
	/**
	 * Utility method which returns string representing boolean attribute in the XML format.
	 */
	private String getBoolAttribute(String attName, boolean value, boolean defaultValue) {
		// Returns an empty string when value equals the default, so callers can always concatenate
		// the result.
		String ret = "";
		
		if (value != defaultValue) {
			if (value) {
				ret = " " + attName + "=\"true\"";				
			} else {
				ret = " " + attName + "=\"false\"";				
			}
		}
		
		return ret;
	}
	
	/**
	 * Utility method which returns XML representation of a string attribute or an empty string if the value is
	 * null or empty string.
	 * 
	 * @param attName
	 * @param value
	 * @return the attribute string
	 */
	private String getStringAttribute(String attName, String value) {	
		String ret = "";
		
		// Null and empty values both drop the attribute completely. Non-empty values are escaped.
		if ((value != null) && (!value.equals(""))) {
			ret = " " + attName + "=\"" + escapeText(value).replace("\"", "&quot;") + "\"";
		}
		
		return ret;
	}
	
	/**
	 * Utility method which writes an XML start tag to output.
	 * 
	 * @param tag
	 * @param attributes
	 */
	private void printStartTag(String tag, String attributes) {
		println(getOffsetStr() + "<" + tag + attributes + ">");
	}
	
	/**
	 * Utility method which writes an XML end tag to output.
	 * 
	 * @param tag
	 */
	private void printEndTag(String tag) {
		println(getOffsetStr() +"</" + tag + ">");
	}
	
	/**
	 * Utility method for printing tag-value pairs to output.
	 * 
	 * @param tag
	 * @param value
	 */
	private void printText(String tag, String value) {
		// A null value prints as the text "null" inside the tag; other values are escaped.
		print(getOffsetStr() + "<" + tag + ">");
		print(escapeText(value));
		print("</" + tag + ">");
		println();			
	}
	
	/**
	 * Escapes the XML markup characters in element text.
	 */
	private String escapeText(String value) {
		if (value == null) {
			return value;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Add offset
	 *
	 */
	private void rightStep() {
		offset += STEP_SIZE;
	}
	
	/**
	 * Subtract offset
	 *
	 */
	private void leftStep() {
		// Nothing stops the offset going below zero; getOffsetStr then returns an empty string.
		offset -= STEP_SIZE;			
	}
	
	/**
	 * Return simple spaces string of the offset
	 * @return the indentation string
	 */
	private String getOffsetStr() {
		String str = "";
		
		// At offset 4 this gives four spaces. Building the string this way is quadratic in depth,
		// but the depth stays small.
		for (int x = 0; x < offset; x++) {
			str = str + " ";
		}
		
		return str;
	}	
}
