package com.ibm.daml.jndi;

import com.ibm.daml.model.TestRequest;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/*
 * Version 2 of the DirContext
 */
public interface DirContextV2 extends DirContext {
	
	/**
	 * Performs a test using the given request
	 * 
	 * @param testRequest
	 */
	public DirContext test( TestRequest testRequest)
	throws javax.naming.NamingException;
	
}
