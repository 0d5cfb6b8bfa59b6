/*
 * Decorates the WCC title bar. render puts the "/itim/js/common.js" script into a new fragment's
 * head and merges the superclass output into it. renderCompToCell checks each hyperlink for a
 * WccOpenPortfolioButton or WccPortfolio ancestor, starting two levels above the link. Such a link
 * becomes a right-aligned "tlt5" cell holding a POST form aimed at "hidden_area", and inside it an
 * anchor that calls slidePortfolio() around the link's image. Every other component is rendered by
 * the superclass.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcc.portfolio.WccOpenPortfolioButton;
import com.ibm.psw.wcc.portfolio.WccPortfolio;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * Title bar renderer that adds the common.js script and renders hyperlinks
 * inside a portfolio as a sliding portfolio button.
 */
public class HTMLTitlebarRenderer extends com.ibm.psw.wcc.renderers.common.html.HTMLTitlebarRenderer {
    
    public IOutput render( RenderingContext rc, Object renderObject )
    throws RendererException {    
        
        /*
         * Add the common.js script.
         */
        IOutput superOutput = super.render( rc, renderObject );
        // A separate fragment is created so the script can be added without editing the superclass
        // output. The superclass output is merged in after this fragment's output is created.
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().
            createHTMLDocumentFragmentWrapper();
               
        HTMLScriptElement commonScript = doc
            .createSCRIPTElement();
        commonScript.setLang( "javascript" );
        commonScript.setSrc( "/itim/js/common.js" );
        doc.appendToHeadFragment( commonScript );
        
        IOutput output = doc.createOutput( rc );
        output.mergeOutput( superOutput );
        
        return output;
    }
    
    protected void renderCompToCell( RenderingContext rc, WComponent comp,
        HTMLDocumentFragmentWrapper doc, HTMLTableRowElement trElement )
        throws RendererException
        {
            // The parent is passed to isInPortfolio, which begins its search at that parent's own
            // parent, so the link's direct parent is never tested.
            if( comp instanceof WHyperlink && isInPortfolio(comp.getParent()) ) {
                WHyperlink link = ( WHyperlink ) comp;                
                
                
                // The portfolio cell adds its own common.js script element to this fragment's
                // head.
                HTMLScriptElement commonScriptElement = doc.createSCRIPTElement();
                commonScriptElement.setSrc("/itim/js/common.js");
                doc.appendToHeadFragment(commonScriptElement);
                
                
                //extract the image
                WImage image = (WImage)link.getChildComponent(0);
                
                // The link's first child must be a WImage, otherwise the cast before this line
                // fails. Each image property is copied only when it is set.
                HTMLImageElement img = doc.createIMGElement();
                if (image.getURL(rc) != null)
                    img.setSrc(rc.encodeURL(image.getURL(rc)));

                if (image.getWidth() != null)
                    img.setWidth(image.getWidth());

                if (image.getHeight() != null)
                    img.setHeight(image.getHeight());

                if (image.getAlign() != null)
                    img.setAlign(image.getAlign());

                if (image.getBorder() != null)
                    img.setBorder(image.getBorder());

                // A missing alt text becomes "" and a missing title becomes a single space, so the
                // image always carries both attributes.
                if (image.getAltText() != null) {
                    img.setAlt(image.getAltText());
                } else {
                    img.setAlt("");
                }

                if (image.getTitle() != null) {
                    img.setTitle(image.getTitle());
                } else {
                    img.setTitle(" ");
                }



                
                // Right alignment replaces any alignment copied from the image.
                img.setAlign("right");
                
                HTMLAnchorElement anchor = doc.createAElement();
                anchor.setHref("javascript:slidePortfolio()");
                anchor.appendChild(img);
                
                //create the form
                HTMLFormElement formElement = doc.createFORMElement();
                // The form posts the link's URL into the window or frame named "hidden_area". Its
                // name is encoded but its id stays the literal "form".
                formElement.setAction(link.getURL(rc.getTriggerFactory()));
                formElement.setName(rc.encodeName("form"));
                formElement.setId("form");
                formElement.setMethod("POST");
                formElement.setTarget("hidden_area");
                formElement.appendChild(anchor);
                
                //create the cell
                HTMLTableCellElement cell = doc.createTDElement();
                cell.setClassName("tlt5");
                cell.setAlign("right");
                cell.appendChild(formElement);
                
                trElement.appendChild( cell );
            } else {
                super.renderCompToCell( rc, comp, doc, trElement );
            }
        }
        
        private boolean isInPortfolio( WComponent component ) {
            WComponent parent = component.getParent();
            boolean inPortfolio = false;
            
            // The walk stops at the first portfolio ancestor or at the root, where getParent
            // returns null.
            while(parent != null ) {
                if( (Object) parent instanceof WccOpenPortfolioButton || (Object) parent instanceof WccPortfolio ) {
                    inPortfolio = true;
                    break;
                }
                parent = parent.getParent();
            }
            
            return inPortfolio;
        }
}
