/*
 * Holds a list of string rows and renders them as an "innerTable" element with one escaped
 * "innerRow" per non-null row, sorted alphabetically first. Rows can be supplied as a ready
 * collection, as the values of a map (keys are discarded), or one at a time through addRow.
 * toString sorts the shared rows collection in place, so the order seen through getRows changes
 * after rendering.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.xml.Tag;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class InnerTable {

    /**
     * Public and stored by reference: the Collection constructor and setRows keep the caller's
     * collection, so later changes on either side are seen by both.
     */
    public Collection rows;

    // trace logging support
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(InnerTable.innerTableClass == null ? InnerTable.innerTableClass = classForName("com.ibm.itim.common.formModel.InnerTable")
                    : InnerTable.innerTableClass);
    /**
     * Filled in by the traceLogger initializer through classForName on first use, then reused.
     */
    static Class innerTableClass;

    public InnerTable() {
        rows = new Vector();
    }

    public InnerTable(Collection rows) {
        this.rows = rows;
    }

    /**
     * For a null or empty map insertRows returns early, so rows stays null; getRows then returns
     * null and toString returns an empty string.
     */
    public InnerTable(Map values) {
        this.insertRows(values);
    }

    public void setRows(Collection rows) {
        this.rows = rows;
    }

    /**
     * Only the map's values become rows, appended in the map's iteration order, so duplicate
     * values are kept; keys and values must be Strings or the casts throw ClassCastException.
     */
    public void insertRows(Map values) {
        // assuming the value is hash map with key and value
        if ((values == null) || (values.size() <= 0))
            return;

        if (rows == null) {
            rows = new Vector();
        }
        String key = null;
        String value = null;
        Set keySet = values.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            key = (String) it.next();
            value = (String) values.get(key);
            rows.add(value);
        }
    }

    public void addRow(String rowValue) {
        rows.add(rowValue);
    }

    public Collection getRows() {
        return rows;
    }

    public String toString() {
        // sort collection in alphabetical order
        try {
            // Any failure is logged and rendering goes on unsorted: a null rows
            // (NullPointerException), a non-List collection (ClassCastException), or a null row,
            // which breaks the natural-order comparison.
            Collections.sort((List) rows);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MAX, this, "toString", e);
        }

        StringBuffer buff = new StringBuffer();
        // An empty or null row collection yields "" rather than an empty table element.
        if (rows != null && rows.size() > 0) {
            Tag table = new Tag("innerTable");
            buff.append(table.open());
            Iterator it = rows.iterator();
            while (it.hasNext()) {
                String rowContents = (String) it.next();
                if (rowContents != null) {
                    Tag row = new Tag("innerRow");
                    buff.append(row.open());
                    buff.append(TextUtility.escapeSpecialCharacters(rowContents));
                    buff.append(row.close());
                }
            }
            buff.append(table.close());
        }
        return buff.toString();

    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from a static
     * field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
