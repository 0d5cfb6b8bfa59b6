package com.ibm.itim.ui.customizer.xmlschema;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Makes the beans of an XML instance document: a new document with its root bean, a document
 * parsed from a source, and beans of new elements of the document. A bean's class is the type
 * name in the bean package (by default the package of the factory's class).
 */
public class Factory {

    private String packageName;

    private Document document;

    /**
     * The package of the bean classes.
     */
    public String getPackageName() {
        return packageName != null ? packageName : getClass().getPackage().getName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The document the factory works on (made when it has none).
     */
    public Document getDocument() {
        if (document == null) {
            document = newDocumentBuilder().newDocument();
        }
        return document;
    }

    /**
     * Starts a new document whose root element has the given name; returns its bean.
     */
    public ComplexType createRootDOMFromComplexType(String typeName, String rootElementName) {
        document = newDocumentBuilder().newDocument();
        Element root = document.createElement(rootElementName);
        document.appendChild(root);
        return (ComplexType) createBean(getPackageName(), typeName, root);
    }

    /**
     * Parses the document; returns the bean of its root element.
     */
    public ComplexType loadDocument(String typeName, InputSource source) {
        try {
            document = newDocumentBuilder().parse(source);
        } catch (SAXException e) {
            throw new IllegalArgumentException("not a well-formed document: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new IllegalArgumentException("document not readable: " + e.getMessage(), e);
        }
        return (ComplexType) createBean(getPackageName(), typeName, document.getDocumentElement());
    }

    /**
     * A new element of the document with its bean; it joins the tree when set on a parent bean.
     */
    public ComplexType createDOMElementFromComplexType(String typeName, String elementName) {
        return (ComplexType) createBean(getPackageName(), typeName, getDocument().createElement(elementName));
    }

    /**
     * A new text-only element of the document with its bean.
     */
    public SimpleType createDOMElementFromSimpleType(String typeName, String elementName) {
        return (SimpleType) createBean(getPackageName(), typeName, getDocument().createElement(elementName));
    }

    /**
     * The bean of the class named typeName in the package, standing for the element.
     */
    static BaseType createBean(String packageName, String typeName, Element element) {
        BaseType bean;
        try {
            bean = (BaseType) Class.forName(packageName + "." + typeName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no bean class " + packageName + "." + typeName, e);
        }
        bean.setPackageName(packageName);
        bean.setElement(element);
        return bean;
    }

    /**
     * A builder of the documents; it refuses a document type declaration, which no form document
     * carries, so that no outside entity or DTD is read and no entity is expanded.
     */
    private static DocumentBuilder newDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
