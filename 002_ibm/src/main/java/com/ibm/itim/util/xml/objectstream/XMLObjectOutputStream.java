package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;

/**
 * Writes an object as XML (UTF-8): its fields, class by class, and the objects they hold, each
 * object once (later uses refer back to it by id).
 */
public class XMLObjectOutputStream {
	private final Writer out;

	public XMLObjectOutputStream(OutputStream out) {
		this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
	}

	public void writeObject(Object object) throws IOException {
		XMLElement root = new XMLElement("object-stream");
		root.addElement(SerializedObject.serialize(null, object, new int[] {0}, new IdentityHashMap()));
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.write(root.toString());
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
