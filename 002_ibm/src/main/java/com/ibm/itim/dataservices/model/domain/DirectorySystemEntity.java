/*
 * Wraps a DirectorySystem and reads the tenant's configuration entries that sit below its DN. The
 * helper config builds each entry's DN, and each getter reads that entry through DirectoryStore
 * and wraps its attributes in a configuration entity. update writes the wrapped object back
 * through DirectoryStore.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.ldap.LdapMapping;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/**
 * A tenant's directory system entry, and its configuration entries below "ou=itim": the
 * workflow configuration (ou=workflowConfig), the mail templates (ou=mailConfig) and the post
 * office configuration (ou=poConfig).
 */
public class DirectorySystemEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public DirectorySystemEntity(DirectorySystem system) {
		super(system);
	}

	/**
	 * Builds the DN as the rdn, then ou=config, then LdapMapping.ENROLE_ROOT, then the tenant's
	 * DN; for example, "ou=poConfig,ou=config," + ENROLE_ROOT + "," + tenant DN.
	 */
	private DistinguishedName config(String rdn) {
		return new DistinguishedName(rdn + ",ou=config," + LdapMapping.ENROLE_ROOT + ","
				+ getDistinguishedName().getAsString());
	}

	/**
	 * Reads the directory on every call, and the result is not kept between calls.
	 */
	public WorkflowConfigurationEntity getWorkflowConfigurationEntity()
			throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName dn = config("ou=workflowConfig");
		return new WorkflowConfigurationEntity(new WorkflowConfiguration(dn, DirectoryStore.read(dn).getAttributeValues()));
	}

	/**
	 * The mail templates entry is wrapped in the same WorkflowConfiguration types that the
	 * workflow entry uses.
	 */
	public WorkflowConfigurationEntity getMailTemplateConfigurationEntity()
			throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName dn = config("ou=mailConfig");
		return new WorkflowConfigurationEntity(new WorkflowConfiguration(dn, DirectoryStore.read(dn).getAttributeValues()));
	}

	public POConfigurationEntity getPOConfigurationEntity() throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName dn = config("ou=poConfig");
		return new POConfigurationEntity(new POConfiguration(dn, DirectoryStore.read(dn).getAttributeValues()));
	}

	/**
	 * Passes the wrapped DirectorySystem, including any values its setters changed, to
	 * DirectoryStore.update.
	 */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}
}
