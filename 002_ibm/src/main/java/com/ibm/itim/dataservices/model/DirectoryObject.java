package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The data of a directory entry: its name, the profile it belongs to, its attributes, and the
 * changes made to them since it was read (as {@link AttributeChanges}, for the directory update
 * and the audit). The attributes are held under the names of the model; the attribute map of the
 * profile turns a model name into the directory's where the two differ
 * ({@link #getRawAttributes()}).
 */
public class DirectoryObject implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final String OBJECTCLASS = "objectclass";
	/** The attribute that holds the access rights of an entry, each in its XML form. */
	static final String ACL_ATTRIBUTE = "eracl";

	private DistinguishedName distinguishedName;
	private String profileName;
	private String name;
	private String nameAttribute;
	private DistinguishedName tenantDN;
	private AttributeValues attributes;
	private AttributeValues oldAttributes;
	private AttributeChanges changes = new AttributeChanges();
	private Map attributeMap;
	private Collection accessRights = new ArrayList();
	private Collection authorizationOwners = new ArrayList();

	public DirectoryObject() {
		this(null, null, null, new AttributeValues(), null);
	}

	public DirectoryObject(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, profileName, null, attributes, null);
	}

	public DirectoryObject(DistinguishedName dn, String profileName, String name, AttributeValues attributes,
			Map attributeMap) {
		this.distinguishedName = dn;
		this.profileName = profileName;
		this.name = name;
		this.attributes = attributes == null ? new AttributeValues() : attributes;
		// A separate copy, so later changes to the attributes leave the state as read unchanged.
		// The attributes passed in are kept as given.
		this.oldAttributes = (AttributeValues) this.attributes.clone();
		this.attributeMap = attributeMap == null ? new HashMap() : attributeMap;
		// Access rights are kept as their XML strings here, not parsed. The owners use the stored
		// constructor, so empty names are not rejected.
		AttributeValue acl = this.attributes.get(ACL_ATTRIBUTE);
		if (acl != null)
			for (Iterator it = acl.getValues().iterator(); it.hasNext();)
				accessRights.add(String.valueOf(it.next()));
		AttributeValue owners = this.attributes.get(AuthorizationOwner.ATTRIBUTE);
		if (owners != null)
			for (Iterator it = owners.getValues().iterator(); it.hasNext();)
				authorizationOwners.add(new AuthorizationOwner(new DistinguishedName(String.valueOf(it.next())), true));
	}

	public DistinguishedName getDistinguishedName() {
		return distinguishedName;
	}

	public void setDistinguishedName(DistinguishedName dn) {
		this.distinguishedName = dn;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/** The name of the entry: the one given, else the value of its name attribute, else its RDN value. */
	public String getName() {
		if (name != null)
			return name;
		if (nameAttribute != null) {
			AttributeValue av = getAttribute(nameAttribute);
			if (av != null && av.getString() != null)
				return av.getString();
		}
		return distinguishedName == null ? null : distinguishedName.getRDNValue();
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The attribute that names entries of this kind (e.g. <code>cn</code>, <code>eruid</code>). */
	public String getNameAttribute() {
		return nameAttribute;
	}

	public void setNameAttribute(String nameAttribute) {
		this.nameAttribute = nameAttribute;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public void setTenantDN(DistinguishedName tenantDN) {
		this.tenantDN = tenantDN;
	}

	/** This object; the entities hand out the object they wrap by the same name. */
	public DirectoryObject getDirectoryObject() {
		return this;
	}

	public AttributeValue getAttribute(String name) {
		return attributes.get(name);
	}

	public AttributeValues getAttributes() {
		return attributes;
	}

	/** The attributes under the directory's names. */
	public AttributeValues getRawAttributes() {
		AttributeValues raw = new AttributeValues();
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();) {
			AttributeValue av = it.next();
			String rawName = (String) attributeMap.get(av.getName());
			if (rawName == null)
				raw.put(av);
			else {
				// Cloned before renaming, so the attribute held here keeps its model name.
				// Attributes not in the map keep their name.
				AttributeValue copy = (AttributeValue) av.clone();
				copy.setName(rawName);
				raw.put(copy);
			}
		}
		return raw;
	}

	/** The attributes as they were read (or made). */
	public AttributeValues getOldAttributes() {
		return oldAttributes;
	}

	/** The attributes as they were read, under the directory's names. */
	public AttributeValues getOldMappedAttributes() {
		AttributeValues old = new AttributeValues();
		for (AttributeValueIterator it = oldAttributes.iterator(); it.hasNext();) {
			// Cloned for the same reason: the attributes as read keep their model names.
			AttributeValue av = (AttributeValue) it.next().clone();
			String rawName = (String) attributeMap.get(av.getName());
			if (rawName != null)
				av.setName(rawName);
			old.put(av);
		}
		return old;
	}

	public Map getAttributeMap() {
		return attributeMap;
	}

	/** Replaces the values of an attribute (makes it where it is new). */
	public void setAttribute(AttributeValue value) {
		// The value given is both put into the attributes and recorded in the change.
		attributes.put(value);
		changes.add(new AttributeChangeOperation(AttributeChangeOperation.REPLACE, list(value)));
	}

	/** Adds values to an attribute (makes it where it is new). */
	public void addAttribute(AttributeValue value) {
		// The clone goes into the attributes; the value given is recorded in the change.
		attributes.add((AttributeValue) value.clone());
		changes.add(new AttributeChangeOperation(AttributeChangeOperation.ADD, list(value)));
	}

	/** Removes the given values of an attribute; the attribute goes when no value is left. */
	public void removeAttribute(AttributeValue value) {
		AttributeValue held = attributes.get(value.getName());
		if (held != null) {
			// Works on a clone and puts the result back, leaving the held attribute untouched.
			// Example: cn {a,b} minus {a} leaves cn {b}. Removing all values, or passing no
			// values, removes the attribute.
			held = (AttributeValue) held.clone();
			held.getValues().removeAll(value.getValues());
			if (held.getValues().isEmpty() || value.getValues().isEmpty())
				attributes.remove(value.getName());
			else
				attributes.put(held);
		}
		// The change is recorded even when the attribute was absent.
		changes.add(new AttributeChangeOperation(AttributeChangeOperation.REMOVE, list(value)));
	}

	/** Removes an attribute with all its values. */
	public void removeAttribute(String name) {
		AttributeValue removed = attributes.remove(name);
		// The change carries no values. It takes the held attribute's name when one was removed,
		// else the name given.
		AttributeValue change = new AttributeValue(name, null);
		if (removed != null)
			change.setName(removed.getName());
		changes.add(new AttributeChangeOperation(AttributeChangeOperation.REMOVE, list(change)));
	}

	private static Collection list(AttributeValue value) {
		ArrayList l = new ArrayList();
		l.add(value);
		return l;
	}

	/** The changes made since the object was read, in order. */
	public AttributeChanges getChanges() {
		return changes;
	}

	/** Forgets the changes of one attribute, e.g. one already sent on another way. */
	public void clearChange(String attributeName) {
		// Leaves the attributes as read unchanged, unlike clearChanges.
		changes.remove(attributeName);
	}

	/** Forgets all changes: what the object holds now counts as read. */
	public void clearChanges() {
		changes = new AttributeChanges();
		// The state as read is reset too, so the next changes are measured from the present
		// values.
		oldAttributes = (AttributeValues) attributes.clone();
	}

	/** The object classes of the entry (values of <code>objectclass</code>). */
	public Collection getObjectClasses() {
		AttributeValue av = attributes.get(OBJECTCLASS);
		// EMPTY_LIST cannot be changed; the list with values is a copy.
		return av == null ? Collections.EMPTY_LIST : new ArrayList(av.getValues());
	}

	/**
	 * The access rights of the entry: those read as their XML (the values of <code>eracl</code>),
	 * those set since also as {@link AccessRight}s.
	 */
	public Collection getAccessRights() {
		return accessRights;
	}

	public void setAccessRights(Collection accessRights) {
		// Null becomes an empty list; otherwise the given collection is kept as given.
		this.accessRights = accessRights == null ? new ArrayList() : accessRights;
	}

	/** The {@link AuthorizationOwner}s of the entry. */
	public Collection getAuthorizationOwners() {
		return authorizationOwners;
	}

	public void setAuthorizationOwners(Collection owners) {
		this.authorizationOwners = owners == null ? new ArrayList() : owners;
	}

	public Object clone() {
		try {
			DirectoryObject copy = (DirectoryObject) super.clone();
			// Attributes, changes and the two lists are copied; the attribute map and the elements
			// are shared.
			copy.attributes = (AttributeValues) attributes.clone();
			copy.oldAttributes = (AttributeValues) oldAttributes.clone();
			copy.changes = (AttributeChanges) changes.clone();
			copy.accessRights = new ArrayList(accessRights);
			copy.authorizationOwners = new ArrayList(authorizationOwners);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, as the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return getClass().getName() + "[" + distinguishedName + "]";
	}

}
