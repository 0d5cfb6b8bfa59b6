package com.ibm.itim.adhocreport.synchronization;

import com.ibm.itim.apps.ApplicationException;

/**
 * Makes the synchronization units (when report data is synchronized) that are set up without the
 * user naming a time.
 */
public class AdhocSyncUnitGenerator {
	private AdhocSyncUnitGenerator() {
	}

	/** The schedule of report synchronization when it is turned on: every day at midnight. */
	public static Object getDefaultSyncUnit() throws ApplicationException {
		AdhocSynchronizationUnit unit = new AdhocSynchronizationUnit();
		// Month and day of month stay -1, so this unit matches 00:00 of every day.
		unit.setHour(0);
		unit.setMinute(0);
		return unit;
	}
}
