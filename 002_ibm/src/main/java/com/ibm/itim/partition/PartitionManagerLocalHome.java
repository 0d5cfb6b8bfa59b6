package com.ibm.itim.partition;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the partition manager session bean.
 */
public interface PartitionManagerLocalHome extends EJBLocalHome {

	/**
	 * Creates the local partition manager. Throws CreateException when the container cannot.
	 */
	PartitionManagerLocal create() throws CreateException;
}
