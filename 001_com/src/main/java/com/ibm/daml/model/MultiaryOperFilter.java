package com.ibm.daml.model;

/**
 * Filter that groups three or more operands collected while parsing an LDAP filter string.
 */
public class MultiaryOperFilter extends AggregateFilter {
}
