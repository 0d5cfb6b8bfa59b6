/*
 * Writes the component's text into the page as one markup text node inside an HTML document
 * fragment, building the output directly instead of calling the superclass's getOutput.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

/**
 * Only getOutput is overridden, so all other behaviour comes from the markup text component.
 */
public class WTextComponent extends com.ibm.psw.wcl.core.markup.WTextComponent {

	private static final String copyright =
		"Exemplar Confidential - OCO Source Materials (C) "
			+ "COPYRIGHT Exemplar Ltd. 2005 The source code for this program is not "
			+ "published or otherwise divested of its trade secrets, irrespective "
			+ "of what has been deposited with the U.S. Copyright Office.";

	/**
	 * @see com.ibm.psw.wcl.core.markup.WTextComponent#getOutput(com.ibm.psw.wcl.core.RenderingContext)
	 */
	public IOutput getOutput(RenderingContext rc) throws RendererException {
		// Create the document fragment wrapper.
		HTMLDocumentFragmentWrapper doc =
			rc
				.getDocumentFactory()
				.createHTMLDocumentFragmentWrapper();

		// put  textNode in the content document fragment
		doc.appendToContentFragment(doc.createMarkupTextNode(getText()));

		// The fragment's content holds just the text node appended above, so the output carries
		// only that text.
		return  doc.createOutput(rc);
	}
}
