// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.renderer.output.IDocumentOutput;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Node;

/**
 * A whole HTML page. Merged fragment output goes to the body, its head part to the head.
 */
public class HTMLDocumentOutput implements IDocumentOutput {

    private final HTMLDocumentWrapper page;

    public HTMLDocumentOutput(HTMLDocumentWrapper page) {
        this.page = page;
    }

    public void mergeOutput(IOutput other) {
        if (other instanceof IHTMLDocumentFragmentOutput) {
            IHTMLDocumentFragmentOutput o = (IHTMLDocumentFragmentOutput) other;
            page.appendToHeadElement(adopt(o.getHeadFragment()));
            page.appendToBodyElement(adopt(o.getContentFragment()));
        }
    }

    private Node adopt(Node n) {
        return n.getOwnerDocument() == page.getDocument() ? n : page.getDocument().importNode(n, true);
    }

    public void write(Writer out) throws IOException {
        out.write("<!DOCTYPE html>\n");
        new HTMLSerializer(out).write(page.getHtmlElement());
        out.flush();
    }

    public void serializeDocument(OutputStream out) throws IOException {
        write(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public String toString() {
        StringWriter w = new StringWriter();
        try {
            write(w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }
}
