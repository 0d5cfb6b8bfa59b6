package com.ibm.daml.model;

/**
 * Filter that matches when all of its child filters match.
 */
public class AndFilter extends AggregateFilter {
}
