package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An object in the XML object stream: its name (the field it fills), class, value and the
 * entries below it (the classes of a user object, the fields of a class, the elements of a
 * collection or array). An object written twice is written in full once; each place carries
 * its reference number, so that reading gives the same object again.
 * <p>
 * Types: 0 primitive, 1 user object, 2 user class, 3 special object, 4 array.
 */
public abstract class SerializedObject {
	private final int type;
	private final String name;
	private final String className;
	private final String value;
	/**
	 * Taken from the "reference" attribute when read; null for an object made with the other
	 * constructors.
	 */
	private final String reference;
	/**
	 * Set by addEntry; null for the root.
	 */
	private SerializedObject parent;
	private final List entries = new ArrayList();

	SerializedObject(int type, String name, String className) {
		this(type, name, className, null);
	}

	SerializedObject(int type, String name, String className, String value) {
		this.type = type;
		this.name = name;
		this.className = className;
		this.value = value;
		this.reference = null;
	}

	/**
	 * Builds the whole subtree at once, one child per element, with this object as each child's
	 * parent.
	 */
	SerializedObject(int type, XMLElement xmlElement) {
		this.type = type;
		this.name = xmlElement.getAttributeValue("name");
		this.className = xmlElement.getAttributeValue("class");
		this.value = xmlElement.getAttributeValue("value");
		this.reference = xmlElement.getAttributeValue("reference");
		for (Iterator it = xmlElement.getElements().iterator(); it.hasNext();) {
			addEntry(create((XMLElement) it.next()));
		}
	}

	/**
	 * @return the object an element of the stream stands for
	 */
	static SerializedObject create(XMLElement xmlElement) {
		// An unknown tag throws IllegalArgumentException, not XMLObjectStreamException.
		String tag = xmlElement.getName();
		if (tag.equals("object")) {
			return new UserObject(xmlElement);
		} else if (tag.equals("class")) {
			return new UserClass(xmlElement);
		} else if (tag.equals("special-object")) {
			return new SpecialObject(xmlElement);
		} else if (tag.equals("primitive")) {
			return new PrimitiveObject(xmlElement);
		} else if (tag.equals("array")) {
			return new ArrayObject(xmlElement);
		}
		throw new IllegalArgumentException("no object of the stream: " + tag);
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getValue() {
		return value;
	}

	public String getReference() {
		return reference;
	}

	public SerializedObject getParent() {
		return parent;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public SerializedObject getEntry(int index) {
		return (SerializedObject) entries.get(index);
	}

	/**
	 * The first entry of that name, or null; entries with no name never match, and entryName must
	 * not be null.
	 */
	public SerializedObject getEntry(String entryName) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			SerializedObject entry = (SerializedObject) it.next();
			if (entryName.equals(entry.getName())) {
				return entry;
			}
		}
		return null;
	}

	public SerializedObject[] getEntryList() {
		// an array of the entries' own class where they share one (UserObject's classes)
		Class common = entries.isEmpty() ? SerializedObject.class : entries.get(0).getClass();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			if (it.next().getClass() != common) {
				common = SerializedObject.class;
			}
		}
		return (SerializedObject[]) entries.toArray(
				(SerializedObject[]) Array.newInstance(common, entries.size()));
	}

	protected void addEntry(SerializedObject entry) {
		// The parent is replaced without a check; an entry added to two objects only points back
		// to the last one.
		entry.parent = this;
		entries.add(entry);
	}

	/**
	 * @return the object read, made new
	 */
	public Object deserialize(Object serialHandle) throws XMLObjectStreamException, ClassNotFoundException {
		return deserialize(serialHandle, null);
	}

	/**
	 * Reads the object: into <code>object</code> when it is given, else into a new one.
	 * @param serialHandle the objects read so far, by reference number (a Hashtable)
	 */
	public abstract Object deserialize(Object serialHandle, Object object)
			throws XMLObjectStreamException, ClassNotFoundException;

	/**
	 * @return the element that writes the object: a primitive, an array, a special object
	 *  (strings, dates, collections and maps) or a user object field by field
	 */
	protected static XMLElement serialize(String name, Object object, int[] objectRef,
			IdentityHashMap objectMap) throws XMLObjectStreamException {
		// The order of the checks matters: wrappers first, then arrays. A null passes both checks
		// and goes on to the later ones.
		if (PrimitiveObject.isPrimitive(object)) {
			return PrimitiveObject.serialize(name, object);
		}
		if (object != null && object.getClass().isArray()) {
			return ArrayObject.serialize(name, object, objectRef, objectMap);
		}
		if (SpecialObject.isSpecialObject(object)) {
			return SpecialObject.serialize(name, object, objectRef, objectMap);
		}
		return UserObject.serialize(name, object, objectRef, objectMap);
	}

	/**
	 * Gives the element the reference number of the object, a new one the first time.
	 * @return true when the object was written before (the element then only refers to it)
	 */
	protected static boolean addObjectReference(Object object, int[] objectRef,
			IdentityHashMap objectMap, XMLElement xmlElement) {
		// A null gets no reference number and counts as not written.
		if (object == null) {
			return false;
		}
		Integer ref = (Integer) objectMap.get(object);
		boolean written = ref != null;
		if (!written) {
			// Numbers start at 1 and rise by one per new object in writing order; the one-element
			// array carries the count through the recursive calls. Objects are told apart by
			// identity, so two equal objects get a number each.
			ref = Integer.valueOf(++objectRef[0]);
			objectMap.put(object, ref);
		}
		// Both the first, full element and every later one carry the number; reading matches them
		// by it.
		xmlElement.addAttribute("reference", ref.longValue());
		return written;
	}

	/**
	 * Keys are the reference strings as read, e.g. "3".
	 */
	protected static Object getReferencedObject(String reference, Hashtable objects) {
		return reference == null ? null : objects.get(reference);
	}

	protected static void addReferencedObject(Object object, String reference, Hashtable objects) {
		// A null object or a missing reference is not recorded.
		if (reference != null && object != null) {
			objects.put(reference, object);
		}
	}

	protected static Field[] getFieldList(Class objectClass) {
		// Fields declared by this class only, statics included; those of superclasses are not
		// listed.
		return objectClass.getDeclaredFields();
	}

	/**
	 * Null when this class itself declares no such field.
	 */
	protected static Field getField(Class objectClass, String fieldName) {
		try {
			return objectClass.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	protected static Object getFieldValue(Object object, Field field) throws XMLObjectStreamException {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new XMLObjectStreamException(e);
		}
	}

	protected static void setFieldValue(Object object, Field field, Object fieldValue)
			throws XMLObjectStreamException {
		try {
			field.set(object, fieldValue);
		} catch (IllegalAccessException e) {
			throw new XMLObjectStreamException(e);
		}
	}

	/**
	 * Null when the class declares no no-argument constructor; an unknown class throws.
	 */
	protected static Constructor getNoArgConstructor(String className) throws ClassNotFoundException {
		try {
			return Class.forName(className).getDeclaredConstructor(new Class[0]);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	protected static Constructor[] getConstructorList(String className) throws ClassNotFoundException {
		return Class.forName(className).getDeclaredConstructors();
	}

	protected static Method getMethod(Class objectClass, String methodName, Class[] parameterTypes) {
		try {
			return objectClass.getDeclaredMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** Opens a member to reflection where the module system allows it. */
	protected static void setAccessible(AccessibleObject member) {
		// When this fails, a later get or set throws IllegalAccessException, which comes out as
		// code 0.
		try {
			member.setAccessible(true);
		} catch (RuntimeException e) {
			// a member of a module closed to reflection: left as it is
		}
	}

	protected static void setAccessible(AccessibleObject[] members) {
		for (int i = 0; i < members.length; i++) {
			setAccessible(members[i]);
		}
	}

	/**
	 * An array: its class and its elements in order.
	 */
	static class ArrayObject extends SerializedObject {
		ArrayObject(XMLElement xmlElement) {
			super(4, xmlElement);
		}

		protected static XMLElement serialize(String name, Object array, int[] objectRef,
				IdentityHashMap objectMap) throws XMLObjectStreamException {
			XMLElement xmlArray = new XMLElement("array");
			xmlArray.addAttribute("name", name);
			xmlArray.addAttribute("class", array.getClass().getName());
			// An array written before gets only its reference, with no elements.
			if (!addObjectReference(array, objectRef, objectMap, xmlArray)) {
				for (int i = 0, length = Array.getLength(array); i < length; i++) {
					// Elements have no name, and each goes through the full dispatch, so nested
					// arrays and repeated objects are handled.
					xmlArray.addElement(SerializedObject.serialize(null, Array.get(array, i),
							objectRef, objectMap));
				}
			}
			return xmlArray;
		}

		public Object deserialize(Object serialHandle, Object object)
				throws XMLObjectStreamException, ClassNotFoundException {
			// An array read before is returned again, the same instance.
			Object array = getReferencedObject(getReference(), (Hashtable) serialHandle);
			if (array != null) {
				return array;
			}
			// The component type comes from the written array class, and the length is the entry
			// count.
			array = Array.newInstance(Class.forName(getClassName()).getComponentType(), getEntryCount());
			// Registered before its elements are read, so an element that refers back to this
			// array gets this same instance.
			addReferencedObject(array, getReference(), (Hashtable) serialHandle);
			for (int i = 0; i < getEntryCount(); i++) {
				// Array.set unwraps wrappers into a primitive array; a wrapper of another type
				// throws IllegalArgumentException.
				Array.set(array, i, getEntry(i).deserialize(serialHandle));
			}
			return array;
		}
	}
}
