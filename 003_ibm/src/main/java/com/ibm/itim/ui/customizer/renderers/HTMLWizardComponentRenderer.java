package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardComponent;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * 
 * <p><strong>Component</strong></p>
 * <code>com.ibm.psw.wcl.renderers.wizard.html.HTMLWizardComponentRenderer</code>
 * </br>
 * <p><strong>Extension Reason</strong></p>
 * <code>createWizardStepHeader</code></br>
 *
 */
public class HTMLWizardComponentRenderer
        extends com.ibm.psw.wcl.renderers.wizard.html.HTMLWizardComponentRenderer
{

    /**
     * Create and return the DOM tree object for a wizard step header.
     * <p>
     * The header includes the current step title, a blank image divider
     * and the current step description.</p>
     * 
     * @param rc		The rendering context.
     * @param doc		The flat DOM tree object created for this component's markup.
     * @param wizardComp		The WWizardComponent to be rendered.
     * @param wizard		The WWizard model associated with this component.
     */
    
    protected HTMLElement createWizardStepHeader(RenderingContext rc, HTMLDocumentFragmentWrapper doc, WWizardComponent wizardComp,
                                        WWizard wizard)
        throws RendererException
    {
        // Builds the wizard header as a three-row table: the step title, a blank image divider and
        // the step description.
        HTMLTableElement table = doc.createTABLEElement();
        HTMLTableRowElement tr = doc.createTRElement();
        HTMLTableCellElement td = doc.createTDElement();
        HTMLImageElement image = doc.createIMGElement();
        
        table.setBorder("0");
        table.setWidth("100%");
        table.setCellPadding("0");
        table.setCellSpacing("4");
        
        tr.appendChild(td);
        // Without steps the title and description rows hold a non-breaking space, which keeps both
        // rows in the layout.
        if (wizard.hasSteps()) {
            td.appendChild(doc.createMarkupTextNode(wizard.getCurrentStep().getTitle()));
        } else {
            td.appendChild(doc.createMarkupTextNode("&nbsp;"));
        }
        renderCssStyles(rc,wizard,td,"wiz7");
        table.appendChild(tr);
        
        // Row two holds only the divider image, and its size and look come from the wiz8 class.
        tr = doc.createTRElement();
        td = doc.createTDElement();
        
        // no extra space after the blank image
        td.setAttribute("style","line-height:0px");
        
        image.setSrc(getImageValue(rc, wizard, "IMG_BLANK"));
        image.setAlt("");

        renderCssStyles(rc,wizard,image,"wiz8");
        
        td.appendChild(image);
        tr.appendChild(td);
        table.appendChild(tr);
        
        // The description row is built the same way as the title row but uses the wiz9 class.
        tr = doc.createTRElement();
        td = doc.createTDElement();
        tr.appendChild(td);
        if (wizard.hasSteps()) {
            td.appendChild(doc.createMarkupTextNode(wizard.getCurrentStep().getDescription()));
        } else {
            td.appendChild(doc.createMarkupTextNode("&nbsp;"));
        }
        
        renderCssStyles(rc,wizard,td,"wiz9");
        table.appendChild(tr);
        
        return table;
    }  
  
}
