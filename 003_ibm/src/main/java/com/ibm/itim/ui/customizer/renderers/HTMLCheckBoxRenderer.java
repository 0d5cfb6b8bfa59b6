/*
 * Renders the checkbox either inside a table cell or as a whole component, producing a finished
 * IOutput in both cases. renderCell screens the cell data, fills a CheckBoxCell from the model
 * through prepareCheckBoxCell, and lets the cell produce its own output. render builds the
 * checkbox markup directly into a new document fragment. It follows the same layout as
 * HTMLCheckBoxElement.generateCheckBoxElement, but appends to the fragment content instead of a
 * span, leaves some names unencoded under the JSR 168 portlet API, and ends with the bare input
 * when no wrapping applies.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.itim.ui.customizer.CheckBoxCell;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * Class description This is the renderer that generates HTML output for the
 * WCheckBox component in table cell.
 * 
 */
public class HTMLCheckBoxRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLCheckBoxRenderer implements ICellRenderer {

    /**
     * Default constructor.
     */
    public HTMLCheckBoxRenderer() {
    }

    /**
     * Generate HTML output for a cell.
     * 
     * @param rc
     *            the rendering context
     * @param cell
     *            a checkbox cell
     * @param info
     *            contains the model data for the cell
     * @return IOutput an HTML output object
     * @throws RendererException
     * 
     */
    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        // A cell whose model value is null renders as a single non-breaking space, so the row
        // keeps its cell without showing a checkbox.
        if (info != null) {
            Object value = info.getValue();
            if (value == null) {
                HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
                doc.appendToContentFragment(doc.createMarkupTextNode("&nbsp;"));
                return doc.createOutput(rc);
            }
        }

        // Reached with a non-null value or with a null info; a null info or null cell ends in the
        // exception below.
        if (cell != null && info != null) {

            // check the cell type and call specific initialization routine if
            // necessary
            if (cell instanceof CheckBoxCell) {
                cell = prepareCheckBoxCell(rc, (CheckBoxCell) cell, info);
            }
            return cell.getOutput(rc);
        }
        else {
            throw new RendererException("Null parameter passed to default cell renderer.");
        }
    }

    /**
     * Initializes the CheckBoxCell object
     * 
     * @param rc
     *            the rendering context
     * @param cell
     *            a CheckBoxCell
     * @param info
     *            contains the model data for the cell
     * @return CheckBoxCell the initialized checkbox cell
     * 
     */
    public CheckBoxCell prepareCheckBoxCell(RenderingContext rc, CheckBoxCell cell, CellInfo info) {
        // The cell is initialized from the rendering context and model data before its checked
        // state and alignment are set.
        cell.initialize(rc, info);
        // Fill in the checked state from the model value
        Object value = info.getValue();
        // The model value must be a Boolean; renderCell has already ruled out null, but a value of
        // another type throws ClassCastException out of this method.
        boolean checked = ((Boolean) value).booleanValue();
        cell.setChecked(checked);
        cell.setHorizontalAlignment(1);
        return cell;
    }

    /**
     * Generate HTML output for the WCheckBox renderObject
     * 
     */
    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        IOutput out = null;
        try {
            // Any ClassCastException in the try block, from this cast or from the Boolean cast of
            // the current value, is rethrown as RendererException.
            WCheckBox checkbox = (WCheckBox) renderObject;

            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
            HTMLInputElement inputElement = doc.createINPUTElement();
            HTMLFormElement form = doc.createFORMElement();

            inputElement.setAttribute("type", "CheckBox");

            // A true value sets the checked flag; false leaves the input in its default unchecked
            // state.
            boolean selectStatus = ( (Boolean) checkbox.getCurrentValue() ).booleanValue();
            if (selectStatus) {
                inputElement.setChecked(selectStatus);
            }

            if (checkbox.getText() != null) {
                HTMLLabelElement label = doc.createLABELElement();
                label.setHtmlFor(checkbox.getID());
                label.appendChild(doc.createTextNode(checkbox.getText()));

                renderCssStyles(rc, checkbox, label, "inp3");

                inputElement.appendChild(label);
            }

            if (checkbox.getValue() != null) {
                inputElement.setValue(checkbox.getValue());
            }

            renderInputComponent(rc, checkbox, inputElement);

            setAttributes(rc, checkbox, inputElement);

            renderCssStyles(rc, checkbox, inputElement, "chk1");

            // Browsers send nothing for an unchecked box, so inside a form this hidden field
            // valued empty always reaches the server.
            if (checkbox.isInForm()) {
                HTMLInputElement hidden = doc.createINPUTElement();
                hidden.setAttribute("type", "hidden");
                // Under the JSR 168 portlet API the name is left unencoded while the id below is
                // still encoded, so a box named active posts as plain active_xtra there.
                hidden.setName(rc.isJSR168PortletAPI() ? checkbox.getName() + "_xtra" : rc
                        .encodeName(checkbox.getName() + "_xtra"));
                hidden.setId(rc.encodeName(checkbox.getName() + "_xtra"));
                hidden.setValue("empty");
                doc.appendToContentFragment(hidden);
            }

            // Same four-way choice as in HTMLCheckBoxElement, except that the final case appends
            // the bare input rather than a labelled one.
            if (checkbox.hasListeners() && !checkbox.isInForm()) {
                form = doc.createFORMElement();
                form.setMethod("POST");
                form.setAttribute("style", "margin:0px");
                // The form posts to the component's form URL from the trigger factory, passed
                // through encodeURL.
                form.setAction(rc.encodeURL(checkbox.getFormURL(rc.getTriggerFactory())));

                form.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));

                doc.appendToContentFragment(form);

                if (checkbox.getOnClick() != null) {
                    // A custom onClick script runs after form.submit() is called, since it is
                    // appended behind it.
                    inputElement.setAttribute("onClick", "form.submit();" + checkbox.getOnClick());
                }
                else {
                    inputElement.setAttribute("onClick", "form.submit()");
                }
            }
            else if (checkbox.hasListeners() && checkbox.isInForm()) {
                String js = getJavaScriptText();
                if (js != null && js.length() > 0) {

                    HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                    scriptElement.setLang("javascript");
                    scriptElement.setText(js);

                    doc.appendToHeadFragment(scriptElement);
                    // The script goes into the head only when it has text, and is registered as
                    // reusable under the key WFormScript.
                    doc.makeElementReusable(scriptElement, "WFormScript");
                }

                if (checkbox.getOnClick() != null) {
                    inputElement.setAttribute("onClick", "frmAct(\"" + checkbox.getName() + "\"" + "," + "\""
                            + rc.encodeName(checkbox.getFormName()) + "\"" + "," + "\""
                            + (rc.isJSR168PortletAPI() ? "wh" : rc.encodeName("wh")) + "\"" + "); form.submit();"
                            + checkbox.getOnClick());
                }
                else {
                    inputElement.setAttribute("onClick", "frmAct(\"" + checkbox.getName() + "\"" + "," + "\""
                            + rc.encodeName(checkbox.getFormName()) + "\"" + "," + "\""
                            + (rc.isJSR168PortletAPI() ? "wh" : rc.encodeName("wh")) + "\"" + "); form.submit();");
                }

                // The labelled input joins the content fragment with no form around it, since
                // form.submit() in its handler refers to the enclosing form.
                doc.appendToContentFragment(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));

            }
            else if (isNetscapeFour(rc) && !checkbox.isInForm()) {
                // This reuses the form created at the top, which gets only a POST method, with no
                // action or style.
                form.setMethod("POST");

                form.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));

                doc.appendToContentFragment(form);
            }
            else {
                // No renderLabelForInput wrapping here; the input goes in alone, carrying whatever
                // label was nested into it above.
                doc.appendToContentFragment(inputElement);
            }
            out = doc.createOutput(rc);
            return out;
        }
        catch (ClassCastException cce) {
            throw new RendererException("HTMLCheckBox: render(): Render object is not a WCheckBox.");
        }
    }
}
