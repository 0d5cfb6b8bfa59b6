package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.domain.Service;

/**
 * Which enforcement action applies to a non-compliant account of a service: an analysis run
 * may name one (an option of 0 or more, one of the AccountAuthority actions); with none
 * (USE_SERVICE_SETTING) it is the service's own setting (ernoncompliantaction), or the tenant's
 * where the service uses the global one.
 */
public class ComplianceAlertOption {
	public static final int USE_SERVICE_SETTING = -1;

	public static int getComplianceAlertSetting(Service service, int option) throws PolicyAnalysisException {
		// An explicit option always wins; only USE_SERVICE_SETTING (-1) falls back to the service.
		// Any other value, even one that is not an action, comes back as it is.
		if (option != USE_SERVICE_SETTING)
			return option;
		try {
			return StaticUtils.getNonComplianceAction(service);
		} catch (ModelCommunicationException e) {
			throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR",
					new Object[] { e.getLocalizedMessage() }, e);
		}
	}

	/** Whether the action for the option is a compliance alert. */
	public static boolean checkComplianceAlertOption(Service service, int option) throws PolicyAnalysisException {
		return getComplianceAlertSetting(service, option) == AccountAuthority.ALERT;
	}
}
