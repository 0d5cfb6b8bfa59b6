/*
 * Presents any Java object through the SDO DataObject interface. Property names are resolved by a
 * property introspector chosen by the object's kind (map or otherwise), and the type comes from
 * TypeFactory, built from the map itself or from the object's class. Reads go through get(String),
 * which wraps values that are objects of their own into new BasicDataObjects linked back to this
 * one as their container. Writes go through set(String, Object), which unwraps data objects into
 * the beans they stand for. Index and Property overloads reduce to the name form, typed getters
 * pass the raw value through convert, and the container and graph links lead to the root, the
 * graph and its change summary.
 */
package com.ibm.itim.sdo.impl;

import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.SDORuntimeException;
import com.ibm.itim.sdo.reflect.DefaultPropertyIntrospector;
import com.ibm.itim.sdo.reflect.MapIntrospector;
import com.ibm.itim.sdo.reflect.PropertyIntrospector;
import com.ibm.itim.sdo.reflect.TypeFactory;
import com.ibm.itim.sdo.util.TypeMapper;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A data object over a Java object: a bean (ITIMRole, ITIMObjectContainer, ...) whose bean
 * properties are its properties, or a map whose keys are. Values that are not plain data come
 * back from getDataObject and getList as data objects over them. A path is a property name.
 */
public class BasicDataObject implements DataObject {
    private static final long serialVersionUID = 1L;

    /**
     * Never null, as the constructor checks; equals, hashCode and toString all delegate to it.
     */
    private final Object obj;

    /**
     * Transient and made lazily by introspector(), so it is rebuilt on first use after the object
     * is deserialized.
     */
    private transient PropertyIntrospector introspector;

    /**
     * Set when this object was handed out by wrap or stored by set on another data object;
     * getRootObject and getDataGraph walk up through it.
     */
    private DataObject container;

    /**
     * The container's property this object sits under; it is filled by getDataObject or set, not
     * by wrap alone, and detach relies on it.
     */
    private Property containmentProperty;

    /**
     * Set only on a graph's root (by BasicDataGraph); other objects find their graph through their
     * container.
     */
    private DataGraph graph;

    public BasicDataObject(Object obj) {
        // Rejecting null here lets every method dereference obj without a check.
        if (obj == null)
            throw new IllegalArgumentException("no object behind the data object");
        this.obj = obj;
    }

    /**
     * Maps get a MapIntrospector so their keys act as property names; any other object gets the
     * default introspector.
     */
    private PropertyIntrospector introspector() {
        if (introspector == null)
            introspector = obj instanceof Map ? (PropertyIntrospector) new MapIntrospector() : new DefaultPropertyIntrospector();
        return introspector;
    }

    /** The object behind this data object. */
    public Object dumpObj() {
        return obj;
    }

    /** The search results a property of the object hands out. */
    public SearchResults getSearchResults(String path) {
        // get never wraps search results (isObject excludes them), so the raw value can be cast;
        // any other non-null value makes the cast throw ClassCastException.
        return (SearchResults) get(path);
    }

    public Type getType() {
        // A map's type is asked for from the map instance, a bean's from its class; a failure
        // building the class type is rethrown unchecked because the DataObject methods declare no
        // checked exception.
        if (obj instanceof Map)
            return TypeFactory.createType((Map) obj);
        try {
            return TypeFactory.createType(obj.getClass());
        } catch (SDOException e) {
            throw new SDORuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The index is into the property list getType() gives on this call; an index outside it throws
     * from List.get.
     */
    private Property property(int index) {
        return (Property) getType().getProperties().get(index);
    }

    private String name(Property property) {
        return property.getName();
    }

    /** The path "" names the object behind this data object. */
    public Object get(String path) {
        // Checked first, so the empty path never reaches the introspector; a null path throws
        // NullPointerException here.
        if (path.length() == 0)
            return obj;
        // Directory attribute sets bypass the introspector; a missing attribute reads as null, so
        // isSet reports it unset.
        if (obj instanceof com.ibm.itim.common.AttributeValues) {
            // the attributes of a directory object: a property per attribute, its (first) value
            com.ibm.itim.common.AttributeValue value = ((com.ibm.itim.common.AttributeValues) obj).get(path);
            return value == null ? null : value.getString();
        }
        try {
            Object value = introspector().getPropertyValue(obj, path);
            // Plain data, lists, arrays, maps and search results come back as they are; other
            // objects come back as a fresh BasicDataObject with this one as container, so each
            // call makes a new wrapper, equal to the previous one by equals.
            return isObject(value) ? wrap(value) : value;
        } catch (SDOException e) {
            throw new SDORuntimeException(e.getMessage(), e);
        }
    }

    public Object get(Property property) {
        return get(name(property));
    }

    /** Data objects over a bean are set as the bean itself, unless the target is a map. */
    public void set(String path, Object value) {
        // Unwrapping lets a bean property accept the data object getDataObject gave out; a map
        // keeps the data object itself as the entry's value.
        if (value instanceof BasicDataObject && !(obj instanceof Map))
            value = ((BasicDataObject) value).dumpObj();
        try {
            introspector().setPropertyValue(obj, path, value);
        } catch (SDOException e) {
            throw new SDORuntimeException(e.getMessage(), e);
        }
        // Only map targets reach this with a data object, since bean targets got the unwrapped
        // value above; the stored data object is re-parented to this object under the named
        // property.
        if (value instanceof BasicDataObject) {
            ((BasicDataObject) value).container = this;
            ((BasicDataObject) value).containmentProperty = getType().getProperty(path);
        }
    }

    public void set(int propertyIndex, Object value) {
        set(property(propertyIndex), value);
    }

    public void set(Property property, Object value) {
        set(name(property), value);
    }

    public boolean isSet(String path) {
        // A property counts as set when its value is non-null, so a bean's primitive property
        // holding 0 or false is still set, and an object property holding null is not.
        return get(path) != null;
    }

    public boolean isSet(int propertyIndex) {
        return isSet(property(propertyIndex));
    }

    public boolean isSet(Property property) {
        return isSet(name(property));
    }

    public void unset(String path) {
        // Removing the key makes the entry disappear from a map, where setting null would keep the
        // key; on a bean the value can only be cleared.
        if (obj instanceof Map)
            ((Map) obj).remove(path);
        else
            set(path, null);
    }

    public void unset(int propertyIndex) {
        unset(property(propertyIndex));
    }

    public void unset(Property property) {
        unset(name(property));
    }

    /**
     * Values that are objects of their own (not data, lists, maps, search results or DOM nodes)
     * are handed out as data objects.
     */
    private static boolean isObject(Object value) {
        // Anything TypeFactory counts as a data class, and all collections, arrays, maps, search
        // results and DOM nodes, stay raw; existing DataObjects are excluded so they are not
        // wrapped twice.
        return value != null && !(value instanceof DataObject) && !TypeFactory.isDataClass(value.getClass())
                && !(value instanceof Collection) && !value.getClass().isArray() && !(value instanceof Map)
                && !(value instanceof SearchResults) && !(value instanceof org.w3c.dom.Node);
    }

    private DataObject wrap(Object value) {
        // Existing data objects pass through unchanged and keep their own container.
        if (value == null || value instanceof DataObject)
            return (DataObject) value;
        BasicDataObject result = new BasicDataObject(value);
        // Only the container is linked here; getDataObject and set fill in the containment
        // property.
        result.container = this;
        return result;
    }

    public DataObject getDataObject(String path) {
        DataObject result = wrap(get(path));
        // The containment property is set only on a wrapper this object just made; a data object
        // stored in a map that already belongs to another container keeps its own link.
        if (result instanceof BasicDataObject && ((BasicDataObject) result).container == this)
            ((BasicDataObject) result).containmentProperty = getType().getProperty(path);
        return result;
    }

    public DataObject getDataObject(int propertyIndex) {
        return getDataObject(property(propertyIndex));
    }

    public DataObject getDataObject(Property property) {
        return getDataObject(name(property));
    }

    /**
     * The values of a many-valued property (collection or array) as a list; entries that are not
     * plain data are data objects over them.
     */
    public List getList(String path) {
        Object value = get(path);
        List result = new ArrayList();
        // A missing value yields an empty list rather than null.
        if (value == null)
            return result;
        Collection values;
        if (value instanceof Collection) {
            values = (Collection) value;
        } else if (value.getClass().isArray()) {
            values = new ArrayList();
            for (int i = 0; i < Array.getLength(value); i++)
                values.add(Array.get(value, i));
        } else {
            // A single value that is neither collection nor array reads as a one-element list.
            values = java.util.Collections.singletonList(value);
        }
        for (Iterator it = values.iterator(); it.hasNext();) {
            Object entry = it.next();
            // Entries are checked here because get wraps only the property value itself, not what
            // a collection or array holds; the list is new, so adding to it leaves the property
            // unchanged.
            if (entry == null || entry instanceof DataObject || TypeFactory.isDataClass(entry.getClass()))
                result.add(entry);
            else
                result.add(wrap(entry));
        }
        return result;
    }

    public List getList(int propertyIndex) {
        return getList(property(propertyIndex));
    }

    public List getList(Property property) {
        return getList(name(property));
    }

    /** Makes a new value of the property's type, sets it and hands it out as a data object. */
    public DataObject createDataObject(String propertyName) {
        try {
            // The introspector creates the new value and sets it on the object; wrap links the
            // result to this object as container, without a containment property.
            return wrap(introspector().createProperty(obj, propertyName));
        } catch (SDOException e) {
            throw new SDORuntimeException(e.getMessage(), e);
        }
    }

    public DataObject createDataObject(int propertyIndex) {
        return createDataObject(property(propertyIndex));
    }

    public DataObject createDataObject(Property property) {
        return createDataObject(name(property));
    }

    /**
     * The namespace and type name are not used; the new value's type is whatever the introspector
     * resolves for the property.
     */
    public DataObject createDataObject(String propertyName, String namespaceURI, String typeName) {
        return createDataObject(propertyName);
    }

    public DataObject createDataObject(int propertyIndex, String namespaceURI, String typeName) {
        return createDataObject(propertyIndex);
    }

    public DataObject createDataObject(Property property, Type type) {
        return createDataObject(property);
    }

    /** Removes this object from the one that contains it. */
    public void delete() {
        detach();
    }

    public void detach() {
        // The container's current value under the containment property is read, and unwrapped to
        // its underlying object when it is a data object.
        Object current = container == null || containmentProperty == null ? null : container.get(containmentProperty);
        if (current instanceof BasicDataObject)
            current = ((BasicDataObject) current).dumpObj();
        // Identity check: the property is cleared only if it still holds this very object; if it
        // was replaced meanwhile, the container is left alone and only the links are dropped.
        if (current == obj)
            container.unset(containmentProperty);
        // The links are cleared in every case, so afterwards getRootObject returns this object and
        // getDataGraph finds only a graph set on it directly.
        container = null;
        containmentProperty = null;
    }

    public DataObject getContainer() {
        return container;
    }

    public Property getContainmentProperty() {
        return containmentProperty;
    }

    public DataGraph getDataGraph() {
        // A graph set directly wins; otherwise the container chain is walked, and an object with
        // neither has no graph and, in getChangeSummary, no change summary.
        return graph != null ? graph : container == null ? null : container.getDataGraph();
    }

    void setDataGraph(DataGraph graph) {
        this.graph = graph;
    }

    /** The objects are not sequenced (their types are not). */
    public Sequence getSequence() {
        // Each of the four sequence accessors returns null.
        return null;
    }

    public Sequence getSequence(String path) {
        return null;
    }

    public Sequence getSequence(int propertyIndex) {
        return null;
    }

    public Sequence getSequence(Property property) {
        return null;
    }

    public List getInstanceProperties() {
        return getType().getProperties();
    }

    public Property getInstanceProperty(String propertyName) {
        return getType().getProperty(propertyName);
    }

    public Property getProperty(String propertyName) {
        return getInstanceProperty(propertyName);
    }

    public DataObject getRootObject() {
        // Recursion up the container chain; a detached or top object is its own root.
        return container == null ? this : container.getRootObject();
    }

    public ChangeSummary getChangeSummary() {
        DataGraph g = getDataGraph();
        return g == null ? null : g.getChangeSummary();
    }

    /** Two data objects over the same object are equal. */
    public boolean equals(Object other) {
        // Two wrappers made by separate get calls over the same bean are equal, and hashCode
        // agrees since both delegate to the underlying object.
        return other instanceof BasicDataObject && ((BasicDataObject) other).obj.equals(obj);
    }

    public int hashCode() {
        return obj.hashCode();
    }

    public String toString() {
        return obj.toString();
    }

    /** The value as the class asked for: numbers, texts and booleans are converted. */
    static Object convert(Object value, Class target) {
        // Null passes through (convertPrimitive turns it into a default); a value already of the
        // target class is returned unconverted.
        if (value == null || target.isInstance(value))
            return value;
        String text = value.toString();
        if (target == String.class)
            return text;
        // Boolean.valueOf is true only for the text true in any case, so a stored "yes" or 1 reads
        // as false.
        if (target == Boolean.class)
            return Boolean.valueOf(text);
        // An empty text gives null, which convertPrimitive turns into the char with code zero;
        // otherwise only the first character counts, so "abc" reads as 'a'.
        if (target == Character.class)
            return text.length() == 0 ? null : Character.valueOf(text.charAt(0));
        // The text is encoded with the platform's default charset.
        if (target == byte[].class)
            return text.getBytes();
        // Dates and numbers convert both ways as milliseconds since the epoch: a Date read as Long
        // gives getTime(), a Number read as Date gives new Date(longValue()).
        if (value instanceof java.util.Date && target == Long.class)
            return Long.valueOf(((java.util.Date) value).getTime());
        if (target == java.util.Date.class && value instanceof Number)
            return new java.util.Date(((Number) value).longValue());
        // Numbers and texts both go through BigDecimal, texts trimmed first, so " 42 " becomes 42;
        // a text that is no decimal number, or the text of a double NaN or Infinity, makes the
        // constructor throw NumberFormatException.
        BigDecimal number = value instanceof Number ? new BigDecimal(text) : new BigDecimal(text.trim());
        if (target == BigDecimal.class)
            return number;
        if (target == BigInteger.class)
            return number.toBigInteger();
        // The narrowing methods truncate and wrap around: Double 3.7 read as int gives 3, and 300
        // read as Byte gives 44.
        if (target == Integer.class)
            return Integer.valueOf(number.intValue());
        if (target == Long.class)
            return Long.valueOf(number.longValue());
        if (target == Short.class)
            return Short.valueOf(number.shortValue());
        if (target == Byte.class)
            return Byte.valueOf(number.byteValue());
        if (target == Double.class)
            return Double.valueOf(number.doubleValue());
        if (target == Float.class)
            return Float.valueOf(number.floatValue());
        // Reached for a target not listed above once the text parsed as a number, for example a
        // Date asked for from the text 123.
        throw new ClassCastException(value.getClass().getName() + " is no " + target.getName());
    }

    /** The value as the primitive class asked for: a missing value is the type's default. */
    private static Object convertPrimitive(Object value, Class target) {
        Object result = convert(value, target);
        // A non-null result is returned as converted; only a missing value falls through to the
        // defaults.
        if (result != null)
            return result;
        if (target == Boolean.class)
            return Boolean.FALSE;
        if (target == Character.class)
            return Character.valueOf('\0');
        // Numeric targets default to zero of their own type, converted from Integer 0, so a
        // missing double reads as 0.0.
        return convert(Integer.valueOf(0), target);
    }

    public boolean getBoolean(String path) {
        // The primitive getters use convertPrimitive so a missing value becomes the type's default
        // instead of unboxing null; the getters for bytes, big numbers, dates and strings below
        // use convert and may return null.
        return (Boolean) convertPrimitive(get(path), Boolean.class);
    }

    /**
     * The primitive is boxed (a Boolean here) and stored through set, so the introspector decides
     * whether the property takes the boxed type.
     */
    public void setBoolean(String path, boolean value) {
        set(path, value);
    }

    public boolean getBoolean(int propertyIndex) {
        return (Boolean) convertPrimitive(get(propertyIndex), Boolean.class);
    }

    public void setBoolean(int propertyIndex, boolean value) {
        set(propertyIndex, value);
    }

    public boolean getBoolean(Property property) {
        return (Boolean) convertPrimitive(get(property), Boolean.class);
    }

    public void setBoolean(Property property, boolean value) {
        set(property, value);
    }

    public byte getByte(String path) {
        return (Byte) convertPrimitive(get(path), Byte.class);
    }

    public void setByte(String path, byte value) {
        set(path, value);
    }

    public byte getByte(int propertyIndex) {
        return (Byte) convertPrimitive(get(propertyIndex), Byte.class);
    }

    public void setByte(int propertyIndex, byte value) {
        set(propertyIndex, value);
    }

    public byte getByte(Property property) {
        return (Byte) convertPrimitive(get(property), Byte.class);
    }

    public void setByte(Property property, byte value) {
        set(property, value);
    }

    public char getChar(String path) {
        return (Character) convertPrimitive(get(path), Character.class);
    }

    public void setChar(String path, char value) {
        set(path, value);
    }

    public char getChar(int propertyIndex) {
        return (Character) convertPrimitive(get(propertyIndex), Character.class);
    }

    public void setChar(int propertyIndex, char value) {
        set(propertyIndex, value);
    }

    public char getChar(Property property) {
        return (Character) convertPrimitive(get(property), Character.class);
    }

    public void setChar(Property property, char value) {
        set(property, value);
    }

    public double getDouble(String path) {
        return (Double) convertPrimitive(get(path), Double.class);
    }

    public void setDouble(String path, double value) {
        set(path, value);
    }

    public double getDouble(int propertyIndex) {
        return (Double) convertPrimitive(get(propertyIndex), Double.class);
    }

    public void setDouble(int propertyIndex, double value) {
        set(propertyIndex, value);
    }

    public double getDouble(Property property) {
        return (Double) convertPrimitive(get(property), Double.class);
    }

    public void setDouble(Property property, double value) {
        set(property, value);
    }

    public float getFloat(String path) {
        return (Float) convertPrimitive(get(path), Float.class);
    }

    public void setFloat(String path, float value) {
        set(path, value);
    }

    public float getFloat(int propertyIndex) {
        return (Float) convertPrimitive(get(propertyIndex), Float.class);
    }

    public void setFloat(int propertyIndex, float value) {
        set(propertyIndex, value);
    }

    public float getFloat(Property property) {
        return (Float) convertPrimitive(get(property), Float.class);
    }

    public void setFloat(Property property, float value) {
        set(property, value);
    }

    public int getInt(String path) {
        return (Integer) convertPrimitive(get(path), Integer.class);
    }

    public void setInt(String path, int value) {
        set(path, value);
    }

    public int getInt(int propertyIndex) {
        return (Integer) convertPrimitive(get(propertyIndex), Integer.class);
    }

    public void setInt(int propertyIndex, int value) {
        set(propertyIndex, value);
    }

    public int getInt(Property property) {
        return (Integer) convertPrimitive(get(property), Integer.class);
    }

    public void setInt(Property property, int value) {
        set(property, value);
    }

    public long getLong(String path) {
        return (Long) convertPrimitive(get(path), Long.class);
    }

    public void setLong(String path, long value) {
        set(path, value);
    }

    public long getLong(int propertyIndex) {
        return (Long) convertPrimitive(get(propertyIndex), Long.class);
    }

    public void setLong(int propertyIndex, long value) {
        set(propertyIndex, value);
    }

    public long getLong(Property property) {
        return (Long) convertPrimitive(get(property), Long.class);
    }

    public void setLong(Property property, long value) {
        set(property, value);
    }

    public short getShort(String path) {
        return (Short) convertPrimitive(get(path), Short.class);
    }

    public void setShort(String path, short value) {
        set(path, value);
    }

    public short getShort(int propertyIndex) {
        return (Short) convertPrimitive(get(propertyIndex), Short.class);
    }

    public void setShort(int propertyIndex, short value) {
        set(propertyIndex, value);
    }

    public short getShort(Property property) {
        return (Short) convertPrimitive(get(property), Short.class);
    }

    public void setShort(Property property, short value) {
        set(property, value);
    }

    /**
     * A byte[] value is returned as stored; any other value is converted from its text.
     */
    public byte[] getBytes(String path) {
        return (byte[]) convert(get(path), byte[].class);
    }

    public void setBytes(String path, byte[] value) {
        set(path, value);
    }

    public byte[] getBytes(int propertyIndex) {
        return (byte[]) convert(get(propertyIndex), byte[].class);
    }

    public void setBytes(int propertyIndex, byte[] value) {
        set(propertyIndex, value);
    }

    public byte[] getBytes(Property property) {
        return (byte[]) convert(get(property), byte[].class);
    }

    public void setBytes(Property property, byte[] value) {
        set(property, value);
    }

    public java.math.BigDecimal getBigDecimal(String path) {
        return (java.math.BigDecimal) convert(get(path), java.math.BigDecimal.class);
    }

    public void setBigDecimal(String path, java.math.BigDecimal value) {
        set(path, value);
    }

    public java.math.BigDecimal getBigDecimal(int propertyIndex) {
        return (java.math.BigDecimal) convert(get(propertyIndex), java.math.BigDecimal.class);
    }

    public void setBigDecimal(int propertyIndex, java.math.BigDecimal value) {
        set(propertyIndex, value);
    }

    public java.math.BigDecimal getBigDecimal(Property property) {
        return (java.math.BigDecimal) convert(get(property), java.math.BigDecimal.class);
    }

    public void setBigDecimal(Property property, java.math.BigDecimal value) {
        set(property, value);
    }

    public java.math.BigInteger getBigInteger(String path) {
        return (java.math.BigInteger) convert(get(path), java.math.BigInteger.class);
    }

    public void setBigInteger(String path, java.math.BigInteger value) {
        set(path, value);
    }

    public java.math.BigInteger getBigInteger(int propertyIndex) {
        return (java.math.BigInteger) convert(get(propertyIndex), java.math.BigInteger.class);
    }

    public void setBigInteger(int propertyIndex, java.math.BigInteger value) {
        set(propertyIndex, value);
    }

    public java.math.BigInteger getBigInteger(Property property) {
        return (java.math.BigInteger) convert(get(property), java.math.BigInteger.class);
    }

    public void setBigInteger(Property property, java.math.BigInteger value) {
        set(property, value);
    }

    public java.util.Date getDate(String path) {
        return (java.util.Date) convert(get(path), java.util.Date.class);
    }

    public void setDate(String path, java.util.Date value) {
        set(path, value);
    }

    public java.util.Date getDate(int propertyIndex) {
        return (java.util.Date) convert(get(propertyIndex), java.util.Date.class);
    }

    public void setDate(int propertyIndex, java.util.Date value) {
        set(propertyIndex, value);
    }

    public java.util.Date getDate(Property property) {
        return (java.util.Date) convert(get(property), java.util.Date.class);
    }

    public void setDate(Property property, java.util.Date value) {
        set(property, value);
    }

    /**
     * Any non-null value reads as its toString, including a data object, whose text is its
     * underlying object's text.
     */
    public String getString(String path) {
        return (String) convert(get(path), String.class);
    }

    public void setString(String path, String value) {
        set(path, value);
    }

    public String getString(int propertyIndex) {
        return (String) convert(get(propertyIndex), String.class);
    }

    public void setString(int propertyIndex, String value) {
        set(propertyIndex, value);
    }

    public String getString(Property property) {
        return (String) convert(get(property), String.class);
    }

    public void setString(Property property, String value) {
        set(property, value);
    }

    /**
     * The list is stored as given through set; data objects among its entries are not unwrapped.
     */
    public void setList(String path, List value) {
        set(path, value);
    }

    public void setDataObject(String path, DataObject value) {
        set(path, value);
    }

    
    public void setList(int propertyIndex, List value) {
        set(propertyIndex, value);
    }

    public void setDataObject(int propertyIndex, DataObject value) {
        set(propertyIndex, value);
    }

    /**
     * The index is resolved through property(index) and the Property overload, ending at
     * get(String) like every other reader.
     */
    public Object get(int propertyIndex) {
        return get(property(propertyIndex));
    }

    public void setList(Property property, List value) {
        set(property, value);
    }

    /**
     * Goes through set(String), so a BasicDataObject is unwrapped for bean targets and re-parented
     * for map targets.
     */
    public void setDataObject(Property property, DataObject value) {
        set(property, value);
    }

    }
