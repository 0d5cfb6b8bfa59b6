package com.ibm.daml.model;

/**
 * Filter that matches when its one child filter does not match.
 */
public class NotFilter extends AggregateFilter {
}
