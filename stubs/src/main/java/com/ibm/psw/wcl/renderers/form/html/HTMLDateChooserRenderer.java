// Stand-in for the HTML renderer of date choosers of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.renderers.form.html;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WDateChooser;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * The renderer of date choosers: a table whose last row holds the date field, a spacer cell and
 * the button of the calendar (a row with the label above it when the label is shown), and the
 * script of the chooser in the head. Subclasses add to the row, the button and the script.
 */
public class HTMLDateChooserRenderer extends HTMLInputComponentRenderer {

    public HTMLDateChooserRenderer() {
    }

    public IOutput render(RenderingContext rc, Object renderObject) throws RendererException {
        if (!(renderObject instanceof WDateChooser)) {
            throw new RendererException("not a date chooser: " + renderObject);
        }
        WDateChooser chooser = (WDateChooser) renderObject;
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        HTMLInputElement input = doc.createINPUTElement("text");
        input.setValue(chooser.getDisplayText(rc));
        renderInputComponent(rc, chooser, input);
        setAttributes(rc, chooser, input);
        if (chooser.isReadOnly()) {
            input.setAttribute("readonly", "readonly");
        }
        renderCssStyles(rc, chooser, input, "te1");
        doc.appendToContentFragment(renderLabelForInput(rc, chooser, input, doc, getStatusImageSource(rc, chooser)));
        HTMLScriptElement library = doc.createSCRIPTElement();
        library.setType("text/javascript");
        library.appendChild(doc.createTextNode(CLIENT_SCRIPT));
        doc.appendToHeadFragment(library);
        doc.makeElementReusable(library, "WDateChooserScript");
        DateFormat df = chooser.getDateFormat(rc.getLocale());
        String pattern = df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : "";
        HTMLScriptElement vars = doc.createSCRIPTElement();
        vars.setType("text/javascript");
        vars.appendChild(doc.createTextNode("var " + rc.encodeName(chooser.getID() + "_cal") + " = null; var "
            + rc.encodeName(chooser.getID() + "_df") + " = \"" + pattern.replace("\"", "\\\"") + "\";"));
        doc.appendToHeadFragment(vars);
        renderDateChooserScript(rc, chooser, doc);
        return doc.createOutput(rc);
    }

    /**
     * The chooser's script on the page: WDateChooser(name, text field id, button id, left to
     * right, read only, tab index, calendar, date pattern, ...) and WImage. The calendar is a
     * prompt for the date in the pattern, opened by the button.
     */
    static final String CLIENT_SCRIPT = "function WImage(src, srcRtl, w, h, alt) { this.src = src || srcRtl; "
        + "this.width = w; this.height = h; this.alt = alt; }"
        + " function WDateChooser(name, textId, buttonId, ltr, readOnly, tabIndex, cal, df) { "
        + "this.textId = textId; this.readOnly = readOnly; this.df = df; this.images = {}; this.texts = {}; "
        + "this.styles = {}; this.styleSheets = []; }"
        + " WDateChooser.prototype.setImage = function(k, img) { this.images[k] = img; };"
        + " WDateChooser.prototype.setText = function(k, t) { this.texts[k] = t; };"
        + " WDateChooser.prototype.setStyle = function(k, s) { this.styles[k] = s; };"
        + " WDateChooser.prototype.addStyleSheet = function(u) { this.styleSheets.push(u); };"
        + " WDateChooser.prototype.open = function() { var t = document.getElementById(this.textId); "
        + "if (this.readOnly || !t || t.disabled) return; var v = window.prompt(this.df, t.value); "
        + "if (v != null) { t.value = v; t.setAttribute('value_hidden', v); } };";

    /**
     * For a date chooser: a table of the label row (label and status image, when shown) and the
     * row of the date field, a spacer and the calendar button.
     */
    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent component, HTMLElement element,
            HTMLDocumentFragmentWrapper doc, String statusImage) throws RendererException {
        if (!(component instanceof WDateChooser)) {
            return super.renderLabelForInput(rc, component, element, doc, statusImage);
        }
        HTMLTableElement table = doc.createTABLEElement();
        table.setCellPadding("0");
        table.setCellSpacing("0");
        if ((component.isLabelVisible() && component.getLabel() != null) || statusImage != null) {
            HTMLTableRowElement labelRow = doc.createTRElement();
            HTMLTableCellElement labelCell = doc.createTDElement();
            labelCell.setColSpan(3);
            HTMLElement label = super.renderLabelForInput(rc, component, doc.createSPANElement(), doc, statusImage);
            label.removeChild(label.getLastChild());
            if (label.getFirstChild() instanceof HTMLLabelElement) {
                ((HTMLLabelElement) label.getFirstChild()).setHtmlFor(element.getId());
            }
            labelCell.appendChild(label);
            labelRow.appendChild(labelCell);
            table.appendChild(labelRow);
        }
        HTMLTableRowElement row = doc.createTRElement();
        HTMLTableCellElement fieldCell = doc.createTDElement();
        fieldCell.appendChild(element);
        row.appendChild(fieldCell);
        HTMLTableCellElement spacer = doc.createTDElement();
        spacer.appendChild(doc.createTextNode("\u00A0"));
        row.appendChild(spacer);
        HTMLTableCellElement buttonCell = doc.createTDElement();
        buttonCell.appendChild(renderDateButton(rc, (WDateChooser) component, doc));
        row.appendChild(buttonCell);
        table.appendChild(row);
        return table;
    }

    /**
     * The script of the chooser: its client object ({id}_dc) on the field, the button, the
     * calendar and the date pattern of the page's variables.
     */
    protected void renderDateChooserScript(RenderingContext rc, WDateChooser chooser, HTMLDocumentFragmentWrapper doc)
            throws RendererException {
        String id = chooser.getID();
        HTMLScriptElement script = doc.createSCRIPTElement();
        script.setType("text/javascript");
        script.appendChild(doc.createTextNode("var " + rc.encodeName(id + "_dc") + " = new WDateChooser( \""
            + rc.encodeName(id + "_dc") + "\", \"" + id + "\", \"" + id + "_button\", "
            + getComponentOrientation(rc, chooser).isLeftToRight() + ", " + chooser.isReadOnly() + ", "
            + chooser.getTabIndex() + ", " + rc.encodeName(id + "_cal") + ", " + rc.encodeName(id + "_df") + " );"));
        doc.appendToHeadFragment(script);
    }

    /** The calendar button of the chooser: a link around the calendar image. */
    protected HTMLElement renderDateButton(RenderingContext rc, WDateChooser chooser, HTMLDocumentFragmentWrapper doc)
            throws RendererException {
        HTMLAnchorElement anchor = doc.createAElement();
        anchor.setId(chooser.getID() + "_button");
        anchor.setName(chooser.getID() + "_button");
        anchor.setHref("javascript:void(0);");
        String dc = rc.encodeName(chooser.getID() + "_dc");
        anchor.setAttribute("onclick", "if (window." + dc + ") { " + dc + ".open(); } return false;");
        HTMLImageElement img = doc.createIMGElement();
        img.setSrc(getImageValue(rc, chooser, "IMG_DATE_CHOOSER"));
        img.setAlt(getImageAltText(rc, "IMG_DATE_CHOOSER"));
        img.setWidth(getImageWidth(rc, chooser, "IMG_DATE_CHOOSER"));
        img.setHeight(getImageHeight(rc, chooser, "IMG_DATE_CHOOSER"));
        anchor.appendChild(img);
        return anchor;
    }
}
