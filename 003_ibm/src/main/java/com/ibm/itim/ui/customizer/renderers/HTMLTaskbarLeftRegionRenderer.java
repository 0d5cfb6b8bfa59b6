package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcc.common.WccUtils;
import com.ibm.psw.wcc.renderers.taskbar.html.HTMLTaskbarRegionRenderer;
import com.ibm.psw.wcc.taskbar.WccAllTasksButton;
import com.ibm.psw.wcc.taskbar.WccTaskbarRegion;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.DocumentFactory;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentWrapper;
import com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput;
import com.ibm.psw.wcl.core.skin.ISkin;

import java.util.ResourceBundle;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLScriptElement;

public class HTMLTaskbarLeftRegionRenderer extends HTMLTaskbarRegionRenderer {

        public static final String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials " 
            + "(C) COPYRIGHT Examplesoft Ltd. 2005 "
            + "The source code "
            + "for this program is not published or otherwise divested of its "
            + "trade secrets, irrespective of what has been deposited with the U.S. "
            + "Copyright Office.";

        /**
         * Renders the all-tasks toggle image and an empty POST form into a page wrapped in the
         * skin output.
         */
        public IOutput render(RenderingContext rc, Object renderObject)
            throws RendererException {

            // check to see if renderObject is a WccTaskbarRegion
            // and make the conversion
            if (!(renderObject instanceof WccTaskbarRegion)) {
                throw new RendererException(
                    "Render object is not a WccTaskbarRegion.");
            }
            WccTaskbarRegion page = (WccTaskbarRegion) renderObject;
            // Step 1: prepare to render -
            // create a new html document
            // get the document factory
            DocumentFactory df = rc.getDocumentFactory();

            // get the page title
            String title = page.getTitle();
            if (title == null) 
            	title = "";

            // create the document
            HTMLDocumentWrapper doc = df.createHTMLDocumentWrapper(title);
            // The output is created before the skin merge and before the body is filled in; the
            // same object is returned at the end, so the elements added later must still reach it
            // through the shared document.
            IOutput docOutput = doc.createOutput(rc);
            renderDirection(rc, page, doc.getHtmlElement());

            // Step 2: get the skin contents and render the page inside
            // Merging with skin contents
            ISkin skin = rc.getSkin();
            if (skin != null) {
                // Retrieving the skin's output
                IOutput skinOutput = skin.getOutput(rc);
                if (skinOutput != null
                    && skinOutput instanceof IHTMLDocumentFragmentOutput) {
                    // Merging the two outputs.
                    IHTMLDocumentFragmentOutput dfOutput = (IHTMLDocumentFragmentOutput) skinOutput;
                    docOutput.mergeOutput(dfOutput);
                }
            }

            // step 3: render
            // adding link to common.js
            HTMLScriptElement commonScriptElement = doc.createSCRIPTElement();
            commonScriptElement.setSrc("/itim/js/common.js");
            doc.appendToHeadElement(commonScriptElement);
            

            // render the regions such as image or hyperlink
            WccAllTasksButton button = (WccAllTasksButton) page.getChildComponent(0);
            WImageButton image = (WImageButton) button.getChildComponent(0);
            WHyperlink link = (WHyperlink) image.getChildComponent(0);
            ResourceBundle bundle = ResourceBundle.getBundle(
            	"com.ibm.psw.wcc.nls.WccTaskbarResources",
            	rc.getLocale());
            // The selected state shows the hide image and text, and the unselected state shows the
            // show image and text, so the image always names the next action.
            if(button.isSelected()){
            	String selectedImage = WccUtils.getImageValue(button, "IMG_ALL_TASKS_SELECTED_BUTTON",rc);
            	image.setURL(selectedImage);
            	image.setAltText(bundle.getString("ALT_HIDE_ALLTASKS"));
            }else{
            	String unselectedImage = WccUtils.getImageValue(button, "IMG_ALL_TASKS_UNSELECTED_BUTTON",rc);
            	image.setURL(unselectedImage);
            	image.setAltText(bundle.getString("ALT_SHOW_ALLTASKS"));
            }
            HTMLImageElement img = doc.createIMGElement();
            // Only attributes the image button actually sets are copied onto the img element, so
            // missing values keep browser defaults.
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

            //always set the Alt, but if null set Alt to empty string
            if (image.getAltText() != null)
                img.setAlt(image.getAltText());
            else
                img.setAlt("");
            //always set the title, but if null set it to a single space
            if (image.getTitle() != null)
                img.setTitle(image.getTitle());
            else
                img.setTitle(" ");
            renderDirection(rc, image, img);
            HTMLAnchorElement anchor = doc.createAElement(); 
            // switchTask is called with no URL here, unlike the task buttons, and must be supplied
            // by common.js.
            anchor.setHref("javascript:switchTask()");
            anchor.appendChild(img);
            doc.appendToBodyElement(anchor);
            
            // The form posts to the hyperlink's trigger URL, with the link name added as an
            // anchor.
            String formUrl = getAnchoredURL(link.getURL(rc.getTriggerFactory()), link.getName());
            HTMLFormElement formElement = doc.createFORMElement();
            formElement.setAction(formUrl);
            // The form name goes through encodeName while its id stays the plain "form", so a
            // script must look it up by id.
            formElement.setName(rc.encodeName("form"));
            formElement.setId("form");
            formElement.setMethod("POST");
            doc.appendToBodyElement(formElement);
            
            // render JavaScript event handlers
            HTMLBodyElement body = doc.getBodyElement();
            // set the function to call once the page is loaded
            String eventHandler = page.getOnLoad();
            if (eventHandler != null) {
                // The onload and onunload attributes are set only when the region defines them.
                body.setAttribute("onload", eventHandler);
            }

            // set the onunload function to call once the page is unloaded
            eventHandler = page.getOnUnload();
            if (eventHandler != null) {
                body.setAttribute("onunload", eventHandler);
            }

            // render the styles such a the class name
            renderCssStyles(rc, page, body, page.getClassName());

             // render the direction
            renderDirection(rc, page, body);

            // step 4: return the page output
            return docOutput;
        }

}
