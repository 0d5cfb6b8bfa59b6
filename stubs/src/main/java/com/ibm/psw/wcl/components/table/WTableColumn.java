// Stand-in for the table column of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.table;

import java.io.Serializable;

/**
 * A column of a table: id, header, visible, sortable, filterable, sort direction and filter.
 */
public class WTableColumn implements Serializable {

    private final String id;
    private Object headerValue;
    private boolean visible = true;
    private boolean sortable = true;
    private boolean filterable = true;
    private boolean sortedAscending = true;
    private ITableFilter filter;

    public WTableColumn(String id, Object headerValue) {
        this.id = id;
        this.headerValue = headerValue;
    }

    public String getID() {
        return id;
    }

    public Object getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(Object headerValue) {
        this.headerValue = headerValue;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public boolean isSortedAscending() {
        return sortedAscending;
    }

    public void setSortedAscending(boolean sortedAscending) {
        this.sortedAscending = sortedAscending;
    }

    public ITableFilter getFilter() {
        return filter;
    }

    public void setFilter(ITableFilter filter) {
        this.filter = filter;
    }
}
