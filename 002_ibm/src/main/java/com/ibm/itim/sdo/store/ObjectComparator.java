/*
 * Gives each data object a text key and compares the keys as strings, so sorting puts objects by
 * directory entry rather than by identity. A null object sorts before any other. Keys of objects
 * with a DN start with "dn:" and those without start with "name:", so every DN-keyed object sorts
 * ahead of the name-keyed ones. DNs are lowercased, so two DNs that differ only in case compare as
 * 0.
 */
package com.ibm.itim.sdo.store;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMContainedObject;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;

import commonj.sdo.DataObject;

import java.util.Comparator;

/**
 * Orders data objects by the directory entry they stand for: their DN when they have one (a
 * contained object, a container, or a "dn" property), else their type and name. 0 means the same
 * object.
 */
public class ObjectComparator implements Comparator {

	public ObjectComparator() {
	}

	public int compare(Object a, Object b) {
		return compare((DataObject) a, (DataObject) b);
	}

	public int compare(DataObject a, DataObject b) {
		if (a == b)
			return 0;
		if (a == null)
			return -1;
		if (b == null)
			return 1;
		return key(a).compareTo(key(b));
	}

	static String key(DataObject obj) {
		// The wrapped object is read only when the type has no "dn" property; otherwise behind
		// stays null and the "dn" branch decides.
		Object behind = obj.getType().getProperty("dn") == null ? obj.get("") : null;
		DistinguishedName dn = null;
		if (behind instanceof ITIMContainedObject) {
			dn = ((ITIMContainedObject) behind).ObjectDN();
		} else if (behind instanceof ITIMOrganizationContainer) {
			try {
				dn = ((ITIMOrganizationContainer) behind).containerObject().getDistinguishedName();
			} catch (SDOException e) {
				// A container whose DN cannot be read falls back to the type-and-name key.
				dn = null;
			}
		} else if (obj.getType().getProperty("dn") != null && obj.get("dn") != null) {
			// A "dn" property that holds null falls through to the type-and-name key.
			return "dn:" + new DistinguishedName(String.valueOf(obj.get("dn"))).getAsString().toLowerCase();
		}
		if (dn != null)
			return "dn:" + dn.getAsString().toLowerCase();
		// For example, type "role" and name "Auditors" give "name:role:Auditors"; this part is not
		// lowercased, so names compare case-sensitively.
		return "name:" + text(obj, "type") + ":" + text(obj, "name");
	}

	private static String text(DataObject obj, String property) {
		// A type without the property adds empty text, so an object with neither property gets
		// "name::".
		if (obj.getType().getProperty(property) == null)
			return "";
		Object value = obj.get(property);
		return value == null ? "" : value.toString();
	}
}
