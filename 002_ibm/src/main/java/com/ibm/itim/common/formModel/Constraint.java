/*
 * Holds one constraint of a form template as a type name and a parameter string. load reads them
 * from the type and parameter children, getType maps the name onto the code of a matching rule
 * from ConstraintList, and toString writes the same element shape back.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.common.formModel.constraints.ConstraintList;
import com.ibm.itim.common.formModel.constraints.ConstraintType;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.util.xml.XMLUtil;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A constraint as a form template holds it:
 * {@code <constraint><type>MAX_LENGTH</type><parameter>20</parameter></constraint>}.
 */
public class Constraint {
    private String typeName;
    private String parameter;

    public Constraint() {
    }

    public Constraint(String typeName, String parameter) {
        this.typeName = typeName;
        this.parameter = parameter;
    }

    public void load(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Child names are matched ignoring case. Only the type text is trimmed; the parameter
            // is kept exactly as read, and a later duplicate overwrites an earlier one.
            if ("type".equalsIgnoreCase(child.getNodeName())) {
                typeName = trim(XMLUtil.getTextValue(child));
            } else if ("parameter".equalsIgnoreCase(child.getNodeName())) {
                parameter = XMLUtil.getTextValue(child);
            }
        }
    }

    private static String trim(String text) {
        return (text == null) ? null : text.trim();
    }

    public String getTypeName() {
        return typeName;
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * The type code of the standard rule of this name (case ignored), or -1 when there is none.
     */
    public int getType() {
        Iterator it = ConstraintList.getAll().iterator();
        while (it.hasNext()) {
            ConstraintType type = (ConstraintType) it.next();
            // The list's name is the receiver, so a null typeName just fails to match and the
            // method returns -1.
            if (type.getTypeName().equalsIgnoreCase(typeName)) {
                return type.getTypeCode();
            }
        }
        return -1;
    }

    public String toString() {
        Tag constraint = new Tag("constraint");
        StringBuffer sb = new StringBuffer(constraint.open());
        sb.append(new Tag("type", TextUtility.escapeSpecialCharacters(typeName)).toString());
        // A null parameter is written as an empty element; typeName has no such guard.
        sb.append(new Tag("parameter", parameter == null ? "" : TextUtility.escapeSpecialCharacters(parameter)).toString());
        sb.append(constraint.close());
        return sb.toString();
    }
}
