package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.util.Hashtable;

/**
 * A value of a primitive type or its wrapper (element "primitive"), kept as its text.
 */
public class PrimitiveObject extends SerializedObject {
	private static final Class[][] TYPES = {{Boolean.TYPE, Boolean.class}, {Byte.TYPE, Byte.class},
			{Character.TYPE, Character.class}, {Short.TYPE, Short.class}, {Integer.TYPE, Integer.class},
			{Long.TYPE, Long.class}, {Float.TYPE, Float.class}, {Double.TYPE, Double.class}};

	PrimitiveObject(XMLElement xmlElement) {
		super(PRIMITIVE_OBJECT, xmlElement);
	}

	static boolean isPrimitiveObject(Object object) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][1] == object.getClass())
				return true;
		}
		return false;
	}

	protected static XMLElement serialize(String name, Object object) {
		XMLElement xmlPrimitive = new XMLElement("primitive");
		xmlPrimitive.addAttribute("name", name);
		xmlPrimitive.addAttribute("class", object.getClass().getName());
		xmlPrimitive.addAttribute("value", object.toString());
		return xmlPrimitive;
	}

	public Object deserialize(Object serialHandle, Object object) throws XMLObjectStreamException, ClassNotFoundException {
		return createInstance(Class.forName(getClassName()), getValue());
	}

	/** The value of the primitive type, or its wrapper, read from its text. */
	public static Object createInstance(Class type, String value) throws XMLObjectStreamException {
		try {
			if (type == Boolean.TYPE || type == Boolean.class)
				return Boolean.valueOf(value);
			if (type == Byte.TYPE || type == Byte.class)
				return Byte.valueOf(value);
			if (type == Character.TYPE || type == Character.class)
				return Character.valueOf(value.length() == 0 || "0".equals(value) && type.isPrimitive() ? '\0' : value.charAt(0));
			if (type == Short.TYPE || type == Short.class)
				return Short.valueOf(value);
			if (type == Integer.TYPE || type == Integer.class)
				return Integer.valueOf(value);
			if (type == Long.TYPE || type == Long.class)
				return Long.valueOf(value);
			if (type == Float.TYPE || type == Float.class)
				return Float.valueOf(value);
			if (type == Double.TYPE || type == Double.class)
				return Double.valueOf(value);
		} catch (NumberFormatException e) {
			throw new XMLObjectStreamException(e);
		}
		throw new XMLObjectStreamException(1, type.getName());
	}

	/** True where a value of the wrapper class may be set into a field of the primitive type. */
	public static boolean isClassAssignable(Class valueClass, Class fieldClass) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0] == fieldClass && TYPES[i][1] == valueClass)
				return true;
		}
		return false;
	}
}
