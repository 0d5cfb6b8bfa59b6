/*
 * Renders the customizer's time chooser: a text field, a clock button and an optional "never"
 * check box. renderLabelForInput makes the field read only, saves its value in value_hidden, and
 * masks and disables it when "never" is ticked. It then lets the WCL superclass build the table
 * and appends a spacer cell and a check box cell to the last row. renderDateButton rebuilds the
 * button through originalRenderDateButton, hides it while "never" is ticked and prepends a script
 * that posts the browser's timezone offset. prepareCheckBox runs before renderCheckBox, so the
 * check box already has its client script when its markup is built, and that script finds the
 * field and button through the cell layout built here.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.itim.ui.customizer.widgets.WTimeChooser;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Extends the WCL HTMLTimeChooserRenderer for the customizer's Time Chooser widget, which
 * can carry a "never" check box.
 */
public class HTMLTimeChooserRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLTimeChooserRenderer {

    private static final String copyright = "Example Corp. Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Marks the input field read only, keeps its value in a value_hidden attribute
     * and renders the "never" box if requested.
     */
    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp,
            HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {

        // Force the input to read only and remember its value in value_hidden,
        // so the "never" script can restore it.
        element.setAttribute("readonly", "true");
        // The guard keeps the mask text from being stored as the value that the "never" script
        // later restores when the box is unticked.
        if (!"######".equals(element.getAttribute("value"))) {
            element.setAttribute("value_hidden", element.getAttribute("value"));
        }

        // The cast needs the customizer WTimeChooser subclass; any other AWInputComponent here
        // throws ClassCastException.
        WTimeChooser chooser = (WTimeChooser) comp;

        // Hide the value (set the value to ######) and disable the input
        // if "never" is checked
        if(chooser.isNever() && ((Boolean) chooser.getNeverCheckBox().getCurrentValue()).booleanValue()){
            // This server-side mask matches what the check box script does in the browser when the
            // box is ticked, so a page first rendered with "never" checked looks the same as one
            // the user just ticked.
            element.setAttribute("value", "######");
            element.setAttribute("disabled","true");
        }
        
        // The cast assumes the superclass returns a table element; the field attributes set above
        // are already on the element it wraps.
        HTMLTableElement tableElement = (HTMLTableElement) super.renderLabelForInput(
                rc, comp, element, doc, imgSrc);

        // Render the "never" box if required
        if (chooser.isNever()) {
            // add the onclick JavaScript to the "never" check box
            prepareCheckBox(comp);
            // Starts from the last row of the outer table, which is where the check box cells are
            // added.
            HTMLTableRowElement row = (HTMLTableRowElement) tableElement.getRows().item(
                    tableElement.getRows().getLength() - 1);

            // the last row may be nested in another table
        	if (row.getCells().getLength() == 1) {
        		// A single-cell last row means the field and button sit in a nested table, so the
        		// row used is the last row of the first TABLE found under it.
        		HTMLTableElement table = (HTMLTableElement) row.getElementsByTagName("TABLE").item(0);
        		row = (HTMLTableRowElement) table.getRows().item(table.getRows().getLength() - 1);
        	}

        	// The non-breaking-space cell sits between the button cell and the check box cell. The
        	// script from prepareCheckBox counts previousSibling steps across these cells, so
        	// adding or removing a cell here changes which nodes it reaches.
        	HTMLTableCellElement nbspCell = doc.createTDElement();
        	nbspCell.appendChild(doc.createTextNode("\u00a0"));
        	row.appendChild(nbspCell);

        	HTMLTableCellElement buttonCell = doc.createTDElement();
        	// The check box is rendered through the local copy of the WCL check box logic, because
        	// those renderer methods are protected.
        	buttonCell.appendChild(this.renderCheckBox(rc, chooser.getNeverCheckBox(), doc));
        	row.appendChild(buttonCell);
        }

        return tableElement;
    }

    /**
     * Renders the time chooser button, hides it while "never" is checked and
     * prepends JavaScript that submits the client's timezone offset
     */
    protected HTMLElement renderDateButton(RenderingContext rc, com.ibm.psw.wcl.core.form.WTimeChooser timeChooser,
    		HTMLDocumentFragmentWrapper doc) throws RendererException {

    	// Uses the local copy of the superclass button logic so the returned anchor can be changed
    	// before it is returned.
    	HTMLElement button = originalRenderDateButton(rc, timeChooser, doc);

    	WTimeChooser chooser = (WTimeChooser) timeChooser;
    	// visibility:hidden keeps the button's space in the layout, so the row does not shift when
    	// the "never" script shows it again.
    	if (chooser.isNever() && chooser.getNeverCheckBox().isChecked()) {
    		button.setAttribute("style", "visibility:hidden");
    	}

        // add some JavaScript - to add the OFFSET
        String onClick = button.getAttribute("onclick");

        // On click, if the field's cell still holds only one child node, the script adds a hidden
        // input named after the field plus "_OFFSET". Its value is minus getTimezoneOffset(),
        // which gives minutes east of UTC: a browser at UTC+2 reports -120, so 120 is posted. The
        // child-count test means the input is added only on the first click.
        String myOnClick="if(this.parentNode.parentNode.firstChild.childNodes.length==1){"
            +"var a=document.createElement('input');"
            +"a.setAttribute('type','hidden');"
            +"a.setAttribute('name',this.parentNode.parentNode.firstChild.firstChild.getAttribute('name')+'_OFFSET');"
            +"a.setAttribute('value',-1*new Date().getTimezoneOffset());"
            +"this.parentNode.parentNode.firstChild.appendChild(a);"
            +"}";
        
        // The script is prepended only when it is not already at the start, so rendering the same
        // anchor again does not stack copies. When the anchor has no onclick attribute, DOM
        // getAttribute returns an empty string and the script stands alone.
        onClick = onClick.startsWith(myOnClick)?onClick : new StringBuffer().append(myOnClick).append(onClick).toString();

        button.setAttribute("onclick", onClick);

    	return button;
    }

    /**
     * Initialize the "Never" button onclick listener javascripts
     */
    public void prepareCheckBox(AWInputComponent renderObject) {
    	// Same cast rule as in renderLabelForInput: the component must be the customizer
    	// WTimeChooser.
    	WTimeChooser chooser = (WTimeChooser) renderObject;
    	WCheckBox neverCheckBox = chooser.getNeverCheckBox();

    	//the javascript uses sibling nodes to reach the text field and the button
    	String onClick = neverCheckBox.getOnClick();
    	// A null handler becomes empty so that the concatenation below does not produce the text
    	// "null".
    	if (onClick == null) {
    		onClick = "";
    	}

        // disable and mask the value while never is ticked
    	String myOnClick = ";var status=this.checked;var show=(this.checked)?'hidden':'visible';" +
    			"var textfield=this.parentNode.parentNode.previousSibling.previousSibling.previousSibling.previousSibling.firstChild;" +
    			"var button=this.parentNode.parentNode.previousSibling.previousSibling.firstChild;" +
    			"textfield.disabled=status;" +
    			"button.style.visibility=show;"+
                "if(status){textfield.setAttribute('value_hidden',textfield.value);textfield.value='######';}else{textfield.value=textfield.getAttribute('value_hidden');}";

        // The script is appended only when it is not already the suffix, so calling this on every
        // render leaves a single copy. The leading ';' separates it from any existing handler.
        // When the box is ticked, the script disables the field, hides the button, saves the value
        // in value_hidden and shows ######. When the box is unticked, it restores value_hidden. It
        // reaches the field four previousSibling steps and the button two steps back from its
        // grandparent node.
        onClick = onClick.endsWith(myOnClick)? onClick: new StringBuffer().append(onClick).append(myOnClick).toString();

    	neverCheckBox.setOnClick(onClick);

    	// When "never" is not to be shown, the check box is still rendered with its script, but it
    	// is hidden. Its label is hidden and its text is set to null, so renderCheckBox skips
    	// building the LABEL element.
    	if (!chooser.isShowNever()) {
    		neverCheckBox.setAttribute("style", "visibility:hidden");
    		neverCheckBox.setLabelVisible(false);
    		neverCheckBox.setText(null);
    	}
    }

    /* ************************************************************************************************
	 * *********************** REPLICATION OF THE STANDARD RENDERER LOGIC **************************	
     ***************************************************************************************************/

    // This inner class makes the protected methods of the WCL check box
    // renderer visible, so that the checkbox wrapped by the TimeChooser
    // can be rendered in the "never" column.
    static class PublicHTMLCheckBoxRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLCheckBoxRenderer {
      private final HTMLTimeChooserRenderer owner;
      PublicHTMLCheckBoxRenderer(HTMLTimeChooserRenderer owner) { this.owner = owner; }
      /**
       * Each public method here only calls the protected superclass method of the same signature,
       * so the outer renderer can call the WCL check box logic.
       */
      public HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp, HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {
        return super.renderLabelForInput(rc, comp, element, doc, imgSrc);
      }
      public HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp, HTMLElement element, HTMLDocumentFragmentWrapper doc) throws RendererException {
        return super.renderLabelForInput(rc, comp, element, doc);
      }
      public void renderCssStyles(RenderingContext rc, WComponent comp, HTMLElement tag, String descriptorID) {
        super.renderCssStyles(rc, comp, tag, descriptorID);
      }
      public java.lang.String getJavaScriptText() {
        return super.getJavaScriptText();
      }
      public java.lang.String getStatusImageSource(com.ibm.psw.wcl.core.RenderingContext renderContext,
          com.ibm.psw.wcl.core.form.AWInputComponent renderObject) {
        return super.getStatusImageSource(renderContext, renderObject);
      }
      public boolean isNetscapeFour(com.ibm.psw.wcl.core.RenderingContext renderContext) {
        return super.isNetscapeFour(renderContext);
      }
      public void renderChildren(RenderingContext rc, AWInputComponent comp, HTMLDocumentFragmentWrapper doc) throws RendererException {
        super.renderChildren(rc, comp, doc);
      }
      public void renderInputComponent(RenderingContext rc, AWInputComponent comp, HTMLElement element) {
        super.renderInputComponent(rc, comp, element);
      }
      public void setAttributes(RenderingContext rc, AWInputComponent comp, HTMLElement element) {
        super.setAttributes(rc, comp, element);
      }   
    }

    // This method is used to render the never check box and duplicates
    // the rendering of the WCL check box renderer
    private HTMLElement renderCheckBox(RenderingContext rc, Object renderObject, HTMLDocumentFragmentWrapper doc) throws RendererException {
		// A new delegate is created on each call; it is used only for the duration of this method.
		PublicHTMLCheckBoxRenderer checkBoxRenderer = new PublicHTMLCheckBoxRenderer(this);
        WCheckBox checkbox = (WCheckBox)renderObject;
        HTMLInputElement inputElement = doc.createINPUTElement();
        HTMLFormElement form = doc.createFORMElement();

        inputElement.setAttribute("type", "CheckBox");

        // The current value must be a Boolean; checked is set only when it is true, so an
        // unchecked box has no checked attribute.
        boolean selectStatus = ((Boolean)checkbox.getCurrentValue()).booleanValue();

        if (selectStatus) inputElement.setChecked(selectStatus);

        // The label, styled with the "inp3" descriptor, is built only when the check box has text;
        // prepareCheckBox clears the text for a hidden "never" box.
        if (checkbox.getText() != null) {
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(checkbox.getID());
            label.appendChild(doc.createTextNode(checkbox.getText()));

            checkBoxRenderer.renderCssStyles(rc, checkbox, label, "inp3");

            inputElement.appendChild(label);
        }
        
        if(checkbox.getValue() != null) {
            inputElement.setValue(checkbox.getValue());
        }
        
        // The delegate applies the WCL check box's input settings, children, attributes and "chk1"
        // CSS to the element built here.
        checkBoxRenderer.renderInputComponent(rc, checkbox, inputElement);

        checkBoxRenderer.renderChildren(rc, checkbox, doc);

        checkBoxRenderer.setAttributes(rc, checkbox, inputElement);

        checkBoxRenderer.renderCssStyles(rc, checkbox, inputElement, "chk1");

        // An enabled check box inside a form also gets a hidden companion field named and
        // identified by its encoded name plus "_xtra", with the value "empty", added to the
        // content fragment.
        if (checkbox.isInForm() && checkbox.isEnabled()) {
            HTMLInputElement hidden = doc.createINPUTElement();
            hidden.setAttribute("type", "hidden");
            hidden.setName(rc.encodeName(checkbox.getName() + "_xtra"));
            hidden.setId(rc.encodeName(checkbox.getName() + "_xtra"));
            hidden.setValue("empty");
            doc.appendToContentFragment(hidden);
        }

        /*
         * The output depends on listeners, on whether the check box is
         * inside a form and on the browser.
         */
        if (checkbox.hasListeners() && !checkbox.isInForm()) {
            // wrap the check box in its own form that posts back on click

            form = doc.createFORMElement();
            // A check box with listeners but no enclosing form is wrapped in its own POST form
            // whose action is the check box's encoded form URL.
            form.setMethod("POST");
            form.setAttribute("style", "margin:0px");
            form.setAction(rc.encodeURL(checkbox.getFormURL(rc.getTriggerFactory())));

            form.appendChild(checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc, checkBoxRenderer.getStatusImageSource(rc, checkbox)));

            if (checkbox.getOnClick() != null) {
                // form.submit() runs before any existing onClick text, so that text follows the
                // submit call in the same handler.
                inputElement.setAttribute("onClick", new StringBuffer().append("form.submit();")
                    .append(checkbox.getOnClick()).toString());
            } else {
                inputElement.setAttribute("onClick", "form.submit()");
            }

            return form;
        } else
            if (checkbox.hasListeners() && checkbox.isInForm()) {
                /*
                 * Use JavaScript to do the post back behavior
                 */

                // Make sure that the form script is in the page.
                // We use the WFormScript id so that other form-related scripts can also go there.
                String js = checkBoxRenderer.getJavaScriptText();
                // The form script is added to the head only when the delegate returns non-empty
                // text. It is made reusable under "WFormScript" so the page carries a single copy.
                if(js != null && js.length() > 0){
                  HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                  scriptElement.setLang("javascript");
                  scriptElement.setText(js);
                  doc.appendToHeadFragment(scriptElement);
                  doc.makeElementReusable(scriptElement, "WFormScript");
                }

                if (checkbox.getOnClick() != null) {
                    // The handler calls frmAct with the check box name, the encoded form name and
                    // the encoded "wh" name, then submits the form. Any existing onClick text is
                    // appended after the submit.
                    inputElement.setAttribute("onClick", new StringBuffer().append("frmAct(\"").append(checkbox.getName())
                        .append("\"").append(",").append("\"").append(rc.encodeName(checkbox.getFormName())).append("\"")
                        .append(",").append("\"").append(rc.encodeName("wh")).append("\"").append("); form.submit();")
                        .append(checkbox.getOnClick()).toString());
                } else {
                    inputElement.setAttribute("onClick", new StringBuffer().append("frmAct(\"").append(checkbox.getName())
                        .append("\"").append(",").append("\"").append(rc.encodeName(checkbox.getFormName())).append("\"")
                        .append(",").append("\"").append(rc.encodeName("wh")).append("\"").append("); form.submit();").toString());
                }

                // This branch takes the status image from this renderer's own
                // getStatusImageSource, while the other branches ask the delegate.
                return checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc, getStatusImageSource(rc, checkbox));
            } else
                if (checkBoxRenderer.isNetscapeFour(rc) && !checkbox.isInForm()) {
                    // For Netscape 4 outside a form, the check box goes in the bare form created
                    // at the top, which gets a POST method but no action.
                    form.setMethod("POST");

                    form.appendChild(checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc, checkBoxRenderer.getStatusImageSource(rc, checkbox)));

                    return form;
                } else {
                    // Without listeners and outside the Netscape 4 case, the check box is returned
                    // only with its label-for-input wrapping.
                    return checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc, checkBoxRenderer.getStatusImageSource(rc, checkbox));
                }
    }

    /**
     * This duplicates the super class rendering of the time chooser button
     */
    protected HTMLElement originalRenderDateButton(RenderingContext rc, com.ibm.psw.wcl.core.form.WTimeChooser timeChooser, HTMLDocumentFragmentWrapper doc)
        throws RendererException {
	    // IDs are derived from the component ID. For ID "t1", the field is "t1", the anchor is
	    // "t1_button", the script object is encodeName("t1_tc") and the image is
	    // encodeName("t1_tb").
	    String textId = timeChooser.getID();
	    String buttonId = new StringBuffer().append(timeChooser.getID()).append("_button").toString();
	    String tcNameEnc = rc.encodeName(new StringBuffer().append(timeChooser.getID()).append("_tc").toString());
	    String imgNameEnc = rc.encodeName(new StringBuffer().append(timeChooser.getID()).append("_tb").toString());
	    // ResourceBundle.getString throws MissingResourceException if the locale's bundle lacks a
	    // key used in this method.
	    ResourceBundle rb = ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclTimeChooserResources", rc.getLocale());
	    String altText = rb.getString("ALT_TAG_VIEW_TIME");
	
	    HTMLAnchorElement anchor = doc.createAElement();
	    anchor.setId(buttonId);
	    anchor.setName(buttonId);
	    anchor.setTitle(altText);
	
	    HTMLImageElement img = doc.createIMGElement();
	
	    //if the component is enabled, render the clickable button
	    if (timeChooser.isEnabled() && !timeChooser.isReadOnly()) {
	        //add the TimeChooser js script to the document
	        String js = rc.getResourceURL("com/ibm/psw/wcl/renderers/scripts/js/wclTimePanel.js");
	        // The external time panel script is made reusable under "TIMECHOOSER_SCRIPT", so
	        // several choosers on one page share one script element.
	        HTMLScriptElement script = doc.createSCRIPTElement();
	        script.setType("text/javascript");
	        script.setSrc(js);
	        script.appendChild(doc.createTextNode(""));
	        doc.appendToHeadFragment(script);
	        doc.makeElementReusable(script, "TIMECHOOSER_SCRIPT");
	
	        //set up the clickable anchor element
	        anchor.setHref("javascript:void(0);");
	        // The click calls showTimeChooser on the script object that the head script built
	        // further down defines.
	        anchor.setAttribute("onclick", new StringBuffer().append(tcNameEnc).append(".showTimeChooser();").toString());
	        // A tab index of 0 is treated as unset, so no tabindex attribute is written.
	        if (timeChooser.getTabIndex() != 0) {
	            anchor.setTabIndex(timeChooser.getTabIndex());
	        }
	
	        // Focus and blur handlers are added only when these helpers return text.
	        String onFocus = getFDAOnFocus(rc, timeChooser, "WDateChooserViewTimePanel");
	        if (onFocus != null) {
	            anchor.setAttribute("onFocus", onFocus);
	        }
	
	        String onBlur = getFDAOnBlur(rc, timeChooser);
	        if (onBlur != null) {
	            anchor.setAttribute("onBlur", onBlur);
	        }
	
	        //set up the image element
	        String imgSrc = getImageValue(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON");
	        // The rollover handlers find the image through document.images by its encoded name,
	        // which is set as its id and name near the end of this method.
	        String imgSrcOver = getImageValue(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON_OVER");
	
	        img.setSrc(imgSrc);
	        img.setWidth(getImageWidth(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON"));
	        img.setHeight(getImageHeight(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON"));
	
	        img.setAttribute("onmouseover", new StringBuffer().append("document.images['").append(imgNameEnc).append("'].src = '")
	            .append(imgSrcOver).append("';").toString());
	        img.setAttribute("onmouseout", new StringBuffer().append("document.images['").append(imgNameEnc).append("'].src = '")
	            .append(imgSrc).append("';").toString());
	
	        //create the TimeChooser object definition and add it to the page
	        StringBuffer sb = new StringBuffer("var ");
	        // For example: var X = new TimeChooser("X", "t1", "t1_button", <locale time pattern>,
	        // true, 0,"<blank page url>"); where X is the encoded "_tc" name. The arguments are
	        // the object name, field ID, button ID, time format pattern, left-to-right flag, tab
	        // index and blank page URL.
	        sb.append(tcNameEnc);
	        sb.append(" = new TimeChooser(\"");
	        sb.append(tcNameEnc);
	        sb.append("\", \"");
	        sb.append(textId);
	        sb.append("\", \"");
	        sb.append(buttonId);
	        sb.append("\", \"");
	        sb.append(timeChooser.getTimeFormatPattern(rc.getLocale()));
	        sb.append("\", ");
	        sb.append(getComponentOrientation(rc, timeChooser).isLeftToRight());
	        sb.append(", ");
	        sb.append(timeChooser.getTabIndex());
	        sb.append(",");
	        sb.append("\"");
	
	        //hook in the blank html doc url
	        String blankHTML = rc.getResourceURL("com/ibm/psw/wcl/renderers/scripts/html/blank.html");
	        sb.append(blankHTML);
	        sb.append("\"");
	        sb.append(");");
	
	        //add the localized panel texts
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"HOURS\", \"");
	        sb.append(rb.getString("TEXT_HOURS"));
	        sb.append("\"); ");
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"MINUTES\", \"");
	        sb.append(rb.getString("TEXT_MINUTES"));
	        sb.append("\"); ");
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"SECONDS\", \"");
	        sb.append(rb.getString("TEXT_SECONDS"));
	        sb.append("\"); ");
	
	        // The AM and PM texts come from formatting pattern "a" in the request locale. The
	        // calendar hour is set to 0 and AM_PM is switched from 0 to 1, and only the marker
	        // appears in the output.
	        SimpleDateFormat ampmFormat = new SimpleDateFormat("a", rc.getLocale());
	
	        Calendar ampmCalendar = Calendar.getInstance(rc.getLocale());
	        ampmCalendar.set(Calendar.HOUR, 0);
	        ampmCalendar.set(Calendar.AM_PM, 0);
	        String amText = ampmFormat.format(ampmCalendar.getTime());
	        ampmCalendar.set(Calendar.AM_PM, 1);
	        String pmText = ampmFormat.format(ampmCalendar.getTime());
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"AM\", \"");
	        sb.append(amText);
	        sb.append("\"); ");
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"PM\", \"");
	        sb.append(pmText);
	        sb.append("\"); ");
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"OK\", \"");
	        sb.append(rb.getString("TEXT_OK_BUTTON"));
	        sb.append("\"); ");
	
	        sb.append(tcNameEnc);
	        sb.append(".setText(\"CANCEL\", \"");
	        sb.append(rb.getString("TEXT_CANCEL_BUTTON"));
	        sb.append("\"); ");
	
	        //add the skin style sheet url(s) to the panel
	        ISkin skin = rc.getSkin();
	        // With no skin, the panel gets no style sheets; otherwise each URL is added through
	        // addStyleSheet.
	        if (skin != null) {
	            Iterator iter = skin.getStyleSheetURLs(rc);
	            while (iter.hasNext()) {
	                String url = (String) iter.next();
	                sb.append(tcNameEnc);
	                sb.append(".addStyleSheet(\"");
	                sb.append(url);
	                sb.append("\");");
	            }
	        }
	
	        //add the time chooser object and its methods to the page
	        script = doc.createSCRIPTElement();
	        // This object script is not made reusable, because its content is specific to this
	        // chooser.
	        script.setType("text/javascript");
	        script.appendChild(doc.createTextNode(sb.toString()));
	        doc.appendToHeadFragment(script);
	
	    }
	    //otherwise, render the disabled button
	    else {
	        // A disabled or read-only chooser gets only the disabled image. The anchor gets no
	        // href or handlers, and no scripts are added.
	        img.setSrc(getImageValue(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON_DISABLED"));
	        img.setWidth(getImageWidth(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON_DISABLED"));
	        img.setHeight(getImageHeight(rc, timeChooser, "IMG_TIME_CHOOSER_BUTTON_DISABLED"));
	    }
	
	    img.setAlign("bottom");
	    img.setBorder("0");
	    img.setAlt(altText);
	    img.setId(imgNameEnc);
	    img.setName(imgNameEnc);
	
	    // Show the time chooser button inline when there is a label
	    if (timeChooser.getLabel() != null) {
	        // A labelled chooser shows the image as an inline-block.
	        img.setAttribute("style", "display:inline-block;");
	    }
	
	    anchor.appendChild(img);
	
	    return anchor;
    }
}
