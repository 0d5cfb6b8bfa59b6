package com.ibm.itim.sdo.store;

import com.ibm.itim.sdo.SDOException;

import commonj.sdo.DataGraph;

/** A store of data objects: reads the graph rooted at a path. */
public abstract class Store {

	/** The graph whose root is the object at the path ("/" for the top of the store). */
	public abstract DataGraph read(String path) throws SDOException;
}
