package com.ibm.itim.common.formModel;

/**
 * Marks the form contents that hold a date.
 */
public interface IDate {
}
