/*
 * Renders a task button row as a whole HTML page: a body fixed to the left or right edge by
 * orientation, holding a POST form with a one-row table that has one cell per button. The row is
 * the render object itself or, failing that, the third ancestor of the component passed in. Each
 * button is registered with the page manager before its cell is built. Unselected buttons get an
 * anchor whose href calls switchTask with the encoded trigger URL, while a selected button shows
 * only its text. The page output is then merged with the skin's fragment output, if there is one,
 * and the row is marked not dirty.
 */
package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcc.nls.IWccSkinResourceConstants;
import com.ibm.psw.wcc.taskbar.WccTaskButtonRow;
import com.ibm.psw.wcc.taskbar.WccTaskbarButton;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.page.IPageManager;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.renderers.core.html.HTMLPageRenderer;

import java.awt.ComponentOrientation;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLScriptElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;

public class HTMLTaskButtonRowRenderer extends HTMLPageRenderer implements
		IWccSkinResourceConstants {
	private final static String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT Examplesoft Ltd. 2005 "
			+ "The source code "
			+ "for this program is not published or otherwise divested of its "
			+ "trade secrets, irrespective of what has been deposited with the U.S. "
			+ "Copyright Office.";

	private final static String TITLE = "taskbar";

	private final static String JAVASCRIPT_ONLOAD = "loadTaskButtons()";

	private final static String BASEID_BUTTONCELL = "buttoncell";

	private final static String ID_BUTTONTABLE = "buttontable";

	/**
	 * Fixed position at the left edge for left-to-right pages; the right-to-left style below
	 * mirrors it at the right edge.
	 */
	private final static String STYLE_BODY_LTR = "position:fixed;left:0px";

	private final static String STYLE_BODY_RTL = "position:fixed;right:0px";

	private final static String STYLE_BUTTONDIV = "overflow:hidden;text-overflow:hidden;z-index:2;";

	public IOutput render(RenderingContext rc, Object renderObject)
			throws RendererException {

		WccTaskButtonRow buttonRow = null;
		if (renderObject instanceof WccTaskButtonRow) {
			buttonRow = (WccTaskButtonRow) renderObject;
		} else {
			// Any other render object must be a WComponent three levels below the row, or one of
			// these casts throws ClassCastException.
			buttonRow = (WccTaskButtonRow)((WComponent)renderObject).getParent().getParent().getParent();
		}

		DocumentFactory df = rc.getDocumentFactory();

		HTMLDocumentWrapper doc = df.createHTMLDocumentWrapper(TITLE);

		// (CSS) position property is fixed, anchored by orientation.
		doc.getBody().setClassName("tsk6");
		if (rc.getComponentOrientation().isLeftToRight()) {
			doc.getBody().setAttribute("style", STYLE_BODY_LTR);
		} else {
			doc.getBody().setAttribute("style", STYLE_BODY_RTL);
		}

		// adding link to common.js
		HTMLScriptElement commonScriptElement = doc.createSCRIPTElement();
		commonScriptElement.setSrc("/itim/js/common.js");
		doc.appendToHeadElement(commonScriptElement);

		doc.getBodyElement().setAttribute("onload", JAVASCRIPT_ONLOAD);

		// Direction is applied to the body here and again to the button table below.
		renderDirection(rc, buttonRow, doc.getBodyElement());

		// Form element for the task button row.
		HTMLFormElement formElement = doc.createFORMElement();
		formElement.setName("form");
		formElement.setId("form");
		formElement.setMethod("POST");
		doc.appendToBodyElement(formElement);

		// Table element which will contain all button cells.
		HTMLTableElement tableElement = doc.createTABLEElement();
		formElement.appendChild(tableElement);
		tableElement.setClassName("tsk8");
		tableElement.setCellPadding("0");
		tableElement.setCellSpacing("0");
		tableElement.setBorder("0");
		tableElement.setId(ID_BUTTONTABLE);
		renderDirection(rc, buttonRow, tableElement);

		HTMLTableRowElement rowElement = doc.createTRElement();
		tableElement.appendChild(rowElement);
		// Real button will be a table cell.
		int buttonCount = buttonRow.getButtonCount();

		// Registering all WccTaskbarButtons with the page manager.
		IPageManager pageManager = rc.getPageManager();

		// Rendering buttons.
		for (int i = 0; i < buttonCount; i++) {
			WccTaskbarButton button = buttonRow.getButton(i);
			// Every button is registered with its own page scope, selected or not.
			pageManager.registerPage(rc, button, button.getPageScope());
			HTMLTableCellElement cellElement = doc.createTDElement();
			rowElement.appendChild(cellElement);
			// Assigning a per-button cell id.
			cellElement.setId(BASEID_BUTTONCELL + i);
			cellElement.setNoWrap(true);

			HTMLDivElement cellDivElement = doc.createDIVElement();
			cellElement.appendChild(cellDivElement);
			cellDivElement.setAttribute("style", STYLE_BUTTONDIV);

			// contentNode starts as the div and becomes the anchor for unselected buttons, so the
			// text span ends up inside the link only when the button can be clicked.
			Node contentNode = cellDivElement;
			if (button.isSelected()) {
				// Cell classes depend on state and direction: tbu3 or tbu4 when selected, tbu5 or
				// tbu6 when not, with the even name used for right-to-left.
				if (getComponentOrientation(rc, button) == ComponentOrientation.RIGHT_TO_LEFT) {
					cellElement.setClassName("tbu4");
				} else {
					cellElement.setClassName("tbu3");
				}
			} else {
				if (getComponentOrientation(rc, button) == ComponentOrientation.RIGHT_TO_LEFT) {
					cellElement.setClassName("tbu6");
				} else {
					cellElement.setClassName("tbu5");
				}
				// HTMLAnchorElement will call the switchTask function
				// with the button's trigger URL.
				HTMLAnchorElement anchorElement = doc.createAElement(); 
				contentNode.appendChild(anchorElement);
				anchorElement.setClassName("tsk9");
				// Anchor title is button title.
				anchorElement.setTitle(button.getText());
				// The trigger URL comes from the context's trigger factory and is encoded by the
				// rendering context before it goes into the javascript href.
				anchorElement.setHref("javascript:switchTask('"
						+ rc.encodeURL(button.getTriggerURL(rc
								.getTriggerFactory())) + "')");
				contentNode = anchorElement;
			}

			// Text span, taken directly from the button's text child component.
			WTextComponent buttonText = (WTextComponent) button.getChildComponent("tbu2");
			// The child named tbu2 must be a WTextComponent; its text fills both the span body and
			// the span's title.
			String text = buttonText.getText();
			HTMLElement spanElement = doc.createSPANElement();
			contentNode.appendChild(spanElement);
			spanElement.appendChild(doc.createTextNode((text)));
			spanElement.setTitle(text);
			spanElement.setClassName("tbu2");
		}

		// Merging with skin contents.
		IOutput docOutput = doc.createOutput(rc);

		ISkin skin = rc.getSkin();
		if (skin != null) {
			// Retrieving the skin's output
			IOutput skinOutput = skin.getOutput(rc);
			// A null skin output, or one that is not a document fragment, is skipped, and the page
			// is returned unmerged.
			if (skinOutput != null && skinOutput instanceof IHTMLDocumentFragmentOutput) {
				// Merging the two outputs.
				IHTMLDocumentFragmentOutput dfOutput = (IHTMLDocumentFragmentOutput) skinOutput;
				docOutput.mergeOutput(dfOutput);
			}
		}

		// The dirty flag is cleared only once every button has rendered; an exception earlier
		// leaves it set.
		buttonRow.setDirty(false);

		// The merged docOutput is what is returned, so the skin merge reaches the caller.
		return docOutput;
	}
}
