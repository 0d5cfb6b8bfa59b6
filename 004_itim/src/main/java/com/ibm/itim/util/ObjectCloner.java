package com.ibm.itim.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Deep copies of serializable objects, made by writing them out and reading them back.
 */
public class ObjectCloner {
	/** A deep copy; an object that cannot be copied so is an error of the caller. */
	public static Object deepCopy(Object object) {
		try {
			return deepCopyForWorkflow(object);
		} catch (IOException | ClassNotFoundException e) {
			// Unchecked, so callers need no handling; NotSerializableException is a typical cause.
			throw new IllegalArgumentException("cannot copy " + object.getClass().getName() + ": " + e, e);
		}
	}

	/**
	 * A deep copy, its classes read back through the loader of the object's class (so that
	 * classes of a workflow extension resolve) and the context loader.
	 */
	public static Object deepCopyForWorkflow(Object object) throws IOException, ClassNotFoundException {
		if (object == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the stream, so the array below holds the whole object.
		out.close();
		// Null for classes of the bootstrap loader; forName with a null loader then looks only
		// there.
		final ClassLoader loader = object.getClass().getClassLoader();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					// False: the lookup does not run static initializers.
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					ClassLoader context = Thread.currentThread().getContextClassLoader();
					// Without a context loader, the stream's default resolution is the last try.
					if (context == null)
						return super.resolveClass(desc);
					return Class.forName(desc.getName(), false, context);
				}
			}
		};
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
