// Stand-in for the table column filter of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

/**
 * A filter on a table column.
 */
public interface ITableFilter {

    boolean isFilterSet();

    boolean isActive();

    boolean isDirty();

    String getStringRepresentation();

    /** True if the value passes the filter. */
    boolean accept(Object value);
}
