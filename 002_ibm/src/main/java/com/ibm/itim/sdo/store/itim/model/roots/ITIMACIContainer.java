package com.ibm.itim.sdo.store.itim.model.roots;

import java.io.Serializable;

/**
 * The access control items of a container, as the export would carry them. ITIMObjectContainer
 * keeps a field of this type but exports no ACIs, so the class has no members yet.
 */
public class ITIMACIContainer implements Serializable {
	/**
	 * Fixed version id; serialized forms stay readable only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
}
