/*
 * Renders a file-upload form field as HTML, optionally wrapped in a label layout with a status
 * image. render builds the file input element and runs the inherited input-component rendering on
 * it. It then picks a CSS class from the component's status and text direction, and either appends
 * the bare input or passes it to renderLabelForInput. renderLabelForInput wraps the already built
 * element in a span or a borderless table. Which one depends on whether a label exists, whether it
 * is visible, and whether a status image source is given. The wrapper it returns is what goes into
 * the document fragment.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.form.html.HTMLInputComponentRenderer;

import java.awt.ComponentOrientation;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLLabelElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class HTMLFileInputRenderer extends HTMLInputComponentRenderer
{

	public IOutput render(RenderingContext rc, Object renderObject)throws RendererException
    {
    	// The cast needs a WFileInput. Any other render object fails here with a
    	// ClassCastException, because this method catches nothing.
    	WFileInput fileInput = (WFileInput)renderObject;
    	HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();

        HTMLInputElement fileElement = doc.createINPUTElement("file");

        fileElement.setClassName("te1");
        // The numeric size becomes the size attribute as a string, so a size of 40 is written as
        // "40".
        fileElement.setSize(String.valueOf(fileInput.getSize()));
        // The onKeyPress attribute is written only when a handler is set, so no empty handler
        // appears.
        if	(fileInput.getOnKeyPressed()!=null)
            fileElement.setAttribute("onKeyPress",fileInput.getOnKeyPressed());
		// The inherited input rendering runs on the element built so far, before the CSS class is
		// chosen below.
		super.renderInputComponent(rc, fileInput, fileElement);
    	// This WTextEntry only carries status: it copies the file input's status and is passed to
    	// renderCssStyles in place of the file input.
    	WTextEntry textEntry = new WTextEntry();
     	// Workaround for supporting requiredness markers
    	textEntry.setStatus(fileInput.getStatus());
    	// A null orientation falls through to the left-to-right classes below.
    	ComponentOrientation orientation = getComponentOrientation(rc, fileInput);
     	// Status 2 is tested first, so a component that has both status 2 and status 1 gets te4 or
     	// te2. Right-to-left selects te4; anything else selects te2.
     	if (fileInput.hasStatus(2)) {
     		if (orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT)) {
    			renderCssStyles(rc, textEntry, fileElement, "te4");
    		} else {
    			renderCssStyles(rc, textEntry, fileElement, "te2");
    		}

    	} else if (textEntry.hasStatus(1)) {
    		if (orientation != null && orientation.equals(ComponentOrientation.RIGHT_TO_LEFT)) {
    			renderCssStyles(rc, textEntry, fileElement, "te5");
    		} else {
    			renderCssStyles(rc, textEntry, fileElement, "te3");
    		}
    	} else {
    		// With neither status set, the element keeps the te1 class.
    		renderCssStyles(rc, textEntry, fileElement, "te1");
    	}
        // With a label, the component's status image source is passed on, and the returned span or
        // table replaces the bare element in the output. Without a label, the input is appended
        // alone.
        if(fileInput.getLabel()!=null){
           doc.appendToContentFragment(renderLabelForInput(rc, fileInput, fileElement, doc, (getStatusImageSource(rc, fileInput))));
        }
        else{
        	doc.appendToContentFragment(fileElement);
        }
    	return doc.createOutput(rc);
    }
    /**
     * Wraps an already rendered input and returns the outermost element to append. A hidden label
     * gives a span with an invisible label, and a visible label gives a table. With no label,
     * imgSrc present gives a span with the status image, and imgSrc absent gives a span with a
     * blank image. render calls this only with a non-null label, so from there only the first two
     * branches run.
     */
    protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp,HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc)throws RendererException{

        // The table and both rows are created up front, but only the visible-label branch uses
        // them. Zero padding, spacing and border keep the table from adding space of its own.
        HTMLTableElement tableElement = doc.createTABLEElement();
        tableElement.setCellPadding("0");
        tableElement.setCellSpacing("0");
        tableElement.setBorder("0");

        HTMLTableRowElement row1 = doc.createTRElement();
        HTMLTableRowElement row2 = doc.createTRElement();
        
        // Status text prefers status 2 over status 1 and stays null when neither is set. It
        // becomes the alt and title of any status image built below.
        String statusText = null;
        if (comp.hasStatus(2)) {
            statusText = comp.getStatusText(2); 
        }
        else if (comp.hasStatus(1)) {
            statusText = comp.getStatusText(1);
        }

        if((comp.getLabel()!=null) && (comp.isLabelVisible()==false))
        {
            // The label text is not shown. Instead, a 1x1 blank image carries it as alt text
            // inside a label bound to the input's ID, so the input still has a text label.
            HTMLElement span = doc.createSPANElement();
            HTMLLabelElement label = doc.createLABELElement();
            label.setHtmlFor(comp.getID());
            HTMLImageElement image = doc.createIMGElement();
            image.setSrc(this.getImageValue(rc,comp,"IMG_BLANK"));
            if(comp.getLabel()!=null)
                image.setAlt(comp.getLabel());
            else
                image.setAlt("");
            image.setHeight("1");
            image.setWidth("1");
            label.appendChild(image);
            span.appendChild(label);
            renderDirection(rc,comp,label);
            if(imgSrc!=null)
            {
                image = doc.createIMGElement();
                image.setSrc(this.getImageValue(rc,comp,imgSrc));
                // Each image name includes the component's hash code; a hash of 12345 gives
                // StatusImage12345 before encoding.
                image.setName(rc.encodeName("StatusImage"+comp.hashCode()));
                String dim = getImageHeight(rc,comp,imgSrc);
                // Alt text comes first from the status text, then from getImageAltText for the
                // source, and otherwise is empty. A title is set only when a non-empty source of
                // text exists.
                if	(statusText != null)	{
                    image.setAlt(statusText);
	                image.setAttribute("title", statusText);
	            }
                else	{
	                String altText=getImageAltText(rc,imgSrc);
	                if	(altText!=null)	{
	                	image.setAlt(altText);
		                image.setAttribute("title", altText);
	                }
	                else
	                    image.setAlt("");
            	}
                if(dim!=null)	{
                    image.setHeight(dim);
                }
                dim = getImageWidth(rc,comp,imgSrc);
                if(dim!=null) {
                    image.setWidth(dim);
                }
                // The image is always emitted, but it gets an inline display:none style when
                // showImgEditableComboBox returns false.
                if	(!showImgEditableComboBox(comp))	{
                	image.setAttribute("Style", "display:none");
                }
                span.appendChild(image);
            }
            span.appendChild(element);
            renderDirection(rc,comp,span);
            return span;
        }
        else if(comp.getLabel()!=null){
            // As in render, a WTextEntry carries comp's status, and the image lookups and label
            // CSS below use it instead of comp.
            WTextEntry textEntry = new WTextEntry();
         	// Workaround for supporting requiredness markers
        	textEntry.setStatus(comp.getStatus());
            HTMLLabelElement label = doc.createLABELElement();
            label.appendChild(doc.createMarkupTextNode(comp.getLabel()));
            label.setHtmlFor(comp.getID());

            // Any status image goes into the label cell ahead of the label text.
            HTMLTableCellElement labelCell = doc.createTDElement();

            if(imgSrc!=null){
                HTMLImageElement image = doc.createIMGElement();
                image.setSrc(getImageValue(rc,textEntry,imgSrc));
                image.setName(rc.encodeName("StatusImage"+comp.hashCode()));
                if	(statusText != null)	{
                    image.setAlt(statusText);
	                image.setAttribute("title", statusText);
	            }
                else	{
	                String altText=getImageAltText(rc,imgSrc);
	                if	(altText!=null)	{
	                    image.setAlt(altText);
		                image.setAttribute("title", altText);
	                }
	                else
	                    image.setAlt("");
	            }
                String dim = getImageHeight(rc,textEntry,imgSrc);
                if(dim!=null)
                    image.setHeight(dim);
                dim = getImageWidth(rc,textEntry,imgSrc);
                if(dim!=null)
                    image.setWidth(dim);
                if	(!showImgEditableComboBox(comp))	{
                	image.setAttribute("Style", "display:none");
                }
                labelCell.appendChild(image);

            }
            // The visible label gets the inp3 class through the status-carrying WTextEntry.
            renderCssStyles(rc,textEntry,label,"inp3");
            labelCell.appendChild(label);
            labelCell.setVAlign("TOP");
            row1.appendChild(labelCell);
            tableElement.appendChild(row1);
            // Label position 1 puts the input in a second row under the label. Any other value
            // puts the label, a non-breaking-space spacer cell and the input side by side in the
            // first row.
            if(comp.getLabelPosition()==1){
                HTMLTableCellElement componentCell = doc.createTDElement();
                componentCell.appendChild(element);
                row2.appendChild(componentCell);
                tableElement.appendChild(row2);
            }
            else{
                HTMLTableCellElement nbspCell = doc.createTDElement();
                nbspCell.appendChild(doc.createTextNode("\u00a0"));
                row1.appendChild(nbspCell);
                HTMLTableCellElement componentCell = doc.createTDElement();
                componentCell.appendChild(element);
                row1.appendChild(componentCell);
            }

            renderDirection(rc,comp,tableElement);
            return tableElement;
        }
        else if (imgSrc != null && comp.getLabel() == null){
            HTMLElement span = doc.createSPANElement();
            HTMLImageElement image = doc.createIMGElement();
            image.setSrc(this.getImageValue(rc,comp,imgSrc));
            image.setAlign("top");
            image.setName(rc.encodeName("StatusImage"+comp.hashCode()));
            String dim = getImageHeight(rc,comp,imgSrc);
            if	(statusText != null)	{
                image.setAlt(statusText);
                image.setAttribute("title", statusText);
            }
            else {
                String altText=getImageAltText(rc,imgSrc);
                if	(altText!=null)	{
                    image.setAlt(altText);
	                image.setAttribute("title", altText);
                }
                else
                    image.setAlt("");
            }
            if(dim!=null)
                image.setHeight(dim);
            dim = getImageWidth(rc,comp,imgSrc);
            if(dim!=null)
                image.setWidth(dim);
            if	(!showImgEditableComboBox(comp))	{
            	image.setAttribute("Style", "display:none");
            }
            span.appendChild(image);
            span.appendChild(element);
            renderDirection(rc,comp,span);
            return span;
        }
        else if (imgSrc == null && comp.getLabel() == null){
            // With no label and no image source, a blank image goes before the input. Its alt is
            // the status text or empty, and this branch never hides it.
            HTMLElement span = doc.createSPANElement();
            HTMLImageElement image = doc.createIMGElement();
            image.setSrc(this.getImageValue(rc,comp,"IMG_BLANK"));
            image.setName(rc.encodeName("StatusImage"+comp.hashCode()));
            String dim = getImageHeight(rc,comp,imgSrc);
            if	(statusText != null)	{
                image.setAlt(statusText);
                image.setAttribute("title", statusText);
            }
            else
                image.setAlt("");
            if(dim!=null)
                image.setHeight(dim);
            dim = getImageWidth(rc,comp,imgSrc);
            if(dim!=null)
                image.setWidth(dim);
            span.appendChild(image);
            span.appendChild(element);
            renderDirection(rc,comp,span);
            return span;
        }
        else{
            renderDirection(rc,comp,element);
            return element;
        }

    }

}
