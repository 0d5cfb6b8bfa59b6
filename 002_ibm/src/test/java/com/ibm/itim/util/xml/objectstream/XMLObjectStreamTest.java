/*
 * Writes objects to ObjectSerializer's string form and reads them back, checking what survives the
 * round trip. The first test covers a primitive, one object reached by three references, a field
 * left null, a char array, a string with a line break and a tab, and a Date and a Long in a map.
 * The second covers a directory Service object's distinguished name.
 */
package com.ibm.itim.util.xml.objectstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.itim.util.ObjectSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XMLObjectStreamTest {

	/**
	 * Node has one field of each kind the stream must handle: object references, a primitive, an
	 * array, a list and a map; missing is never set.
	 */
	public static class Node implements Serializable {
		private static final long serialVersionUID = 1L;
		Node first;
		Node second;
		Node missing;
		int count;
		char[] letters;
		List items;
		Map values;

		Node(int count) {
			this.count = count;
		}
	}

	@Test
	public void anObjectGraphReadsBackWithItsSharedObjectsValuesAndLineBreaks() {
		Node shared = new Node(1);
		Node root = new Node(2);
		// shared is referenced by first, by second and by the list at the second item. assertSame
		// below requires all three to read back as one instance, not copies.
		root.first = shared;
		root.second = shared;
		// A line break inside a char array and, in the list, a line break and a tab inside a
		// string must come back unchanged.
		root.letters = "a\nb".toCharArray();
		root.items = new ArrayList();
		root.items.add("two\nlines\tand a tab");
		root.items.add(shared);
		root.values = new HashMap();
		// Date(1000L) is one second past the epoch, and Date equality compares milliseconds.
		root.values.put("when", new Date(1000L));
		root.values.put("size", Long.valueOf(3L));

		Node read = (Node) ObjectSerializer.stringToObject(ObjectSerializer.objectToString(root));

		assertEquals(2, read.count);
		assertEquals(1, read.first.count);
		assertSame(read.first, read.second);
		assertSame(read.first, read.items.get(1));
		// A field that was null on writing is expected to stay null after reading.
		assertNull(read.missing);
		assertArrayEquals("a\nb".toCharArray(), read.letters);
		assertEquals("two\nlines\tand a tab", read.items.get(0));
		assertEquals(new Date(1000L), read.values.get("when"));
		assertEquals(Long.valueOf(3L), read.values.get("size"));
	}

	/** A directory object kept as process data reads back with its name (a relevant data item's service). */
	@Test
	public void aDirectoryObjectReadsBackWithItsDistinguishedName() {
		com.ibm.itim.common.AttributeValues values = new com.ibm.itim.common.AttributeValues();
		values.put(new com.ibm.itim.common.AttributeValue("erservicename", "Agent"));
		// The Service is built from a DN, the type name DamlService and one attribute, and only
		// the DN is compared after reading.
		com.ibm.itim.dataservices.model.domain.Service service = new com.ibm.itim.dataservices.model.domain.Service(
				new com.ibm.itim.dataservices.model.DistinguishedName("erglobalid=1,ou=services,ou=acme,dc=com"), "DamlService", values);

		Object read = ObjectSerializer.stringToObject(ObjectSerializer.objectToString(service));

		assertEquals("erglobalid=1,ou=services,ou=acme,dc=com",
				((com.ibm.itim.dataservices.model.domain.Service) read).getDistinguishedName().getAsString());
	}
}
