package com.ibm.itim.util.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for reading DOM nodes.
 */
public class XMLUtil {

    /**
     * The text held directly by the node (its text and CDATA children joined), or null when it
     * holds none.
     */
    public static String getTextValue(Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            // A text or CDATA node given directly answers its own value.
            return node.getNodeValue();
        }
        StringBuffer sb = null;
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children; text inside child elements is not included.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                // Made on first use so that a node without text children gives null, while an
                // empty text child gives "".
                if (sb == null) {
                    sb = new StringBuffer();
                }
                sb.append(child.getNodeValue());
            }
        }
        return (sb == null) ? null : sb.toString();
    }
}
