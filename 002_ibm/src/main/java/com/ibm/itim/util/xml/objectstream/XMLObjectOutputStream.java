package com.ibm.itim.util.xml.objectstream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.IdentityHashMap;

/**
 * Writes objects as XML: each serializable class of an object with its fields, strings, dates,
 * collections and maps by their content (see {@link XMLObjectInputStream}).
 */
public class XMLObjectOutputStream {
	private final Writer out;

	public XMLObjectOutputStream(OutputStream out) {
		// Always UTF-8, whatever the platform's default charset.
		this.out = new OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8);
	}

	public void writeObject(Object object) throws IOException, XMLObjectStreamException {
		// A new counter and map for each call: numbering starts again at 1, and no reference spans
		// two writeObject calls. Nothing is flushed here.
		out.write(SerializedObject.serialize(null, object, new int[] { 0 }, new IdentityHashMap())
				.toString());
	}

	public void flush() throws IOException {
		out.flush();
	}
}
