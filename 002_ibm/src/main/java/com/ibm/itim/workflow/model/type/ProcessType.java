package com.ibm.itim.workflow.model.type;

/**
 * The codes of the kinds of process (PROCESS.TYPE), grouped by what they change: people (UA add,
 * UC change, US suspend, UR restore, UD delete), accounts (AA add, AC change, AS suspend,
 * AR restore, AD delete, AO ownership, CP password change), policies (AP, LP), reconciliation (RC).
 */
public class ProcessType {
	public static final String[] IDENTITY_CHANGE_PROCESS_TYPES = {"UA", "UC", "US", "UR", "UD"};
	public static final String[] ACCT_CHANGE_PROCESS_TYPES = {"AA", "AC", "AS", "AR", "AD", "AO", "CP"};
	public static final String[] POLICY_CHANGE_PROCESS_TYPES = {"AP", "LP"};
	public static final String[] RECON_PROCESS_TYPES = {"RC"};
	/**
	 * The full list also holds EP, LC and EN, which belong to none of the groups above.
	 */
	public static final String[] PROCESS_TYPES = {"AP", "LP", "AA", "AC", "AS", "AR", "AD", "UA", "UC", "US", "UR", "UD",
			"RC", "AO", "CP", "EP", "LC", "EN"};
}
