/*
 * Writes directory entries as LDIF text, one block per entry: a dn line, one objectclass line per
 * class, then one "name: value" line per attribute value, closed by a blank line.
 */
package com.ibm.schemaconverter;

import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class is responsible for writing the LDAP entries in LDIF format.
 */
class LDIFWriter extends PrintWriter {

	public LDIFWriter(OutputStream out) {
		super(out);
	}
	
	/**
	 * Prints all entries
	 * 
	 * @param entries
	 */
	public void printEntries(Collection entries) {

		// A null collection writes nothing and skips the flush; an empty one writes a single blank
		// line.
		if (entries != null) {
			println();
			for (Iterator it = entries.iterator(); it.hasNext();) {
				Entry e = (Entry) (it.next());
				println("dn: " + e.getDN());
				for (Iterator it2 = e.getObjectClasses().iterator(); it2.hasNext();) {
					println("objectclass: " + (String) it2.next());
				}
				
				for (Iterator it3 = e.getAttributes().iterator(); it3.hasNext();) {
					Attribute a = (Attribute) it3.next();
					
					for (Iterator it4 = a.getValues().iterator(); it4.hasNext();) {
						String val = it4.next().toString();
						println(a.getName() + ": " + val);
					}
			
				}
				println("");
							
			}
			flush();
		}
	}
	
}
