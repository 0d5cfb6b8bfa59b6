package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: the result of one request of a batch, as its
 * delResponse element.
 */
public class DelResponse extends LDAPResult {
}
