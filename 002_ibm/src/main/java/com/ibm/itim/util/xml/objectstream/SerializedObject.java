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
 * An object as an XML object stream keeps it: an element with the object's name (the field it
 * stands in), its class, a value where it has one, the id under which later elements refer back to
 * it (or the id it refers back to), and its entries (the classes of a user object, the fields of a
 * class, the members of a collection). The kinds: user objects (element "object", written field by
 * field), primitive values ("primitive"), the special objects written by construction ("special-
 * object": strings, collections, maps, dates) and the classes of a user object ("class").
 */
public abstract class SerializedObject {
	static final int USER_OBJECT = 1;
	static final int PRIMITIVE_OBJECT = 2;
	static final int SPECIAL_OBJECT = 3;
	static final int USER_CLASS = 4;

	private final int type;
	private final String name;
	private final String className;
	private final String value;
	private final Integer reference;
	private final boolean backReference;
	private SerializedObject parent;
	private final List entries = new ArrayList();

	protected SerializedObject(int type, String name, String className) {
		this(type, name, className, null);
	}

	protected SerializedObject(int type, String name, String className, String value) {
		this.type = type;
		this.name = name;
		this.className = className;
		this.value = value;
		this.reference = null;
		this.backReference = false;
	}

	/** The stored form read back from its element, with its entries. */
	protected SerializedObject(int type, XMLElement xmlElement) {
		this.type = type;
		this.name = xmlElement.getAttributeValue("name");
		this.className = xmlElement.getAttributeValue("class");
		this.value = xmlElement.getAttributeValue("value");
		String ref = xmlElement.getAttributeValue("ref");
		String id = xmlElement.getAttributeValue("id");
		this.backReference = ref != null;
		this.reference = ref != null ? Integer.valueOf(ref) : id != null ? Integer.valueOf(id) : null;
		for (Iterator it = xmlElement.getElements().iterator(); it.hasNext();) {
			SerializedObject entry = create((XMLElement) it.next());
			if (entry != null)
				addEntry(entry);
		}
	}

	/** The stored form of an element; null for an element of no known kind. */
	static SerializedObject create(XMLElement element) {
		String tag = element.getName();
		if ("object".equals(tag))
			return new UserObject(element);
		if ("class".equals(tag))
			return new UserClass(element);
		if ("primitive".equals(tag))
			return new PrimitiveObject(element);
		if ("special-object".equals(tag))
			return new SpecialObject(element);
		return null;
	}

	public int getType() {
		return type;
	}

	public Object getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getValue() {
		return value;
	}

	/** The id of the object: its own where it is first written, the one it refers back to after. */
	public Object getReference() {
		return reference;
	}

	/** True where the element only refers back to an object written before. */
	public boolean isBackReference() {
		return backReference;
	}

	public Object getParent() {
		return parent;
	}

	public int getEntryCount() {
		return entries.size();
	}

	public SerializedObject getEntry(int index) {
		return (SerializedObject) entries.get(index);
	}

	/** The entry of the given name; null where there is none. */
	public SerializedObject getEntry(String entryName) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			SerializedObject entry = (SerializedObject) it.next();
			if (entryName == null ? entry.name == null : entryName.equals(entry.name))
				return entry;
		}
		return null;
	}

	/** The entries, in an array of their common kind (UserClass[] for the classes of an object). */
	public SerializedObject[] getEntryList() {
		Class kind = entries.isEmpty() ? SerializedObject.class : entries.get(0).getClass();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			if (it.next().getClass() != kind)
				kind = SerializedObject.class;
		}
		return (SerializedObject[]) entries.toArray((Object[]) Array.newInstance(kind, entries.size()));
	}

	public void addEntry(Object entry) {
		SerializedObject serialized = (SerializedObject) entry;
		serialized.parent = this;
		entries.add(serialized);
	}

	/** The object this stored form stands for; the handle keeps the objects read so far by id. */
	public Object deserialize(Object serialHandle) throws XMLObjectStreamException, ClassNotFoundException {
		return deserialize(serialHandle, null);
	}

	/** Reads the object back, into the given one where it is not null. */
	public abstract Object deserialize(Object serialHandle, Object object)
			throws XMLObjectStreamException, ClassNotFoundException;

	/** The element of a value of any kind. */
	protected static XMLElement serialize(String name, Object object, int[] objectRef, IdentityHashMap objectMap)
			throws XMLObjectStreamException {
		if (object != null && PrimitiveObject.isPrimitiveObject(object))
			return PrimitiveObject.serialize(name, object);
		if (SpecialObject.isSpecialObject(object))
			return SpecialObject.serialize(name, object, objectRef, objectMap);
		return UserObject.serialize(name, object, objectRef, objectMap);
	}

	/**
	 * Marks the element with the object's id: a new id where the object is written the first time
	 * (returns false), the earlier one where it was written before (returns true: the element only
	 * refers back to it).
	 */
	static boolean addObjectReference(Object object, int[] objectRef, IdentityHashMap objectMap, XMLElement xmlElement) {
		if (object == null)
			return false;
		Integer id = (Integer) objectMap.get(object);
		if (id != null) {
			xmlElement.addAttribute("ref", id.longValue());
			return true;
		}
		id = Integer.valueOf(++objectRef[0]);
		objectMap.put(object, id);
		xmlElement.addAttribute("id", id.longValue());
		return false;
	}

	/** The object read before under the id; null where none was. */
	static Object getReferencedObject(Object reference, Hashtable serialHandle) {
		return reference == null ? null : serialHandle.get(reference);
	}

	static void addReferencedObject(Object object, Object reference, Hashtable serialHandle) {
		if (object != null && reference != null)
			serialHandle.put(reference, object);
	}

	/** The fields the class itself declares. */
	static Field[] getFieldList(Class objectClass) {
		return objectClass.getDeclaredFields();
	}

	/** The field of the given name the class itself declares; null where it has none. */
	static Field getField(Class objectClass, Object fieldName) {
		try {
			return objectClass.getDeclaredField(String.valueOf(fieldName));
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	static Object getFieldValue(Object object, Field field) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	static void setFieldValue(Object object, Field field, Object value) throws XMLObjectStreamException {
		try {
			field.set(object, value);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			throw new XMLObjectStreamException(e);
		}
	}

	static void setAccessible(AccessibleObject[] members) {
		for (int i = 0; i < members.length; i++)
			setAccessible(members[i]);
	}

	/** Opens a member to reflection where the module system lets it; others stay as they are. */
	static void setAccessible(AccessibleObject member) {
		try {
			member.setAccessible(true);
		} catch (RuntimeException e) {
			// a member of a module that is not open: read and written only where public
		}
	}

	/** The constructor without parameters of the class; null where it has none. */
	static Constructor getNoArgConstructor(String className) throws ClassNotFoundException {
		try {
			return Class.forName(className).getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	static Constructor[] getConstructorList(String className) throws ClassNotFoundException {
		return Class.forName(className).getDeclaredConstructors();
	}

	/** The method the class itself declares with the given parameters; null where it has none. */
	static Object getMethod(Class objectClass, String methodName, Class[] parameterTypes) {
		try {
			Method method = objectClass.getDeclaredMethod(methodName, parameterTypes);
			return method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
