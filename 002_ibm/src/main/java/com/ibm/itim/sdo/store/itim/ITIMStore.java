/*
 * Resolves a path to a DN, looks up the organizational container with that DN and wraps it as the
 * root data object of a new graph. An empty path, or one that is only "/", resolves to the default
 * tenant's organization through the enrole properties and the DIT layout's naming authority. Each
 * successful lookup clears the shared object cache before the root is built. Lookup and
 * communication failures, a missing tenant property and property read errors all surface as
 * SDOException.
 */
package com.ibm.itim.sdo.store.itim;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.impl.BasicDataGraph;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.store.Store;
import com.ibm.itim.sdo.store.itim.model.ITIMObjectCache;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMObjectContainer;

import commonj.sdo.DataGraph;

import java.io.IOException;

/**
 * The directory as a store of data objects: the path "/" is the organization of the default
 * tenant (enrole.defaulttenant.id); "/" followed by a DN is the container of that DN. The root is
 * an ITIMObjectContainer whose roles, policies, services, workflows and child containers are its
 * properties.
 */
public class ITIMStore extends Store {

	public ITIMStore() {
	}

	public DataGraph read(String path) throws SDOException {
		DistinguishedName dn;
		// A null path counts as empty. Whitespace is trimmed before the single leading slash is
		// removed, so "  /  " becomes "" and reads the default organization, while "/ou=a,o=b"
		// becomes the DN "ou=a,o=b".
		String rest = path == null ? "" : path.trim();
		if (rest.startsWith("/"))
			rest = rest.substring(1);
		dn = rest.length() == 0 ? defaultOrganization() : new DistinguishedName(rest);
		try {
			OrganizationalContainerEntity entity = new OrganizationalContainerSearch().lookup(dn);
			// The clear follows the lookup, so a failed lookup leaves the cache as it was; the new
			// root is then built without entries left by an earlier read.
			ITIMObjectCache.getInstance().clear();
			ITIMObjectContainer root = new ITIMObjectContainer((OrganizationalContainer) entity.getDirectoryObject(), true);
			return new BasicDataGraph(new BasicDataObject(root));
		} catch (ObjectNotFoundException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ModelCommunicationException e) {
			throw new SDOException(e.getMessage(), e);
		}
	}

	private static DistinguishedName defaultOrganization() throws SDOException {
		try {
			String id = PropertiesManager.gInstance().getProperty("enrole", "enrole.defaulttenant.id");
			// Without the property there is no tenant to name, so the read stops here.
			if (id == null)
				throw new SDOException("enrole.defaulttenant.id is not set");
			// The tenant is the child "ou=<id>" of the naming authority's root DN. The id is
			// escaped so that a comma or similar character in it stays inside the one RDN instead
			// of splitting the DN.
			DistinguishedName tenant = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getRootDN()
					.createChild("ou=" + DistinguishedName.escapeValue(id));
			return DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(tenant);
		} catch (IOException e) {
			throw new SDOException(e.getMessage(), e);
		}
	}
}
