package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Collection;

/**
 * A directory entry as the model handles it: the {@link DirectoryObject} that holds its data,
 * which the entity classes of each kind (person, account, service, ...) extend with their
 * operations. Which entity class stands for which object classes, and which relationships each
 * entity class has, the data model ({@link ModelMetaData}) tells.
 */
public class DirectoryObjectEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String METADATA_ERROR = "com.ibm.itim.dataservices.model.METADATA_NOT_FOUND";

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

	/**
	 * The entity of the class the data model gives for the object classes of the directory object;
	 * null for no object.
	 */
	public static DirectoryObjectEntity getEntity(DirectoryObject directoryObject)
			throws ModelIntegrityException, ObjectNotFoundException {
		if (directoryObject == null)
			return null;
		Class entityClass = ModelMetaData.getInstance().getEntity(directoryObject.getObjectClasses());
		Constructor[] constructors = entityClass.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] params = constructors[i].getParameterTypes();
			if (params.length == 1 && params[0].isInstance(directoryObject)) {
				try {
					return (DirectoryObjectEntity) constructors[i].newInstance(new Object[] { directoryObject });
				} catch (ReflectiveOperationException | ClassCastException e) {
					throw new ModelIntegrityException(METADATA_ERROR, new Object[] { entityClass.getName() }, e);
				}
			}
		}
		throw new ModelIntegrityException(METADATA_ERROR, new Object[] { entityClass.getName() }, null);
	}

	/** The names of the relationships the data model gives this kind of entity. */
	public Collection getSupportedRelationships() throws ModelIntegrityException, ObjectNotFoundException {
		return ModelMetaData.getInstance().getSupportedRelationships(getClass());
	}

	/** The relationship of the given name, with this entity as its subject. */
	public Relationship getRelationship(String relationshipName)
			throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException {
		Class relationshipClass = ModelMetaData.getInstance().getRelationship(getClass(), relationshipName);
		Relationship relationship;
		try {
			relationship = (Relationship) relationshipClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new ModelIntegrityException(METADATA_ERROR, new Object[] { relationshipClass.getName() }, e);
		}
		relationship.setSubject(this);
		return relationship;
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
