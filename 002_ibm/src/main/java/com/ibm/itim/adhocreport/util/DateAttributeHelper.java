package com.ibm.itim.adhocreport.util;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;

/** Date attributes of report data whose directory name depends on the profile. */
public class DateAttributeHelper {
	public static final String LAST_ACCESS_DATE = "erlastaccessdate";

	private DateAttributeHelper() {
	}

	/**
	 * The directory attribute that holds the last access date of the profile's entities: the one
	 * the profile maps erlastaccessdate to, else erlastaccessdate itself.
	 */
	public static String getMappedAttributeForLastaccessdate(DistinguishedName tenantDN, String profileName) {
		try {
			ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, profileName);
			// A profile that is not found is treated like one with no mapping.
			String mapped = profile == null ? null : profile.getMappedAttribute(LAST_ACCESS_DATE);
			return mapped == null ? LAST_ACCESS_DATE : mapped;
		} catch (Exception e) {
			return LAST_ACCESS_DATE;
		}
	}
}
