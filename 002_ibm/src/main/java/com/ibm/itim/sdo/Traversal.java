package com.ibm.itim.sdo;

import commonj.sdo.DataGraph;

/** Walks a data graph, asking the criteria at each data object and property what to keep. */
public interface Traversal {
	/**
	 * Reading failures come as the checked SDOException.
	 */
	DataGraph traverse(DataGraph graph, TraversalCriteria criteria) throws SDOException;
}
