package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.LdapException;

import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * A consumer of directory changes: it says which changed entities it needs (and marks the
 * attributes it wants on them), then applies the collected changes to its store.
 */
public interface ChangeSynchronizer {

	/** Readies the synchronizer for a batch. */
	boolean prepareForSynchronization() throws SQLException;

	/** true when the changed entity is needed; its wanted attributes are added to it. */
	boolean updateIfRequired(UpdatedEntity entity, EntityOperation operation) throws SQLException, LdapException;

	/** Confirms again an entity already collected, now changed by another operation. */
	boolean reConfirm(UpdatedEntity entity, EntityOperation operation) throws SQLException, LdapException;

	/** Applies the collected changes. */
	boolean synchronizeChanges(EntityUpdates changes) throws SQLException, LdapException, NamingException;

	/** Releases what the batch held. */
	void synchronizationComplete() throws SQLException;
}
