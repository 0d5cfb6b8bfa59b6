/*
 * Writes a primitive or wrapper value as a "primitive" element holding its name, wrapper class and
 * text, and reads it back by looking up the class and parsing the text. The TYPES table links each
 * primitive type to its wrapper; its row numbers drive parsing and field checks.
 */
package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

/**
 * A primitive value (or its wrapper object) in a stream.
 */
public class PrimitiveObject extends SerializedObject {
	/**
	 * The row order must match the case numbers in createInstance: column 0 holds the primitive
	 * type and column 1 its wrapper.
	 */
	private static final Class[][] TYPES = { { Boolean.TYPE, Boolean.class },
			{ Byte.TYPE, Byte.class }, { Character.TYPE, Character.class },
			{ Short.TYPE, Short.class }, { Integer.TYPE, Integer.class }, { Long.TYPE, Long.class },
			{ Float.TYPE, Float.class }, { Double.TYPE, Double.class } };

	PrimitiveObject(XMLElement xmlElement) {
		super(0, xmlElement);
	}

	static boolean isPrimitive(Object object) {
		// getClass never returns a primitive type, so only the wrapper column is searched.
		return object != null && wrapperIndex(object.getClass()) >= 0;
	}

	protected static XMLElement serialize(String name, Object object) {
		XMLElement xmlPrimitive = new XMLElement("primitive");
		xmlPrimitive.addAttribute("name", name);
		xmlPrimitive.addAttribute("class", object.getClass().getName());
		// A Character is written as its code number, for example 'A' as "65"; case 2 reads it back
		// with parseInt.
		xmlPrimitive.addAttribute("value", object instanceof Character
				? String.valueOf((int) ((Character) object).charValue()) : object.toString());
		return xmlPrimitive;
	}

	public Object deserialize(Object serialHandle, Object object)
			throws XMLObjectStreamException, ClassNotFoundException {
		return createInstance(Class.forName(getClassName()), getValue());
	}

	/**
	 * @return the wrapper object of the value written as text, for a primitive type or its
	 *  wrapper class
	 */
	static Object createInstance(Class type, String value) throws XMLObjectStreamException {
		// The wrapper is tried first, then the primitive, so both int and Integer reach case 4.
		int index = wrapperIndex(type);
		if (index < 0) {
			index = primitiveIndex(type);
		}
		try {
			switch (index) {
			// Boolean.valueOf never throws; any text other than a case-insensitive "true" gives
			// false.
			case 0: return Boolean.valueOf(value);
			case 1: return Byte.valueOf(value);
			case 2: return Character.valueOf((char) Integer.parseInt(value));
			case 3: return Short.valueOf(value);
			case 4: return Integer.valueOf(value);
			case 5: return Long.valueOf(value);
			case 6: return Float.valueOf(value);
			case 7: return Double.valueOf(value);
			default: throw new XMLObjectStreamException(9, type.getName());
			}
		} catch (NumberFormatException e) {
			// Unparsable numbers, including a non-numeric character code, surface as a stream
			// exception.
			throw new XMLObjectStreamException(e);
		}
	}

	/**
	 * @return true when a value of the wrapper class read can be set in a field of the primitive
	 *  type
	 */
	static boolean isClassAssignable(Class deserializedClass, Class fieldClass) {
		// True only for a primitive field with its own wrapper: an int field accepts Integer, but
		// an Integer field returns false because it has no primitive index.
		int index = primitiveIndex(fieldClass);
		return index >= 0 && TYPES[index][1] == deserializedClass;
	}

	private static int wrapperIndex(Class type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][1] == type) {
				return i;
			}
		}
		return -1;
	}

	private static int primitiveIndex(Class type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0] == type) {
				return i;
			}
		}
		return -1;
	}
}
