package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.logging.SystemLog;

import java.lang.reflect.Constructor;
import java.util.Collection;

/**
 * Finds directory entries of any kind: each comes as the entity the data model
 * ({@link ModelMetaData}) gives its object classes, holding the directory object that entity
 * takes (a Person for a PersonEntity, ...); an entry the model has no entity for comes as a plain
 * {@link DirectoryObjectEntity}.
 */
public class DirectoryObjectSearch {

	/**
	 * Search results go through the same conversion as a lookup, so both give entities built
	 * alike.
	 */
	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			return toEntity(entry);
		}
	};

	public DirectoryObjectSearch() {
	}

	/** The entity of the entry of the given name. */
	public DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return toEntity(DirectoryStore.read(dn));
	}

	/** The entities of the entries below the base that match the filter. */
	public SearchResults fetch(DistinguishedName base, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return DirectoryStore.search(base, filter, params, FACTORY);
	}

	/** The entity of an entry read from the directory. */
	static DirectoryObjectEntity toEntity(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		Collection classes = DirectoryStore.objectClasses(entry);
		ObjectProfile profile = DirectoryStore.profileOf(dn, classes);
		String profileName = profile == null ? null : profile.getName();
		Class entityClass = null;
		// An entry of an unknown kind falls through to a plain entity silently; an integrity error
		// is logged, then does the same.
		try {
			entityClass = ModelMetaData.getInstance().getEntity(classes);
		} catch (ObjectNotFoundException e) {
			// an entry of no kind the model knows: a plain entity
		} catch (ModelIntegrityException e) {
			SystemLog.getInstance().logError(DirectoryObjectSearch.class.getName(), "toEntity", e.getMessageId(),
					e.getTokens());
		}
		DirectoryObjectEntity entity = entityClass == null ? null
				: create(entityClass, dn, profileName, entry.getAttributeValues());
		// Also covers a class that create() could not build.
		if (entity == null)
			entity = new DirectoryObjectEntity(new DirectoryObject(dn, profileName, entry.getAttributeValues()));
		DirectoryObject object = entity.getDirectoryObject();
		if (profile != null && profile.getNameAttribute() != null)
			object.setNameAttribute(profile.getNameAttribute());
		object.setTenantDN(DirectoryStore.tenantOf(dn));
		// Comes after the two setters, so whatever changes they mark are cleared as well.
		object.clearChanges();
		return entity;
	}

	/**
	 * The entity of the class, built on a new object of the kind its constructor takes; null when
	 * the class has no such constructor or the kind no constructor of name, profile and attributes.
	 */
	private static DirectoryObjectEntity create(Class entityClass, DistinguishedName dn, String profileName,
			AttributeValues attributes) {
		Constructor[] constructors = entityClass.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] params = constructors[i].getParameterTypes();
			// Only single-argument constructors taking some kind of DirectoryObject are tried.
			if (params.length != 1 || !DirectoryObject.class.isAssignableFrom(params[0]))
				continue;
			try {
				// The kind needs a public constructor of name, profile name and attributes;
				// getConstructor finds no other.
				Object object = params[0].getConstructor(DistinguishedName.class, String.class, AttributeValues.class)
						.newInstance(dn, profileName, attributes);
				return (DirectoryObjectEntity) constructors[i].newInstance(object);
			} catch (ReflectiveOperationException | ClassCastException e) {
				SystemLog.getInstance().logDebug(DirectoryObjectSearch.class.getName(),
						entityClass.getName() + " cannot be made for " + dn + ": " + e);
			}
		}
		return null;
	}
}
