/*
 * Replaces the tree renderer's submit-script hook with a script element that only references
 * /itim/js/common.js.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.renderers.tree.html.HTMLTreeRenderer;

import org.w3c.dom.html.HTMLScriptElement;

public class HTMLTaskTreeRenderer extends HTMLTreeRenderer {

	protected HTMLScriptElement createJSForSubmit(HTMLDocumentFragmentWrapper doc)
			throws RendererException {
		
		// The element is created from the fragment but not appended here, so the caller must place
		// it.
		HTMLScriptElement commonScriptElement = doc.createSCRIPTElement();
		commonScriptElement.setSrc("/itim/js/common.js");
		return commonScriptElement;
		
	}
}
