// Stand-in for the text area component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * A multi-line text input; takes its text from the post like a text entry.
 */
public class WTextArea extends AWInputComponent {

    private String text = "";
    private String pendingValue;
    private int rows;
    private int columns;
    private boolean readOnly;

    public WTextArea() {
    }

    public WTextArea(String name, String text) {
        setName(name);
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String old = this.text;
        this.text = text == null ? "" : text;
        pendingValue = null;
        firePropertyChange("text", old, this.text);
    }

    public String getCurrentValue() {
        return !isValidated() && pendingValue != null ? pendingValue : getText();
    }

    public void reset() {
        super.reset();
        setText("");
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    protected void updateFromRequest(TriggerContext tc) {
        String posted = tc.getParameter(getName());
        if (posted != null && !isReadOnly()) {
            pendingValue = posted;
            setValidated(false);
        }
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingValue != null) {
            setText(pendingValue);
        }
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLTextAreaElement area = doc.createTEXTAREAElement();
        area.setId(getID());
        area.setName(getName());
        if (rows > 0) {
            area.setRows(rows);
        }
        if (columns > 0) {
            area.setCols(columns);
        }
        if (isReadOnly()) {
            area.setAttribute("readonly", "readonly");
        }
        area.appendChild(doc.createTextNode(getCurrentValue()));
        appendLabelled(doc, area);
    }
}
