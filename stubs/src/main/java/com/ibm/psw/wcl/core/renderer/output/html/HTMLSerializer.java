// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes HTML DOM nodes as HTML text: lower-case tags, escaped text and attributes, markup text
 * nodes unescaped, and an element made reusable under a key written once per document.
 */
public final class HTMLSerializer {

    /** User data key marking a text node whose text is markup. */
    public static final String MARKUP = "wcl.markup";
    /** User data key holding the reuse key of an element. */
    public static final String REUSE_KEY = "wcl.reuse";

    private static final Set EMPTY = new HashSet(java.util.Arrays.asList(new String[] {
        "br", "img", "input", "hr", "meta", "link", "col", "base", "area", "param", "frame"}));

    private final Writer out;
    private final Set written = new HashSet();

    public HTMLSerializer(Writer out) {
        this.out = out;
    }

    public void write(Node node) throws IOException {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            Object key = node.getUserData(REUSE_KEY);
            if (key != null && !written.add(key)) {
                return;
            }
            String tag = node.getNodeName().toLowerCase();
            out.write('<');
            out.write(tag);
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                out.write(' ');
                out.write(a.getName().toLowerCase());
                out.write("=\"");
                out.write(escape(a.getValue(), true));
                out.write('"');
            }
            out.write('>');
            if (EMPTY.contains(tag) && !node.hasChildNodes()) {
                return;
            }
            writeChildren(node);
            out.write("</");
            out.write(tag);
            out.write('>');
            break;
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE:
            boolean raw = node.getUserData(MARKUP) != null || isScriptOrStyle(node.getParentNode());
            out.write(raw ? node.getNodeValue() : escape(node.getNodeValue(), false));
            break;
        case Node.COMMENT_NODE:
            out.write("<!--" + node.getNodeValue() + "-->");
            break;
        case Node.DOCUMENT_NODE:
        case Node.DOCUMENT_FRAGMENT_NODE:
            writeChildren(node);
            break;
        default:
            break;
        }
    }

    public void writeChildren(Node node) throws IOException {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            write(c);
        }
    }

    private static boolean isScriptOrStyle(Node parent) {
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }
        String n = parent.getNodeName();
        return "script".equalsIgnoreCase(n) || "style".equalsIgnoreCase(n);
    }

    public static String escape(String s, boolean attribute) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append(attribute ? "&quot;" : "\""); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
