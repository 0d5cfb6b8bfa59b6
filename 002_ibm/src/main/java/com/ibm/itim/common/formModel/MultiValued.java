/*
 * Models a form field that holds several options, a "select" by default, each given as a key (the
 * option value) and a label in a map. setValues keeps that map, drops blank keys and leaves value
 * and label set to the last entry iterated. getInnerTable renders either all option labels or only
 * the current label through InnerTable. Setting the type to "input" switches the field to
 * single-valued.
 */
package com.ibm.itim.common.formModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

public class MultiValued extends FormContent {
    private String size;
    private String type = "select";
    private boolean multiValued = true;

    /**
     * Does nothing, so a MultiValued is configured only through its setters.
     */
    public void load(Node node) {
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiple) {
        this.multiValued = multiple;
    }

    /**
     * Only the exact, case-sensitive string "true" enables multiple values; a null argument throws
     * NullPointerException.
     */
    public void setMultiValued(String multiple) {
        boolean result = false;
        if (multiple.equals("true"))
            result = true;
        setMultiValued(result);
    }

    /**
     * The map is kept by reference, and removing through its key-set iterator also deletes blank
     * or whitespace-only keys from the caller's map. Each remaining entry overwrites value and
     * label, so the last one iterated wins.
     */
    public void setValues(Map values) {
        if (values != null) {
            this.values = values;
            Set keys = values.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = (String) values.get(key);
                if ((key != null) && !(key.trim().equals(""))) {
                    setValue(key);
                    setLabel(value);
                } else {
                    // drop blank keys from the map being iterated
                    it.remove();
                }
            }
        }
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // Only "input" changes the flag; switching back to another type does not restore
        // multiValued to true.
        if ((type != null) && (type.equals("input")))
            setMultiValued(false);
    }

    /**
     * Uses the argument, not the type field. Since InnerTable keeps map values, the rows are
     * labels: for "input" with value "a" and label "Alpha" the output holds one row "Alpha".
     */
    public String getInnerTable(String type) {
        StringBuffer buff = new StringBuffer();
        // an input shows only the current value, other types show all values
        if (type.equals("input")) {
            Map singleVal = new HashMap();
            singleVal.put(getValue(), getLabel());
            InnerTable innerTable = new InnerTable(singleVal);
            buff.append(innerTable.toString());
        } else {
            InnerTable innerTable = new InnerTable(values);
            buff.append(innerTable.toString());
        }
        return buff.toString();
    }
}
