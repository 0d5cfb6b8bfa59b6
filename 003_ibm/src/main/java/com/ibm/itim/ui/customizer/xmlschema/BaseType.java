package com.ibm.itim.ui.customizer.xmlschema;

import org.w3c.dom.Element;

/**
 * The base of the beans of an XML instance document: a bean stands for one DOM element, with the
 * element type code of {@link ElementType} and the package in which the beans of its child
 * elements are found.
 */
public abstract class BaseType {

    private final int widgetType;

    private Element element;

    private String packageName;

    protected BaseType(int widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * The element type code ({@link ElementType}), which tells the widget made for the element.
     */
    public int getWidgetType() {
        return widgetType;
    }

    /**
     * The DOM element of this bean, or null for a bean made from a value alone.
     */
    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    /**
     * The package of the bean classes of child elements.
     */
    public String getPackageName() {
        // By default children are looked up in the package of the bean's own class, which may be a
        // subclass's package.
        return packageName != null ? packageName : getClass().getPackage().getName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The text of this bean's element, or null when it has no element.
     */
    public String getElementValue() {
        // getTextContent joins the text of all descendants, not only direct text.
        return element == null ? null : element.getTextContent();
    }

    /**
     * Sets the text of this bean's element.
     */
    public void setElementValue(String value) {
        // Without an element the value is dropped.
        if (element != null) {
            element.setTextContent(value);
        }
    }

    /**
     * Makes the bean of the named type (a class of the package) for the element.
     */
    protected BaseType createBean(String typeName, Element e) {
        return Factory.createBean(getPackageName(), typeName, e);
    }
}
