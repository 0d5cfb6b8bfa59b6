package com.ibm.itim.ui.customizer.xmlschema;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A bean of an element with attributes and child elements. A child is found by its element name
 * and, where it is a bean, made from the class named by its type name in the bean package.
 */
public abstract class ComplexType extends BaseType {

    protected ComplexType(int widgetType) {
        super(widgetType);
    }

    /**
     * The value of the attribute, or null when the element does not have it.
     */
    public String getAttributeValue(String name) {
        Element e = getElement();
        // DOM getAttribute returns "" for a missing attribute, so hasAttribute tells missing apart
        // from empty.
        return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Sets the attribute; a null value removes it.
     */
    public void setAttributeValue(String name, String value) {
        if (value == null) {
            // Removing an attribute that is not there does nothing.
            removeAttribute(name);
        } else {
            getElement().setAttribute(name, value);
        }
    }

    /**
     * Removes the attribute; false when the element did not have it.
     */
    public boolean removeAttribute(String name) {
        Element e = getElement();
        if (e == null || !e.hasAttribute(name)) {
            return false;
        }
        e.removeAttribute(name);
        return true;
    }

    /**
     * The child elements of the name, in document order.
     */
    protected List getChildElements(String name) {
        List list = new ArrayList();
        Element e = getElement();
        if (e != null) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Only direct element children count, matched by their full node name, prefix
                // included.
                if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    private Element getChildElement(String name, int index) {
        List list = getChildElements(name);
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < list.size() ? (Element) list.get(index) : null;
    }

    /**
     * The number of child elements of the name.
     */
    public int sizeOfElement(String name) {
        return getChildElements(name).size();
    }

    /**
     * The text of the first child element of the name, or null.
     */
    public String getElementValue(String name) {
        return getElementValue(name, 0);
    }

    /**
     * The text of the child element of the name at the index, or null.
     */
    public String getElementValue(String name, int index) {
        Element c = getChildElement(name, index);
        return c == null ? null : c.getTextContent();
    }

    /**
     * The bean of the first child element of the name, or null.
     */
    public BaseType getElementValue(String name, String typeName) {
        return getElementValue(name, typeName, 0);
    }

    /**
     * The bean (of the type name's class) of the child element of the name at the index, or null.
     */
    public BaseType getElementValue(String name, String typeName, int index) {
        Element c = getChildElement(name, index);
        return c == null ? null : createBean(typeName, c);
    }

    /**
     * The beans of every child element of the name; their type name is the element name with its
     * first letter in upper case.
     */
    public List getChildrenList(String name) {
        // The name must be non-empty, or charAt throws. For example, "loginHours" gives
        // "LoginHours".
        String typeName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        List beans = new ArrayList();
        List children = getChildElements(name);
        for (int i = 0; i < children.size(); i++) {
            beans.add(createBean(typeName, (Element) children.get(i)));
        }
        return beans;
    }

    /**
     * Sets the text of the first child element of the name (added when missing).
     */
    public void setElementValue(String name, String value) {
        setElementValue(0, name, value);
    }

    /**
     * Sets the text of the child element of the name at the index; at the index past the last it
     * adds one.
     */
    public void setElementValue(int index, String name, String value) {
        // An index more than one past the last makes addChild throw IndexOutOfBoundsException.
        Element c = getChildElement(name, index);
        if (c == null) {
            c = getElement().getOwnerDocument().createElement(name);
            addChild(index, name, c);
        }
        c.setTextContent(value);
    }

    /**
     * Puts the bean's element as the first child element of the name.
     */
    public void setElementValue(String name, BaseType value) {
        setElementValue(0, name, value);
    }

    /**
     * Puts the bean's element as the child element of the name at the index, in place of the one
     * there; at the index past the last it adds it. The bean then stands for the element in this
     * document.
     */
    public void setElementValue(int index, String name, BaseType value) {
        Element old = getChildElement(name, index);
        Document doc = getElement().getOwnerDocument();
        Element src = value.getElement();
        Element c;
        // A bean without an element gets a new element carrying its text, if it has any.
        if (src == null) {
            c = doc.createElement(name);
            if (value.getElementValue() != null) {
                c.setTextContent(value.getElementValue());
            }
        } else {
            // An element from another document is copied deeply; one from this document is moved.
            c = src.getOwnerDocument() == doc ? src : (Element) doc.importNode(src, true);
            // A differently named element is rebuilt under the wanted name: its children are moved
            // and its attributes copied by name.
            if (!name.equals(c.getNodeName())) {
                Element renamed = doc.createElement(name);
                while (c.getFirstChild() != null) {
                    renamed.appendChild(c.getFirstChild());
                }
                for (int i = 0; i < c.getAttributes().getLength(); i++) {
                    Node a = c.getAttributes().item(i);
                    renamed.setAttribute(a.getNodeName(), a.getNodeValue());
                }
                c = renamed;
            }
            // An element already in the tree is detached first. The element already at the index
            // stays where it is.
            if (c != old && c.getParentNode() != null) {
                c.getParentNode().removeChild(c);
            }
        }
        if (old != null) {
            if (old != c) {
                // replaceChild keeps the old element's position among its siblings.
                getElement().replaceChild(c, old);
            }
        } else {
            addChild(index, name, c);
        }
        // After an import the bean points at the copy, not at its old element.
        value.setElement(c);
    }

    private void addChild(int index, String name, Element c) {
        // Index equal to the count appends. The new element goes after all children of the
        // element, whatever their names.
        if (index > sizeOfElement(name)) {
            throw new IndexOutOfBoundsException(name + "[" + index + "]");
        }
        getElement().appendChild(c);
    }

    /**
     * Removes the first child element of the name; false when there is none.
     */
    public boolean removeElement(String name) {
        return removeElement(0, name);
    }

    /**
     * Removes the child element of the name at the index; false when there is none.
     */
    public boolean removeElement(int index, String name) {
        Element c = getChildElement(name, index);
        if (c == null) {
            return false;
        }
        // The other child elements of the name shift down one index.
        getElement().removeChild(c);
        return true;
    }
}
