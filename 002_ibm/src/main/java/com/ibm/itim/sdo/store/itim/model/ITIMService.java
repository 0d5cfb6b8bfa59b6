/*
 * Holds the exported state of a service, including its profile name, and writes it to the
 * directory on update. An instance built from a service is not new. One built empty is new and
 * gets its Service from newService on the first update. New services are inserted under the
 * container with the custom object class of the named profile, resolved in the container's tenant.
 * Existing services are written back through a ServiceEntity.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.sdo.SDOException;

/**
 * Wraps a service: its name, description, profile and attributes; a new one is added with the
 * object class of its profile.
 */
public class ITIMService extends ITIMContainedObject {
	protected AttributeValues attributes;

	protected String name;

	protected String description;

	/**
	 * Names the profile used both to build a new Service and to find the object class at insert.
	 */
	protected String profileName;

	protected Service service;

	public ITIMService(Service service) {
		super(service);
		this.service = service;
		this.name = service.getName();
		this.description = service.getDescription();
		this.profileName = service.getProfileName();
		this.attributes = service.getAttributes();
		this.type = "service";
	}

	public ITIMService() {
		super();
		isNew = true;
		this.type = "service";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public AttributeValues getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeValues attributes) {
		this.attributes = attributes;
	}

	public AttributeValues createAttributes() {
		return new AttributeValues();
	}

	/** The service object to create from the exported values. */
	protected Service newService() {
		// Missing attributes give an empty set, so a service can be created from name, description
		// and profile alone.
		return new Service(profileName, attributes == null ? new AttributeValues() : attributes);
	}

	/** Adds the service under the container given when new; otherwise updates it. */
	public void update(Object context) throws SDOException {
		try {
			// An existing service only receives attributes that differ from those read. setName
			// and setDescription then apply either way.
			if (service == null)
				service = newService();
			else if (attributes != null)
				setChangedAttributes(service, attributes);
			if (name != null)
				service.setName(name);
			if (description != null)
				service.setDescription(description);
			if (isNew) {
				DistinguishedName parent = ((OrganizationalContainer) context).getDistinguishedName();
				ObjectProfile profile = ProfileLocator.getProfileByName(((OrganizationalContainer) context).getTenantDN(),
						profileName);
				// An unknown profile stops the insert with an SDOException naming the profile and
				// the service, and isNew stays true.
				if (profile == null)
					throw new SDOException("no profile " + profileName + " for service " + name);
				this.DN = DirectoryInsert.insert(parent, service, "Service", profile.getCustomClass());
				// Cleared only after the insert returns a DN, so a failed insert leaves the object
				// new.
				isNew = false;
			} else {
				ServiceEntity.create(service).update();
			}
		} catch (ModelCreationException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ModelCommunicationException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ObjectNotFoundException e) {
			throw new SDOException(e.getMessage(), e);
		}
	}
}
