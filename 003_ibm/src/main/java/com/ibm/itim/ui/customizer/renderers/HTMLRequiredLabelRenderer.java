/*
 * Renders a WTextEntry as a single HTML input element, copying its value, maximum length, size,
 * read-only and enabled state onto the element. It then chooses a skin style key from the entry's
 * status, its orientation and whether it is read-only. The finished input goes into the fragment
 * bare when hidden or when its parent WComboBox has no labels, and through renderLabelForInput
 * otherwise. Netscape 4 pages outside a form get a POST form around it. showStatusStyle holds back
 * status styling for entries inside an editable combo box.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.form.html.HTMLTextEntryRenderer;

import java.awt.ComponentOrientation;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

public class HTMLRequiredLabelRenderer extends HTMLTextEntryRenderer {

    /**
     * Renders a text entry as an input element.
     */
    public IOutput render(RenderingContext rc, Object renderObject)
    throws RendererException {

        IOutput out = null;

        try {
            WTextEntry textfield = (WTextEntry)renderObject;

            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().
            createHTMLDocumentFragmentWrapper();
            HTMLInputElement inputElement = doc.createINPUTElement();

            inputElement.setAttribute("type", "text");

            if (!textfield.isHidden()) {
                // normal text items

            }
            // the input is rendered as hidden whatever the hidden condition
            inputElement.setAttribute("type", "hidden");
            if (textfield.isPassword()) {
                inputElement.setAttribute("type", "password");
            }

            if (textfield.getCurrentValue() != null) {
                // The current value is cast to String, so a value of another type fails the cast,
                // and that ClassCastException is reported below as a wrong render object.
                inputElement.setValue((String)textfield.getCurrentValue());
            }

            // Zero means unset for both maximum length and size, and leaves those attributes off.
            if (textfield.getMaxLength() != 0) {
                inputElement.setMaxLength(textfield.getMaxLength());
            }

            if (textfield.getSize() != 0) {
                inputElement.setSize(Integer.toString(textfield.getSize()));
            }

            if (textfield.isReadOnly()) {
                inputElement.setReadOnly(textfield.isReadOnly());
                // Read-only entries take style key te6 here and skip te1 in the fallback below.
                renderCssStyles(rc, textfield, inputElement, "te" + 6);
            }

            if (textfield.isEnabled()) {
                inputElement.setDisabled(false);
            }

            // update the input component
            renderInputComponent(rc, textfield, inputElement);

            // render any and all children associated with this element
            renderChildren(rc, textfield, doc);

            // attach all attributes to the element
            setAttributes(rc, textfield, inputElement);

            // and update Stylesheet settings
            ComponentOrientation orientation = getComponentOrientation(rc, textfield);
            // Status 2 is tested before status 1, so an entry with both gets the status 2 style:
            // te4 for right-to-left and te2 otherwise, while status 1 gives te5 or te3. Hidden
            // entries, and entries whose combo box holds back status, fall through to the plain
            // styling.
            if (textfield.hasStatus(2) && !textfield.isHidden() && showStatusStyle(textfield)) {
                if (orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT)) {
                    renderCssStyles(rc, textfield, inputElement, "te" + 4);
                }
                else {
                    renderCssStyles(rc, textfield, inputElement, "te" + 2);
                }
            }
            else if (textfield.hasStatus(1) && !textfield.isHidden() && showStatusStyle(textfield)) {
                if (orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT)) {
                    renderCssStyles(rc, textfield, inputElement, "te" + 5);
                }
                else {
                    renderCssStyles(rc, textfield, inputElement, "te" + 3);
                }
            }
            else {
                if (!textfield.isReadOnly()) {
                    renderCssStyles(rc, textfield, inputElement, "te" + 1);
                }
            }

            // add a form for NS 4 in case we need to.
            if (!textfield.isHidden()) {
                if (isNetscapeFour(rc) && !textfield.isInForm()) {
                    HTMLFormElement form = doc.createFORMElement();
                    form.setMethod("POST");
                    // An entry inside a WComboBox that has neither a text entry label nor a label
                    // is appended bare; any other entry goes through renderLabelForInput.
                    if ((textfield.getParent() instanceof WComboBox) && (((WComboBox)textfield.getParent()).getTextEntryLabel() == null) && ((WComboBox)textfield.getParent()).getLabel() == null) {
                        form.appendChild(inputElement);
                    }
                    else {
                        form.appendChild(renderLabelForInput(rc, textfield, inputElement, doc, getStatusImageSource(rc, textfield)));
                    }
                    doc.appendToContentFragment(form);
                }
                else {
                    if ((textfield.getParent() instanceof WComboBox) && (((WComboBox)textfield.getParent()).getTextEntryLabel() == null) && ((WComboBox)textfield.getParent()).getLabel() == null) {
                        doc.appendToContentFragment(inputElement);
                    }
                    else {
                        doc.appendToContentFragment(renderLabelForInput(rc, textfield, inputElement, doc, getStatusImageSource(rc, textfield)));
                    }
                }
            }
            else {
                // Hidden entries are never labelled or wrapped in a form.
                doc.appendToContentFragment(inputElement);
            }

            out = doc.createOutput(rc);
        }
        catch (ClassCastException cce) {
            throw new RendererException(
                    "HTMLWTextFieldRenderer: render(): Render object is not a WTextField.");
        }
        return out;
    }

    /**
     * Returns false only when the parent is an editable WComboBox whose current value is set and
     * is not "editable". For example, an editable combo box holding "user1" hides status styles,
     * while one holding "editable", or a non-editable one, shows them.
     */
    private boolean showStatusStyle(WTextEntry text) {

        boolean show = true;

        //we do this so as to swallow status events from within a WComboBox due to tivoli edits/validation
        //that do not represent the value the user has manually entered into the text entry box.
        WComboBox comboBox = null;
        if (text.getParent() instanceof WComboBox) {
            comboBox = (WComboBox)text.getParent();
        }
        if (comboBox != null && comboBox.getCurrentValue() != null && !comboBox.getCurrentValue().equals("editable") && comboBox.isEditable()) {
            show = false;
        }
        return show;
    }
}
