/*
 * Maps role DNs to the names of their business units for a verified caller. The token is checked
 * first. Each role is then looked up and its erparent DN read, and the organizational container at
 * that DN is looked up for its name.
 */
package com.ibm.itim.apps.ejb.role;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.exception.ITIMException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Organizational roles: the business unit (its name) each role belongs to (the role's erparent). */
public class OrgRoleManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	public Map getBusinessUnit(AuthenticationObject signedToken, Collection roleDNs)
			throws ApplicationException, AppProcessingException {
		try {
			// Any verification failure is refused with OPERATION_NOT_ALLOWED before any role is
			// read.
			new PlatformSigner().verify(signedToken);
		} catch (Exception e) {
			throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", e);
		}
		try {
			Map units = new HashMap();
			for (Iterator it = roleDNs.iterator(); it.hasNext();) {
				// The original element is kept as the map key; only its String.valueOf form is
				// parsed as a DN.
				Object dn = it.next();
				AttributeValue parent = new RoleSearch().lookup(new DistinguishedName(String.valueOf(dn)))
						.getDirectoryObject().getAttribute("erparent");
				// A role with no erparent value is left out of the map, so an empty input or roles
				// without parents give an empty map.
				if (parent != null && parent.getValue() != null)
					units.put(dn, new OrganizationalContainerSearch().lookup(new DistinguishedName(parent.getString()))
							.getDirectoryObject().getName());
			}
			return units;
		} catch (ITIMException e) {
			throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
