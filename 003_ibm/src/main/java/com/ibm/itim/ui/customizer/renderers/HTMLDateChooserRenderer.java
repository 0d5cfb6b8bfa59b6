/*
 * Renders the customized date chooser as HTML and adds an optional "never" check box. When the box
 * is checked, the date text field is blanked with a placeholder and disabled, and the calendar
 * button is hidden. This happens when the page is rendered and again in the browser through
 * onclick script. renderLabelForInput sets the text field's state, lets the superclass build the
 * table, then calls prepareCheckBox and appends a spacer cell and the check box cell to the last
 * row. renderDateButton adds script that posts the browser's time zone offset, and
 * renderDateChooserScript writes the client constructor call with extra year range arguments. A
 * nested subclass of the check box renderer makes its protected methods public so that
 * renderCheckBox can call them.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Every method here casts the component to the customized WDateChooser, so this renderer must only
 * be given that widget type; any other component fails with a ClassCastException.
 */
public class HTMLDateChooserRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLDateChooserRenderer {

    private static final String copyright = "IBM Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT IBM Corp. 2006 The source code for this program is not "
			+ "published or otherwise divested of its trade secrets, irrespective of "
			+ "what has been deposited with the U.S. Copyright Office.";
	
	protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp, HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {
    	// The cast goes through Object, so it compiles whatever the static relation between the
    	// types is; a wrong component type still fails at run time.
    	WDateChooser chooser = (WDateChooser) (Object) comp;
    	// The date text field is marked read-only in the rendered markup.
    	element.setAttribute("readonly", "true");
    	// Keep the value of hidden attribute value_hidden
    	if (!"######".equals(element.getAttribute("value"))) {
    		element.setAttribute("value_hidden", element.getAttribute("value"));
    	}
    	
    	// This is when "Never" is checked
    	if (chooser.isNever() && ((Boolean) chooser.getNeverCheckBox().getCurrentValue()).booleanValue()) {
    		element.setAttribute("value", "######");
    		element.setAttribute("disabled", "true");
    	}
    	
    	// The superclass builds the field and button layout, and its result is treated as a table
    	// so that rows can be added to it.
    	HTMLTableElement tableElement = (HTMLTableElement) super.renderLabelForInput(rc, comp, element, doc, imgSrc);
    	
    	// Render the NEVER check box
    	if (chooser.isNever()) {
    		prepareCheckBox(comp);
    		// The check box goes into the last row of the returned table.
    		HTMLTableRowElement row = (HTMLTableRowElement) tableElement.getRows().item(tableElement.getRows().getLength() - 1);
    		// A last row with a single cell wraps a nested table, so the code descends into it and
    		// uses that table's last row, keeping the new cells beside the field and button cells.
    		if (row.getCells().getLength() == 1) {
    			HTMLTableElement table = (HTMLTableElement) row.getElementsByTagName("TABLE").item(0);
        		row = (HTMLTableRowElement) table.getRows().item(table.getRows().getLength() - 1);
    		}
    		// The spacer cell holds a non-breaking space. The script in prepareCheckBox finds the
    		// text field and the button by counting previousSibling steps from the check box, so
    		// adding, removing or reordering cells here breaks that script.
    		HTMLTableCellElement nbspCell = doc.createTDElement();
    		nbspCell.appendChild(doc.createTextNode("\u00A0"));
    		row.appendChild(nbspCell);
    		
    		HTMLTableCellElement buttonCell = doc.createTDElement();
    		// prepareCheckBox, called above, must already have set the check box's onclick,
    		// visibility and label, because renderCheckBox reads them from the component.
    		buttonCell.appendChild(renderCheckBox(rc, chooser.getNeverCheckBox(), doc));
    		row.appendChild(buttonCell);
    	}
    	return tableElement;
    }
    
	/**
	 * Wraps the superclass button and, at render time, repeats the hiding that the client toggle
	 * script performs.
	 */
	protected HTMLElement renderDateButton(RenderingContext rc, com.ibm.psw.wcl.core.form.WDateChooser comp, HTMLDocumentFragmentWrapper doc) throws RendererException {
    	HTMLElement button = super.renderDateButton(rc, comp, doc);
    	WDateChooser chooser = (WDateChooser) comp;
    	// When "never" is on and checked, the button is hidden rather than removed, so the cell
    	// layout the client script counts on stays the same.
    	if (chooser.isNever() && ((Boolean) chooser.getNeverCheckBox().getCurrentValue()).booleanValue()) {
    		button.setAttribute("style", "visibility:hidden");
    	}
    	String onClick = button.getAttribute("onclick");
    	// On click, if the text field's cell still holds only the field, the script adds a hidden
    	// input named after the field plus _OFFSET. Its value is the browser's UTC offset in
    	// minutes, with the sign flipped: at UTC+2, getTimezoneOffset gives -120, so the value is
    	// 120.
    	String myOnClick = "if(this.parentNode.parentNode.firstChild.childNodes.length==1){var a=document.createElement('input');a.setAttribute('type','hidden');a.setAttribute('name',this.parentNode.parentNode.firstChild.firstChild.getAttribute('name')+'_OFFSET');a.setAttribute('value',-1*new Date().getTimezoneOffset());this.parentNode.parentNode.firstChild.appendChild(a);}";
    	// The offset script is prepended only when the handler does not already start with it, so
    	// repeated renders do not stack copies.
    	onClick = onClick.startsWith(myOnClick)? onClick: new StringBuffer().append(myOnClick).append(onClick).toString();
    	button.setAttribute("onclick", onClick);
    	return button;
    }
    
	/*
	 * Appends the script that toggles the date field and button when the never box is clicked,
	 * and hides the never box when it is not to be shown.
	 */
    public void prepareCheckBox(AWInputComponent renderObject) {
    	WDateChooser chooser = (WDateChooser) (Object) renderObject;
    	WCheckBox neverCheckBox = chooser.getNeverCheckBox();
    	// A missing handler is treated as empty so the toggle script can be appended to it.
    	String onClick = neverCheckBox.getOnClick();
    	if (onClick == null) {
    		onClick = "";
    	}
    	// The leading semicolon separates this script from any existing handler. When checked, it
    	// disables the field, hides the button, saves the value into value_hidden and shows the
    	// placeholder; when unchecked, it enables the field, shows the button and restores the
    	// value from value_hidden.
    	String myOnClick = ";var status=this.checked;var show=(this.checked)?'hidden':'visible';var textfield=this.parentNode.parentNode.previousSibling.previousSibling.previousSibling.previousSibling.firstChild;var button=this.parentNode.parentNode.previousSibling.previousSibling.firstChild;textfield.disabled=status;button.style.visibility=show;if(status){textfield.setAttribute('value_hidden',textfield.value);textfield.value='######';}else{textfield.value=textfield.getAttribute('value_hidden');}";
    	// The endsWith test makes repeated calls idempotent, so the toggle script is appended at
    	// most once.
    	onClick = onClick.endsWith(myOnClick)? onClick: new StringBuffer().append(onClick).append(myOnClick).toString();
    	neverCheckBox.setOnClick(onClick);
    	// When the box is not to be shown, it is still rendered, keeping its value and the cell
    	// positions, but it is hidden and has no label or text.
    	if (!chooser.isShowNever()) {
    		neverCheckBox.setAttribute("style", "visibility:hidden");
    		neverCheckBox.setLabelVisible(false);
    		neverCheckBox.setText(null);
    	}
    }
    
    /**
     * Builds the check box markup by calling the check box renderer's steps through the public
     * wrapper. It returns either a standalone POST form or the labelled input, depending on
     * whether the box has listeners, sits inside a form, and what the browser check reports.
     */
    private HTMLElement renderCheckBox(RenderingContext rc, Object renderObject, HTMLDocumentFragmentWrapper doc) throws RendererException {
    	PublicHTMLCheckBoxRenderer checkBoxRenderer = new PublicHTMLCheckBoxRenderer(this);

    	WCheckBox checkbox = (WCheckBox) renderObject;
        HTMLInputElement inputElement = doc.createINPUTElement();
        // This form is only used on the isNetscapeFour path; the path for listeners outside a form
        // creates a fresh one.
        HTMLFormElement form = doc.createFORMElement();
        inputElement.setAttribute("type", "CheckBox");

        // The current value is unboxed as a Boolean, and the checked flag is set only when it is
        // true.
        boolean selectStatus = (Boolean) checkbox.getCurrentValue();
        if( selectStatus ) {
            inputElement.setChecked(selectStatus);
        }

        // A label tied to the check box id, styled with descriptor "inp3", is added only when the
        // box has text; prepareCheckBox clears that text when the box is hidden.
        if (checkbox.getText() != null) {
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(checkbox.getID());
            label.appendChild(doc.createTextNode (checkbox.getText()));
            checkBoxRenderer.renderCssStyles (rc, checkbox, label, "inp3");
            inputElement.appendChild(label);
        }

        if (checkbox.getValue() != null) {
            inputElement.setValue(checkbox.getValue());
        }

        // The wrapper's input, children, attribute and style steps run in this order before any
        // branch decides how the element is wrapped.
        checkBoxRenderer.renderInputComponent(rc, checkbox, inputElement);
        checkBoxRenderer.renderChildren(rc, checkbox, doc);
        checkBoxRenderer.setAttributes(rc, checkbox, inputElement);
        checkBoxRenderer.renderCssStyles (rc, checkbox, inputElement, "chk1");

        // A browser submits nothing for an unchecked box, so a hidden field named after the box
        // plus _xtra, with the value "empty", is added to the content fragment whenever the box is
        // in a form and enabled.
        if (checkbox.isInForm() && checkbox.isEnabled()) {
            HTMLInputElement hidden = doc.createINPUTElement();
            hidden.setAttribute("type", "hidden");
            hidden.setName(rc.encodeName(new StringBuffer().append(checkbox.getName()).append("_xtra").toString())
            );
            hidden.setId(rc.encodeName(new StringBuffer().append(checkbox.getName()).append("_xtra").toString())
            );

            hidden.setValue("empty");
            doc.appendToContentFragment(hidden);
        }

        // With listeners and no surrounding form, the box gets its own POST form that submits on
        // click. Any existing onclick runs after form.submit().
        if (checkbox.hasListeners()
                && checkbox.isInForm() == false) {
            form = doc.createFORMElement();
            form.setMethod("POST");
            form.setAttribute("style", "margin:0px");
            form.setAction(rc.encodeURL(checkbox.getFormURL(rc.getTriggerFactory())));
            form.appendChild(checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc,
                     checkBoxRenderer.getStatusImageSource(rc, checkbox)));
            if (checkbox.getOnClick() != null) {
                inputElement.setAttribute("onClick", new StringBuffer()
                        .append("form.submit();")
                        .append(checkbox.getOnClick())
                        .toString());
            }
            else {
                inputElement.setAttribute("onClick", "form.submit()");
            }
            return form;
        }

        if (checkbox.hasListeners()
                && checkbox.isInForm() == true) {
            // With listeners inside a form, the check box renderer's script goes into the head
            // once per call, registered as reusable under the key WFormScript.
            String js = checkBoxRenderer.getJavaScriptText();
            if (js != null
                    && js.length() > 0) {
                HTMLScriptElement scriptElement = doc.createSCRIPTElement();
                scriptElement.setLang("javascript");
                scriptElement.setText(js);
                doc.appendToHeadFragment(scriptElement);
                doc.makeElementReusable(scriptElement, "WFormScript");
            }

            // The handler calls frmAct with the box name, the encoded form name and the encoded
            // "wh", then submits; any existing onclick is appended after that.
            if (checkbox.getOnClick() != null) {
                inputElement.setAttribute("onClick", new StringBuffer()
                        .append("frmAct(\"")
                        .append(checkbox.getName())
                        .append("\"")
                        .append(",")
                        .append("\"")
                        .append(rc.encodeName(checkbox.getFormName()))
                        .append("\"")
                        .append(",")
                        .append("\"")
                        .append(rc.encodeName(("wh")))
                        .append("\"")
                        .append("); form.submit();")
                        .append(checkbox.getOnClick())
                        .toString());
            }
            else {
                inputElement.setAttribute("onClick", new StringBuffer()
                        .append("frmAct(\"")
                        .append(checkbox.getName())
                        .append("\"")
                        .append(",")
                        .append("\"")
                        .append(rc.encodeName(checkbox.getFormName()))
                        .append("\"")
                        .append(",")
                        .append("\"")
                        .append(rc.encodeName(("wh")))
                        .append("\"")
                        .append("); form.submit();")
                        .toString());
            }

            // Unlike the other branches, this one takes the status image source from this renderer
            // rather than from the wrapper.
            return checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc,
                    getStatusImageSource(rc, checkbox));
        }

        // When isNetscapeFour is true and the box is outside a form, the labelled input is wrapped
        // in the POST form created at the top.
        if (checkBoxRenderer.isNetscapeFour(rc) && checkbox.isInForm() == false) {
            form.setMethod("POST");

            form.appendChild(checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc,
                    checkBoxRenderer.getStatusImageSource(rc, checkbox)));
            return form;
        }
        // In the default case, the labelled input is returned without a form.
        return checkBoxRenderer.renderLabelForInput(rc, checkbox, inputElement, doc,
                checkBoxRenderer.getStatusImageSource(rc, checkbox));
    }
    
    /**
     * Writes the script that creates the client-side date chooser, including the
     * year range settings of the customized date chooser.
     */
    protected void renderDateChooserScript(RenderingContext rc, com.ibm.psw.wcl.core.form.WDateChooser comp, HTMLDocumentFragmentWrapper doc) throws RendererException {
        // Alt texts and button labels come from the date chooser resource bundle for the request
        // locale.
        ResourceBundle rb = ResourceBundle.getBundle("com.ibm.psw.wcl.nls.WclDateChooserResources", rc.getLocale());
        String textId = comp.getID();
        // Client names come from the component id; for id "exp" they are "exp_button", and the
        // encoded forms of "exp_dc", "exp_cal" and "exp_df".
        String buttonId = new StringBuffer().append(comp.getID()).append("_button").toString();
        String dcNameEnc = rc.encodeName(new StringBuffer().append(comp.getID()).append("_dc").toString());
        String calNameEnc = rc.encodeName(new StringBuffer().append(comp.getID()).append("_cal").toString());
        String dfNameEnc = rc.encodeName(new StringBuffer().append(comp.getID()).append("_df").toString());
        boolean isLTR =
            getComponentOrientation(rc, comp).isLeftToRight();
        // The locale's date format turns the current, first and last selectable dates into quoted
        // strings; a null date becomes an empty string "".
        DateFormat df = comp.getDateFormat(rc.getLocale());
        StringBuffer sb = new StringBuffer();

        sb.append("var ");
        sb.append(dcNameEnc);
        sb.append(" = new WDateChooser( \"");
        sb.append(dcNameEnc);
        sb.append("\", \"");
        sb.append(textId);
        sb.append("\", \"");
        sb.append(buttonId);
        sb.append("\", ");
        // The boolean and numeric arguments are written unquoted, so they reach the script as
        // literals.
        sb.append(isLTR);
        sb.append(", ");
        sb.append(comp.isReadOnly());
        sb.append(", ");
        sb.append(comp.getTabIndex());
        sb.append(", ");
        sb.append(calNameEnc);
        sb.append(", ");
        sb.append(dfNameEnc);
        sb.append(", ");
        sb.append(comp.getVisibleYears());
        sb.append(", \"");
        Date date = comp.getCurrentDate();
        if (date != null) {
            sb.append(df.format(date));
        }
        sb.append("\", \"");
        date = comp.getFirstSelectableDate();
        if (date != null) {
            sb.append(df.format(date));
        }
        sb.append("\", \"");
        date = comp.getLastSelectableDate();
        if (date != null) {
            sb.append(df.format(date));
        }
        sb.append("\", '");
        String blankHTML =
            rc.getResourceURL("com/ibm/psw/wcl/renderers/scripts/html/blank.html");
        sb.append(blankHTML);
        sb.append("'");
        
        // Year range arguments of the customized date chooser
        sb.append(", ");
        // Five extra arguments follow the superclass's constructor arguments: first and last year,
        // start and end range, and the must-have-year setting. The client constructor must accept
        // them in this order.
        sb.append(((WDateChooser) comp).getFirstYear());
        sb.append(", ");
        sb.append(((WDateChooser) comp).getLastYear());
        sb.append(", ");
        sb.append(((WDateChooser) comp).getStartRange());
        sb.append(", ");
        sb.append(((WDateChooser) comp).getEndRange());
        sb.append(", ");
        sb.append(((WDateChooser) comp).getMustHaveYear());
        
        sb.append(" ); ");

        sb.append(dcNameEnc);
        sb.append(".setImage( \"CLOSE\", new WImage( \"");
        sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_CLOSE"));
        sb.append("\", null, ");
        sb.append(getImageWidth(rc,comp,"IMG_DATE_CHOOSER_CLOSE"));
        sb.append(", ");
        sb.append(getImageHeight(rc,comp,"IMG_DATE_CHOOSER_CLOSE"));
        sb.append(", \"");
        sb.append(rb.getString("ALT_TAG_CLOSE"));
        sb.append("\" ) ); ");

        sb.append(dcNameEnc);
        sb.append(".setImage( \"PREVIOUS_MONTH\", new WImage( ");
        // For right-to-left layouts the arrow images swap. The previous-month slot gets the
        // next-month image as the second WImage argument, with null first, while its width and
        // height still come from the previous-month image.
        if (isLTR) {
            sb.append("\"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH"));
            sb.append("\", null, ");
        } else {
            sb.append("null, \"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH"));
            sb.append("\", ");
        }
        sb.append(getImageWidth(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH"));
        sb.append(", ");
        sb.append(getImageHeight(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH"));
        sb.append(", \"");
        sb.append(rb.getString("ALT_TAG_PREVIOUS_MONTH"));
        sb.append("\" ) ); ");

        sb.append(dcNameEnc);
        sb.append(".setImage( \"NEXT_MONTH\", new WImage( ");
        if (isLTR) {
            sb.append("\"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH"));
            sb.append("\", null, ");
        } else {
            sb.append("null, \"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH"));
            sb.append("\", ");
        }
        sb.append(getImageWidth(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH"));
        sb.append(", ");
        sb.append(getImageHeight(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH"));
        sb.append(", \"");
        sb.append(rb.getString("ALT_TAG_NEXT_MONTH"));
        sb.append("\" ) ); ");

        sb.append(dcNameEnc);
        // The hover images follow the same left-to-right and right-to-left swap as the plain arrow
        // images above.
        sb.append(".setImage( \"PREVIOUS_MONTH_OVER\", new WImage( ");
        if (isLTR) {
            sb.append("\"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH_OVER"));
            sb.append("\", null, ");
        } else {
            sb.append("null, \"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH_OVER"));
            sb.append("\", ");
        }
        sb.append(getImageWidth(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH_OVER"));
        sb.append(", ");
        sb.append(getImageHeight(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH_OVER"));
        sb.append(", \"");
        sb.append(rb.getString("ALT_TAG_PREVIOUS_MONTH"));
        sb.append("\" ) ); ");

        sb.append(dcNameEnc);
        sb.append(".setImage( \"NEXT_MONTH_OVER\", new WImage( ");
        if (isLTR) {
            sb.append("\"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH_OVER"));
            sb.append("\", null, ");
        } else {
            sb.append("null, \"");
            sb.append(getImageValue(rc,comp,"IMG_DATE_CHOOSER_PREVIOUS_MONTH_OVER"));
            sb.append("\", ");
        }
        sb.append(getImageWidth(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH_OVER"));
        sb.append(", ");
        sb.append(getImageHeight(rc,comp,"IMG_DATE_CHOOSER_NEXT_MONTH_OVER"));
        sb.append(", \"");
        sb.append(rb.getString("ALT_TAG_NEXT_MONTH"));
        sb.append("\" ) ); ");

        sb.append(dcNameEnc);
        sb.append(".setText( \"OK\", \"");
        sb.append(rb.getString("TEXT_OK_BUTTON"));
        sb.append("\" ); ");

        sb.append(dcNameEnc);
        sb.append(".setText( \"CANCEL\", \"");
        sb.append(rb.getString("TEXT_CANCEL_BUTTON"));
        sb.append("\" ); ");

        AStyleInfo info = getStyleInfo(rc, comp);
        if (info != null) {
            String styleValue;
            // Each pair maps a skin style descriptor id to the client style name; only descriptors
            // that have a CSS string produce a setStyle call.
            String ids[][] = { { "dc1", "DAY_NAME" }, { "dc2", "DAY" }, { "dc3", "DAY_LINK" }, { "dc5", "WEEKEND_DAY" }, { "dc6", "SELECTED_DAY" }, { "dc7", "EMPTY_DAY" }, { "dc8", "CAL_TOP" }, { "dc9", "CAL_BOT" }, { "b1", "BUTTON" }, { "b2", "BUTTON_HOVER" }, { "cb1", "COMBO_BOX" } };
            for (int i = 0; i < ids.length; i++) {
                styleValue = info.getCssString(rc, ids[i][0]);
                if (styleValue != null) {
                    sb.append(dcNameEnc);
                    sb.append(".setStyle( \"");
                    sb.append(ids[i][1]);
                    sb.append("\", \"");
                    sb.append(styleValue);
                    sb.append("\" ); ");
                }
            }
        }

        ISkin skin = rc.getSkin();
        if (skin != null) {
            // Each style sheet URL from the skin is encoded for the request and handed to the
            // client chooser.
            Iterator iter = skin.getStyleSheetURLs(rc);
            while (iter.hasNext()) {
                String url = (String) iter.next();
                sb.append(dcNameEnc);
                sb.append(".addStyleSheet( \"");
                sb.append(rc.encodeURL(url));
                sb.append("\" ); ");
            }
        }

        // The whole generated script goes into the head fragment as one text/javascript element.
        HTMLScriptElement script = doc.createSCRIPTElement();
        script.setType("text/javascript");
        script.appendChild(doc.createTextNode(sb.toString()));
        doc.appendToHeadFragment(script);
    }
    
    // Public access
    static class PublicHTMLCheckBoxRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLCheckBoxRenderer {
    	
    	private final HTMLDateChooserRenderer outer;
    	
    	PublicHTMLCheckBoxRenderer(HTMLDateChooserRenderer outer) {
    		this.outer = outer;
    	}
    	
    	/**
    	 * Each method of this wrapper only calls the superclass, widening access to public so the
    	 * outer renderer's renderCheckBox can call those protected steps.
    	 */
    	public HTMLElement renderLabelForInput (RenderingContext rc, AWInputComponent comp, HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc) throws RendererException {
			return super.renderLabelForInput(rc, comp, element, doc, imgSrc);
		}
    	
    	public HTMLElement renderLabelForInput (RenderingContext rc, AWInputComponent comp, HTMLElement element, HTMLDocumentFragmentWrapper doc) throws RendererException {
			return super.renderLabelForInput(rc, comp, element, doc);
		}
    	
    	public void renderCssStyles(RenderingContext rc, WComponent comp, HTMLElement tag, String descriptorID) {
    		super.renderCssStyles(rc, comp, tag, descriptorID);
    	}
    	
    	public String getJavaScriptText() {
    		return super.getJavaScriptText();
    	}
    	
    	/**
    	 * The status image source is used by renderCheckBox when it wraps the input with its
    	 * label.
    	 */
    	@Override
    	public String getStatusImageSource(RenderingContext rc,
    			AWInputComponent comp) {
    		return super.getStatusImageSource(rc, comp);
    	}
    	
    	/**
    	 * This is the browser check that decides whether a check box outside a form is wrapped in
    	 * a POST form.
    	 */
    	public boolean isNetscapeFour(RenderingContext rc) {
    		return super.isNetscapeFour(rc);
    	}
    	
    	public void renderChildren (RenderingContext rc, AWInputComponent comp, HTMLDocumentFragmentWrapper doc) throws RendererException {
    		super.renderChildren(rc, comp, doc);
    	}
    	
    	public void renderInputComponent (RenderingContext rc, AWInputComponent comp, HTMLElement element) {
    		super.renderInputComponent(rc, comp, element);
    	}
    	
    	public void setAttributes(RenderingContext rc, AWInputComponent comp, HTMLElement element) {
    		super.setAttributes(rc, comp, element);
    	}
    	
    }
}
