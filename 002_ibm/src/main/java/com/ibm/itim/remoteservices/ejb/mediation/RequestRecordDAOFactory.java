package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.util.DBConnectionManager;

/**
 * The store of request records for the server's database: Oracle's LOB streams on Oracle, plain
 * JDBC on the others.
 */
class RequestRecordDAOFactory {

	static RequestRecordDAO getRequestRecordDAO() {
		// Only the Oracle type gets the LOB-stream store. Every other database type, including an
		// unknown one, gets plain JDBC.
		if (DBConnectionManager.ORACLE.equals(DBConnectionManager.getDatabaseType()))
			return new RequestRecordDAOOracle();
		return new RequestRecordDAOJdbc();
	}
}
