package com.ibm.itim.common.formModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.util.xml.XMLUtil;

/**
 * The widget of one form element: it reads its part of a form template with load, and writes it
 * back with toString (as a template once isTemplate is set).
 */
public abstract class FormContent {
    protected String name;
    protected String label;
    protected String value;
    protected Map values;
    /**
     * Taken when the content is created; setLocale overrides it.
     */
    protected Locale locale = Locale.getDefault();
    protected boolean isTemplate = false;
    /**
     * Empty until a subclass sets its tag; getType returns this value.
     */
    protected String tagName = "";

    /**
     * Null until set. FormElement.load sets direction and the two modify flags from the
     * formElement tag.
     */
    private String direction;
    private boolean readOnly = false;
    private boolean writeOnly = false;
    private boolean readOnlyOnModify = false;
    private boolean hiddenOnModify = false;

    public FormContent() {
    }

    public abstract void load(Node node);

    /**
     * The value of the named attribute of the node, or null.
     */
    protected static String getAttribute(Node node, String attributeName) {
        // getAttributes is null for nodes that are not elements, and then the answer is null.
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return null;
        }
        Node attribute = attributes.getNamedItem(attributeName);
        return (attribute == null) ? null : attribute.getNodeValue();
    }

    /**
     * The text of each child element of the node, by element name, in document order.
     */
    protected static Map readChildren(Node node) {
        Map children = new LinkedHashMap();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            // Only elements are read, so text and comments between tags are skipped. A repeated
            // name keeps the last text at the first position.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String text = XMLUtil.getTextValue(child);
                // Missing text is stored as "", so writeChildren, which skips only null, still
                // writes the element.
                children.put(child.getNodeName(), text == null ? "" : text);
            }
        }
        return children;
    }

    /**
     * Writes each entry with a value as a child element, the reverse of readChildren.
     */
    protected static void writeChildren(StringBuffer sb, Map children) {
        Iterator it = children.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries with null values are left out. Values are escaped and names are written as
            // they are.
            if (entry.getValue() != null) {
                sb.append(new Tag((String) entry.getKey(),
                        TextUtility.escapeSpecialCharacters(entry.getValue().toString())).toString()).append('\n');
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map getValues() {
        return values;
    }

    public void setValues(Map values) {
        this.values = values;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * The tag the content is written under, such as "input" or "select".
     */
    public String getType() {
        return tagName;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setIsTemplate(boolean isTemplate) {
        // Sets only this content; FormElement.setIsTemplate passes the flag down.
        this.isTemplate = isTemplate;
    }

    /**
     * Whether the current value is one the widget can show; contents with a fixed list of
     * options answer false when it is missing from them.
     */
    public boolean getValueToSelectInOptions() {
        // The base has no fixed options, so it always answers true.
        return true;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isWriteOnly() {
        return writeOnly;
    }

    public void setWriteOnly(boolean writeOnly) {
        this.writeOnly = writeOnly;
    }

    public boolean isReadOnlyOnModify() {
        return readOnlyOnModify;
    }

    public void setReadOnlyOnModify(boolean readOnlyOnModify) {
        this.readOnlyOnModify = readOnlyOnModify;
    }

    public boolean isHiddenOnModify() {
        return hiddenOnModify;
    }

    public void setHiddenOnModify(boolean hiddenOnModify) {
        this.hiddenOnModify = hiddenOnModify;
    }
}
