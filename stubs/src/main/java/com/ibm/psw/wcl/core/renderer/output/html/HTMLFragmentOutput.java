// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * The output of one component: content and head fragments of the rendering's HTML document.
 */
public class HTMLFragmentOutput implements IHTMLDocumentFragmentOutput {

    private final DocumentFragment content;
    private final DocumentFragment head;

    public HTMLFragmentOutput(DocumentFragment content, DocumentFragment head) {
        this.content = content;
        this.head = head;
    }

    public void appendContentFragment(Node target) {
        moveInto(target, content);
    }

    public void appendHeadFragment(Node target) {
        moveInto(target, head);
    }

    public DocumentFragment getContentFragment() {
        return content;
    }

    public DocumentFragment getHeadFragment() {
        return head;
    }

    public void mergeOutput(IOutput other) {
        if (other instanceof IHTMLDocumentFragmentOutput) {
            IHTMLDocumentFragmentOutput o = (IHTMLDocumentFragmentOutput) other;
            moveInto(head, o.getHeadFragment());
            moveInto(content, o.getContentFragment());
        }
    }

    public void write(Writer out) throws IOException {
        new HTMLSerializer(out).write(content);
    }

    /** The content as HTML text. */
    public String toString() {
        StringWriter w = new StringWriter();
        try {
            write(w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    private static void moveInto(Node target, Node fragment) {
        if (target == null || fragment == null || target == fragment) {
            return;
        }
        Document targetDocument = target.getNodeType() == Node.DOCUMENT_NODE ? (Document) target : target.getOwnerDocument();
        target.appendChild(fragment.getOwnerDocument() == targetDocument ? fragment : targetDocument.importNode(fragment, true));
    }
}
