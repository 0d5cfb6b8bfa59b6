package com.ibm.itim.workflow.model.type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A counter column that does not check the value it was read with: used where a conflicting
 * update is written again, adding its change to whatever the row holds now.
 */
public class DeltaIntegerColumnNoWhere extends DeltaIntegerColumn {
	public DeltaIntegerColumnNoWhere(String name) {
		super(name);
	}

	/**
	 * No condition is appended and nothing is bound, so a changed counter never makes the update
	 * miss its row.
	 */
	int appendWhereClauseSql(boolean usePrefix, StringBuffer sql, Object value) {
		return 0;
	}

	int setValueInWhereClause(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
		return 0;
	}
}
