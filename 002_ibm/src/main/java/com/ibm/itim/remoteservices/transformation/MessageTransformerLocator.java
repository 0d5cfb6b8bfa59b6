/*
 * Hands out the transformer of a service, keyed by the definitions file its provider properties
 * name. Parsed transformers live in one static map shared by every locator. A file is therefore
 * read once, and later services naming it get the same object. The name is tried on the class path
 * first, then as a file path.
 */
package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the transformer of a service: the transformation definitions its provider properties
 * name (a file, or a resource on the class path), read once per name; without a name, a
 * transformer that passes requests unchanged.
 */
public class MessageTransformerLocator {
	public static final String TRANSFORMATION_FILE = "com.ibm.itim.remoteservices.ResourceProperties.TRANSFORMATION_FILE";
	private static final String FILE_NOT_FOUND = "com.ibm.itim.remoteservices.transformation.MessageTransformerLocator.FILE_NOT_FOUND";

	/**
	 * Only ever added to, so a file that changes later is not read again by this class.
	 */
	private static final Map transformers = new HashMap();

	private final String fileName;

	public MessageTransformerLocator(ServiceProviderInformation info) throws TransformationException {
		// Null properties or a missing property leave no name, which later yields a pass-through
		// transformer.
		fileName = info.getProperties() != null ? info.getProperties().getProperty(TRANSFORMATION_FILE) : null;
	}

	public MessageTransformer getMessageTransformer() throws TransformationException {
		if (fileName == null || fileName.length() == 0)
			return new MessageTransformer(null);
		// Lookup, parse and put all happen under the lock, so concurrent first calls for one file
		// parse it once. Callers for other names wait meanwhile.
		synchronized (transformers) {
			MessageTransformer transformer = (MessageTransformer) transformers.get(fileName);
			if (transformer == null) {
				try {
					InputStream in = MessageTransformerLocator.class.getClassLoader().getResourceAsStream(fileName);
					if (in == null)
						in = new FileInputStream(fileName);
					try (Reader reader = new InputStreamReader(in, "UTF-8")) {
						transformer = new MessageTransformer(new EnroleAgentTransformationSAXParser(reader));
					}
				} catch (IOException e) {
					// A missing file or a read failure caches nothing, so the next call tries
					// again.
					throw new TransformationException(FILE_NOT_FOUND, e);
				}
				transformers.put(fileName, transformer);
			}
			return transformer;
		}
	}
}
