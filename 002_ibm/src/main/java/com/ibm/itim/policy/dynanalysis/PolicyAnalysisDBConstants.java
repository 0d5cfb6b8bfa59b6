package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.util.DBConnectionManager;

/**
 * The tables of policy analysis and simulation (DDL: db/policy_analysis.sql): the analyses and
 * their status, the account actions they stage, the attribute changes of those actions, and the
 * errors they met. Schema: DBConnectionManager.DBOWNER.
 */
public interface PolicyAnalysisDBConstants {
	/**
	 * Names are schema-qualified; for example, a DBOWNER of "itim" gives "itim.POLICY_ANALYSIS".
	 * They are fixed when the interface is initialised.
	 */
	String POLICY_ANALYSIS_TBL_NAME = DBConnectionManager.DBOWNER + ".POLICY_ANALYSIS";
	String ACCT_TBL_NAME = DBConnectionManager.DBOWNER + ".POLICY_ANALYSIS_ACCOUNT";
	String ATTR_TBL_NAME = DBConnectionManager.DBOWNER + ".POLICY_ANALYSIS_ATTRIBUTE";
	String ERROR_TBL_NAME = DBConnectionManager.DBOWNER + ".POLICY_ANALYSIS_ERROR";
}
