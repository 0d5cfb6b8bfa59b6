/*
 * Builds a standalone checkbox as a detached HTML span element that callers place into their own
 * markup, instead of returning a finished output object. generateCheckBoxElement assembles the
 * input with its label, value, CSS classes and attributes. It then adds bubble-help spans from
 * generateChildren, a hidden companion field when the box sits in a form, and one of four
 * wrappings chosen by listeners, form membership and a Netscape 4 browser. Every element comes
 * from the passed fragment wrapper, and shared script goes to that wrapper's head fragment.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.components.bubblehelp.WBubbleHelp;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.form.html.HTMLInputComponentRenderer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * <pre>
 *<code>
 * Creates a HTML CheckBox element standing alone.
 *
 * Ex.  HTMLElement link = renderer.generateCheckBoxElement( (WCheckBox)renderObject, renderingContext, htmlDocumentFragmentWrapper );
 * </code>
 * </pre>
 *
 */
public class HTMLCheckBoxElement extends HTMLInputComponentRenderer {
    
    /**
     * Null Constructor
     */
    public HTMLCheckBoxElement() {
    }
    
    /**
     * Every element returned, and any script placed in the head, is created from doc, so the
     * returned span belongs to that fragment wrapper.
     */
    public HTMLElement generateCheckBoxElement(WCheckBox checkbox, 
    		RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException 
    {
    	
        try {
            HTMLInputElement inputElement = doc.createINPUTElement();
            // Used as built only by the Netscape 4 branch below; the standalone listener branch
            // replaces it with a new form.
            HTMLFormElement form = doc.createFORMElement();
            HTMLElement spanElement = doc.createSPANElement();
            
            inputElement.setAttribute("type", "CheckBox");
            
            // The current value must be a Boolean; any other type raises ClassCastException, which
            // the catch at the end turns into RendererException. The checked flag is set only when
            // true, so a false value leaves the default unchecked state.
            boolean selectStatus = ( (Boolean) checkbox.getCurrentValue() ).booleanValue();
            if (selectStatus) {
                inputElement.setChecked(selectStatus);
            }
            
            // When the checkbox has text, a label tied to the checkbox ID through its for
            // attribute is styled with the inp3 class key and nested into the input.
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
            // Bubble-help children are rendered into their own spans and added to the outer span
            // first, so they precede all checkbox markup appended below.
            List children = generateChildren(rc, checkbox, doc);
            for (int j = 0; j < children.size(); j++)
                spanElement.appendChild((HTMLElement) children.get(j));

            setAttributes(rc, checkbox, inputElement);
            
            renderCssStyles(rc, checkbox, inputElement, "chk1");
            
            // Browsers send nothing for an unchecked box, so inside a form this hidden field
            // valued empty always reaches the server; a box named active gets the encoded name
            // active_xtra as both name and id.
            if (checkbox.isInForm()) {
                HTMLInputElement hidden = doc.createINPUTElement();
                hidden.setAttribute("type", "hidden");
                hidden.setName(rc.encodeName(checkbox.getName() + "_xtra"));
                hidden.setId(rc.encodeName(checkbox.getName() + "_xtra"));
                hidden.setValue("empty");
                spanElement.appendChild(hidden);
            }

            // Four wrappings follow: with listeners and no enclosing form the box gets its own
            // POST form; with listeners inside a form it calls frmAct before submitting; for
            // Netscape 4 outside a form a plain POST form; otherwise just the labelled input.
            if (checkbox.hasListeners() && !checkbox.isInForm()) {
                form = doc.createFORMElement();
                form.setMethod("POST");
                form.setAttribute("style", "margin:0px");
                // The action is the component's form URL built from the trigger factory and passed
                // through encodeURL.
                form.setAction(rc.encodeURL(checkbox.getFormURL(rc.getTriggerFactory())));

                form.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));
                
                spanElement.appendChild(form);
                if (checkbox.getOnClick() != null) {
                    // Any custom onClick script is appended after form.submit(), so it runs after
                    // the submit call is issued.
                    inputElement.setAttribute("onClick", "form.submit();" + checkbox.getOnClick());
                }
                else {
                    inputElement.setAttribute("onClick", "form.submit()");
                }
            }
            else if (checkbox.hasListeners() && checkbox.isInForm()) {
                // The shared form script is added to the head only when it has text, and
                // registered as reusable under the key WFormScript.
                String js = getJavaScriptText();
                if (js != null && js.length() > 0) {
                    
                    HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                    scriptElement.setLang("javascript");
                    scriptElement.setText(js);
                    doc.appendToHeadFragment(scriptElement);
                    doc.makeElementReusable(scriptElement,"WFormScript");
                }
                if (checkbox.getOnClick() != null) {                  
                    // For a box named active in form f1 the handler reads
                    // frmAct("active","<encoded f1>","<encoded wh>"); form.submit(); followed by
                    // any custom onClick text.
                    inputElement.setAttribute("onClick", "frmAct(\"" + checkbox.getName() + "\""
                            + "," + "\"" + rc.encodeName(checkbox.getFormName()) + "\"" + "," + "\""
                            + rc.encodeName("wh") + "\""
                            + "); form.submit();" + checkbox.getOnClick());
                }
                else {
                    inputElement.setAttribute("onClick", "frmAct(\"" + checkbox.getName() + "\""
                            + "," + "\"" + rc.encodeName(checkbox.getFormName()) + "\"" + "," + "\""
                            + rc.encodeName("wh") + "\"" + "); form.submit();");
                }
                spanElement.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));
                
            }
            else if (isNetscapeFour(rc) && !checkbox.isInForm()) {
                form.setMethod("POST");
                form.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));
                spanElement.appendChild(form);
            }
            else {
                spanElement.appendChild(renderLabelForInput(rc, checkbox, inputElement, doc,
                        getStatusImageSource(rc, checkbox)));
            }
            return spanElement;
           
        }
        catch (ClassCastException cce) {
            throw new RendererException("HTMLCheckBox: render(): Render object is not a WCheckBox.");
        }
       
    }
    
    /**
     * Generates html for the child components, the default implementation
     * only handles WBubbleHelp
     * @param rc the RenderingContext this WComponent is being rendered for
     * @param comp the AWInputComponent containing that child to be rendered
     * @param doc the document fragment the elements are created in
     * @return a list of HTML elements holding the rendered child components
     * @throws RendererException if it cannot render the children
     */
    protected List generateChildren( RenderingContext rc, AWInputComponent comp, HTMLDocumentFragmentWrapper doc)
            throws RendererException {

        // Only WBubbleHelp children are rendered; other child types are skipped, as is a bubble
        // help whose output is not an HTML fragment, so the list can be shorter than the child
        // count or empty.
        List htmlElements = new ArrayList();
        for (int i = 0; i < comp.getChildComponentCount(); i++) {
            WComponent child = comp.getChildComponent(i);

            if( child instanceof WBubbleHelp ) {
                addBubbleHelpMethods(rc, child, comp);
                HTMLElement spanElement = doc.createSPANElement();
                IOutput output = child.getOutput(rc);
                if (output instanceof IHTMLDocumentFragmentOutput) {
                    IHTMLDocumentFragmentOutput hout = (IHTMLDocumentFragmentOutput) output;
                    hout.appendContentFragment( spanElement );
                    // The child's head content is merged into doc's head fragment so what it needs
                    // in the page head is kept alongside its content span.
                    hout.appendHeadFragment(doc.getHeadFragment());
                    htmlElements.add(spanElement);
                }
            }
        }
        return htmlElements;
    }
}
