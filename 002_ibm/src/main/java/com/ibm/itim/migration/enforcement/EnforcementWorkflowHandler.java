/*
 * Turns role and provisioning changes into sets of role distinguished names, or hands dynamic
 * roles to ImportDynamicRoleEnforcement so their memberships are re-evaluated. Each method works
 * on its own argument and keeps no state beyond the shared trace logger.
 */
package com.ibm.itim.migration.enforcement;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EnforcementWorkflowHandler {

	/**
	 * The static class field is still null when this initializer runs, so the class is loaded by
	 * name and cached there.
	 */
	private static final PDLogger trace = JLogUtil.getTraceLogger(EnforcementWorkflowHandler.workflowHandlerClass == null? EnforcementWorkflowHandler.workflowHandlerClass = loadClass("com.ibm.itim.migration.enforcement.EnforcementWorkflowHandler"):EnforcementWorkflowHandler.workflowHandlerClass);
	
	/**
	 * Builds a one-off evaluator over the given dynamic roles and runs it at once; its
	 * ImportException passes straight through.
	 */
	public void handleDynamicRoleEnforcment(Set dynamicRoles) throws ImportException {
		ImportDynamicRoleEnforcement idre = new ImportDynamicRoleEnforcement(dynamicRoles);
		idre.evaluateDynamicRoles();
	}
	
	/**
	 * The set holds Membership objects, as the casts show. Any all or other membership aborts the
	 * call with ImportAllException. Otherwise the result holds the DNs of role-type memberships,
	 * and every other type is dropped.
	 */
	public Set handleProvisioningPolicies(Set affectedRoles) throws ImportException {
		Set dnList = new HashSet();
		if (hasAllOrOtherMembership(affectedRoles)) {
			if (trace.isLoggable(Level.DEBUG_MID)) {
				trace.text(
					Level.DEBUG_MID,
					this,
					"handleProvisioningPolicies",
					"all or other membership encountered");
			}

			throw new ImportAllException("handleProvisioningPolicies", null);
		}

		Collection tmpRoles = getRoleDNs(affectedRoles);
		if (tmpRoles != null && tmpRoles.size() > 0) {
			dnList.addAll(tmpRoles);
		}
		
		return dnList;
	}
	
	/**
	 * Collects the DNs of the non-null DynamicRole entries; the HashSet drops repeats.
	 */
	public Set handleDynamicRoles(Set dynamicRoles) throws ImportException {
		HashSet dnList = new HashSet();
		
		for (Iterator drIt = dynamicRoles.iterator(); drIt.hasNext();) {
			DynamicRole newRole = (DynamicRole)drIt.next();
			if (newRole != null) {
				dnList.add(newRole.getDistinguishedName());
			}
		}
		return dnList;
	}

	/**
	 * Returns true if the membership list includes all (type 2) or other (type 4) membership.
	 * @param memberships
	 */
	private boolean hasAllOrOtherMembership(Collection memberships) {
		Membership membership;
		Iterator it = memberships.iterator();
		while (it.hasNext()) {
			membership = (Membership) it.next();
			if (membership.getMembershipType()==Membership.TYPE_ALL)
				return true;
			if (membership.getMembershipType()==Membership.TYPE_OTHER)
				return true;
		}
		return false;
	}
	
	/**
	 * Extract the role DistinguishedNames (type 3) from a set of provisioning memberships.
	 * @param memberships
	 * @return set of DistinguishedNames
	 */
	private Collection getRoleDNs(Collection memberships) {
		Membership membership;
		// Sized to the input because at most one DN is added per membership; duplicate names
		// collapse in the set.
		Set roleDNs = new HashSet(memberships.size());
		Iterator it = memberships.iterator();
		while (it.hasNext()) {
			membership = (Membership) it.next();
			if (membership.getMembershipType()==Membership.TYPE_ROLE)
				roleDNs.add(new DistinguishedName(membership.getMembershipName()));
		}
		return roleDNs;
	}
	
	// for doing Class.forName()
	static Class loadClass(String className) {
			try {
					return Class.forName(className);
			} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
			}
	}
	static Class workflowHandlerClass;
}
