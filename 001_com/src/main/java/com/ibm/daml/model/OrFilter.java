package com.ibm.daml.model;

/**
 * Filter that matches when any of its child filters matches.
 */
public class OrFilter extends AggregateFilter {
}
