package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * A named attribute with its values, as entities, forms and scripts pass it around. The values are
 * kept in the order they were added; a value given as a collection is taken value by value.
 */
public class AttributeValue implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * addValue never adds a null itself, but replaceSingleValue and the elements of a collection
	 * can put one in.
	 */
	private ArrayList values = new ArrayList();

	public AttributeValue() {
	}

	public AttributeValue(String name, Object value) {
		this.name = name;
		addValue(value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Adds a value; a collection adds each of its values, a null adds none. */
	public void addValue(Object value) {
		// A collection or array is flattened one level: its elements go in as they are, even when
		// they are collections themselves.
		if (value instanceof Collection)
			values.addAll((Collection) value);
		else if (value instanceof Object[])
			for (Object v : (Object[]) value)
				values.add(v);
		else if (value != null)
			values.add(value);
	}

	public boolean removeValue(Object value) {
		return values.remove(value);
	}

	public Collection getValues() {
		return values;
	}

	/**
	 * The values are copied into a new list, so later changes to the argument do not show here;
	 * null leaves no values.
	 */
	public void setValue(Collection values) {
		this.values = new ArrayList();
		addValue(values);
	}

	public void setValues(Set values) {
		setValue(values);
	}

	/** The first value, null when there is none. */
	public Object getValue() {
		return values.isEmpty() ? null : values.get(0);
	}

	public Object getSingleValue() {
		return getValue();
	}

	/** Makes the value the only one. */
	public void setSingleValue(Object value) {
		// A collection given here still becomes several values.
		values = new ArrayList();
		addValue(value);
	}

	/** Replaces the first value by the given one, keeping the others. */
	public void replaceSingleValue(Object value) {
		// Unlike addValue, a collection or null is stored as it is, not unpacked.
		if (values.isEmpty())
			values.add(value);
		else
			values.set(0, value);
	}

	/** True when there is no value, or only empty strings. */
	public boolean isValueEmpty() {
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			// Null values count as empty too.
			if (v != null && !(v instanceof String && ((String) v).length() == 0))
				return false;
		}
		return true;
	}

	public int size() {
		return values.size();
	}

	/** The first value as a string, null when there is none. */
	public String getString() {
		Object v = getValue();
		if (v == null)
			return null;
		if (v instanceof byte[])
			return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
		return v.toString();
	}

	/** All values as strings, joined by ", " (the first value alone when there is one). */
	public String getValueString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				sb.append(", ");
			Object v = values.get(i);
			sb.append(v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(v));
		}
		return sb.toString();
	}

	public boolean getBoolean() {
		Object v = getValue();
		// Any string but "true" in any case is false, and so is no value.
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : Boolean.valueOf(getString()).booleanValue();
	}

	public int getInt() {
		Object v = getValue();
		// With no value, or a non-number value, this parses the string. No value throws
		// NullPointerException, a non-integer string NumberFormatException.
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(getString().trim());
	}

	/** The first value as a date: a Date as it is, a string as a generalized time. */
	public Date getDate() {
		Object v = getValue();
		if (v == null || v instanceof Date)
			return (Date) v;
		// A Number is taken as milliseconds since 1970. Any other object goes by its string form
		// and throws IllegalArgumentException when that is no generalized time.
		if (v instanceof Number)
			return new Date(((Number) v).longValue());
		return new AttributeDateValue(v.toString());
	}

	public byte[] getBytes() {
		Object v = getValue();
		if (v == null || v instanceof byte[])
			return (byte[]) v;
		// Any other value is its string form in UTF-8.
		return v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public void setBytes(byte[] bytes) {
		setSingleValue(bytes);
	}

	/**
	 * The attribute as XML: <code>&lt;Attribute name="n"&gt;&lt;Scalar&gt;v&lt;/Scalar&gt;&lt;/Attribute&gt;</code>,
	 * with <code>type="List"</code> when it holds more than one value.
	 */
	public String toXML() {
		StringBuffer xml = new StringBuffer("<Attribute name=\"").append(escape(name)).append('"');
		// One value or none leaves the type off.
		if (values.size() > 1)
			xml.append(" type=\"List\"");
		xml.append('>');
		for (Iterator it = values.iterator(); it.hasNext();) {
			Object v = it.next();
			// A null value is written as the text "null".
			xml.append("<Scalar>").append(escape(v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(v))).append("</Scalar>");
		}
		return xml.append("</Attribute>").toString();
	}

	private static String escape(String s) {
		// A null name gives name="".
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public Object clone() {
		try {
			AttributeValue copy = (AttributeValue) super.clone();
			// Shallow: the list is new but its values are shared.
			copy.values = new ArrayList(values);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** Equal when the names match ignoring case and the values are equal. */
	public boolean equals(Object o) {
		if (!(o instanceof AttributeValue))
			return false;
		AttributeValue other = (AttributeValue) o;
		// Order counts: the same values in another order are not equal.
		return (name == null ? other.name == null : name.equalsIgnoreCase(other.name)) && values.equals(other.values);
	}

	public int hashCode() {
		// The name is lower-cased so the hash agrees with equals, which ignores case.
		return (name == null ? 0 : name.toLowerCase().hashCode()) ^ values.hashCode();
	}

	public String toString() {
		return name + "=" + values;
	}
}
