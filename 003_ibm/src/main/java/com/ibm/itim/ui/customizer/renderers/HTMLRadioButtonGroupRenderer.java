/*
 * Turns a WRadioButtonGroup into an HTML fragment: a span holding one labelled radio input per
 * item of the group's list model, with the checked input chosen from the group's current value.
 * Before any items are built, the span is handed to renderLabelForInput and placed in the
 * fragment. It is wrapped in a new POST form when the group is not inside a form and either has
 * listeners or the browser is Netscape 4. When listeners exist, a submit call is put in front of
 * the group's onClick, and that handler is then copied to each input. getSelectedIndex maps the
 * current value to an item index, by Option value first and then as a number.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.Option;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.form.html.HTMLInputComponentRenderer;

import java.awt.ComponentOrientation;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;

public class HTMLRadioButtonGroupRenderer extends
        HTMLInputComponentRenderer {

    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Renders a radio button group as a span of labelled radio inputs.
     */
    public IOutput render(RenderingContext rc, Object renderObject)
    throws RendererException {

        IOutput out = null;
        try {
            WRadioButtonGroup radioButtonGroup = (WRadioButtonGroup)renderObject;

            HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().
            createHTMLDocumentFragmentWrapper();
            // Each branch below passes this span to renderLabelForInput before any radio inputs
            // exist; the loops further down then fill this same DOM node, so the order relies on
            // the span being shared by reference rather than copied at that point.
            HTMLElement radioGroupElement = doc.createSPANElement();
            HTMLFormElement form = doc.createFORMElement();

            // With listeners but no enclosing form, the group needs a form of its own, so that a
            // click can post the selection to the group's encoded form URL.
            if (radioButtonGroup.hasListeners() && !radioButtonGroup.isInForm()) {

                // create a form of our own, since we are not inside another one

                form = doc.createFORMElement();
                form.setMethod("POST");
                form.setAttribute("style", "margin:0px");
                form.setAction(rc.encodeURL(
                        radioButtonGroup.getFormURL(rc.getTriggerFactory())));

                form.appendChild(renderLabelForInput(rc, radioButtonGroup, radioGroupElement, doc, getStatusImageSource(rc, radioButtonGroup)));
                doc.appendToContentFragment(form);

                // Prepend a submit call to the onClick handler so the selected value is posted.
                String defaultOnClick = "form.submit();";
                String currentOnClick = radioButtonGroup.getOnClick();
                if (currentOnClick != null) {
                    // This check keeps repeated renders from stacking the prefix, because
                    // setOnClick changes the component itself: an onClick of "check();" becomes
                    // "form.submit();check();" once, and a later render finds the prefix and
                    // leaves it alone.
                    if (currentOnClick.indexOf(defaultOnClick) < 0) {
                        radioButtonGroup.setOnClick(new StringBuffer(defaultOnClick).append(currentOnClick).toString());
                    }
                }
                else {
                    radioButtonGroup.setOnClick(defaultOnClick);
                }
            }
            else if (radioButtonGroup.hasListeners() && radioButtonGroup.isInForm()) { // part of outer form

                // Insert the JavaScript for trigger firing

                // write out JavaScript if necessary
                String js = getJavaScriptText();
                // Null or empty script text adds nothing to the head.
                if (js != null && js.length() > 0) {
                    // add JavaScript
                    HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                    scriptElement.setLang("javascript");
                    scriptElement.setText(js);
                    doc.appendToHeadFragment(scriptElement);
                    doc.makeElementReusable(scriptElement, "WFormScript");
                }

                // inject the form action method here as well.
                StringBuffer defaultOnClickBuf = new StringBuffer("frmAct(\"");
                defaultOnClickBuf.append(radioButtonGroup.getName());
                defaultOnClickBuf.append("\",\"");
                defaultOnClickBuf.append(rc.encodeName(radioButtonGroup.getFormName()));
                defaultOnClickBuf.append("\",\"");
                defaultOnClickBuf.append(rc.encodeName("wh"));
                defaultOnClickBuf.append("\");form.submit();");
                // For a group named g, the handler reads frmAct("g","<encoded form
                // name>","<encoded wh>");form.submit(); and the duplicate check below looks for
                // this exact string.
                String defaultOnClick = defaultOnClickBuf.toString();
                String currentOnClick = radioButtonGroup.getOnClick();
                if (currentOnClick != null) {
                    if (currentOnClick.indexOf(defaultOnClick) < 0) {
                        radioButtonGroup.setOnClick(new StringBuffer(defaultOnClick).append(currentOnClick).toString());
                    }
                }
                else {
                    radioButtonGroup.setOnClick(defaultOnClick);
                }

                doc.appendToContentFragment(renderLabelForInput(rc, radioButtonGroup, radioGroupElement, doc, getStatusImageSource(rc, radioButtonGroup)));
            }
            else if (isNetscapeFour(rc) && !radioButtonGroup.isInForm()) { // Handle the Netscape 4 case differently.

                // create a form
                form.setMethod("POST");
                form.appendChild(renderLabelForInput(rc, radioButtonGroup, radioGroupElement, doc, getStatusImageSource(rc, radioButtonGroup)));
                doc.appendToContentFragment(form);
            }
            else { // If not Netscape 4 and no listener, embed this directly.

                // All remaining cases place the span directly, with no form.
                doc.appendToContentFragment(renderLabelForInput(rc, radioButtonGroup, radioGroupElement, doc, getStatusImageSource(rc, radioButtonGroup)));
            }

            // begin the element output
            HTMLInputElement radioElement = doc.createINPUTElement();

            // get orientation and Browser type
            ComponentOrientation orientation = getComponentOrientation(rc, radioButtonGroup);
            String browser = rc.getDeviceContext().getBrowserVendor();

			renderChildren(rc, radioButtonGroup, doc);

            // check for NS horizontal radio button RTL issues
            if (orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT)
                    && browser.equals("Netscape Navigator")
                    && radioButtonGroup.getLayout().equals("horizontal")) {
                for (int i = radioButtonGroup.getModel().getSize() - 1; i >= 0; i--) {
                    Object item = radioButtonGroup.getModel().getElementAt(i);
                    Node text = doc.createTextNode(" ");
                    radioElement = doc.createINPUTElement();
                    radioElement.setAttribute("type", "RADIO");
                    radioElement.setName(rc.encodeName(radioButtonGroup.getName()));
                    // The ID is the group ID followed by the index; group ID rg and index 2 give
                    // rg2, which the label's htmlFor repeats.
                    radioElement.setAttribute("ID", new StringBuffer().append(radioButtonGroup.getID()).append(i).toString());
                    setAttributes(rc, radioButtonGroup, radioElement);

                    // A tab index of 0 counts as unset and leaves the attribute off.
                    if (radioButtonGroup.getTabIndex() != 0) {
                        radioElement.setTabIndex(radioButtonGroup.getTabIndex());
                    }
                    if (!radioButtonGroup.isEnabled()) {
                        radioElement.setAttribute("DISABLED", null);
                    }
                    if (radioButtonGroup.getAccessKey() != null) {
                        radioElement.setAttribute("ACCESSKEY", radioButtonGroup.getAccessKey());
                    }
                    if (radioButtonGroup.getDescription() != null) {
                        radioElement.setTitle(radioButtonGroup.getDescription());
                    }
                    if (item instanceof Option) {
                        text = doc.createTextNode(((Option)item).getDisplayText());
                        radioElement.setValue(((Option)item).getValue());
                    }
                    else {
                        text = doc.createTextNode(item.toString());
                        // Plain items post their index as text, and getSelectedIndex parses such a
                        // value back into an index, so item 3 posts "3" and a current value of "3"
                        // checks it again.
                        radioElement.setValue("" + i);
                    }

                    // With no current value, no input is checked; -1, or an index outside the
                    // model, also matches no item.
                    if (radioButtonGroup.getCurrentValue() != null) {
                        int selectedIndex = getSelectedIndex(radioButtonGroup.getCurrentValue().toString(), radioButtonGroup);
                        if (i == selectedIndex) {
                            radioElement.setChecked(true);
                        }
                    }

                    if (radioButtonGroup.getOnClick() != null) {
                        radioElement.setAttribute("onClick", radioButtonGroup.getOnClick());
                    }
                    HTMLElement extraSpan = doc.createSPANElement();

                    // Still need to set the span to have the directionality
                    renderDirection(rc, radioButtonGroup, extraSpan);
                    renderDirection(rc, radioButtonGroup, radioElement);
                    renderDirection(rc, radioButtonGroup, radioGroupElement);

                    HTMLLabelElement label = doc.createLABELElement();
                    label.appendChild(text);
                    label.setHtmlFor(new StringBuffer().append(radioButtonGroup.getID()).append(i).toString());
                    extraSpan.appendChild(label);
                    extraSpan.appendChild(radioElement);

                    radioGroupElement.appendChild(extraSpan);

                    renderCssStyles(rc, radioButtonGroup, extraSpan, "rbg1");
                }
            }
            else { // all cases except the Netscape RTL horizontal one

                // In the normal order, each input sits inside its label, followed by the display
                // text, so clicking the text selects the input.
                for (int i = 0; i < radioButtonGroup.getModel().getSize(); i++) {
                    HTMLLabelElement label = doc.createLABELElement();
                    label.setHtmlFor(new StringBuffer().append(radioButtonGroup.getID()).append(i).toString());
                    Object item = radioButtonGroup.getModel().getElementAt(i);
                    radioElement = doc.createINPUTElement();
                    radioElement.setAttribute("type", "RADIO");
                    radioElement.setName(rc.encodeName(radioButtonGroup.getName()));
                    radioElement.setAttribute("ID", new StringBuffer().append(radioButtonGroup.getID()).append(i).toString());
                    setAttributes(rc, radioButtonGroup, radioElement);
                    if (radioButtonGroup.getTabIndex() != 0) {
                        radioElement.setTabIndex(radioButtonGroup.getTabIndex());
                    }
                    if (!radioButtonGroup.isEnabled()) {
                        radioElement.setAttribute("DISABLED", null);
                    }
                    if (radioButtonGroup.getAccessKey() != null) {
                        radioElement.setAttribute("ACCESSKEY", radioButtonGroup.getAccessKey());
                    }
                    if (radioButtonGroup.getDescription() != null) {
                        radioElement.setTitle(radioButtonGroup.getDescription());
                    }
                    if (item instanceof Option) {
                        label.appendChild(radioElement);
                        label.appendChild(doc.createTextNode(((Option)item).getDisplayText()));
                        radioElement.setValue(((Option)item).getValue());
                    }
                    else {
                        label.appendChild(radioElement);
                        label.appendChild(doc.createTextNode(item.toString()));
                        radioElement.setValue("" + i);
                    }

                    if (radioButtonGroup.getCurrentValue() != null) {
                        int selectedIndex = getSelectedIndex(radioButtonGroup.getCurrentValue().toString(), radioButtonGroup);
                        if (i == selectedIndex) {
                            radioElement.setChecked(true);
                        }
                    }

                    if (radioButtonGroup.getOnClick() != null) {
                        radioElement.setAttribute("onClick", radioButtonGroup.getOnClick());
                    }
                    HTMLElement extraSpan = doc.createSPANElement();
                    extraSpan.appendChild(label);

                    // Still need to set the span to have the directionality
                    renderDirection(rc, radioButtonGroup, extraSpan);
                    renderDirection(rc, radioButtonGroup, radioGroupElement);

                    radioGroupElement.appendChild(extraSpan);

                    // Only the vertical layout adds a line break after each item; any other layout
                    // value leaves the spans inline.
                    if (radioButtonGroup.getLayout().equals("vertical")) {
                        radioGroupElement.appendChild(doc.createBRElement());
                    }
                    // Each item span gets the rbg1 style key.
                    renderCssStyles(rc, radioButtonGroup, extraSpan, "rbg1");
                }
            }
            out = doc.createOutput(rc);
        }
        catch (ClassCastException cce) {
            // A render object of any other type is reported as a RendererException rather than a
            // ClassCastException.
            throw new RendererException(
                    "HTMLRadioButtonGroupRenderer: render(): Render object is not a WRadioButtonGroup.");
        }
        return out;
    }
    /**
     * Finds the model index for a value: the first Option whose value equals it wins, and
     * otherwise the value is parsed as an integer index. With Options valued a and b, "b" gives 1;
     * with plain items, "2" gives 2; "x" gives -1. A parsed number is not range-checked, so 7 in a
     * three-item model returns 7 and checks no input.
     */
    private int getSelectedIndex(String value, WRadioButtonGroup group) {
		if (value == null){
			return -1;
		}
		boolean foundValue = false;

		// first check to see if our current value is a (new) option.
		IExtendedListModel model = group.getModel();
		for(int x = 0; x < model.getSize(); x++){
			Object obj = model.getElementAt(x);
			if(obj instanceof Option && value.equals(((Option)obj).getValue())){
				foundValue = true;
				return x;
			}
		}

		if(!foundValue){
			// otherwise the current value is taken as the index of an existing item.
			try {
				return java.lang.Integer.parseInt(value);
			} catch (java.lang.NumberFormatException e ) {
				return -1;
			}
		}

		return -1;
	}

}
