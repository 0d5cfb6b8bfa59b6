/*
 * Adjusts the inherited image-button label rendering to change how the button's bubble help is
 * driven by events. renderLabelForInput saves the original mouse handlers under new attribute
 * names. It sends mouse-over and mouse-out through delayBubbleHelp, makes focus and blur return
 * false, and limits click handling. The superclass then builds the label layout around the
 * rewritten element.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import org.w3c.dom.html.HTMLElement;

public class HTMLImageButtonRenderer extends com.ibm.psw.wcl.renderers.form.html.HTMLImageButtonRenderer
{
			private static final String copyright = "IBM Confidential - OCO Source Materials (C) " +
            "COPYRIGHT IBM Corp. 2005 The source code for this program is " +
            "not published or otherwise divested of its trade secrets, " +
            "irrespective of what has been deposited with the U.S. Copyright Office.";
			
			protected HTMLElement renderLabelForInput(RenderingContext rc, AWInputComponent comp,HTMLElement element, HTMLDocumentFragmentWrapper doc, String imgSrc)throws RendererException{
				// the bubble help id is the text before the first '.' of the onmouseout script
				String onmouseout = element.getAttribute("onmouseout");
				// This needs an onmouseout attribute containing a '.'; for example, "x.y()" yields
				// "x". Without one, indexOf returns -1 and substring throws.
				int index = onmouseout.indexOf(46);				
				String bubbleHelp = onmouseout.substring(0,index);
				String onmouseover = element.getAttribute("onmouseover");
				// keep the original mouse actions
				element.setAttribute("onmouseoutaction",onmouseout);
				element.setAttribute("onmouseoveraction",onmouseover);
				// Both mouse handlers pass the same bubble help id to delayBubbleHelp, with true
				// for mouse-over and false for mouse-out.
				String onmouseoutScript = "var wevent = new WEvent(event);"+
										 "delayBubbleHelp(false,"+bubbleHelp+",wevent,wevent.getTargetElement(),wevent.getEventType());";
				String onmouseoverScript =	"var wevent = new WEvent(event);"+
											"delayBubbleHelp(true,"+bubbleHelp+",wevent,wevent.getTargetElement(),wevent.getEventType());";
				String onfocusScript = "var wevent = new WEvent(event);"+
										"help_show("+bubbleHelp+",wevent,wevent.getTargetElement(),wevent.getEventType());"+
										"return false;";
				element.setAttribute("onmouseout", onmouseoutScript);
				element.setAttribute("onmouseover",onmouseoverScript);
				
				// The click returns true only when the event target differs from the dispatching
				// element. A click on the element itself is cancelled.
				element.setAttribute("onclick","var wevent = new WEvent(event);"+"return (wevent.getTargetElement()!=wevent.getDispatchElement());") ;
				element.setAttribute("onfocus","return false;");
				element.setAttribute("onblur","return false;");
				
				// The rewritten element then goes through the superclass's label wrapping
				// unchanged.
				return super.renderLabelForInput(rc,comp,element, doc, imgSrc);
			}
			 
	}
