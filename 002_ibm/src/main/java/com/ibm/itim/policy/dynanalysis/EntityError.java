/*
 * Holds one entity failure met during an analysis. The constructor stamps the error type ENTITY so
 * AnalysisError users can tell it apart; setters then fill in the entity kind, the failure kind,
 * the DN and the name.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * An entry the analysis needed could not be used: which kind of entry (PERSON, ACCOUNT,
 * SERVICE, ...), what went wrong with it (NOT_FOUND, ...), and which entry.
 */
public class EntityError extends AnalysisError {
	private static final long serialVersionUID = 1L;

	/**
	 * Failure kinds (NOT_FOUND, INTEGRITY) go in entityErrorType, while PERSON is an entity kind
	 * for entityType. An unset entityErrorType reads 0, which is NOT_FOUND.
	 */
	public static final int NOT_FOUND = 0;
	public static final int INTEGRITY = 1;
	public static final int PERSON = 3;

	private int entityType;
	private int entityErrorType;
	private DistinguishedName entityDN;
	private String entityName;

	public EntityError() {
		setErrorType(ENTITY);
	}

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public int getEntityErrorType() {
		return entityErrorType;
	}

	public void setEntityErrorType(int entityErrorType) {
		this.entityErrorType = entityErrorType;
	}

	public DistinguishedName getEntityDN() {
		return entityDN;
	}

	public void setEntityDN(DistinguishedName entityDN) {
		this.entityDN = entityDN;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String toString() {
		// The name is left out. For example, a person not found gives the base text plus " (entity
		// 3/0 <dn>)".
		return super.toString() + " (entity " + entityType + "/" + entityErrorType + " " + entityDN + ")";
	}
}
