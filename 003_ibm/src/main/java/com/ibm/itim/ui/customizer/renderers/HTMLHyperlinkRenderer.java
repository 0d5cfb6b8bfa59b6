/*
 * Renders a hyperlink component as an HTML anchor. When the component is disabled, it renders a
 * span holding an empty anchor followed by the link text instead. Title, ID and CSS go on
 * whichever element is outermost, and the name always goes on the anchor. The outer element and
 * the head fragment are appended into the HTML output of each child component. Only enabled links
 * get the access key, tab index, focus handlers, copied attributes, form-submission rewiring and a
 * URL-encoded href.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.components.bubblehelp.WBubbleHelp;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.renderers.form.html.HTMLInputComponentRenderer;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLScriptElement;

public class HTMLHyperlinkRenderer extends com.ibm.psw.wcl.renderers.markup.html.HTMLHyperlinkRenderer
{
	public IOutput render(RenderingContext rc, Object renderObject)throws RendererException{    
	    IOutput out = null;
	    try	{
		    WHyperlink comp = (WHyperlink) renderObject;
		    DocumentFactory df = rc.getDocumentFactory();
		    HTMLDocumentFragmentWrapper doc =df.createHTMLDocumentFragmentWrapper();
	    
		    // check to see if this is a dynamically disabled hyperlink.
		    boolean isEnabled = comp.isEnabled();
		    
		    // Exactly one of anchor and span is created here. The disabled branch below then adds
		    // an anchor inside the span, so anchor is non-null from that point on.
		    HTMLAnchorElement anchor = isEnabled ? doc.createAElement() : null;
		    HTMLElement span = isEnabled ? null : doc.createSPANElement();
		   
		    String value = null;
		    
		    if	(isEnabled)	{
			    value = comp.getURL(rc.getTriggerFactory());
			    anchor.setHref(value);
			    value = rc.encodeName(comp.getName());
				// When there is an encoded name, a trigger URL and anchoring on, getAnchoredURL
				// rebuilds the href from the current href and that name.
				if (value != null && comp.isTriggerURL() && comp.isAnchoring()) {
					String href = getAnchoredURL(anchor.getHref(), value);
	   				anchor.setHref(href);
				}
			    value = comp.getTarget();
			    if (value != null) {
			        anchor.setTarget(value);
			        
			    }
		    }
		    else	{
	    		// this is a disabled hyperlink. We need to create both span and anchor 
			    // elements and embed the anchor into the span.
		    	anchor = doc.createAElement();
			    // The disabled anchor gets no href, so the span's contents are an inert anchor
			    // followed by the text.
			    span.appendChild(anchor);
		    }
		    value = comp.getText();
		    if	(isEnabled)
			    anchor.appendChild(doc.createTextNode(value));
		    else
			    span.appendChild(doc.createTextNode(value));
		    value = comp.getTitle();
			if	(value != null) {
			    if	(isEnabled)	 {
			        anchor.setTitle(value);
			    }
			    else	{
			    	span.setTitle(value);
			    }
			}
		    value = comp.getID();
		    if	(value != null) {
			    if	(isEnabled)
				    anchor.setId(value);
			    else
				    span.setId(value);
		    }
		    // The name is set on the anchor in both states, including the inner anchor of a
		    // disabled link.
		    value = rc.encodeName(comp.getName());
		    if (value != null && anchor != null)	{
	    		anchor.setName(value);
		    }
		    
		    // The lnk1 classes go on the outer element: the anchor if enabled, the span if not.
		    renderCssStyles(rc, comp, isEnabled ? anchor : span,"lnk1");
		    for	(int i = 0; i < comp.getChildComponentCount(); i++)	{
		        WComponent wcomp = comp.getChildComponent(i);
		        // Bubble-help children are first wired to this link through the input renderer's
		        // helper.
		        if(wcomp instanceof WBubbleHelp){
		        	HTMLInputComponentRenderer.addBubbleHelpMethods(rc, wcomp, comp);
		        }
		        IOutput output = wcomp.getOutput(rc);
		        // Only children whose output is an HTML fragment receive the outer element and
		        // this document's head fragment; other outputs are left as they are.
		        if	(output instanceof IHTMLDocumentFragmentOutput)		{
		            IHTMLDocumentFragmentOutput   hout =
		                (IHTMLDocumentFragmentOutput)output;
		            hout.appendContentFragment(isEnabled ? anchor : span);
		            hout.appendHeadFragment(doc.getHeadFragment());
		        }
		    }
	
		    	if	(isEnabled)	{
			    	if	(comp.getAccessKey() != null)	{
						anchor.setAccessKey(comp.getAccessKey());
			        }
			    	// A tab index of 0 counts as unset and writes no attribute.
			    	if	(comp.getTabIndex()!=0) {
			    	    anchor.setTabIndex(comp.getTabIndex());
			    	}
	            // Set on focus and on blur
		    	StringBuffer onFocus = new StringBuffer();
		    	StringBuffer onBlur = new StringBuffer();
		    	// Focus and blur scripts put the FDA part first, then the component's own handler.
		    	// For example, "a();" plus "b();" gives "a();b();".
		    	String fdaOnFocus = getFDAOnFocus(rc, comp, comp.getID());
		        if (fdaOnFocus != null) {
		        	onFocus.append(fdaOnFocus);
		        }
		        String fdaOnBlur = getFDAOnBlur(rc, comp);
		        if (fdaOnBlur != null) {
		        	onBlur.append(fdaOnBlur);
		        }
	            // The component's onFocus and onBlur are appended only if the attribute map has an
	            // onfocus or onblur key, in any case. Every other attribute is copied verbatim
	            // onto the anchor.
	            for	(Enumeration e = comp.getAttributes().keys(); e.hasMoreElements();)	{
	            	String key = (String) e.nextElement();	            	
	               //Custom rule for ONfocus and ONblur attributes
	            	if(key.equalsIgnoreCase("onfocus")){
	            		if (comp.getOnFocus() != null) {
	            			onFocus.append(comp.getOnFocus());
	            		}	
	            	}
	            	else if(key.equalsIgnoreCase("onblur")){
	            		if (comp.getOnBlur() != null) {
	            			onBlur.append(comp.getOnBlur());
	            		}
	            	}	            	
	            	else {
	            		anchor.setAttribute(key, (String) comp.getAttributes().get(key));
	            	}
	            }	 
	            
	            // An empty buffer writes no attribute, so an existing handler is kept.
	            if (onFocus != null && onFocus.toString().length()>0) {
	            	anchor.setAttribute("onFocus", onFocus.toString());
	            }
	            if (onBlur != null && onBlur.toString().length()>0) {
	            	anchor.setAttribute("onBlur", onBlur.toString());
	            }
	            
		        // A form-submitting link inside a form is rewired. Its href becomes the form
		        // action URL, and its onclick submits the form.
		        if	(comp.isFormSubmitter() && comp.isInForm())		{
		            HTMLScriptElement scriptElement;
		            String frmName=comp.getFormName();
		            if	(frmName != null)	{
		                frmName = rc.encodeName(frmName);
		                // In this class getJavaScriptText returns an empty string, so the script
		                // block runs only when a subclass returns text. makeElementReusable
		                // registers the script under WFormScript.
		                String js = getJavaScriptText();
		                if (js != null && js.length()>0) {
		                	// Add script
		                	scriptElement = doc.createSCRIPTElement();
		                	scriptElement.setLang("javascript");
		                	scriptElement.setText(js);
		                	doc.appendToHeadFragment(scriptElement);
		                	doc.makeElementReusable(scriptElement, "WFormScript");
		                }
		                
		                String actionURL;
		                String wclhiddenEnc = rc.encodeName("wh");
		                Properties parms = new Properties();
		                // The action URL carries the encoded "wh" parameter set to the link's
		                // name.
		                parms.put(wclhiddenEnc, comp.getName());
		                actionURL = WHyperlink.findWForm(comp).getFormActionURL(rc.getTriggerFactory(), parms);
		
		                anchor.setHref(actionURL);
		                
		                String onClick = comp.getOnClick();
		                
		                if(onClick == null) {
		                	onClick = "";
		                }

		                // Any existing onclick is kept in front. If encoding leaves names
		                // unchanged, name lnk and form f1 give
		                // "frmAct('lnk','f1','wh');f1.submit();return false;". The trailing return
		                // false stops normal link navigation.
		                anchor.setAttribute("onclick", onClick +
		                     "frmAct('" + comp.getName() + "'" +
		                     "," + "'" + frmName + "'" +
		                     "," + "'" + wclhiddenEnc + "'" +
		                     ");" + frmName + ".submit();return false;");
		            }
		        }
		        // Encoding happens after the form rewiring, so the form action URL is encoded as
		        // well.
		        value = (anchor != null) ? anchor.getHref() : null;
		        if	(value != null)	{
		            anchor.setHref(rc.encodeURL(value));
		        }
	        }
	        if	(isEnabled)
	            doc.appendToContentFragment(anchor);
	        else
	            doc.appendToContentFragment(span);
	        out = doc.createOutput(rc);
	    }
    	catch (ClassCastException cce)	{
    		// A wrong render type surfaces as a RendererException instead of a ClassCastException.
    		throw new RendererException("Render object is not a WHyperlink.");
   		}
		return	out;
	}
	 /**
	  * This hook for the form script returns an empty string here, which leaves the script element
	  * out of render.
	  */
	 public String getJavaScriptText(){
		StringBuffer script = new StringBuffer("");
		return script.toString();
		
	}

}
