package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * A directory entry as the model handles it: the {@link DirectoryObject} that holds its data,
 * which the entity classes of each kind (person, account, service, ...) extend with their
 * operations.
 */
public class DirectoryObjectEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private final DirectoryObject directoryObject;

	public DirectoryObjectEntity(DirectoryObject directoryObject) {
		this.directoryObject = directoryObject;
	}

	public DirectoryObject getDirectoryObject() {
		return directoryObject;
	}

	public DistinguishedName getDistinguishedName() {
		return directoryObject.getDistinguishedName();
	}

	/** The name of the entry above this one; null at the top. */
	public DistinguishedName getParentDN() {
		DistinguishedName dn = getDistinguishedName();
		return dn == null ? null : dn.getParent();
	}

	public boolean equals(Object o) {
		return o instanceof DirectoryObjectEntity && getDistinguishedName() != null
				&& getDistinguishedName().equals(((DirectoryObjectEntity) o).getDistinguishedName());
	}

	public int hashCode() {
		return getDistinguishedName() == null ? 0 : getDistinguishedName().hashCode();
	}

	public String toString() {
		return getClass().getName() + "[" + getDistinguishedName() + "]";
	}
}
