package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A directory entry as the model handles it: the {@link DirectoryObject} that holds its data,
 * which the entity classes of each kind (person, account, service, ...) extend with their
 * operations. Which entity class stands for which object classes, and which relationships each
 * entity class has, the data model ({@link ModelMetaData}) tells.
 */
public class DirectoryObjectEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String METADATA_ERROR = "com.ibm.itim.dataservices.model.METADATA_NOT_FOUND";
	private static final String PARENT_NOT_FOUND = "com.ibm.itim.dataservices.model.PARENT_NOT_FOUND";

	/**
	 * The entity holds its object by reference, so changes made through getDirectoryObject() are
	 * what update() writes.
	 */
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
	 * The entity of the entry above this one (its logical container); null for the tenant, the top
	 * of the model.
	 * 
	 * @throws ModelIntegrityException when the container named is not in the directory
	 */
	public DirectoryObjectEntity getParent() throws ModelCommunicationException, ModelIntegrityException {
		// Null comes back for no parent name, an empty one, the naming authority's root itself or
		// a name outside that root; only names strictly below the root are looked up.
		DistinguishedName parent = getParentDN();
		DistinguishedName root = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getRootDN();
		if (parent == null || parent.isEmpty() || parent.equals(root) || !parent.isDescendantOf(root))
			return null;
		try {
			return new DirectoryObjectSearch().lookup(parent);
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException(PARENT_NOT_FOUND, new Object[] { parent.toString(),
					String.valueOf(getDistinguishedName()) }, e);
		}
	}

	/**
	 * The profile of the entry: the one of its profile name, else the one of one of its object
	 * classes, in its tenant.
	 */
	public ObjectProfile getProfile() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryObject object = getDirectoryObject();
		DistinguishedName tenant = object.getTenantDN();
		// With no tenant on the object, the naming authority derives one from the entry's name;
		// with neither, no profile is read.
		if (tenant == null && getDistinguishedName() != null) {
			NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			tenant = namer.getTenantDN(getDistinguishedName());
		}
		ObjectProfile profile = null;
		if (tenant != null) {
			// The profile name wins; object classes are tried only while nothing is found, in the
			// collection's order, so the first class with a profile decides.
			if (object.getProfileName() != null)
				profile = ProfileLocator.readByName(tenant, object.getProfileName());
			for (Iterator it = object.getObjectClasses().iterator(); profile == null && it.hasNext();)
				profile = ProfileLocator.readByClass(tenant, String.valueOf(it.next()));
		}
		// Also reached for a null tenant, since no lookup was made; the profile name in the tokens
		// may be null.
		if (profile == null)
			throw new ObjectNotFoundException(ObjectProfileSearch.PROFILE_NOT_FOUND, new Object[] {
					object.getProfileName(), String.valueOf(getDistinguishedName()) });
		return profile;
	}

	/** Writes the changes made to the entity's object (see {@link #update(DirectoryObject)}). */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		update(getDirectoryObject());
	}

	/**
	 * Writes the changes made to the object given (the entity's, or one of the same entry), its
	 * access rights (each in its XML form, {@link AccessRight#toXML()}) and its authorization
	 * owners where they differ from those stored; the object then holds what was written.
	 */
	public void update(DirectoryObject object) throws ModelCommunicationException, ObjectNotFoundException {
		List acl = new ArrayList();
		for (Iterator it = object.getAccessRights().iterator(); it.hasNext();) {
			// Rights that are not AccessRight objects go in by their String.valueOf form, so
			// strings already in XML pass through unchanged.
			Object right = it.next();
			acl.add(right instanceof AccessRight ? ((AccessRight) right).toXML() : String.valueOf(right));
		}
		List owners = new ArrayList();
		for (Iterator it = object.getAuthorizationOwners().iterator(); it.hasNext();)
			owners.add(((AuthorizationOwner) it.next()).getOwnerDistinguishedName().getAsString());
		store(object, DirectoryObject.ACL_ATTRIBUTE, acl);
		store(object, AuthorizationOwner.ATTRIBUTE, owners);
		DirectoryStore.update(object);
		// Only reached when the write did not throw; if it throws, the two attributes stay set on
		// the object but the rights keep their old form.
		object.setAccessRights(acl);
	}

	/** Sets the attribute to the values (removes it for none) where the object holds others. */
	private static void store(DirectoryObject object, String name, List values) {
		AttributeValue held = object.getAttribute(name);
		List old = held == null ? new ArrayList() : new ArrayList(held.getValues());
		// Order does not count, so the same values reordered leave the attribute untouched.
		if (old.size() == values.size() && old.containsAll(values))
			return;
		if (values.isEmpty()) {
			object.removeAttribute(name);
		} else {
			// The new attribute replaces every value held, not just the differing ones.
			AttributeValue av = new AttributeValue(name, null);
			for (Iterator it = values.iterator(); it.hasNext();)
				av.addValue(it.next());
			object.setAttribute(av);
		}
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
		// Public constructors come in no set order, so when several take the object, which one is
		// used is not fixed.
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

	/**
	 * The relationship of the given name, with this entity as its subject.
	 * 
	 * @throws InstantiationException when the relationship class the model gives cannot be made
	 */
	public Relationship getRelationship(String relationshipName)
			throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException, InstantiationException {
		Class relationshipClass = ModelMetaData.getInstance().getRelationship(getClass(), relationshipName);
		Relationship relationship;
		try {
			// The class needs a no-argument constructor callable from here; a non-public or
			// throwing one becomes an InstantiationException with its cause kept.
			relationship = (Relationship) relationshipClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			InstantiationException instantiation = new InstantiationException(relationshipClass.getName() + ": " + e);
			instantiation.initCause(e);
			throw instantiation;
		} catch (ClassCastException e) {
			throw new ModelIntegrityException(METADATA_ERROR, new Object[] { relationshipClass.getName() }, e);
		}
		relationship.setSubject(this);
		return relationship;
	}

	public boolean equals(Object o) {
		// Equality goes by name alone, whatever the entity class; an entity with a null name
		// equals nothing, not even itself, and hashes to 0.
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
