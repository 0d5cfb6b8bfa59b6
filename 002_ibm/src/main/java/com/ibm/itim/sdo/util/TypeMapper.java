package com.ibm.itim.sdo.util;

import com.ibm.itim.sdo.reflect.TypeFactory;

import commonj.sdo.Type;

/** Tells the types whose values are written as they are from those that are followed as objects. */
public class TypeMapper {

	private TypeMapper() {
	}

	/** True for data types (strings, numbers, booleans, characters, dates). */
	public static boolean isPrimitive(Type type) {
		if (type == null)
			return false;
		if (type.isDataType())
			return true;
		// A type that is not a data type still counts when TypeFactory treats its instance class
		// as data; a null class gives false.
		Class clazz = type.getInstanceClass();
		return clazz != null && TypeFactory.isDataClass(clazz);
	}
}
