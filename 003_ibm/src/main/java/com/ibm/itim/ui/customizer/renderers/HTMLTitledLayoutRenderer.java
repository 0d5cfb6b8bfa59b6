/*
 * Renders a WTitledLayout as an HTML fragment. A first table holds a title cell, a thin divider
 * row with a blank image, and a description row, each styled by a CSS class key. A line break
 * follows when either text exists. Visible children are then rendered into one cell of a second
 * table: each child's head fragment is merged into the document head and its content is appended
 * in child order.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.layout.WTitledLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class HTMLTitledLayoutRenderer extends com.ibm.psw.wcl.renderers.layout.html.HTMLTitledLayoutRenderer {

  public static final String COPYRIGHT = "Licensed Materials-Property of IBM\nPS for the Web\n(C)Copyright IBM Corp 2000,2005\nAll rights reserved\nUS Govt Users Restricted Rights-Use,duplication,or disclosure "+
                                         "restricted by GSA ADP Schedule Contract w/IBM Corp";

  public IOutput render(RenderingContext rc, Object renderObject)
    throws RendererException {
    IOutput out = null;
    try {
      // The cast sits inside the try, so a ClassCastException anywhere in the block is reported as
      // a RendererException with this one message.
      WTitledLayout layout = (WTitledLayout)renderObject;
      HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
      // The head node is captured up front so that each child's head markup can later be appended
      // to the shared document head.
      Node head = doc.getHeadFragment();
      HTMLTableElement tableElement = doc.createTABLEElement();
      doc.appendToContentFragment(tableElement);
      renderDirection(rc, layout, tableElement);
      tableElement.setBorder("0");
      tableElement.setCellSpacing("0"); 
      tableElement.setCellPadding("0"); 
      HTMLTableRowElement trElement = doc.createTRElement();
      tableElement.appendChild(trElement);
      // create the td
      HTMLTableCellElement tdElement = doc.createTDElement();
      trElement.appendChild(tdElement);
      // Subheadings use style key lyt4 for the title cell; all other layouts use lyt3.
      if (layout.isSubheading()) {
        renderCssStyles(rc,layout,tdElement,"lyt4");
      } else {
        renderCssStyles(rc,layout,tdElement,"lyt3");
      }      
      tableElement.setWidth("95%");
      String title = layout.getTitle();
      // With a null title the first row keeps an empty cell and no divider row is added, so a
      // description row would sit directly below it.
      if (title != null) {
        Node textElement = doc.createMarkupTextNode(title);
        tdElement.appendChild(textElement);        
        
        /* Use a row with a 'blank' image as a divider
         * between the title and the description.
         */
        trElement = doc.createTRElement();
        tableElement.appendChild(trElement);
        // create the td
        tdElement = doc.createTDElement();
        trElement.appendChild(tdElement);
        renderCssStyles(rc,layout,tdElement,"lyt5");
        // The divider row is 2 pixels high and holds a 1x1 image; display:block keeps the inline
        // image from adding line-box height to the row.
        tdElement.setHeight("2");
        // place an image here
        HTMLImageElement img = doc.createIMGElement();
        tdElement.appendChild(img);
        // reference the image through its resource identifier
        img.setSrc(getImageValue(rc, layout, "IMG_BLANK"));
              
        img.setWidth("1");
        img.setHeight("1");
        img.setAttribute("style","display:block;");
        img.setAlt("");
        
      }      
      
      
      
      String descr = layout.getDescription();
      if (descr != null) {
        // create the tr
        trElement = doc.createTRElement();
        tableElement.appendChild(trElement);
        // create the td
        tdElement = doc.createTDElement();
        trElement.appendChild(tdElement);
        renderCssStyles(rc,layout,tdElement,"lyt6");
        
        Node textElement = doc.createMarkupTextNode(descr);
        tdElement.appendChild(textElement);
      }
      // The break is added only when at least one text row was rendered, so an untitled layout
      // starts its children right after the empty first table.
      if (title != null || descr != null) {
        doc.appendToContentFragment(doc.createBRElement());
      }
      int size = layout.getChildComponentCount();
      // With zero children no second table is created and the output is just the header table.
      if (size > 0) {
        tableElement = doc.createTABLEElement();
        doc.appendToContentFragment(tableElement);
        renderDirection(rc, layout, tableElement);
        tableElement.setWidth("95%");
        tableElement.setBorder("0");
        tableElement.setCellSpacing("0");
        tableElement.setCellPadding("3");
        // Left-to-right orientation picks style key lyt7; any other orientation picks lyt8.
        renderCssStyles(rc,layout,tableElement,getComponentOrientation(rc,layout).isLeftToRight()?"lyt7":"lyt8");
        trElement = doc.createTRElement();
        tableElement.appendChild(trElement);
        tdElement = doc.createTDElement();
        trElement.appendChild(tdElement);

        // All children share one cell, so their content stacks in index order. Invisible children,
        // null outputs and outputs that are not HTML fragments contribute nothing.
        for (int i=0;i<size;i++) {
          WComponent child = layout.getChildComponent(i);
          if (child.isVisible()) {
            IOutput childOutput = child.getOutput(rc);
            if (childOutput != null && childOutput instanceof IHTMLDocumentFragmentOutput) {
              IHTMLDocumentFragmentOutput dfOutput = (IHTMLDocumentFragmentOutput) childOutput;
              dfOutput.appendHeadFragment(head);
              dfOutput.appendContentFragment(tdElement);
            }
          }
        }
      }
      out = doc.createOutput(rc);
    } catch (ClassCastException cce) {
      throw new RendererException("Render object is not a WTitledLayout.");
    }
    return out;
  }
}
