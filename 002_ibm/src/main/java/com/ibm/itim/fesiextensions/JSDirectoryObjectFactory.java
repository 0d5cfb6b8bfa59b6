package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.fesiextensions.wrapper.DirectoryObjectWrapper;
import com.ibm.itim.fesiextensions.wrapper.PersonWrapper;

/**
 * Makes the script object of a directory entry: a person as a PersonWrapper (with its roles),
 * other entries as a DirectoryObjectWrapper.
 */
public class JSDirectoryObjectFactory {

	/**
	 * The type test is on the entity's directory object, not on the entity. As in the global
	 * factory, the member is set only given a parent and a non-empty name.
	 */
	static JSObject createDirectoryObject(JSGlobalObject go, JSObject parent, String name,
			DirectoryObjectEntity entity) throws JSException {
		DirectoryObjectWrapper wrapper = entity.getDirectoryObject() instanceof Person
				? new PersonWrapper(entity) : new DirectoryObjectWrapper(entity);
		JSObject object = go.makeObjectWrapper(wrapper);
		if (parent != null && name != null && name.length() > 0)
			parent.setMember(name, object);
		return object;
	}
}
