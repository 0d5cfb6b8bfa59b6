package com.ibm.itim.ui.controller;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLScriptElement;

/**
 * Renders the slider link as a form that wraps an image anchor, with the common script added to
 * the head.
 */
public class WPortfolioSlider extends WHyperlink {
    private WHyperlink _sliderLink;

    /**
    * Constructs a portfolio slider with a given link. 
    * The link contains an image in it.
    * @param sliderLink Link that contains an image.
    */
    public WPortfolioSlider(WHyperlink sliderLink) {
        super();
        _sliderLink = sliderLink;
    }

    /**
    * Builds the output from the image of the sliderLink.
    * @param rc The rendering context.
    * @return The IOutput to be rendered.
    */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        // Get documentFactory
        DocumentFactory df = rc.getDocumentFactory();

        // Create document to be returned
        HTMLDocumentFragmentWrapper doc = df.createHTMLDocumentFragmentWrapper();

        // Add script to head
        HTMLScriptElement commonScriptElement = doc.createSCRIPTElement();
        commonScriptElement.setSrc("/itim/js/common.js"); 
        doc.appendToHeadFragment(commonScriptElement);

        // Get image from _sliderLink
        WImage image = (WImage) _sliderLink.getChildComponent(0);

        // Create IMG element
        HTMLImageElement img = doc.createIMGElement();

        if(image.getURL(rc) != null)
            img.setSrc(rc.encodeURL(image.getURL(rc)));
        if(image.getWidth() != null)
            img.setWidth(image.getWidth());
        if(image.getHeight() != null)
            img.setHeight(image.getHeight());
        if(image.getAlign() != null)
            img.setAlign(image.getAlign());
        if(image.getBorder() != null)
            img.setBorder(image.getBorder());
        // Default to an empty ALT and a blank title if they were not set
        if(image.getAltText() != null)
            img.setAlt(image.getAltText());
        else
            img.setAlt("");
        // A single space is used rather than an empty title when none is set.
        if(image.getTitle() != null) 
            img.setTitle(image.getTitle());
        else
            img.setTitle(" ");

        // The alignment is always "right", whatever alignment the image had.
        img.setAlign("right");
        

        // Create a element
        HTMLAnchorElement anchor = doc.createAElement();
        // Clicking the image calls slidePortfolio() from common.js instead of following the link.
        anchor.setHref("javascript:slidePortfolio()");
        anchor.appendChild(img);
        
        // Create a form
        HTMLFormElement formElement = doc.createFORMElement();
        // The form posts the slider link's URL to the "hidden_area" target, so the response does
        // not replace the page.
        formElement.setAction(_sliderLink.getURL(rc.getTriggerFactory()));
        formElement.setName(rc.encodeName("form"));
        formElement.setId("form");
        formElement.setMethod("POST");
        formElement.setTarget("hidden_area");
        formElement.appendChild(anchor);
        doc.appendToContentFragment(formElement);

        return doc.createOutput(rc);

    }//end getOutput()

    /**
   * Returns the url with a timestamp parameter and the given anchor appended.
   * Any anchor already in the url is dropped.
   *  
   * @param url A bookmarkable url.
   * @param anchor The anchor to append.
   * @return The url with timestamp and anchor, or the url unchanged if either
   *         argument is null.
   */
    protected String getAnchoredURL(String url, String anchor) {
        String href = url;
        if (url != null && anchor != null) {
            int idx = url.indexOf('#');
            if (idx > -1) {
                // Any existing fragment is dropped before parameters are appended.
                url = url.substring(0, idx);
            }
            StringBuffer sb = new StringBuffer(url);
            // For example, "a/b#x" with the anchor "top" becomes "a/b?timestamp=<hex millis>#top",
            // and "a?c=1" becomes "a?c=1&timestamp=...#top".
            if (url.indexOf('?') == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("timestamp=");
            // The timestamp is written as hex milliseconds. This makes each URL differ, so a
            // cached copy is not reused.
            sb.append(Long.toHexString(System.currentTimeMillis()));
            sb.append("#");
            sb.append(anchor);
            href = sb.toString();
        }
        return href;
    }

}//end WPortfolioSlider
